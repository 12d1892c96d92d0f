/*
 * Runs one SQL text through a JDBC Statement created on the persistence manager's connection and
 * turns the outcome into a ChangeCommandResult. The text that execute runs is whatever toString
 * returns, which here is the command string given to the constructor. A statement that produces no
 * result set closes at once and yields a status plus a message. A statement that produces a result
 * set hands that set back, still open. An SQLException becomes an error result rather than being
 * thrown.
 */
package com.ibm.dbtools.cme.changecmd;

import com.ibm.dbtools.cme.changemgr.i18n.IAManager;
import com.ibm.dbtools.cme.sql.internal.pkey.PKeyRegistry;
import com.ibm.dbtools.cme.sql.pkey.PKey;
import com.ibm.dbtools.common.util.persistence.PersistenceManager;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

/**
 * Implementation of a ChangeCommand that is arbitrary SQL statements.
 * @see ChangeCommand
 *
 */
public class SQLChangeCommand extends AbstractChangeCommand implements ChangeCommand {
  private String m_Command = null;
  /**
   * Key reported by pkey(); the constructor that takes only the SQL text fills it with the
   * registry's default key.
   */
  final private PKey m_pkey;
  
  /**
   * Leaves the SQL text null; execute runs toString(), so a subclass built this way must supply
   * the text by overriding toString.
   */
  public SQLChangeCommand(final PKey p_pkey) {
    m_pkey = p_pkey;
}  
  
  public SQLChangeCommand(final String p_cmd, final PKey p_pkey) {
      this(p_pkey);
      m_Command = p_cmd;
  }

  public SQLChangeCommand(String p_cmd) {
    this(p_cmd, PKeyRegistry.getDefaultPKey());
  }


  /**
   * Result kinds: a status and message when no result set comes back, a status and the open result
   * set when one does, or the exception itself on failure.
   */
  public ChangeCommandResult execute(PersistenceManager p_mgr) {
    Statement stmt = null;
    try {
      // The statement stays open when a result set is returned; the result set keeps reading through it.
      stmt = p_mgr.getConnection().createStatement();
      
      //Execute the command
      stmt.execute(toString());
      
      //Check for warnings
      SQLWarning warning = stmt.getWarnings();
      
      //Get the results, if any
      ResultSet rs = stmt.getResultSet();
      if (rs == null) {
        String msg = IAManager.getString("SQLChangeCommand.sqlCommandSuccessMessage"); //$NON-NLS-1$
        // The status is fixed from the first warning before the message is chosen, so a warning
        // changes both.
        int status = getStatus(warning);
        
        // Message precedence is warning text, then update count, then the plain success text; an
        // update count of 3 gives the update message with "3", while a count of 0 or -1 keeps the
        // success text.
        if (warning != null) {
          msg = warning.getLocalizedMessage();
        } else if (stmt.getUpdateCount() > 0) {
          msg = IAManager.getString("SQLChangeCommand.SQLCommandUpdateMessage", Integer.toString(stmt.getUpdateCount()) ); //$NON-NLS-1$
        }
        stmt.close();
        return new ChangeCommandResultImpl(status, msg);
      }
      
      return new ChangeCommandResultImpl(getStatus(warning), rs);
    } catch (SQLException e) {
      if (stmt != null) {
        try {
          stmt.close();
        } catch (SQLException e2) {
          // the original error is the one reported
        }
      }
      return new ChangeCommandResultImpl(e);
    }
  }
  
  /**
   * Maps the warning to a status by its error code: no warning gives success, code 100 gives
   * warning, and code 0 or any negative code gives error.
   */
  protected int getStatus(SQLWarning p_warnings) {
    if (p_warnings == null) {
      return ChangeCommandResult.CMD_SUCCESS;
    }
    if (p_warnings.getErrorCode() > 0) {
      return ChangeCommandResult.CMD_WARNING;
    }
    return ChangeCommandResult.CMD_ERROR;
  }
  
  protected String getWarningMessage(SQLWarning p_warning) {
    return p_warning.getLocalizedMessage();
  }

  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  public String toString() {
    return m_Command;
  }
  
  public PKey pkey() {
    return m_pkey;
  }

  public static String copyright() {
    return "Licensed Materials - Property of Example Corp. 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
  }
}
