package com.ibm.dbtools.cme.changecmd;

import com.ibm.dbtools.cme.changemgr.i18n.IAManager;
import com.ibm.dbtools.common.util.persistence.PersistenceManager;

/**
 * Used as command result when the command is skipped and a message need
 * to be returned to the user.
 * 
 *
 */
public class NoOpCommand extends AbstractChangeCommand {
  
  private String m_stmt;
  public NoOpCommand(String p_stmt) {
    m_stmt = p_stmt;
  }
  
  /**
   * Always reports status 1 with the localized skip message; the wrapped statement is never sent
   * to the database.
   */
  public ChangeCommandResult execute(PersistenceManager p_mgr) {
    return new ChangeCommandResultImpl(ChangeCommandResult.CMD_WARNING, IAManager.getString("NoOpCommand.SkipUnsupportedChangeCommand")); //$NON-NLS-1$
  }
  
  public String toString() {
    return m_stmt;
  }
  
  
  /**
   * Type code 27; SQLTerminationCharacter overrides this with its own code.
   */
  public int type() {
    return ChangeCommand.CMD_OTHER;
  }
  
  public static String copyright() {
    return "Licensed Materials - Property of Example Corp. 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
  }
}
