package com.ibm.dbtools.cme.db2.luw.core.fe.v9;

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
 *
 * The LUW 9.5 visitor for 'alter' code.
 *
 */
public class LuwCmdGenBeanVisitor95 extends LuwCmdGenBeanVisitor9 {
	public static String copyright() { 
		return "Licensed Materials - Property of Example Corp 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	}
	/**
	 * Constructs a LuwCmdGenBeanVisitor95 with the input database and 
	 * forward engineering options.
	 * 
	 * @param p_db The input database.
	 * @param p_options The forward engineering options.
	 */
	public LuwCmdGenBeanVisitor95(Database p_db, ForwardEngineeringOptions p_options) {
		super(p_db, p_options);
	}

	/**
	 * Grants of roles whose names start with SYS are skipped; a null node, role or name does not
	 * skip and falls through to the wrapper checks.
	 */
	public void visit(RoleAuthorization p_node, Object p_data) {
		CompareItemWrapper wrapper = (CompareItemWrapper)p_data;
		if( p_node != null && p_node.getRole() != null && p_node.getRole().getName() != null ) {
			if( p_node.getRole().getName().startsWith("SYS") ) {
				return;
			}
		}
		// Revoke uses the left side and grant the right, so a wrapper with both flags revokes and
		// then grants.
		if( wrapper.isDrop() ) {
			addCommand(new LuwRevokeRoleAuthorizationCommand( (RoleAuthorization)wrapper.getLeft() ) );
		}
		if( wrapper.isCreate() ) {
			addCommand(new LuwGrantRoleAuthorizationCommand( (RoleAuthorization)wrapper.getRight() ) );
		}
	}
	public void visit(Role p_node, Object p_data) {
		CompareItemWrapper wrapper = (CompareItemWrapper)p_data;
		// Roles whose names start with SYS are never dropped, created or commented.
		if( p_node != null && p_node.getName() != null ) {
			if( p_node != null && p_node.getName() != null && p_node.getName().startsWith("SYS") ) {
				return;
			}
		}
		if( wrapper.isDrop() ) {
			addCommand( new LuwDropRoleCommand( (Role)wrapper.getLeft() ) );
		}
		if( wrapper.isCreate() ) {
			addCommand( new LuwCreateRoleCommand( (Role)wrapper.getRight() ) );
		}
		if( wrapper.isComment() ) {
			addCommand(new LuwCommentOnRoleCommand(m_MatchMap,wrapper));
		}
	}
	/**
	 * Handles appropriate processing on a specific SQLObject based on the merge wrapper.
	 *
	 * @param p_node  The AuthorizationIdentifier object with the SQL compare data
	 * @param p_data  The data value that holds merge details passed in from the Merge View
	 */
	public void visit(AuthorizationIdentifier p_node, Object p_data) {
		// The base handling runs first; a Role then also gets the role-specific drop, create and
		// comment commands.
		super.visit(p_node, p_data);
		if( p_node instanceof Role ) {
			visit((Role)p_node, p_data);
		}
	}
	
}
