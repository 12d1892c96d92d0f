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
public class SQLUserDefinedFunctionAlternatePKey extends SQLTwoPartNamePKey implements AlternatePKey {
    /**
     * Shares its EClass with SQLUserDefinedFunctionPKey. This key holds only schema and name, so
     * it can stand for any overload of that name.
     */
    public static final EClass ECLASS = SQLRoutinesPackage.eINSTANCE.getFunction();
	/**
	 * No constructor here assigns this field, so getSpecificName returns null for these keys.
	 */
	private String m_specificName;
	/**
	 * @param p_name a valid name of a database object
	 */
	public SQLUserDefinedFunctionAlternatePKey(String p_schema, String p_name) {
		super(p_schema, p_name, ECLASS);
	}
	static public PKey factory(UserDefinedFunction obj) {
		// A function with no schema gets no key. A null argument throws here rather than returning
		// null.
		PKey result = null;
        if (obj.getSchema() != null)
           result = new SQLUserDefinedFunctionAlternatePKey(obj.getSchema().getName(), obj.getName());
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
		// A null root fails this test and yields null. Any non-null Database passes.
		if (p_root instanceof Database) {
		    Schema schema = (Schema)findByNameHelper(p_root.getSchemas(), getSchema());  
			if (schema != null) {
			    // The match within the schema's functions is left to the inherited find, using
			    // this key's string. The schema itself is matched by the untrimmed schema name.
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

		// The database is reached through the function's schema.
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
