/*
 * Keys the remote data set of a nickname. The key has no attributes and is identified entirely by
 * its parent key, a table key built from the nickname. Building from a model object takes the
 * first nickname listed on the data set. Resolving goes the other way: find locates the parent
 * object and, if it is an LUWNickname, returns that nickname's remote data set.
 */
package com.ibm.dbtools.cme.db2.luw.internal.pkey;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWNickname;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPackage;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.RemoteDataSet;
import com.ibm.dbtools.sql.internal.pkey.NestedSQLPkey;
import com.ibm.dbtools.sql.internal.pkey.SQLTablePKey;
import com.ibm.dbtools.sql.pkey.ChildOfOther;
import com.ibm.dbtools.sql.pkey.PKey;

import java.util.List;

import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

public class RemoteDataSetPKey extends NestedSQLPkey implements ChildOfOther {

	private static final EClass ECLASS = LUWPackage.eINSTANCE.getRemoteServer();
	
	public static RemoteDataSetPKey factory(RemoteDataSet remoteDataSet) {
		if (remoteDataSet == null) {
			return null;
		}
		LUWNickname nickname = getParentNickname(remoteDataSet);
		// Only the first nickname is used; when there is none, no parent key can be built and null
		// is returned.
		return nickname == null ? null : factory(SQLTablePKey.factory(nickname));
	}
	
	public static RemoteDataSetPKey factory(PKey parentPKey, String[] attributes) {
		// The serialized form carries no attributes, so any non-empty array is rejected.
		return attributes.length == 0 ? factory(parentPKey) : null;
	}

	private static LUWNickname getParentNickname(RemoteDataSet remoteDataSet) {
		List<LUWNickname> nickNames = remoteDataSet.getNickname();
		return nickNames == null || nickNames.isEmpty() ? null : nickNames.get(0);
	}
	
	public static RemoteDataSetPKey factory(PKey parentPKey) {
		return parentPKey == null ? null : new RemoteDataSetPKey(parentPKey);
	}
	
	private RemoteDataSetPKey(PKey parentPKey) {
		super(parentPKey, ECLASS);
	}

	protected String getObjectType() {
		return "LUWREMDS"; //$NON-NLS-1$
	}

	@Override
	protected String[] getAttributes() {
		return NO_ATTRIBUTES;
	}

	@Override
	public EObject find(Database db) {
		PKey parent = getParentPKey();
		if (parent == null) {
			return null;
		}
		EObject parentObject = parent.find(db);
		// A parent object that is not a nickname, including null when the parent is not found,
		// gives null.
		return parentObject instanceof LUWNickname ? ((LUWNickname) parentObject).getRemoteDataSet() : null;
	}

	public static String copyright() {
		return "Licensed Materials - Property of IBM 5724-L29 \ufffd Copyright IBM Corp. 2005, 2014. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	}
}
