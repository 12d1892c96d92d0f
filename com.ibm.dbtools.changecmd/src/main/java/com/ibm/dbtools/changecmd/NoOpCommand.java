package com.ibm.dbtools.changecmd;

import com.ibm.dbtools.changecmd.internal.i18n.IAManager;

import org.eclipse.datatools.connectivity.IConnectionProfile;

/**
 * Change command that is not executed; execution only reports a warning.
 */
public class NoOpCommand extends AbstractChangeCommand
{

    private String m_stmt;

    /**
     * Constructor with the command SQL
     *
     * @param p_stmt the statement text
     */
    public NoOpCommand(String p_stmt)
    {
        super();
        m_stmt = p_stmt;
    }

    /**
     * @see com.ibm.dbtools.changecmd.ChangeCommand#execute(org.eclipse.datatools.connectivity.IConnectionProfile)
     */
    public ChangeCommandResult execute(IConnectionProfile p_mgr)
    {
        // The stored statement is never run; it always returns CMD_WARNING with the skip message.
        return new ChangeCommandResultImpl(ChangeCommandResult.CMD_WARNING, IAManager.NoOpCommand_SkipUnsupportedChangeCommand);
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        // The original text is returned unchanged, so DDL output still shows the skipped
        // statement.
        return m_stmt;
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
