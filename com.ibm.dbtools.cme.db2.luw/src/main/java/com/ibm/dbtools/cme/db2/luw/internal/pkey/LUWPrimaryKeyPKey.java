package com.ibm.dbtools.cme.db2.luw.internal.pkey;

import com.ibm.dbtools.sql.internal.pkey.SQLPrimaryKeyPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLTablePKey;
import com.ibm.dbtools.sql.pkey.PKey;

import org.eclipse.datatools.modelbase.sql.constraints.PrimaryKey;
import org.eclipse.datatools.modelbase.sql.constraints.SQLConstraintsPackage;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.tables.BaseTable;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

/**
 * Key for a primary key constraint. It is identified by the key of its containing table and the
 * constraint name.
 */
public class LUWPrimaryKeyPKey extends SQLPrimaryKeyPKey {
	private static final EClass ECLASS = SQLConstraintsPackage.eINSTANCE.getPrimaryKey();

	/**
	 * Construct instance of LUWPrimaryKeyPKey for the specified PrimaryKey
	 * 
	 * @param primaryKey
	 *            the PrimaryKey
	 * @return the LUWPrimaryKeyPKey or null if it's parent or name are not defined
	 */
	public static LUWPrimaryKeyPKey factory(PrimaryKey primaryKey) {
		// The parent is taken from the containment service, so any container it reports is
		// accepted, including a materialized query table.
		return (primaryKey != null
						? factory(pkp.identify(s_containmentService.getContainer(primaryKey)), primaryKey.getName())
						: null);
	}

	/**
	 * Factory that returns an LUWPrimaryKeyPKey from the given parent
	 * PKey attributes
	 * 
	 * @param parentKey
	 *            the parent PKey
	 * @param attributes
	 *            the ordered list of attributes that the parent PKey can
	 *            use for delineating LUWPrimaryKeyPKeys
	 * @return the LUWPrimaryKeyPKey or null if parentKey or attributes do
	 *         not refer to a valid set of identifying values
	 */
	public static LUWPrimaryKeyPKey factory(PKey parentKey, String[] attributes) {
		// Exactly one attribute, the constraint name, is accepted; other lengths give null.
		return (attributes.length == 1 ? factory(parentKey, attributes[0]) : null);
	}

	/**
	 * Construct instance of LUWPrimaryKeyPKey using specified values
	 * 
	 * @param schemaName
	 *            the primary key's schema name
	 * @param tableName
	 *            the primary key's table name
	 * @param name
	 *            the primary key's name
	 * @return the LUWPrimaryKeyPKey or null if it's parent or name are not defined
	 */
	public static LUWPrimaryKeyPKey factory(String schemaName, String tableName, String name) {
		// A null schema or table key from SQLTablePKey.factory makes the result null.
		return factory(SQLTablePKey.factory(schemaName, tableName), name);
	}

	/**
	 * Construct instance of LUWPrimaryKeyPKey using specified values
	 * 
	 * @param parentPKey
	 *            the parent pkey requires a table pkey
	 * @param name
	 *            the primary key's name
	 * @return the LUWPrimaryKeyPKey or null if parent or name are not defined
	 */
	public static LUWPrimaryKeyPKey factory(PKey parentPKey, String name) {

		return ((parentPKey != null) && (name != null)
						? new LUWPrimaryKeyPKey(parentPKey, name)
						: null);
	}

	/**
	 * Construct instance of LUWPrimaryKeyPKey using specified values
	 * 
	 * @param parentPKey
	 *            the parent pkey requires a table pkey
	 * @param name
	 *            the primary key's name
	 */
	private LUWPrimaryKeyPKey(PKey parentPKey, String name) {
		super(parentPKey, name);
	}

	protected String getObjectType() {
		return "PKEY"; //$NON-NLS-1$
	}

	public EObject find(Database db) {
		// Guards the call to find below against a key built without a parent.
		if (getParentPKey() == null) {
			return null;
		}
		EObject obj =   getParentPKey().find(db);
		EObject foundObj = null;
		// Only base tables carry a primary key (a materialized query table of the DTP model holds
		// no constraints). Any other parent type gives null.
		if (obj instanceof BaseTable) {
			foundObj=  ((BaseTable)obj).getPrimaryKey();
		}
		return foundObj;
	}
	
	@SuppressWarnings("all")	
	public static String copyright(){
		return "Licensed Materials - Property of Example Corp. 5724-L29 \ufffd Copyright Example Corp. 2005, 2014. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
	}
}
