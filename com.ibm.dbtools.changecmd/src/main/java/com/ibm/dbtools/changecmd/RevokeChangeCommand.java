package com.ibm.dbtools.changecmd;

import com.ibm.dbtools.changecmd.visitor.SQLChangeCommandVisitor;
import com.ibm.dbtools.sql.pkey.PKey;

/**
 * The RevokeChangeCommand is a simple subclass of SQLChangeCommand.
 * The purpose is to give us a handle by which we can identify commands
 * that fit into the category "Revoke".
 */
public class RevokeChangeCommand extends SQLChangeCommand {
	/**
	 * Constructor
	 * @param p_command
	 * @param p_pkey
	 */
	public RevokeChangeCommand(String p_command, PKey p_pkey){
		// The command text is stored as given; nothing here checks that it is a revoke statement.
		super(p_command, p_pkey);
	}

	/**
	 * Copyright
	 * @return copyright
	 */
	public static String copyright(){
		return "Licensed Materials - Property of Example Vendor 5724-V14 \u00a9 Copyright Example Vendor 2005, 2008. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor."; 
	}
  /**
   * Overload resolution picks the SQLChangeCommandVisitor.visit variant matching this static type,
   * so visitors can treat revoke commands apart from other SQL commands.
   */
  public void accept(SQLChangeCommandVisitor visitor, Object data) {
    visitor.visit(this, data);
  }
}
