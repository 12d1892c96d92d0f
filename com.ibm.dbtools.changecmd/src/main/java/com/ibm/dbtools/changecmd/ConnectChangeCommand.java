package com.ibm.dbtools.changecmd;

import com.ibm.dbtools.changecmd.internal.ConnectionService;
import com.ibm.dbtools.changecmd.internal.i18n.IAManager;

import java.sql.SQLException;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.osgi.util.NLS;

/**
 * CHGCMD for DB2 CONNECT SQL statement.
 * CONNECT TO [connection_name]
 * Command statement is parsed in ParseConnectStatement CLASS  
 */
public class ConnectChangeCommand extends AbstractChangeCommand
{
    public static final String CONNECT = "CONNECT";
    public static final String TO      = "TO";

    /**
     * These keys are unused here; messages come from the IAManager fields.
     */
    private static final String CONNECTION_SUCCESS_MSG = "ConnectChangeCommand.successMessage";
    private static final String CONNECTION_FAILED_MSG  = "ConnectChangeCommand.failureMessage";

    private ParseConnectStatement m_parser;

    /**
     * Constructor with the SQL Connect statement
     *
     * @param p_statement The SQL Connect statement
     */
    public ConnectChangeCommand(String p_statement)
    {
        super();
        // Parsing happens once, at construction, so the connection name is fixed even if the
        // statement could change.
        m_parser = new ParseConnectStatement(p_statement);
        m_parser.parse();
    }

    /**
     * @see com.ibm.dbtools.changecmd.ChangeCommand#execute(org.eclipse.datatools.connectivity.IConnectionProfile)
     */
    public ChangeCommandResult execute(IConnectionProfile p_info)
    {
        // The result reports only whether the profile's connection is open. No CONNECT is sent,
        // and the name appears only in the message.
        if((p_info != null) && !isConnectionClosed(p_info))
            return new ChangeCommandResultImpl(ChangeCommandResult.CMD_SUCCESS, NLS.bind(IAManager.ConnectChangeCommand_successMessage
                , getConnectionName())); //$NON-NLS-1$
        else
            return new ChangeCommandResultImpl(ChangeCommandResult.CMD_ERROR,NLS.bind(IAManager.ConnectChangeCommand_failureMessage
                ,getConnectionName())); //$NON-NLS-1$
    }

    /**
     * Returns whether or not the connection with the name in the connect statement is closed.
     *
     * @param p_info contains the connection information needed for the operation
     * @return boolean True of the connection is closed.  False if open.
     */
    public boolean isConnectionClosed(IConnectionProfile p_info)
    {
        boolean isClosed = true;
        // getConnection is called twice, and the second result is the one tested.
        if((p_info != null) && (ConnectionService.getConnection(p_info) != null))
            try
            {
                if(!ConnectionService.getConnection(p_info).isClosed())
                    isClosed = false;
            }
            catch(SQLException e)
            {
                Activator.log(e);
            }
        return isClosed;
    }

    /**
     * Returns a String with the DDL syntax for executing the Connect statement
     *
     * @return  The String of the DDL statement
     */
    public String toString()
    {
        return m_parser.getStatement();
    }

    /** 
     * Returns the connection name parsed from the statement.
     *
     * @return String the connection name, or null if the statement did not match
     */
    public String getConnectionName()
    {
        return m_parser.getConnectionName();
    }

    private class ParseConnectStatement
    {

        String m_statement;

        String m_connectionName;

        /**
         * @param p_stmt the CONNECT statement to parse
         */
        ParseConnectStatement(String p_stmt)
        {
            m_statement = p_stmt;
        }

        String getStatement()
        {
            return m_statement;
        }

        /** 
         * Returns the parsed connection name.
         *
         * @return String the connection name
         */
        String getConnectionName()
        {
            return m_connectionName;
        }

        void parse()
        {

            // matches() needs the whole string to fit. Only leading whitespace is allowed, and at
            // least one whitespace between keywords, e.g. "  connect  to mydb".
            java.util.regex.Pattern p = java.util.regex.Pattern.compile("\\s*connect\\s+to\\s+(.+)", java.util.regex.Pattern.CASE_INSENSITIVE);
            java.util.regex.Matcher m = p.matcher(getStatement());
            // When the statement does not match, the connection name stays null.
            if(m.matches())
            {
                String rest = m.group(1);
                // Check for quote but if a quote, then need to do special parsing
                if(rest.length()>0 && rest.charAt(0)=='"')
                {
                    // We want to skip the quoted parts, but not the quoted characters
                    StringBuffer result = new StringBuffer(rest.length());
                    // The scan starts after the opening quote. A missing closing quote keeps the
                    // rest of the text up to the end.
                    for(int i=1; i<rest.length(); i++)
                    {
                    	if('"' == rest.charAt(i))
                    	{
                    		// A doubled quote stands for one literal quote, so "a""b" gives a"b.
                    		// Case is kept for quoted names.
                    		if(rest.length() > i+1 && '"' == rest.charAt(i+1))
                    			// Doubled quote: skip the first one and keep the second.
                    			i++;
                    		else
                    			break;	// This is the end of the string so quit!
                    	}
                    	result.append(rest.charAt(i));
                    }
                    m_connectionName = result.toString();
                }
                else
                {
                    StringTokenizer tok = new StringTokenizer(rest);
                    // An unquoted name is the first whitespace token, upper-cased; "to mydb x"
                    // gives MYDB. The match guarantees at least one non-space character.
                    m_connectionName = tok.nextToken().toUpperCase();
                }
            }
        }
    }

    /* (non-Javadoc)
     * @see com.ibm.dbtools.changecmd.ChangeCommand#accept(com.ibm.dbtools.changecmd.ChangeCommandVisitor, java.lang.Object)
     */
    public void accept(ChangeCommandVisitor visitor, Object data)
    {
        visitor.visit(this, data);
    }

    public static String copyright()
    {
        return "Licensed Materials - Property of IBM 5724-V14 \u00a9 Copyright IBM Corp. 2005, 2008. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    }
}
