package com.ibm.dbtools.sql.internal.pkey;

import com.ibm.dbtools.sql.pkey.ChildOfOther;
import com.ibm.dbtools.sql.pkey.PKey;

import org.eclipse.datatools.modelbase.sql.constraints.PrimaryKey;
import org.eclipse.datatools.modelbase.sql.constraints.SQLConstraintsPackage;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.tables.BaseTable;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

/**
 * A pkey for a PrimaryKey.
 * It is identified by the pkey of its parent table and its name.
 */
public class SQLPrimaryKeyPKey 
	extends NamedSQLPkey
	implements ChildOfOther {

	public static String copyright(){ return "Licensed Materials - Property of Example Software 5724-L29 \ufffd Copyright Example Software 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Software."; }

	/**
	 * A factory for primary key PKeys
	 * @param pk the primary key object to find an PKey for
	 * @return a PKey for the pk, or null if no such exists
	 */
	public static SQLPrimaryKeyPKey factory(PrimaryKey pk) {
		// A null primary key yields null; otherwise the key is built from the pkey of whatever
		// contains it, so a detached key with no identifiable container also yields null through
		// the two-argument factory.
		return pk == null
			? null
			: factory(pkp.identify(s_containmentService.getContainer(pk)), pk.getName());
	}
 
	/**
	 * A factory for primary key PKeys
	 * @param parentPKey 
	 * @param attributes must contain a single value - the name of the primary key
	 * @return an flavoured PKey for the given Primary key, or null if no such exists
	 */
	public static SQLPrimaryKeyPKey factory(PKey parentPKey, String[] attributes) {
		// Any attribute count other than one is treated as unparseable and returns null rather
		// than throwing.
		return attributes.length == 1
			? factory(parentPKey, attributes[0]) 
			: null;
	}

	/**
	 * A factory for primary key PKeys
	 * @param schemaName name of the schema
	 * @param tableName name of the table
	 * @param primaryKeyName name of the primary key
	 * 
	 * @return  an flavoured PKey for the given Primary Key, or null if no such exists
	 */
	public static SQLPrimaryKeyPKey factory(String schemaName, String tableName, String primaryKeyName) {
		return SQLPrimaryKeyPKey.factory(
			SQLTablePKey.factory(schemaName, tableName)
			, primaryKeyName);
	}
	
	/**
	 * A factory for primary key PKeys
	 * @param parentPKey The PKey of the parent, a BaseTable
	 * @param pkName the primary key name
	 * @return a PKey for the primary key with the given name on the parent object
	 */
	public static SQLPrimaryKeyPKey factory(PKey parentPKey, String pkName) {
		// Both parts are required; either being null means no key can be formed.
		return parentPKey == null || pkName == null
			? null 
			: new SQLPrimaryKeyPKey(parentPKey, pkName);
	}

	/**
	 * A factory for primary key PKeys.
	 * The feature is not used.
	 * @param parentPKey 
	 * @return an flavoured PKey for the given Primary key, or null if no such exists
	 */
	@Deprecated
	public static SQLPrimaryKeyPKey factory(String pkName, PKey parentPKey, EReference feature) {
		// The feature argument plays no part in the result, which matches the two-argument
		// factory.
		return parentPKey == null || pkName == null
			? null 
			: new SQLPrimaryKeyPKey(parentPKey, pkName);
	}
	
	
	
	/**
	 * Create the pkey
	 * @param parentPKey
	 */
	protected SQLPrimaryKeyPKey(PKey parentPKey, String pkName) {
		super(parentPKey, pkName, ECLASS);
	}
	
	@Override
	protected String getObjectType() {
		return "PKEY";
	}
	
	@Override
	public EObject find(Database database) {
		// A key built without a parent cannot be resolved against any database.
		if (getParentPKey()  == null)
			return null;
		EObject  parent =  getParentPKey().find(database);
		// The stored name is not checked here: a table has at most one primary key, so whatever
		// the parent table holds is returned.
		if (parent instanceof BaseTable)
			return ((BaseTable)parent).getPrimaryKey(); 
		return null;
	}


	/** The eclass on which this pkey is defined */
	private static final EClass ECLASS = SQLConstraintsPackage.eINSTANCE.getPrimaryKey();
}
