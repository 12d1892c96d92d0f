package com.ibm.dbtools.cme.db2.luw.internal.pkey;

import org.eclipse.datatools.enablement.ibm.db2.model.DB2Schema;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPackage;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.PLSQLPackage;
import com.ibm.dbtools.sql.internal.pkey.NamedSQLPkey;
import com.ibm.dbtools.sql.internal.pkey.SQLSchemaPKey;
import com.ibm.dbtools.sql.pkey.ChildOfSchema;
import com.ibm.dbtools.sql.pkey.PKey;

import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

/**
 * Key for a PL/SQL package, identified by its owning schema's key plus the package name.
 */
public class LUWPLSQLPackagePKey extends NamedSQLPkey implements ChildOfSchema {
	private static final EClass ECLASS = LUWPackage.eINSTANCE.getPLSQLPackage();

	/**
	 * Construct instance of LUWPLSQLPackagePKey for the specified PLSQLPackage
	 * 
	 * @param pkg
	 *            the PLSQLPackage
	 * @return the LUWPLSQLPackagePKey or null if parent schema is not defined
	 */
	public static LUWPLSQLPackagePKey factory(PLSQLPackage pkg) {
		// A package with no owning schema, or no name, gives null through the two-argument
		// factory.
		return (pkg != null ? factory(SQLSchemaPKey.factory(pkg.getOwningSchema()),
				pkg.getName()) : null);
	}

	/**
	 * Factory that returns an LUWPLSQLPackagePKey from the given parent
	 * PKey attributes
	 * 
	 * @param parentKey
	 *            the parent schema PKey
	 * @param attributes
	 *            the ordered list of attributes that the parent PKey can use
	 *            for delineating LUWPLSQLPackagePKeys
	 * @return the LUWPLSQLPackagePKey or null if parentKey or attributes do
	 *         not refer to a valid set of identifying values
	 */
	public static LUWPLSQLPackagePKey factory(final PKey parentKey, final String[] attributes) {
		// Only a single-element array is accepted: the package name. Any other length gives null,
		// and a null array throws.
		return (attributes.length == 1 ? factory(parentKey, attributes[0]) : null);
	}

	/**
	 * Construct instance of LUWPLSQLPackagePKey using specified values
	 * 
	 * @param schemaName
	 *            the plsqlpkg owning schema's name
	 * @param name
	 *            the plsqlpkg name
	 * @return the LUWPLSQLPackagePKey or null if parent schema is not defined
	 */
	public static LUWPLSQLPackagePKey factory(final String schemaName, final String name) {
		return factory(SQLSchemaPKey.factory(schemaName), name);
	}

	/**
	 * Construct instance of LUWPLSQLPackagePKey using specified values
	 * 
	 * @param schemaKey
	 *            the owning schema's key
	 * @param name
	 *            the plsqlpkg name
	 * @return the LUWPLSQLPackagePKey or null if parent schema is not defined
	 */
	public static LUWPLSQLPackagePKey factory(PKey schemaKey, String name) {
		// Both parts are required; a missing schema key or name yields null, never a key with a
		// null part.
		return ((schemaKey != null) && (name != null) ? new LUWPLSQLPackagePKey(schemaKey, name)
				: null);
	}

	/**
	 * Construct instance of LUWPLSQLPackagePKey using specified values
	 * 
	 * @param schemaKey
	 *            the owning schema's key
	 * @param name
	 *            the plsqlpkg name
	 */
	private LUWPLSQLPackagePKey(PKey schemaKey, String name) {
		super(schemaKey, name, ECLASS);
	}

	/**
	 * Construct instance of LUWPLSQLPackagePKey using specified values
	 * 
	 * @param schemaName
	 *            the plsqlpkg owning schema's name
	 * @param name
	 *            the plsqlpkg name
	 */
	private LUWPLSQLPackagePKey(String schemaName, String name) {
		this(SQLSchemaPKey.factory(schemaName), name);
	}

	@Override
	protected String getObjectType() {
		return "LUWPLSQLPKG"; //$NON-NLS-1$
	}

	/**
	 * Looks the package up among the modules of the parent DB2 schema.
	 */
	public EObject find(Database db) {
		EObject retEObj = null;
		// The cast throws ClassCastException if the parent key resolves to something other than a
		// Schema.
		Schema schema = (Schema)getParentPKey().find(db);
		if (schema instanceof DB2Schema) {
			// Packages live among the schema's modules, so a module of another kind with the same
			// name can be returned here.
			retEObj = findByNameHelper(((DB2Schema)schema).getModules(), getName());
		} else {
			return null;
		}
		// The found module is kept only if it really is a PL/SQL package. A same-named module of
		// another kind gives null.
		if (retEObj instanceof PLSQLPackage ){
		  return retEObj;
		}
		
		return null;
	}
	
	@SuppressWarnings("all")	
	public static String copyright(){
		return "Licensed Materials - Property of Example Corp. 5724-L29 \ufffd Copyright Example Corp. 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
	}
}
