package com.ibm.dbtools.cme.sql.internal.pkey;

import com.ibm.dbtools.cme.sql.pkey.PKey;

import org.eclipse.emf.ecore.EClass;

/**
 * Adds a <code>schema</code> piece to the SQLOnePartNamePKey
 */
abstract public class SQLTwoPartNamePKey extends SQLOnePartNamePKey {
    /**
     * Kept as given, untrimmed; only the key string uses the trimmed form.
     */
    String m_schema;

    /**
     * Return a key that points to an object with the given schema and name.  The
     * E Class of the object is the third arguement.
     * @param p_schema The object's schema name; null is treated as empty
     * @param p_name The object's name
     * @param p_eclass The ECore Class of the object that the primary key points to
     */
    public SQLTwoPartNamePKey(String p_schema, String p_name, EClass p_eclass) {
        super(p_name, p_eclass);
        // A null schema becomes "" so that the trim and the key string below work; the key then
        // starts with a dot.
        if (p_schema == null)
            p_schema = "";     //$NON-NLS-1$
        m_schema = p_schema;
        // For example, schema " S1 " and name "T " give "S1.T". A null name throws here.
        String value = m_schema.trim() + "." + p_name.trim(); //$NON-NLS-1$
        setString(value);
    }

	/**
	 * @return the schema name of this key
	 */
	public String getSchema() {
		return m_schema;
	}

	public static String copyright() {
		return "Licensed Materials - Property of Example Vendor 5724-L29 \ufffd Copyright Example Vendor Corp. 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.";
	}
	public PKey getParentPKey(){
		// The parent key is built from the untrimmed schema.
		return new SQLSchemaPKey(m_schema);
	}
}
