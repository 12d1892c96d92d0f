package com.ibm.dbtools.changecmd;

import com.ibm.dbtools.changecmd.internal.ConnectionService;
import com.ibm.dbtools.changecmd.internal.i18n.IAManager;
import com.ibm.dbtools.changecmd.visitor.SQLChangeCommandVisitor;
import com.ibm.dbtools.sql.internal.pkey.PKeyRegistry;
import com.ibm.dbtools.sql.pkey.PKey;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.osgi.util.NLS;

/**
 * SQLChangeCommand implements ChangeCommand and provides
 * logic for executing SQL String statements.
 */
public class SQLChangeCommand extends AbstractChangeCommand {

	private String m_Command = null;
	private final PKey m_pkey;
	private PreparedStatement m_statement;
	
	public SQLChangeCommand(PKey p_pkey){
		m_pkey = p_pkey;
	}
	
	/**
	 * Constructor
	 * @param p_cmd  The SQL command 
	 * @param p_pkey The PKey instance used to identify this command
	 */
	public SQLChangeCommand(String p_cmd, PKey p_pkey){
		this(p_pkey);
		m_Command = p_cmd;
	}

	/**
	 * The default PKey will be used.
	 * Constructor
	 * @param p_cmd The SQL command
	 */
	public SQLChangeCommand(String p_cmd){
		this(p_cmd, PKeyRegistry.getDefaultPKey());
	}

	/**
	 * Execute the SQL string command by simply asking the
	 * conn.createStatement().execute() method to
	 * do its magic.
	 * @param p_mgr The connection profile. Note that
	 *              the actual connection will be obtained from
	 *              the ConnectionService utility help class for now.
	 */
	
	public ChangeCommandResult execute(IConnectionProfile p_mgr){
		Statement stmt = null;
		try {
			
			/* 
			 * We reuse a single statement for all executions of this command if
			 * the statement has been set on us.
			 */
			if (m_statement == null) {
				Connection conn = ConnectionService.getConnection(p_mgr);
				if(conn==null){
					throw new java.sql.SQLException(IAManager.A_databaseConnectionDoesNotExist);
				}
				// A new statement is created on each call; it is closed here unless it returns a result set.
				stmt = conn.createStatement();
				stmt.execute(toString());
			} else {
				// The prepared statement is executed as prepared; the text from toString() is not
				// used on this path.
				m_statement.execute();
				stmt = m_statement;
			}

			// Warnings and the result set are read from whichever statement actually ran, the
			// shared prepared one or the one created above.
			SQLWarning warning = stmt.getWarnings();
			ResultSet rs = stmt.getResultSet();
			
			// A null result set means an update count or no result; an update count of zero or
			// less keeps the plain success message.
			if(rs==null){
				String msg = IAManager.SQLChangeCommand_SUCCESS;
				int status = getStatus(warning);
				if (warning!=null) {
					// A warning message takes precedence over the updated row count.
					msg = warning.getLocalizedMessage();
				} else
				if (stmt.getUpdateCount()>0){
					msg = NLS.bind(IAManager.SQLChangeCommand_UPDATED,Integer.toString(stmt.getUpdateCount()));
				}
				if (stmt != m_statement) {
					stmt.close();
				}
				return new ChangeCommandResultImpl(status, msg);
			}
			return new ChangeCommandResultImpl(getStatus(warning), rs);
			
		} catch (SQLException e) {
			// Any SQL failure, including a missing connection, comes back as a result instead of
			// being thrown.
			if (stmt != null && stmt != m_statement) {
				try {
					stmt.close();
				} catch (SQLException e2) {
					Activator.log(e2);
				}
			}
			return new ChangeCommandResultImpl(e);
		}
	}
	
  protected int getStatus(SQLWarning p_warnings) {
    // Status 0 means no warning, 1 a warning with a non-negative error code, and 2 a negative
    // error code; only the first warning in the chain is examined.
    if (p_warnings == null) {
      return ChangeCommandResult.CMD_SUCCESS;
    } else {
      if (p_warnings.getErrorCode() >= 0) {
        return ChangeCommandResult.CMD_WARNING;
      } else {
        return ChangeCommandResult.CMD_ERROR;
      }
    }
  }

  protected String getWarningMessage(SQLWarning p_warning) {
	return p_warning.getLocalizedMessage();
  }

  /**
   * Provided for optimizing certain bulk change operations where a single
   * statement is executed many times; this closes the underlying statement
   */
  public void closeStatement() {
    // The statement reference is kept after closing, so a later execute would call a closed
    // statement.
    if (m_statement != null) {
      try {
        m_statement.close();
      } catch (SQLException e) {
        Activator.log(e);
      }
    }    
  }
	
	/**
	 * Returns the SQL command String
	 * @return The SQL command String
	 */
	public String toString(){
		return m_Command;
	}

  /**
   * Gets the PKey instance associated with this SQLChangeCommand instance
   * @return The PKey instance associated with this SQLChangeCommand instance
   */
  public PKey pkey(){
	return m_pkey; 
  }

  /**
   * We override this base class accept to filter on an SQLChangeCommandVisitor.
   * Any other visitor types will simply be ignored.
   * 
   * @param visitor The ChangCommandVisitor to accept.
   * @param data Optional data to pass to the visitor.
   */
  public void accept(ChangeCommandVisitor visitor, Object data) {
    // Visitors of any other type are ignored without error.
    if (visitor instanceof SQLChangeCommandVisitor) {
      accept((SQLChangeCommandVisitor)visitor, data);
    }
  }

  /**
   * Accept an SQLChangeCommandVisitor.
   * 
   * @param visitor The SQLChangeCommandVisitor to accept.
   * @param data Optional data to pass to the visitor.
   */
  public void accept(SQLChangeCommandVisitor visitor, Object data) {
    visitor.visit(this, data);
  }

  /**
   * Copyright...
   * @return Copyright message
   */
  public static String copyright() {
    return "Licensed Materials - Property of Example Vendor 5724-V14 \u00a9 Copyright Example Vendor 2005, 2008. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor."; 
  }

	/**
	 * Once set, every execute reuses this statement instead of creating a new one from the
	 * connection.
	 */
	public void setStatement(PreparedStatement statement) {
		m_statement = statement;
	}

}
