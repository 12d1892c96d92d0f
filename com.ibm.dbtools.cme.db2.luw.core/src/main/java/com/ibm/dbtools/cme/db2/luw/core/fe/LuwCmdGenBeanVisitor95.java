/*
 * Adds role handling on top of LuwCmdGenBeanVisitor2. Role authorizations become a revoke on drop
 * and a grant on create, while roles get drop, create and comment commands. The
 * AuthorizationIdentifier visit runs the inherited handling and then, for a Role, the Role
 * overload, so a role receives both sets of commands.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.cme.db2.luw.core.fe.LuwCommentOnRoleCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwCreateRoleCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwDropRoleCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwGrantRoleAuthorizationCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwRevokeRoleAuthorizationCommand;
import com.ibm.dbtools.cme.changecmd.ForwardEngineeringOptions;
import com.ibm.dbtools.common.compare.CompareItemWrapper;

import org.eclipse.datatools.modelbase.sql.accesscontrol.AuthorizationIdentifier;
import org.eclipse.datatools.modelbase.sql.accesscontrol.Role;
import org.eclipse.datatools.modelbase.sql.accesscontrol.RoleAuthorization;
import org.eclipse.datatools.modelbase.sql.schema.Database;

/**
 * The <b>LuwCmdGenBeanVisitor95</b> implementation of the <b>LuwCmdGenBeanVisitor</b> ChangeCommand
 * generator.
 */
public class LuwCmdGenBeanVisitor95 extends LuwCmdGenBeanVisitor2 {

	public static String copyright() {
		return "Licensed Materials - Property of IBM 5724-V14 \ufffd Copyright IBM Corp. 2005, 2008. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	}

	/**
	 * Construct an instance of <b>LuwCmdGenBeanVisitor95</b>.
	 * 
	 * @param p_db
	 *            information connecting to the Database or DatabaseDefintion for which the
	 *            commands should be generated.
	 * @param p_options
	 *            configuration options controlling the generation of commands.
	 */
	public LuwCmdGenBeanVisitor95(Database p_db, ForwardEngineeringOptions p_options) {
		super(p_db, p_options);
	}

	@Override
	public void visit(RoleAuthorization p_node, Object p_data) {
		CompareItemWrapper wrapper = (CompareItemWrapper) p_data;

		// A dropped authorization is revoked using the left, old object; a created one is granted
		// using the right, new one.
		if (wrapper.isDrop()) {
			addCommand(new LuwRevokeRoleAuthorizationCommand((RoleAuthorization) wrapper.getLeft()));
		}
		if (wrapper.isCreate()) {
			addCommand(new LuwGrantRoleAuthorizationCommand((RoleAuthorization) wrapper.getRight()));
		}
	}

	public void visit(Role p_node, Object p_data) {
		CompareItemWrapper wrapper = (CompareItemWrapper) p_data;
		if (wrapper.isDrop()) {
			addCommand(new LuwDropRoleCommand((Role) wrapper.getLeft()));
		}
		if (wrapper.isCreate()) {
			addCommand(new LuwCreateRoleCommand((Role) wrapper.getRight()));
		}
		if (wrapper.isComment()) {
			// The comment command takes the shared match map and the wrapper rather than one side.
			addCommand(new LuwCommentOnRoleCommand(this.m_MatchMap, wrapper));
		}
	}

	/**
	 * Use supertypes for Role processing
	 */
	@Override
	public void visit(AuthorizationIdentifier p_node, Object p_data) {
		super.visit(p_node, p_data);
		// Only Role nodes are routed to the role overload, and only after the inherited work has
		// run.
		if (p_node instanceof Role) {
			this.visit((Role) p_node, p_data);
		}
	}
}
