package com.ibm.dbtools.cme.core.ui.internal.commands;

import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.changecmd.ConnectChangeCommand;
import com.ibm.dbtools.changecmd.NoOpCommand;
import com.ibm.dbtools.changecmd.SQLTerminationCharacter;
import com.ibm.dbtools.changecmd.StatementTerminatorHelper;
import com.ibm.dbtools.cme.core.ui.Activator;
import com.ibm.dbtools.cme.core.ui.CmeCoreUiConstants;
import com.ibm.dbtools.cme.db2.luw.core.fe.DB2LuwConnectChangeCommand;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;

/**
 * Hold the commands and indicate if they should be committed when executed.
 * Also hold the connection they need to be run against and the file where they 
 * reside.
 *
 */
public class CommandsDescriptor {

	public static String copyright() {
		return CmeCoreUiConstants.IBM_COPYRIGHT;
	}

	private IFile m_file;
	
	private ChangeList m_commands;
	
	private boolean m_isCommit;
	
	private ConnectionInfo m_info;
	
	public CommandsDescriptor() {
		
	}
	
	/**
	 * Returns an empty string when no commands are set.
	 */
	public String getCommandString() {
		if (getCommands() != null) {
			return getCommands().toDdl();
		}
		return ""; //$NON-NLS-1$
	}
	
	public ChangeList getCommands() {
		return m_commands;
	}

	/**
	 * An empty or null array leaves an empty list, and no terminator or connect command is added.
	 */
	public void setCommands(ChangeCommand[] p_commands) {
		m_commands = new ChangeList();
		if (p_commands != null && p_commands.length > 0) {
			m_commands.addAll(Arrays.asList(p_commands));
			assureTerminator();
			assureScriptConnectStatement();
		}
	}
	
	/**
	 * Null is kept as is; the helpers below then skip because size() is -1.
	 */
	public void setCommands(ChangeList p_commands) {
		this.m_commands = p_commands;
		// The terminator goes first so the connect command is inserted after it.
		assureTerminator();
		assureScriptConnectStatement();
	}
	
	public IFile getFile() {
		return m_file;
	}

	public void setFile(IFile p_file) {
		this.m_file = p_file;
	}

	public ConnectionInfo getConnectionInfo() {
		return m_info;
	}

	/**
	 * Inserts a connect command when commands are already present; setting commands later also
	 * adds it.
	 */
	public void setConnectionInfo(ConnectionInfo p_info) {
		this.m_info = p_info;
		assureScriptConnectStatement();
	}

	public boolean isCommit() {
		return m_isCommit;
	}

	public void setCommit(boolean p_isCommit) {
		this.m_isCommit = p_isCommit;
	}

	/**
	 * @return the number of commands, or -1 if no commands are set
	 */
	public int size() {
		if (m_commands != null) {
			return m_commands.size();
		}
		return -1;
	}
	
	/**
	 * Places a connect command before the first command that is not a no-op, unless that command
	 * is already a connect.
	 */
	private void assureScriptConnectStatement() {
		if (m_info != null && size() > 0) {
			int idx = findCommand();	
			if (idx >= 0) {
				if (!(m_commands.get(idx) instanceof ConnectChangeCommand)) {
					m_commands.add(idx, createConnectCommand());
				}
			}
		}
	}

	private void assureTerminator() {
		if (size() > 0) {
		    // An object can only be both types if SQLTerminationCharacter is a NoOpCommand, so
		    // this usually holds and another terminator is prepended on each call.
		    if (!(m_commands.get(0) instanceof SQLTerminationCharacter) || !(m_commands.get(0) instanceof NoOpCommand)) {
    			// set the terminator on the commands
			    StatementTerminatorHelper terminator = new StatementTerminatorHelper(m_commands, CMEDemoPlugin.getDefault().getDefaultScriptTerminator(), false);
    			try {
                    terminator.run(new NullProgressMonitor());
                    // Index 0 makes the terminator the first entry, ahead of any connect command.
                    m_commands.add(0, new SQLTerminationCharacter(terminator.getStatementTerminator()));
                } catch (InvocationTargetException e) {
                    Activator.log(e);
                } catch (InterruptedException e) {
                    Activator.log(e);
                }
		    }
		}
	}
	
	/**
	 * Creates the connect command for this descriptor's connection.
	 * 
	 * @return ConnectChangeCommand a DB2 LUW CONNECT TO command
	 */
	private ConnectChangeCommand createConnectCommand() {
        // Always builds the DB2 LUW connect statement using the connection's name.
        return new DB2LuwConnectChangeCommand("CONNECT TO " + m_info.getName()); //$NON-NLS-1$
	}

	/**
	 * @return the index of the first command that is not a no-op, or -1
	 */
	private int findCommand() {
		for (int i = 0; i < m_commands.size(); i++) {
			if (!(m_commands.get(i) instanceof NoOpCommand)) {
				return i;
			}
		}
		// Also returns -1 when every command is a no-op, so no connect command is added.
		return -1;
	}

}
