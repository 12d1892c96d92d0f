/*
 * Builds persistent keys for user mappings, each made of a parent key plus one name part, the
 * local authorization ID. Every factory path ends in factory(PKey, String), which returns null
 * when there is no parent key. A null mapping, a mapping with no server, or an attribute array
 * whose length is not one therefore yields no key.
 */
package com.ibm.dbtools.cme.db2.luw.internal.pkey;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPackage;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWUserMapping;
import com.ibm.dbtools.sql.internal.pkey.NamedSQLPkey;
import com.ibm.dbtools.sql.pkey.ChildOfOther;
import com.ibm.dbtools.sql.pkey.PKey;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EReference;

public class LUWUserMappingPKey extends NamedSQLPkey implements ChildOfOther {

	private static final EClass ECLASS = LUWPackage.eINSTANCE.getLUWUserMapping();

	public static LUWUserMappingPKey factory(LUWUserMapping userMapping) {
		// The parent key is built from the mapping's own server, and the local authorization ID
		// becomes the key's name.
		return userMapping == null || userMapping.getServer() == null ? null : factory(LUWServerPKey.factory(userMapping.getServer()), userMapping.getLocalAuthId());
	}

	/**
	 * Decodes a serialized key, whose only attribute is the local authorization ID; any other
	 * attribute count gives null.
	 */
	public static LUWUserMappingPKey factory(PKey parentPKey, String[] attributes) {
		return attributes.length == 1 ? factory(parentPKey, attributes[0]) : null;
	}

	public static LUWUserMappingPKey factory(String wrapperName, String serverName, String localAuthid) {
		return factory(LUWServerPKey.factory(wrapperName, serverName), localAuthid);
	}
	
	public static LUWUserMappingPKey factory(PKey parent, String localAuthid) {
		return parent == null ? null : new LUWUserMappingPKey(parent, localAuthid);
	}
	
	private LUWUserMappingPKey(PKey parent, String localAuthid) {
		super(parent, localAuthid, ECLASS);
	}
	
	@Deprecated
	public LUWUserMappingPKey(String userName, PKey parent, EReference eClass) {
		// Unlike the private constructor, this passes the supplied EReference to the superclass
		// together with the fixed ECLASS.
		super(parent, userName, eClass, ECLASS);
	}

	protected String getObjectType() {
		return "LUWUMAP"; //$NON-NLS-1$
	}

	public static String copyright() {
		return "Licensed Materials - Property of IBM 5724-L29 \ufffd Copyright IBM Corp. 2005, 2014. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	}
}
