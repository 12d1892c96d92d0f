package com.ibm.dbtools.changecmd.visitor;

import com.ibm.dbtools.changecmd.Activator;
import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.ChangeCommandException;
import com.ibm.dbtools.changecmd.ChangeCommandResult;

import org.eclipse.datatools.connectivity.internal.ConnectionProfile;

/**
 * CGE files using the Visitor pattern. This solution allows an additional class
 * of operations to be supported without extensive modifications to the original
 * source code. Visitors are useful when a series of "operations" are required
 * to be executed on a "change package" (a collection of "change commands").
 * 
 * This is used to execute each change command against a connection profile.
 * 
 *
 */
public class ExecuteChgListVisitor implements ChangeListVisitor {
    
    /**
     * visit
     * @param p_cmd
     * @param p_mgr
     * @return Object
     */
    public Object visit(ChangeCommand p_cmd, Object p_mgr) {
        // Every command is echoed to standard output before it runs.
        System.out.println(p_cmd.toString());
        ChangeCommandResult result = p_cmd.execute((ConnectionProfile)p_mgr);
        int rc = result.getReturnCode();

        // Bit 2 marks a failure and bit 1 selects an exception payload, e.g. rc 3 throws the
        // result as an Exception, while rc 2 inspects the payload type.
        if ((rc & ChangeCommandResult.CMD_ERROR) != 0) {
            if ((rc & ChangeCommandResult.CMD_WARNING) != 0) {
               throw new ChangeCommandException((Exception) result.getResult()); 
            }
            else if ((rc & ChangeCommandResult.CMD_ERROR) != 0) {
            		Object prob = result.getResult();
            		if (prob instanceof Exception) {
            			throw new ChangeCommandException((Exception)prob);
            		}
            		else if (prob instanceof String) {
            			throw new ChangeCommandException((String)prob);
            		}
            		else {
            			// A failure whose payload is neither an Exception nor a String is only
            			// logged and execution continues.
            			Activator.log("Can't deail with " + prob);
            		}
            } 
            else {
                throw new ChangeCommandException("Execution error: " + p_cmd); //$NON-NLS-1$
            }
        }
        // Returns the same profile so the caller can pass it on to the next command.
        return p_mgr;
    }
    
    /**
     * visit
     * @param p_cmd
     * @param p_data
     * @param p_fos
     * @return Object
     */
    public Object visit(ChangeCommand p_cmd, Object p_data, Object p_fos) {
        // Not part of the interface; always returns null and does nothing.
        return null;
    }

    /**
     * copyright()
     */
    public static String copyright() {
        return IBM_COPYRIGHT;
    }

    private final static String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor 5724-V14 \u00a9 Copyright Example Vendor 2005, 2008. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";  //$NON-NLS-1$
}
