/*
 * Sends a COMMIT through the inherited statement execution. Around that call it turns on
 * auto-commit if the connection had it off, then puts the setting back.
 */
package com.ibm.dbtools.cme.changecmd;

import com.ibm.dbtools.cme.sql.internal.pkey.PKeyRegistry;
import com.ibm.dbtools.common.util.persistence.PersistenceManager;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Issues a COMMIT statement, temporarily switching the connection
 * to auto-commit while it runs.
 * 
 */
public class CommitCommand  extends SQLChangeCommand {
    
    public CommitCommand() {
        // Commits are not tied to one object, so they use the registry's default key.
        super(PKeyRegistry.getDefaultPKey());
    }

    public String toString() {
        return "COMMIT";
    }
    
    /* (non-Javadoc)
     * @see com.ibm.dbtools.cme.changecmd.ChangeCommand#type()
     */
    public int type () {
        return ChangeCommand.CMD_COMMIT;
    }

    /* (non-Javadoc)
     * @see com.ibm.dbtools.cme.changecmd.ChangeCommand#execute(com.ibm.dbtools.cme.util.persistence.PersistenceManager)
     */
    public ChangeCommandResult execute(PersistenceManager p_mgr) {

        ChangeCommandResult result = null;
        Connection c = p_mgr.getConnection();
        try {
            // When the connection is null or closed nothing runs and null is returned.
            if (c != null && !c.isClosed()) {
                // The original setting is saved so it can be restored after the commit.
                boolean isAutocommit = c.getAutoCommit();
                if (!isAutocommit) {
                    c.setAutoCommit(true);
                }
                result = super.execute(p_mgr);

                // now set it back
                if (!isAutocommit) {
                    // Runs only when auto-commit was switched on above, which returns it to false.
                    c.setAutoCommit(isAutocommit);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
            // Any SQLException thrown while checking or toggling the connection becomes a
            // CMD_ERROR result that carries the exception.
            return new ChangeCommandResultImpl(e);
        }
        return result;
    }

    public static String copyright(){
        return ChangeCommand.IBM_COPYRIGHT;
    }
}
