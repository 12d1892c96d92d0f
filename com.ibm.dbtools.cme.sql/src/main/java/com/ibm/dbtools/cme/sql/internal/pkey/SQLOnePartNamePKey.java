package com.ibm.dbtools.cme.sql.internal.pkey;

import org.eclipse.emf.ecore.EClass;

/**
 * All SQL Pkeys with a one part name (consists of just an name e.g. Column referenced just by column
 * name)
 */
public abstract class SQLOnePartNamePKey extends PKeyImpl {
    /** Name */
    String m_name;

    /**
     * Constructor
     * 
     * @param p_name
     * @param p_eclass
     */
    public SQLOnePartNamePKey(String p_name, EClass p_eclass) {
        // The printed form is just the name. Subclasses may replace it with setString.
        super(p_eclass);
        m_name= p_name;
        super.setString(m_name);
    }
    
    public String getName() {
        return m_name;
    }

    public static String copyright() {
        return "Licensed Materials - Property of Example Corp. 5724-L29 \ufffd Copyright Example Corp. 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
    }
}
