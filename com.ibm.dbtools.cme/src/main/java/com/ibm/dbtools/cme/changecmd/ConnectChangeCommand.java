package com.ibm.dbtools.cme.changecmd;

import com.ibm.dbtools.cme.changemgr.ChangeServices;
import com.ibm.dbtools.cme.changemgr.i18n.IAManager;
import com.ibm.dbtools.cme.util.persistence.ConnectionInfoHelper;
import com.ibm.dbtools.common.util.persistence.PersistenceManager;

import java.util.StringTokenizer;

import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;

/**
 * Wrapper that represents a SQL Connect statement. Currently, this class
 * only supports the CONNECT TO [dbname] statement. Class is a command that
 * takes a SQL Connect statement and reports whether the current connection is open.
 * 
 */
public class ConnectChangeCommand extends AbstractChangeCommand
{
    public static final String CONNECT = "CONNECT";
    public static final String TO = "TO";
    private static final String CONNECTION_SUCCESS_MSG =
        "ConnectChangeCommand.successMessage";
    private static final String CONNECTION_FAILED_MSG =
        "ConnectChangeCommand.failureMessage";
 
    private ParseConnectStatement m_parser;
    
    public ConnectChangeCommand(String p_statement)
    {
        // The connection name is parsed out of the statement
        // for use in the result messages.
        m_parser = new ParseConnectStatement(p_statement);
        // Parsing happens in the constructor, so the connection name is ready for the result
        // messages. If the text is not CONNECT TO name, the name stays null.
        m_parser.parse();        
    }

    public ChangeCommandResult execute(PersistenceManager p_mgr) {
        // If a bad connection is passed to execute the wrong connection status will be reported.
        if (p_mgr != null) {
            // No connect statement is issued here. The command only reports whether the manager's
            // named connection is already open.
            ConnectionInfo ci = ChangeServices.getConnectionInfo(p_mgr.getConnectionInfoName());
            if (ci != null) {
                if (!ConnectionInfoHelper.isConnectionClosed(ci)) {
                    return new ChangeCommandResultImpl(ChangeCommandResult.CMD_SUCCESS, 
                        IAManager.getString(CONNECTION_SUCCESS_MSG, getConnectionName()));
                }
            }
        }
        // A null manager, an unknown connection name or a closed connection all report CMD_ERROR.
        return new ChangeCommandResultImpl(ChangeCommandResult.CMD_ERROR,
            IAManager.getString(CONNECTION_FAILED_MSG, getConnectionName()));
    }

    public String toString() {
        return m_parser.getStatement();
    }
    
    public String getConnectionName() {
        return m_parser.getConnectionName();
    }

    private class ParseConnectStatement {
        String m_statement; 
        String m_connectionName;
        ParseConnectStatement(String p_stmt) {
            m_statement = p_stmt;// valid CONNECT TO statement
        }
        String getStatement() {
            return m_statement;
        }
        String getConnectionName() {
            return m_connectionName;
        }
        void parse() {
            StringTokenizer tok = new StringTokenizer(getStatement());
            if (tok.hasMoreElements()) {
                String connect = tok.nextToken();
                // Keywords match without regard to case; only whitespace separates tokens.
                if (CONNECT.compareToIgnoreCase(connect) == 0 && tok.hasMoreTokens()) {
                    String to = tok.nextToken();
                    // Not currently checking for a third token
                    // CONNECT TO whatever something else if anything else is contained will
                    // not catch this error.
                    if (TO.compareToIgnoreCase(to) == 0 && tok.hasMoreTokens()) {
                        // Only the third token is taken as the name; any further tokens are
                        // ignored.
                        m_connectionName = tok.nextToken();
                    }
                }
            }
        }
    }

    /* (non-Javadoc)
     * @see com.ibm.dbtools.cme.changecmd.AbstractChangeCommand#type()
     */
    public int type() {
        return ChangeCommand.CMD_CONNECT;
    }
    
    public static String copyright(){
        return ChangeCommand.IBM_COPYRIGHT;
    }
}
