package com.ibm.dbtools.cme.changemgr.ui.wizards.generate;

import com.ibm.dbtools.cme.changecmd.ChangeCommand;
import com.ibm.dbtools.cme.changecmd.ChangeList;
import com.ibm.dbtools.cme.changecmd.ConnectChangeCommand;
import com.ibm.dbtools.cme.changecmd.NoOpCommand;
import com.ibm.dbtools.cme.changecmd.SQLTerminationCharacter;
import com.ibm.dbtools.cme.changemgr.ChangeManager;
import com.ibm.dbtools.cme.changemgr.HackStatementTerminator;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;

/**
 * Holds the change commands desired by the end user together with the target file, the connection and the commit
 * setting, to allow more program control of the change commands generated.
 */
public class CommandsDescriptor {

    private IFile m_file;

    private ChangeList m_commands;

    private boolean m_isCommit;

    private ConnectionInfo m_info;

    /**
     * Method to get the string of the change commands generated in this class.
     * 
     * @return The String of change commands generated in this object.
     */
    public String getCommandString() {
        if (getCommands() != null) {
            return ChangeManager.toDdl(getCommands());
        } else {
            // An empty string rather than null is returned when no commands are set.
            return ""; //$NON-NLS-1$
        }
    }

    /**
     * @return Returns the commands.
     */
    public ChangeList getCommands() {
        return m_commands;
    }

    /**
     * @param p_commands The commands to set.
     */
    public void setCommands(ChangeCommand[] p_commands) {
        // A null or empty array leaves an empty, non-null list with no terminator or connect
        // added.
        m_commands = new ChangeList();
        if (p_commands != null && p_commands.length > 0) {
            m_commands.addAll(Arrays.asList(p_commands));
            assureTerminator();
            assureScriptConnectStatement();
        }
    }

    /**
     * Set the commands for this class through a ChangeList.
     * 
     * @param p_commands the ChangeList to use in this object. The list will be terminated if it isn't already.
     */
    public void setCommands(ChangeList p_commands) {
        // The list is stored by reference and then modified in place, so the caller's ChangeList
        // gets the terminator and connect commands too.
        m_commands = p_commands;
        assureTerminator();
        assureScriptConnectStatement();
    }

    /**
     * @return Returns the file.
     */
    public IFile getFile() {
        return m_file;
    }

    /**
     * @param p_file The file to set.
     */
    public void setFile(IFile p_file) {
        m_file = p_file;
    }

    public ConnectionInfo getConnectionInfo() {
        return m_info;
    }

    public void setConnectionInfo(ConnectionInfo p_info) {
        m_info = p_info;
        // Setting the connection after the commands inserts or updates the CONNECT in the already
        // stored list.
        assureScriptConnectStatement();
    }

    /**
     * @return Returns the commit.
     */
    public boolean isCommit() {
        return m_isCommit;
    }

    /**
     * @param p_isCommit The commit to set.
     */
    public void setCommit(boolean p_isCommit) {
        m_isCommit = p_isCommit;
    }

    /**
     * Method to return the number of objects in the CommandsDescriptor. This could include comments and un-terminated
     * lines.
     * 
     * @return An int value representing the number of objects in this ChangeList (includes comments and un-terminated
     * lines), -1 if there are no commands.
     */
    public int size() {
        if (m_commands != null) {
            return m_commands.size();
        } else {
            // -1 distinguishes no list at all from an empty list, which returns 0; callers test
            // size() > 0 for both cases.
            return -1;
        }
    }

    /**
     * Method to assure the desired connection is set in the script. This method checks to see if the CONNECT statement
     * already exists in the script, and if so, updates the database name it connects to. If a CONNECT statement doesn't
     * yet exist, it will create one and add it to the script.
     */
    private void assureScriptConnectStatement() {
        if (m_info != null && size() > 0) {
            int idx = findCommand();
            if (idx >= 0) {
                if (m_commands.get(idx) instanceof ConnectChangeCommand) {
                    ConnectChangeCommand connect = (ConnectChangeCommand)m_commands.get(idx);
                    // Names are compared ignoring case; a matching CONNECT is kept as it is, and a
                    // different one is replaced at the same position.
                    if (m_info.getName().compareToIgnoreCase(connect.getConnectionName()) != 0) {
                        m_commands.remove(idx);
                        m_commands.add(idx, createConnectCommand());
                    }
                } else {
                    // The first real command is not a CONNECT, so the CONNECT is inserted before
                    // it, after any leading no-op commands such as the terminator.
                    m_commands.add(idx, createConnectCommand());
                }
            }
        }
    }

    /**
     * Method to assure the terminator character is set properly in the script. A SQLTerminationCharacter with the
     * detected statement terminator is added at the start of the script.
     */
    private void assureTerminator() {
        if (size() > 0) {
            // This condition is true unless element 0 is both types at once, so each call adds
            // another terminator at the front.
            if (!(m_commands.get(0) instanceof SQLTerminationCharacter) || !(m_commands.get(0) instanceof NoOpCommand)) {
                HackStatementTerminator terminator = new HackStatementTerminator(m_commands);
                try {
                    terminator.run(new NullProgressMonitor());
                    // The terminator is detected from the existing commands and then placed at
                    // index 0; on failure it is only logged and no terminator is added.
                    m_commands.add(0, new SQLTerminationCharacter(terminator.getStatementTerminator()));
                } catch (InvocationTargetException e) {
                    ChgMgrUiPlugin.log(e);
                } catch (InterruptedException e) {
                    ChgMgrUiPlugin.log(e);
                }
            }
        }
    }

    /**
     * Method to return a ConnectChangeCommand based on this object's connection info.
     * 
     * @return ConnectChangeCommand with SQL to connect to desired database.
     */
    private ConnectChangeCommand createConnectCommand() {
        return new ConnectChangeCommand(
                                        new StringBuffer("CONNECT TO ").append(m_info.getName()).toString()); //$NON-NLS-1$
    }

    /**
     * Method to find the first command in the ChangeList of this object that is not a NoOpCommand.
     * 
     * @return an int value representing the position of that command. -1 is returned if there is none.
     */
    private int findCommand() {
        // Returns the first index whose command is not a NoOpCommand, e.g. 1 when only the
        // terminator leads the list; -1 when every command is a no-op.
        int idx = -1;
        for (int i = 0; i < m_commands.size(); i++) {
            if (!(m_commands.get(i) instanceof NoOpCommand)) {
                return i;
            }
        }
        return idx;
    }
}
