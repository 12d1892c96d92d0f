package com.ibm.dbtools.cme.db2.luw.internal.pkey;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabase;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPackage;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWServer;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWWrapper;
import com.ibm.dbtools.sql.internal.pkey.NamedSQLPkey;
import com.ibm.dbtools.sql.pkey.ChildOfOther;
import com.ibm.dbtools.sql.pkey.PKey;

import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

/**
 * Key for a federated server, identified by its wrapper's key and the server name.
 */
public class LUWServerPKey extends NamedSQLPkey implements ChildOfOther {
	private static final EClass ECLASS = LUWPackage.eINSTANCE.getLUWServer();

	/**
	 * Construct instance of LUWServerPKey for the specified LUWServer
	 * 
	 * @param server
	 *            the LUWServer
	 * @return the LUWServerPKey or null if parent or name are not defined
	 */
	public static LUWServerPKey factory(LUWServer server) {
		// A server without a wrapper gets a null wrapper key, so no key is built.
		return (server != null ? factory(LUWWrapperPKey.factory(server.getWrapper()), server.getName()) : null);
	}

	/**
	 * Factory that returns an LUWServerPKey from the given parent PKey attributes
	 * 
	 * @param parentKey
	 *            the parent PKey
	 * @param attributes
	 *            the ordered list of attributes that the parent PKey can use for delineating LUWServerPKeys
	 * @return the LUWServerPKey or null if parentKey or attributes do not refer to a valid set of identifying values
	 */
	public static LUWServerPKey factory(final PKey parentKey, final String[] attributes) {
		// Exactly one attribute, the server name, is accepted; other lengths give null.
		return (attributes.length == 1 ? factory(parentKey, attributes[0]) : null);
	}

	/**
	 * Construct instance of LUWServerPKey for the specified wrapper and name
	 * 
	 * @param wrapperName
	 *            the wrapper name
	 * @param name
	 *            the LUWServer name
	 * @return the LUWServerPKey or null if parent or name are not defined
	 */
	public static LUWServerPKey factory(final String wrapperName, final String name) {
		return factory(LUWWrapperPKey.factory(wrapperName), name);
	}

	/**
	 * Construct instance of LUWServerPKey for the specified parent and name
	 * 
	 * @param parentKey
	 *            the parent PKey
	 * @param name
	 *            the LUWServer name
	 * @return the LUWServerPKey or null if parent or name are not defined
	 */
	public static LUWServerPKey factory(PKey parentKey, String name) {
		return (parentKey != null && name != null ? new LUWServerPKey(parentKey, name) : null);
	}

	private LUWServerPKey(PKey parentKey, String name) {
		super(parentKey, name, ECLASS);
	}

	protected String getObjectType() {
		return "LUWSERV"; //$NON-NLS-1$
	}

	public EObject find(Database db) {
		if (!(db instanceof LUWDatabase)) {
			return null;
		}
		PKey parentPKey = getParentPKey();
		// Servers are looked up only under a wrapper key; any other kind of parent gives null
		// rather than searching elsewhere.
		if (!(parentPKey instanceof LUWWrapperPKey)) {
			return null;
		}
		LUWWrapper wrapper = (LUWWrapper)parentPKey.find(db);
		return (wrapper != null ? findByNameHelper(wrapper.getServers(), getName()) : null);
	}
	
	@SuppressWarnings("all")	
	public static String copyright(){
		return "Licensed Materials - Property of Example Corp. 5724-L29 \ufffd Copyright Example Corp. 2005, 2014. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
	}
}
