package com.ibm.dbtools.cme.db2.luw.internal.pkey;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabase;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPackage;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWStorageGroup;
import com.ibm.dbtools.sql.internal.pkey.NamedSQLPkey;
import com.ibm.dbtools.sql.pkey.ChildOfDatabase;
import com.ibm.dbtools.sql.pkey.PKey;

import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

/**
 * Key for a storage group. It is a database-level object with no parent key.
 */
public class LUWStorageGroupPKey extends NamedSQLPkey implements ChildOfDatabase {
	private static final EClass ECLASS = LUWPackage.eINSTANCE.getLUWStorageGroup();

	/**
	 * Construct instance of LUWStorageGroupPKey for the specified LUWStorageGroup
	 * 
	 * @param storageGroup
	 *            the LUWStorageGroup
	 * @return the LUWStorageGroupPKey or null if parent or name are not defined
	 */
	public static LUWStorageGroupPKey factory(LUWStorageGroup storageGroup) {
		return (storageGroup != null ? factory(storageGroup.getName()) : null);
	}

	/**
	 * Factory that returns an LUWStorageGroupPKey from the given parent PKey attributes
	 * 
	 * @param parentKey
	 *            the parent PKey
	 * @param attributes
	 *            the ordered list of attributes that the parent PKey can use for delineating LUWStorageGroupPKeys
	 * @return the LUWStorageGroupPKey or null if parentKey or attributes do not refer to a valid set of identifying values
	 */
	public static LUWStorageGroupPKey factory(final PKey parentKey, final String[] attributes) {
		// Accepted only with no parent key and exactly one attribute, the group name.
		return ((parentKey == null) && (attributes.length == 1) ? factory(attributes[0]) : null);
	}

	/**
	 * Construct instance of LUWStorageGroupPKey using specified values
	 * 
	 * @param name
	 *            the storageGroup name
	 * @return the LUWStorageGroup or null if parent is not defined
	 */
	public static LUWStorageGroupPKey factory(final PKey parentKey, final String name) {
		// The parent key is ignored; only the name identifies a storage group.
		return (name != null ? new LUWStorageGroupPKey(name) : null);
	}

	/**
	 * Construct instance of LUWStorageGroupPKey using specified values
	 * 
	 * @param name
	 *            the storageGroup name
	 * @return the LUWStorageGroup or null if parent is not defined
	 */
	public static LUWStorageGroupPKey factory(final String name) {
		// Unlike the other factories this does not check the name for null, so a null name still
		// produces a key.
		return new LUWStorageGroupPKey(name);
	}

	@Deprecated
	public LUWStorageGroupPKey(String name) {
		super(null, name, ECLASS);
	}

	protected String getObjectType() {
		return "LUWSTOGRP"; //$NON-NLS-1$
	}

	public EObject find(Database db) {
		if (!(db instanceof LUWDatabase)) {
			return null;
		}
		// Storage groups are searched only in the LUW database's own list.
		return findByNameHelper(((LUWDatabase)db).getStorageGroups(), getName());
	}
	
	@SuppressWarnings("all")	
	public static String copyright(){
		return "Licensed Materials - Property of Example Corp. 5724-L29 \ufffd Copyright Example Corp. 2005, 2014. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
	}
}
