package com.ibm.dbtools.cme.sql.internal.pkey;

import com.ibm.dbtools.cme.sql.pkey.PKey;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.SQLTablesPackage;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.datatools.modelbase.sql.tables.ViewTable;

/**
 * A primary key that associates the name of a ViewTable with its ECore class
 */
public class SQLViewPKey extends SQLTwoPartNamePKey {
    public static final EClass ECLASS = SQLTablesPackage.eINSTANCE.getViewTable();
	/**
	 * @param p_name a valid name of a database object
	 */
	public SQLViewPKey(String p_schema, String p_name) {
		super(p_schema, p_name, ECLASS);
	}
	/**
	 * Takes any Table, but the key always carries the ViewTable class. A table with no schema gets
	 * no key.
	 */
	static public PKey factory(Table obj) {
		PKey result = null;
        if (obj.getSchema() != null)
        	result = new SQLViewPKey(obj.getSchema().getName(), obj.getName());
        return result;
	}
	protected PKey delegateToFactory(EObject p_obj) {
		return factory((Table)p_obj);
	}
	/**
	 * Find the ViewTable this key identifies within the given Database.
	 */
	public EObject find(Database p_root)  {
		EObject result = null;
		if (p_root instanceof Database) {
		    // The schema is matched by the untrimmed schema name of this key.
		    Schema schema = (Schema)findByNameHelper(p_root.getSchemas(), getSchema());  
			if (schema != null) {
			    // The lookup is by name among all the schema's tables. If that name belongs to a
			    // table that is not a view, no match is returned.
			    Object found = findByNameHelper(schema.getTables(), getName());
			    if (found instanceof ViewTable)
			        result = (ViewTable)found;
			}		
		}
		return result;
	}
	/**
	 * This method returns the Database object that
	 *    contains the given view
	 * @param p_view  The view we want to find the database for
	 * @return The Database object that contains the given view
	 */
	public static Database getDatabase(ViewTable p_view) {
		Database result = null;
		if (p_view == null) {
			return result;
		}		

		// The database is reached through the view's schema.
		result = SQLSchemaPKey.getDatabase(p_view.getSchema());		
		return result;
	}
	public static String copyright() {
		return "Licensed Materials - Property of Example Vendor 5724-L29 \ufffd Copyright Example Vendor Corp. 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.";
	}
}
