package com.ibm.dbtools.cme.db2.luw.internal.pkey;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabase;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPackage;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPartitionGroup;
import com.ibm.dbtools.sql.internal.pkey.NamedSQLPkey;
import com.ibm.dbtools.sql.pkey.ChildOfDatabase;
import com.ibm.dbtools.sql.pkey.PKey;

import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

/**
 * Key for a partition group. It is a database-level object, so it has no parent key and only a
 * name.
 */
public class LUWPartitionGroupPKey extends NamedSQLPkey implements ChildOfDatabase {
	private static final EClass ECLASS = LUWPackage.eINSTANCE.getLUWPartitionGroup();

	/**
	 * Construct instance of LUWPartitionGroupPKey for the specified LUWPartitionGroup
	 * 
	 * @param partitionGroup
	 *            the LUWPartitionGroup
	 * @return the LUWPartitionGroupPKey or null if parent is not defined
	 */
	public static LUWPartitionGroupPKey factory(LUWPartitionGroup partitionGroup) {
		return (partitionGroup != null ? factory(partitionGroup.getName()) : null);
	}

	/**
	 * Factory that returns an LUWPartitionGroupPKey from the given parent PKey attributes
	 * 
	 * @param parentKey
	 *            the parent PKey
	 * @param attributes
	 *            the ordered list of attributes that the parent PKey can use for delineating LUWPartitionGroupPKeys
	 * @return the LUWPartitionGroupPKey or null if parentKey or attributes do not refer to a valid set of identifying values
	 */
	public static LUWPartitionGroupPKey factory(final PKey parentKey, final String[] attributes) {
		// Accepted only when there is no parent key and exactly one attribute, the group name. A
		// null array throws.
		return ((parentKey == null) && (attributes.length == 1) ? factory(attributes[0]) : null);
	}

	/**
	 * Construct instance of LUWPartitionGroupPKey using specified values
	 * 
	 * @param parentKey the partition group's parent PKey
	 * @param name
	 *            the partitionGroup name
	 * @return the LUWPartitionGroupPKey or null if parent is not defined
	 */
	public static LUWPartitionGroupPKey factory(final PKey parentKey, final String name) {
		// The parent key is ignored; the key is built from the name alone.
		return (name != null ? new LUWPartitionGroupPKey(name) : null);
	}
	
	/**
	 * Construct instance of LUWPartitionGroupPKey using specified values
	 * 
	 * @param name
	 *            the partitionGroup name
	 * @return the LUWPartitionGroupPKey or null if parent is not defined
	 */
	public static LUWPartitionGroupPKey factory(final String name) {
		return (name != null ? new LUWPartitionGroupPKey(name) : null);
	}

	private LUWPartitionGroupPKey(PKey parentKey, String name) {
		super(parentKey, name, ECLASS);
	}
	
	@Deprecated
	public LUWPartitionGroupPKey(String name) {
		super(null, name, ECLASS);
	}

	
	protected String getObjectType() {
		return "LUWPGRP"; //$NON-NLS-1$
	}

	
	public EObject find(Database db) {
		// Only an LUW database has partition groups; any other database returns null.
		return  (db instanceof LUWDatabase) ? findByNameHelper(((LUWDatabase)db).getGroups(), getName()) : null;
	}
	
	@SuppressWarnings("all")	
	public static String copyright(){
		return "Licensed Materials - Property of Example Corp. 5724-L29 \ufffd Copyright Example Corp. 2005, 2014. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
	}
}
