package com.ibm.dbtools.cme.sql.internal.pkey;

import com.ibm.dbtools.cme.sql.CMESqlPlugin;
import com.ibm.dbtools.cme.sql.pkey.PKey;
import com.ibm.dbtools.cme.sql.pkey.PKeyProvider;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.datatools.modelbase.sql.accesscontrol.AuthorizationIdentifier;
import org.eclipse.datatools.modelbase.sql.accesscontrol.Privilege;
import org.eclipse.datatools.modelbase.sql.accesscontrol.SQLAccessControlPackage;
import org.eclipse.datatools.modelbase.sql.schema.Database;

/**
 * PKey for privilege objects
 * 
 */
public class SQLPrivilegePKey extends NestedSQLPkey {
	public static String copyright() {
		return "Licensed Materials - Property of Example Corp. 5724-L29 \ufffd Copyright Example Corp. 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

	}

	public static final EClass ECLASS = SQLAccessControlPackage.eINSTANCE.getPrivilege();

	private PKey m_target;

	/**
	 * PKey for a Privilege object
	 * 
	 * @param grantee
	 *            PkeyID for the grantee of the privilege
	 * @param grantor
	 *            name of the grantor of the privilege
	 * @param p_action
	 *            action of the privilege
	 * @param target
	 *            The target of the privilege.
	 */
	public SQLPrivilegePKey(PKey grantee, String grantor, String p_action, PKey target) {
		// The parent chain runs through the grantee's granted-privilege feature, but find searches
		// the received privileges.
		super(grantee, SQLAccessControlPackage.eINSTANCE.getAuthorizationIdentifier_GrantedPrivilege(), ECLASS);
		StringBuffer buf = new StringBuffer();
		// Both grantee and target must be PKeyImpl. The grantee must also be non-null, as factory
		// checks.
		buf.append(((PKeyImpl)grantee).getString());
		// The key string takes the form grantee.grantor.action.targetType.target. For example,
		// with grantee G, grantor A, action SELECT and table target T, it reads
		// G.A.SELECT.Table.T, with the type part being the target's EClass name.
		buf.append(".").append(grantor).append(".").append(p_action).append(".").append(((PKeyImpl)target).getType().getName()).append(".").append(((PKeyImpl)target).getString());
		setString(buf.toString());
		m_target = target;
	}

	/**
	 * PKey for a Privilege object
	 * 
	 * @param new_parent
	 *            PkeyID for the parent of the privilege
	 * @param parent_feature
	 *            feature that connects the parent with the privilege
	 */
	public SQLPrivilegePKey(PKey new_parent, EReference parent_feature) {
		// This form sets no target, so getTarget returns null for it.
		super(new_parent, parent_feature, ECLASS);
	}

	/**
	 * Generate a PKey from an object instance
	 * 
	 * @param p_node
	 *            object instance
	 */
	public static PKey factory(Privilege p_node) {
		PKeyProvider provider = CMESqlPlugin.getDefault().getCMEPKeyProvider();
		PKey target = provider.identify(p_node.getObject());
		PKey grantee = provider.identify(p_node.getGrantee());
		// A missing grantor is written as the text "null", so every privilege with no grantor
		// shares that part of the key.
		String grantor = (p_node.getGrantor() != null) ? p_node.getGrantor().getName() : "null"; //$NON-NLS-1$
		// The grantee is identified before this check, and a null grantee is rejected here.
		if (target == null || grantee == null) {
			return null;
		}
		return new SQLPrivilegePKey(grantee, grantor, p_node.getAction(), target);
	}

	/**
	 * (non-JavaDoc)
	 * 
	 * @param p_obj
	 *            Object for which we are generating a PKey
	 * @return PKeyImpl that represents the object
	 */
	protected PKey delegateToFactory(EObject p_obj) {
		return factory((Privilege) p_obj);
	}

	/**
	 * Finds the object that this PKey represents in the specified database
	 * 
	 * @param p_root
	 *            Database we want to find the object in
	 * @return object represented by the PKey
	 */

	public EObject find(Database p_root) {

		if (getParentPKey() == null) {
			return null;
		}
		// The parent key resolves to the grantee. Only an AuthorizationIdentifier is searched, and
		// any other result gives null.
		EObject o = getParentPKey().find(p_root);
		EObject result = null;

		if (o instanceof AuthorizationIdentifier) {
			AuthorizationIdentifier authID = (AuthorizationIdentifier) o;
			result = find(authID.getReceivedPrivilege());

		}
		return result;
	}

	/**
	 * Get Target PKey for Privileges
	 */
	public PKey getTarget() {
		return m_target;

	}

}
