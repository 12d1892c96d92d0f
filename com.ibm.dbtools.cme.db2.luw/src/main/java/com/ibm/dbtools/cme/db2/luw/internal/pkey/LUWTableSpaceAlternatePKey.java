package com.ibm.dbtools.cme.db2.luw.internal.pkey;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWBufferPool;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabase;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPackage;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTableSpace;
import com.ibm.dbtools.cme.sql.internal.pkey.AlternatePKey;
import com.ibm.dbtools.cme.sql.internal.pkey.SQLOnePartNamePKey;
import com.ibm.dbtools.cme.sql.pkey.PKey;

import java.util.Iterator;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.datatools.modelbase.sql.schema.Database;

/**
 * Use this PKey when you don't know which buffer pool a tablespace is located in but you know which database it is in.
 */
public class LUWTableSpaceAlternatePKey extends SQLOnePartNamePKey implements AlternatePKey {

	public static final EClass ECLASS = LUWPackage.eINSTANCE.getLUWTableSpace();

	public LUWTableSpaceAlternatePKey(String p_name) {
		// The key holds only the tablespace name, unlike LUWTableSpacePKey, which also stores the
		// buffer pool name.
		super(p_name, ECLASS);
	}

	public static PKey factory(LUWTableSpace p_node) {
		// Only tablespaces placed in a buffer pool get a key, although find can also match ones
		// listed directly on the database.
		if (p_node.getBufferPool() != null)
			return new LUWTableSpaceAlternatePKey(p_node.getName());
		return null;
	}

	protected PKey delegateToFactory(EObject p_obj) {
		return factory((LUWTableSpace) p_obj);
	}

	/**
	 * look through the database's tablespaces, then through all bufferpools, until the tablespace is found; UN-indexed lookup
	 */
	public EObject find(Database p_root) {
		EObject tbsp = null;
		if (p_root instanceof LUWDatabase) {
			// Searches the database's own tablespace list first, then each buffer pool in order;
			// the first name match wins, so duplicate names across pools resolve to the earliest
			// pool.
			tbsp = findByNameHelper(((LUWDatabase) p_root).getTablespaces(), getName());
			if (tbsp == null) {
				EList bufferpools = ((LUWDatabase) p_root).getBufferpools();
				Iterator iter = bufferpools.iterator();
				// Stops as soon as a match is found; if nothing matches, null is returned.
				while (tbsp == null && iter.hasNext()) {
					LUWBufferPool pool = (LUWBufferPool) iter.next();
					tbsp = findByNameHelper(pool.getTableSpaces(), getName());
				}
			}
		}
		return tbsp;
	}

	/**
	 * Gets the database that contains the given node.
	 * 
	 * @param p_tbs
	 *            The digger node
	 * @return database The database that contains the node
	 */
	public static Database getDatabase(LUWTableSpace p_tbs) {
		if (p_tbs == null)
			return null;
		// The database is reached through the buffer pool, so a tablespace with no pool yields
		// whatever LUWBufferPoolPKey returns for null.
		return LUWBufferPoolPKey.getDatabase(p_tbs.getBufferPool());
	}

	public static String copyright() {
		return "Licensed Materials - Property of Acme Systems 5724-L29 (C) Copyright Acme Systems 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.";
	}
}
