package com.ibm.dbtools.cme.changecmd;

import com.ibm.dbtools.cme.sql.internal.pkey.PKeyRegistry;
import com.ibm.dbtools.cme.sql.pkey.PKey;
import com.ibm.dbtools.common.util.persistence.PersistenceManager;

/**
 * This command is placed as the very first command in a change list, 
 * and used to set the statement termination character used by the DBMS to execute 
 * the rest of the statements.  
 *
 */
public class SQLTerminationCharacter extends NoOpCommand {
  private char m_termChar;
  
  /**
   * No statement text is passed up because toString() builds the text from the character.
   */
  public SQLTerminationCharacter(char termChar) {
    super(null);
    m_termChar = termChar;
  }

  /**
   * Reports status 0 with a zero count; the terminator only takes effect through the script text.
   */
  public ChangeCommandResult execute(PersistenceManager p_mgr) {
    //execute generates no-op
    return new ChangeCommandResultImpl(ChangeCommandResult.CMD_SUCCESS, ChangeCommandResult.RET_NO_RESULT);
  }

  public String toString() {
    // Rendered as a SQL comment, so a ';' terminator yields: --<ScriptOptions
    // statementTerminator=";"/>
    StringBuffer buf = new StringBuffer("--<ScriptOptions statementTerminator=\""); //$NON-NLS-1$
    buf.append(m_termChar);
    buf.append("\"/>"); //$NON-NLS-1$
    
    return buf.toString();
  }

  public char getTermChar() {
    return m_termChar;
  }
  
  public PKey pkey() {
    return PKeyRegistry.getDefaultPKey();
  }


  /**
   * Type 28 gives priority 28000; the value scales with the type code.
   */
  public int priority() {
    return (type() * 1000);
  }

  public int priority(Object p_data) {
    return priority();
  }

  /* (non-Javadoc)
   * @see com.ibm.dbtools.cme.changecmd.NoOpCommand#type()
   */
  public int type() {
    return ChangeCommand.MAX_CHANGE_COMMAND;
  }
  
  public static String copyright() {
    return "Licensed Materials - Property of Example Corp. 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
  }
}
