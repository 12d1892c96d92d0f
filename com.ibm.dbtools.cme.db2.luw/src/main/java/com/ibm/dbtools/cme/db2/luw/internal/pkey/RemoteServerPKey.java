/*
 * Keys the remote server of a server. The key has no attributes, and its parent must be an
 * LUWServerPKey. denotesObject compares the parent key against the remote server's owning
 * LUWServer. find resolves the parent server in the database and returns its remote server.
 */
package com.ibm.dbtools.cme.db2.luw.internal.pkey;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPackage;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWServer;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.RemoteServer;
import com.ibm.dbtools.sql.internal.pkey.NestedSQLPkey;
import com.ibm.dbtools.sql.pkey.ChildOfOther;
import com.ibm.dbtools.sql.pkey.PKey;

import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

public class RemoteServerPKey extends NestedSQLPkey implements ChildOfOther {

	private static final EClass ECLASS = LUWPackage.eINSTANCE.getRemoteServer();
	
	public static RemoteServerPKey factory(RemoteServer remoteServer) {
		return remoteServer == null ? null : factory(LUWServerPKey.factory(remoteServer.getLUWServer()));
	}
	
	public static RemoteServerPKey factory(PKey parentPKey, String[] attributes) {
		// The serialized form carries no attributes, so any non-empty array gives null.
		return attributes.length == 0 ? factory(parentPKey) : null;
	}

	public static RemoteServerPKey factory(PKey parentPKey) {
		// Only an LUWServerPKey parent is accepted; null or any other key type gives null.
		return parentPKey instanceof LUWServerPKey ? new RemoteServerPKey(parentPKey) : null;
	}
	
	private RemoteServerPKey(PKey parentPKey) {
		super(parentPKey, ECLASS);
	}

	protected String getObjectType() {
		return "LUWREMSVR"; //$NON-NLS-1$
	}

	@Override
	protected String[] getAttributes() {
		return NO_ATTRIBUTES;
	}

	@Override
	public boolean denotesObject(EObject object) {
		// A remote server matches when its owning server is the one the parent key denotes.
		return object instanceof RemoteServer ? getParentPKey().denotesObject(((RemoteServer) object).getLUWServer()) : false;
	}

	@Override
	public EObject find(Database db) {
		EObject parentObject = getParentPKey().find(db);
		// A parent object that is not an LUWServer, including null when the server is not found,
		// gives null.
		return parentObject instanceof LUWServer ? ((LUWServer) parentObject).getRemoteServer() : null;
	}

	public static String copyright() {
		return "Licensed Materials - Property of IBM 5724-L29 \ufffd Copyright IBM Corp. 2005, 2014. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	}
}
