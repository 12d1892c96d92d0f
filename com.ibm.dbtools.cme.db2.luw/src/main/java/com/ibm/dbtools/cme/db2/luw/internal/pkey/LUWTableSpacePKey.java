package com.ibm.dbtools.cme.db2.luw.internal.pkey;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWBufferPool;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabase;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPackage;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTableSpace;
import com.ibm.dbtools.sql.internal.pkey.NamedSQLPkey;
import com.ibm.dbtools.sql.pkey.ChildOfDatabase;
import com.ibm.dbtools.sql.pkey.PKey;

import java.util.Iterator;
import java.util.List;

import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

/**
 * Key for a table space. It is a database-level object identified by name only.
 */
public class LUWTableSpacePKey extends NamedSQLPkey implements ChildOfDatabase {
	private static final EClass ECLASS = LUWPackage.eINSTANCE.getLUWTableSpace();

	/**
	 * Construct instance of LUWTableSpacePKey for the specified LUWTableSpace
	 * 
	 * @param tablespace
	 *            the luwtablespace
	 * @return the LUWTableSpacePKey or null if it's parent or name are not defined
	 */
	public static LUWTableSpacePKey factory(LUWTableSpace tablespace) {
		return (tablespace != null ? factory(tablespace.getName()) : null);
	}
	
	/**
	 * Factory that returns an LUWTableSpacePKey from the given parent PKey attributes
	 * 
	 * @param parentKey
	 *            the parent PKey
	 * @param attributes
	 *            the ordered list of attributes that the parent PKey can use for delineating LUWTableSpacePKeys
	 * @return the LUWTableSpacePKey or null if parentKey or attributes do not refer to a valid set of identifying values
	 */
	public static LUWTableSpacePKey factory(final PKey parentKey, final String[] attributes) {
		// Accepted only with no parent key and exactly one attribute, the table space name.
		return ((parentKey == null) && (attributes.length == 1) ? factory(attributes[0]): null);
	}

	/**
	 * Construct instance of LUWTableSpacePKey using specified values
	 * 
	 * @param name
	 *            the luwtablespace name
	 * @return the LUWTableSpacePKey or null if parent is not defined
	 */
	public static LUWTableSpacePKey factory(final PKey parentKey, final String name) {
		return (name != null ? new LUWTableSpacePKey(name): null);
	}
	
	/**
	 * Construct instance of LUWTableSpacePKey using specified values
	 * 
	 * @param name
	 *            the luwtablespace name
	 * @return the LUWTableSpace or null if parent is not defined
	 */
	public static LUWTableSpacePKey factory(final String name) {
		// No null check on the name here, so a null name still produces a key.
		return new LUWTableSpacePKey(name);
	}

	@Deprecated
	public LUWTableSpacePKey(String name) {
		super(null, name, ECLASS);
	}

	
	protected String getObjectType() {
		return "LUWTBSP"; //$NON-NLS-1$
	}
	
	/**
	 * Resolves to a table space object.
	 */
	public EObject find(Database db) {
		if (!(db instanceof LUWDatabase)) {
			return null;
		}
		EObject tablespace = findByNameHelper(((LUWDatabase)db).getTablespaces(), getName());
		// The database-level list is searched first. Only when that has no match are the buffer
		// pools' table space lists searched.
		return (tablespace != null ? tablespace : findInBufferpools((LUWDatabase)db));
	}

	/**
	 * Returns the first match in buffer pool order, and only if it is an LUWTableSpace. Gives null
	 * when nothing matches or there are no buffer pools.
	 */
	private LUWTableSpace findInBufferpools(LUWDatabase db) {
		List<LUWBufferPool> bufferpools = db.getBufferpools();
		Iterator<LUWBufferPool> iterator = bufferpools.iterator();
		while (iterator.hasNext()) {
			LUWBufferPool pool = iterator.next();
			EObject tablespace = findByNameHelper(pool.getTableSpaces(), getName());
			if (tablespace instanceof LUWTableSpace){
				return (LUWTableSpace) tablespace;
			}
		}
		return null;

	}
	
	@SuppressWarnings("all")	
	public static String copyright(){
		return "Licensed Materials - Property of Example Corp. 5724-L29 \ufffd Copyright Example Corp. 2005, 2014. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
	}
}
