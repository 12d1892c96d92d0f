package com.ibm.dbtools.sql.internal.pkey;

import com.ibm.dbtools.sql.pkey.ChildOfOther;
import com.ibm.dbtools.sql.pkey.PKey;

import org.eclipse.datatools.modelbase.sql.accesscontrol.AuthorizationIdentifier;
import org.eclipse.datatools.modelbase.sql.accesscontrol.RoleAuthorization;
import org.eclipse.datatools.modelbase.sql.accesscontrol.SQLAccessControlPackage;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

/**
 * A pkey for a roleauthorization. Basically, does the grantee have
 * this role.
 * requires a grantee, a grantable flag and a rolename
 */
public class SQLRoleAuthorizationPKey 
	extends NestedSQLPkey 
	implements ChildOfOther {

	public static String copyright(){ return "Licensed Materials - Property of Example Software 5724-L29 \ufffd Copyright Example Software 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Software."; }

	/**
	 * A factory for role authorizations. Will find 
	 * any instance whose grantee is the same and whose
	 * RoleName is the same.  rolename is the role's name not
	 * the authid name
	 * 
	 * @param roleauth the authorization whose PKey is desired
	 * @return a PKey for the given authorization
	 */
	public static SQLRoleAuthorizationPKey factory(RoleAuthorization roleauth) {
		// A role is needed because its name forms part of the key.
		if (roleauth == null || roleauth.getRole() == null)
			return null;
		PKey granteeKey = pkp.identify(roleauth.getGrantee());
		String roleName = roleauth.getRole().getName();
		boolean grantable = roleauth.isGrantable();
		return factory(granteeKey, roleName, grantable);
	}
	
	/**
	 * Factory form of the authorization. The parent PKey is the 
	 * PKey for the given grantee
	 * @param parentKey
	 * @param attributes the role name and the grantable flag
	 * @return a PKey for the authorization, or null if the attributes don't fit
	 */
	public static SQLRoleAuthorizationPKey factory(PKey parentKey, String[] attributes) {
		// Expects the role name and then the grantable flag, as written by getAttributes.
		if (attributes.length != 2)
			return null;
		String roleName = attributes[0];
		// Any text other than "true", ignoring case, parses as false.
		boolean grantable = Boolean.parseBoolean(attributes[1]);
		return factory(parentKey, roleName, grantable);
	}

	/**
	 * Creates a pkey. parentKey is for the grantee in this case
	 * @param granteeKey the PKey for the thing to whom role is granted
	 * @param roleName the rolename's value
	 * @param isGrantable grantable flag
	 * @return a PKey for the Grantee/RoleName pair
	 */
	public static SQLRoleAuthorizationPKey factory(PKey granteeKey, String roleName, boolean isGrantable) {
		return granteeKey == null || roleName == null
			? null
			: new SQLRoleAuthorizationPKey(granteeKey, roleName, isGrantable);
	}
	
	/**
	 * The form of the constructor for roleauthorizations
	 * @param parentKey the PKey of the grantee
	 * @param roleName the name of the role to which grantee is granted
	 */
	private SQLRoleAuthorizationPKey(PKey parentKey, String roleName, boolean isGrantable) {
		super(parentKey, ECLASS);
		this.roleName = roleName;
		grantable = isGrantable;
	}
	
	@Override
	protected String getObjectType() {
		return "ROLEAUTH";
	}
	
	@Override
	protected String[] getAttributes() {
		// Order must match the attribute factory: role name first, then the flag.
		return new String[] {roleName, Boolean.toString(grantable)};
	}
	
	
	@Override
	public boolean denotesObject(EObject obj) {
		if (!(obj instanceof RoleAuthorization))
			return false;
		RoleAuthorization roleauth = (RoleAuthorization)obj;
		if (roleauth.getRole() == null)
			return false;
		// Role name, grantable flag and grantee must all match; a change only to the grantable
		// flag gives a different key.
		return roleName.equals(roleauth.getRole().getName())
			&& grantable == roleauth.isGrantable()
			&& getParentPKey().denotesObject(roleauth.getGrantee())
			? true
			: false;
	}
	
	@Override
	public EObject find(Database database) {
		if (getParentPKey() == null)
			return null;
		EObject parent = getParentPKey().find(database);
		// Role authorizations are looked up among those the grantee received.
		return parent instanceof AuthorizationIdentifier
			? find(((AuthorizationIdentifier)parent).getReceivedRoleAuthorization())
			: null;
	}
	
	/** The eclass on which this pkey is defined.*/
	private static final EClass ECLASS = SQLAccessControlPackage.eINSTANCE.getRoleAuthorization();

	/** The name of the role to which the grantee is granted */
	private final String roleName;
	
	/** if this role authorization is grantable, true otherwise false */
	private final boolean grantable;

}
