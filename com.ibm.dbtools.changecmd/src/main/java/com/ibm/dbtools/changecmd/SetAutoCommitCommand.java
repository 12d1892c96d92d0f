package com.ibm.dbtools.changecmd;

/**
 * This SQLChangeCommand subclass is intended to represent a SetAutoCommit
 * statement in the context of a series of SQL statements in a ChangeList.
 */
public class SetAutoCommitCommand extends SQLChangeCommand {
  /**
   * Copyright
   * @return copyright
   */
  public static String copyright(){
    return "Licensed Materials - Property of Example Vendor 5724-V14 \u00a9 Copyright Example Vendor 2005, 2008. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor."; 
  }

  /**
   * Constructor
   * @param p_value true to enable AutoCommit, false to disable it
   */
	public SetAutoCommitCommand(boolean p_value) {
		// Builds "update command options using c on" or "... off" from the flag.
		super("update command options using c " + (p_value ? "on" : "off")); //$NON-NLS-2$
  }
}
