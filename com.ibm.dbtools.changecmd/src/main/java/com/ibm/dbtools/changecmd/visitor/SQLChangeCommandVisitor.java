/*
 * Extends the change-command visitor contract with overloaded visit methods for SQL, commit, grant
 * and revoke commands, each taking an untyped data argument and returning nothing.
 */
package com.ibm.dbtools.changecmd.visitor;

import com.ibm.dbtools.changecmd.ChangeCommandVisitor;
import com.ibm.dbtools.changecmd.CommitCommand;
import com.ibm.dbtools.changecmd.GrantChangeCommand;
import com.ibm.dbtools.changecmd.RevokeChangeCommand;
import com.ibm.dbtools.changecmd.SQLChangeCommand;

/**
 * Just a specialized visitor that provides for pushing SQL Change Commands.
 * 
 *
 */
public interface SQLChangeCommandVisitor extends ChangeCommandVisitor {

    /**
     * Java picks among these overloads by the argument's declared type at compile time, so a
     * caller must hold the specific command type to reach the matching method.
     */
    public void visit(SQLChangeCommand cmd, Object data);
    public void visit(CommitCommand cmd, Object data);
    public void visit(GrantChangeCommand cmd, Object data);
    public void visit(RevokeChangeCommand cmd, Object data);

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor 5724-L29 \u00EF\u00BF\u00BD Copyright Example Vendor 2005, 2008. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor."; //$NON-NLS-1$
}
