/*
 * Runs each visited command against the PersistenceManager passed as the data, printing its text
 * first. A result whose code has the error bit set is turned into a ChangeManagerException, which
 * stops the walk in ChangeList.accept.
 */
package com.ibm.dbtools.cme.changecmd;

import com.ibm.dbtools.cme.util.exception.ChangeManagerException;
import com.ibm.dbtools.cme.util.exception.Debug;
import com.ibm.dbtools.common.util.persistence.PersistenceManager;

/**
 * Loops and executes each Visitor command through the mgr. The
 * Data parameter should be the database persistence manager.
 * 
 */
public class ExecuteChgListVisitor implements ChangeListVisitor {

    /* (non-Javadoc)
     * @see com.ibm.dbtools.cme.changecmd.ChangeListVisitor#visit(com.ibm.dbtools.cme.changecmd.ChangeCommand, java.lang.Object, java.lang.Object)
     */
    public Object visit(ChangeCommand p_cmd, Object attach, Object attach2) {
        // The three-argument form does no work.
        return null;
    }

    /* (non-Javadoc)
     * @see com.ibm.dbtools.cme.changecmd.ChangeListVisitor#visit(com.ibm.dbtools.cme.changecmd.ChangeCommand, java.lang.Object)
     */
    public Object visit(ChangeCommand p_cmd, Object p_mgr) {
        System.out.println(p_cmd.toString());
        // The data must be a PersistenceManager; anything else fails this cast.
        ChangeCommandResult result = p_cmd.execute((PersistenceManager)p_mgr);
        int rc = result.getReturnCode();
        // Bit tests: rc 0 or 1 (warning) passes, while 2 or any code with bit 2 set is treated as
        // an error.
        if ((rc & ChangeCommandResult.CMD_ERROR) != 0) {
            // A code with both the warning and error bits set, i.e. 3, treats the payload as an
            // exception.
            if ((rc & ChangeCommandResult.CMD_WARNING) != 0) {
                throw new ChangeManagerException((Exception)result.getResult());
            }
            if ((rc & ChangeCommandResult.CMD_ERROR) == 0) {
                throw new ChangeManagerException(
                        "Execution error: " + p_cmd);
            }
            else {
                // parse through the result
                Object prob = result.getResult();
                // Exception payloads are wrapped, and message strings such as the DAS error text
                // become the exception message.
                if (prob instanceof Exception) {
                    throw 
                        new ChangeManagerException((Exception)prob);
                }
                else if (prob instanceof String) {
                    throw 
                        new ChangeManagerException((String)prob);
                }
                else {
                    // Any other payload, including null, goes to Debug.fail and then reaches the
                    // return below.
                    Debug.fail("Can't deail with " + prob);
                }
            }
        }
        // Returning the manager lets a caller chain visits, though ChangeList.accept ignores this
        // value.
        return p_mgr;
    }
    
    public static String copyright(){
        return ChangeCommand.IBM_COPYRIGHT;
    }
}
