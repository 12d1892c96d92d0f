/*
 * Builds and resolves keys for wrappers, which have no parent key and are identified by name
 * alone. Each factory returns null for a null name. The attribute-array decoder also requires a
 * missing parent and exactly one attribute. find looks the name up among the wrappers of an
 * LUWDatabase.
 */
package com.ibm.dbtools.cme.db2.luw.internal.pkey;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabase;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPackage;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWWrapper;
import com.ibm.dbtools.sql.internal.pkey.NamedSQLPkey;
import com.ibm.dbtools.sql.pkey.ChildOfDatabase;
import com.ibm.dbtools.sql.pkey.PKey;

import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

public class LUWWrapperPKey extends NamedSQLPkey implements ChildOfDatabase {

	private static final EClass ECLASS = LUWPackage.eINSTANCE.getLUWWrapper();
	
	public static LUWWrapperPKey factory(LUWWrapper wrapper) {
		return wrapper == null ? null : factory(wrapper.getName());
	}
	
	public static LUWWrapperPKey factory(PKey parentPKey, String[]	attributes) {
		// A wrapper key never has a parent, so a non-null parent key, or any attribute count other
		// than one, yields null.
		return parentPKey == null && attributes.length == 1 ? factory(attributes[0]) : null;
	}
	
	public static LUWWrapperPKey factory(PKey parentPKey, String name) {
		// The parent key is ignored and only the name decides the key.
		return name == null ? null : factory(name);
	}
	
	public static LUWWrapperPKey factory(String name) {
		return name == null ? null : new LUWWrapperPKey(name);
	}
	
	@Deprecated
	public LUWWrapperPKey(String wrapperName) {
		super(null, wrapperName, ECLASS);
	}

	protected String getObjectType() {
		return "LUWWRAP"; //$NON-NLS-1$
	}
	
	@Override
	public EObject find(Database db) {
		// Only an LUWDatabase exposes getWrappers, so any other database resolves to null instead
		// of failing the cast.
		if (!(db instanceof LUWDatabase)) {
			return null;
		}
		return findByNameHelper(((LUWDatabase) db).getWrappers(), getName());
	}
	
	public static String copyright() {
		return "Licensed Materials - Property of IBM 5724-L29 \ufffd Copyright IBM Corp. 2005, 2014. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	}
}
