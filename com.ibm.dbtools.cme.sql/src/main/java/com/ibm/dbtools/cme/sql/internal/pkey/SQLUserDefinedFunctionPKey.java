package com.ibm.dbtools.cme.sql.internal.pkey;

import com.ibm.dbtools.cme.sql.pkey.PKey;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.datatools.modelbase.sql.routines.SQLRoutinesPackage;
import org.eclipse.datatools.modelbase.sql.routines.UserDefinedFunction;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;

/**
 * A primary key that associates the name of a UserDefinedFunction with its ECore class
 */
public class SQLUserDefinedFunctionPKey extends SQLTwoPartNamePKey {
    public static final EClass ECLASS = SQLRoutinesPackage.eINSTANCE.getFunction();
	private String m_specificName;
	/**
	 * @param p_name a valid name of a database object
	 */
	public SQLUserDefinedFunctionPKey(String p_schema, String p_name, String p_specificName) {
		super(p_schema, p_name, ECLASS);
		m_specificName = p_specificName;
        // Replaces the two-part string set by the superclass. These parts are not trimmed, so
        // "S1", "F", "SQL1" give "S1.F.SQL1". A null specific name is written as "null".
        super.setString(p_schema + "." + p_name + "." + p_specificName); //$NON-NLS-1$ //$NON-NLS-2$
	}
	static public PKey factory(UserDefinedFunction obj) {
		PKey result = null;
        // A function with no schema gets no key. A null argument throws here.
        if (obj.getSchema() != null)
           result = new SQLUserDefinedFunctionPKey(obj.getSchema().getName(), obj.getName(), obj.getSpecificName());
        return result;
	}
	protected PKey delegateToFactory(EObject p_obj) {
		return factory((UserDefinedFunction)p_obj);
	}
	/**
	 * Find the UserDefinedFunction this key identifies within the given Database.
	 */
	public EObject find(Database p_root)  {
		EObject result = null;
		// A null root fails this test and yields null.
		if (p_root instanceof Database) {
		    Schema schema = (Schema)findByNameHelper(p_root.getSchemas(), getSchema());  
			if (schema != null) {
			    // The function is chosen from the schema's functions by the inherited find, using
			    // the three-part key string.
			    result = (UserDefinedFunction)find(schema.getUDFs());
			}		
		}
		return result;
	}
	/**
	 * This method returns the Database object that
	 *    contains the given Function
	 * @param p_udf  The Function we want to find the database for
	 * @return The Database object that contains the given Function
	 */
	public static Database getDatabase(UserDefinedFunction p_udf) {
		Database result = null;
		if (p_udf == null) {
			return result;
		}		

		result = SQLSchemaPKey.getDatabase(p_udf.getSchema());		
		return result;
	}
	/**
	 * @return the specific name of the user defined function these
	 * key identifies
	 */
	public String getSpecificName() {
		return m_specificName;
	}
	public static String copyright() {
		return "Licensed Materials - Property of Example Vendor 5724-L29 \ufffd Copyright Example Vendor Corp. 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.";
	}
	
}
