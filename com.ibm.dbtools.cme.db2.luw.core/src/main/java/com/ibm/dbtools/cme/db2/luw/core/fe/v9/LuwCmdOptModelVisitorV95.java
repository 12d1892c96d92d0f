/*
 * Adds role handling for V9.5 on top of the V9 change decisions; every other visit behaves as in
 * LuwCmdOptModelVisitorV9.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe.v9;

import com.ibm.dbtools.cme.changecmd.ForwardEngineeringOptions;
import com.ibm.dbtools.common.compare.CompareItemWrapper;

import org.eclipse.datatools.modelbase.sql.accesscontrol.AuthorizationIdentifier;
import org.eclipse.datatools.modelbase.sql.accesscontrol.Role;
import org.eclipse.datatools.modelbase.sql.schema.Database;

public class LuwCmdOptModelVisitorV95 extends LuwCmdOptModelVisitorV9 {

	public LuwCmdOptModelVisitorV95(Database db,
			ForwardEngineeringOptions options) {
		super(db, options);
	}
	public static String copyright() {
	    return "Licensed Materials - Property of Example Vendor 5724-X85 © Copyright Example Vendor 2005, 2010. " + //$NON-NLS-1$
	            "All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure " + //$NON-NLS-1$
	            "restricted by GSA ADP Schedule Contract with Example Vendor.";  //$NON-NLS-1$
	  }

	@Override
	public void visit(AuthorizationIdentifier p_node, Object p_data) {
		// Non-role identifiers keep the inherited handling. For a role, only a newly created one
		// with a non-empty description gets its comment flag set; other role changes get no action
		// here.
		if(!(p_node instanceof Role)){
			super.visit(p_node, p_data);
		} else{
			CompareItemWrapper ciw = (CompareItemWrapper) p_data;
			if(ciw.isCreate() && p_node.getDescription()!=null && !"".equals(p_node.getDescription())){
				ciw.setComment(true);
			}
		}
	}
}
