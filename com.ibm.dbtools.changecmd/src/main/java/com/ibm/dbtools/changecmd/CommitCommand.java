package com.ibm.dbtools.changecmd;

import com.ibm.dbtools.changecmd.internal.ConnectionService;
import com.ibm.dbtools.changecmd.visitor.SQLChangeCommandVisitor;
import com.ibm.dbtools.sql.internal.pkey.PKeyRegistry;

import java.sql.Connection;
import java.sql.SQLException;

import org.eclipse.datatools.connectivity.IConnectionProfile;

/**
 * Change command for the SQL COMMIT statement.
 */
public class CommitCommand extends SQLChangeCommand
{

    /**
     * Creates a commit command bound to the default pkey.
     */
    public CommitCommand()
    {
        // The default pkey is used because COMMIT is not tied to any database object.
        super(PKeyRegistry.getDefaultPKey());
    }

    public String toString()
    {
        return "COMMIT";
    }

    /**
     * For this DDL change command
     *
     * @param p_mgr The ConnectionManagerService of this Change Command
     * @return ChangeCommandResult with the return code and exception of the command
     */
    public ChangeCommandResult execute(IConnectionProfile p_mgr)
    {
        Connection dbconn = ConnectionService.getConnection(p_mgr);
        try
        {
            ChangeCommandResult result = null;
            if((dbconn != null) && !dbconn.isClosed())
            {
                // The current auto-commit state is saved before it is turned on, so the statement
                // runs with auto-commit enabled.
                boolean commit = dbconn.getAutoCommit();
                if(!commit)
                    dbconn.setAutoCommit(true);
                result = super.execute(p_mgr);
                // Auto-commit is restored only when the super call returns normally; an
                // SQLException leaves it switched on.
                if(!commit)
                    dbconn.setAutoCommit(commit); // return the connection's autocommit mode to its original setting
            }
            // This returns null when there is no open connection, so callers must check for a null
            // result.
            return result;
        }
        catch(SQLException sqle)
        {
            sqle.printStackTrace();
            // A SQL failure becomes a CMD_ERROR result rather than propagating.
            return new ChangeCommandResultImpl(sqle);
        }
    }

    public static String copyright()
    {
        return "Licensed Materials - Property of IBM 5724-V14 \u00a9 Copyright IBM Corp. 2005, 2008. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    }

    public void accept(SQLChangeCommandVisitor visitor, Object data)
    {
        visitor.visit(this, data);
    }
}
