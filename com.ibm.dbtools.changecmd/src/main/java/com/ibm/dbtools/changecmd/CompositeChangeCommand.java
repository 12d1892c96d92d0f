package com.ibm.dbtools.changecmd;

import com.ibm.dbtools.sql.pkey.PKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;

/**
 * Composite change command: groups several change commands.
 */
public class CompositeChangeCommand implements ChangeCommand
{

    public static String copyright()
    {
        return "Licensed Materials - Property of IBM 5724-V14 \u00a9 Copyright IBM Corp. 2005, 2008. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    }

    List<ChangeCommand> m_changeCommands;

    /**
     * This flag is only stored and read in this class; no method here acts on it.
     */
    protected boolean m_executeSeparately = false;

    /**
     * Constructor of the composite change command
     */
    public CompositeChangeCommand()
    {
        m_changeCommands = new ArrayList<ChangeCommand>();
    }

    /**
     * Returns the contained change commands.
     *
     * @return a list of the change commands
     */
    public List getChangeCommands()
    {
        // This is the live list, not a copy, so callers' changes affect the composite and
        // ChangeList.adjustChangeList.
        return m_changeCommands;
    }

    /** 
     * Adds a change command.
     *
     * @param p_changeCommand the command to add
     */
    public void addChangeCommand(ChangeCommand p_changeCommand)
    {
        m_changeCommands.add(p_changeCommand);
    }

    /** 
     * Remove a change command.
     * 
     * @param p_changeCommand the command to remove
     */
    public void removeChangeCommand(ChangeCommand p_changeCommand)
    {
        // List.remove drops only the first element that equals the argument.
        m_changeCommands.remove(p_changeCommand);
    }

    /** 
     * Passes the visitor on to each contained command.
     * 
     * @param visitor the visitor to be used to visit each content
     * @param data any object needed by the visitor
     */
    public void accept(ChangeCommandVisitor visitor, Object data)
    {
        // Do a visit for each of the change commands, instead one for the composite object.
        for (ChangeCommand cc : m_changeCommands)
            cc.accept(visitor, data);
    }

    /**
     * @see com.ibm.dbtools.changecmd.ChangeCommand#execute(org.eclipse.datatools.connectivity.IConnectionProfile)
     */
    public ChangeCommandResult execute(IConnectionProfile p_mgr)
    {
        // The children are not run. The result only reports success or error depending on whether
        // p_mgr is non-null.
        if(p_mgr != null)
            return new ChangeCommandResultImpl(ChangeCommandResult.CMD_SUCCESS, ChangeCommandResultImpl.RET_NO_RESULT);
        else
            return new ChangeCommandResultImpl(ChangeCommandResult.CMD_ERROR, ChangeCommandResultImpl.RET_NO_RESULT);
    }

    /** 
     * Sets whether the contained commands are executed separately.
     *
     * @param p_ex true to execute separately
     */
    public void setExecutionSeparately(boolean p_ex)
    {
        this.m_executeSeparately = p_ex;
    }

    /** 
     * Returns whether the contained commands are executed separately.
     *
     * @return boolean true if executed separately
     */
    public boolean getExecutionSeparately()
    {
        return this.m_executeSeparately;
    }

    /**
     * @see com.ibm.dbtools.changecmd.ChangeCommand#execute( org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo)
     * @deprecated This method is implemented for the deprecated ConnectionInfo class; 
     *             use the IConnectionProfile based API. 
     */
    public ChangeCommandResult execute(ConnectionInfo p_info)
    {
        // Deprecated so no need to implement
        return null;
    }

    /**
     * @see com.ibm.dbtools.changecmd.ChangeCommand#pkey()
     */
    public PKey pkey()
    {
        // A composite has no single pkey; use pkeys(). This null is unlike the rule that pkey()
        // should be in pkeys().
        return null;
    }

    /**
     * @see com.ibm.dbtools.changecmd.ChangeCommand#pkeys()
     */
    public Collection<PKey> pkeys()
    {
      // Child pkeys are concatenated in order without removing duplicates. An empty composite
      // gives an empty collection.
      Collection<PKey> result = new ArrayList<PKey>();
      for (ChangeCommand cc : m_changeCommands)
        result.addAll(cc.pkeys());
      return result;
    }

    /**
     * @see com.ibm.dbtools.sql.pkey.PKeyed#priority()
     */
    public int priority()
    {
        return 0;
    }

    /**
     * @see com.ibm.dbtools.sql.pkey.PKeyed#priority(java.lang.Object)
     */
    public int priority(Object data)
    {
        return 0;
    }

    /**
     * @see com.ibm.dbtools.sql.pkey.PKeyed#type()
     */
    public int type()
    {
        return 0;
    }

    /**
     * toString method to display the string output
     */
    public String toString()
    {
        String cmdString = "";
        if (m_changeCommands != null && m_changeCommands.size() > 0) {
            Iterator<ChangeCommand> iter = m_changeCommands.iterator();
            while (iter.hasNext())
            {
                ChangeCommand chgcmd = iter.next();
                // Each child is followed by the platform line separator, including the last one.
                // No children gives "".
                cmdString += chgcmd.toString() + System.getProperty("line.separator");
            }
            return cmdString;
        } else
            return cmdString;

    }

}// CompositeChangeCommand
