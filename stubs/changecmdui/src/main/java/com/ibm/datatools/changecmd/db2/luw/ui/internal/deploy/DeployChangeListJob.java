/*
 * Stand-in (stubs/changecmdui) for the maker's deploy job of the DB2 LUW change command UI, which is
 * not served. Only the members Back end calls and overrides: it runs the commands of a change list
 * on a connection profile one after another (a CONNECT command moves the rest to the profile it
 * names; a composite command runs the commands it holds), stops after the first failing command when asked to, keeps one log entry per command
 * (made by the subclass) when a log file is set, writes their messages to that file and then asks
 * the subclass for its deploy report.
 */
package com.ibm.datatools.changecmd.db2.luw.ui.internal.deploy;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.ProfileManager;

import com.ibm.datatools.changecmd.core.deploy.ICommandLogData;
import com.ibm.datatools.sqlxeditor.util.SQLXVariable;
import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.ChangeCommandResult;
import com.ibm.dbtools.changecmd.ChangeCommandResultImpl;
import com.ibm.dbtools.changecmd.CompositeChangeCommand;
import com.ibm.dbtools.changecmd.ConnectChangeCommand;
import com.ibm.dbtools.changecmd.NoOpCommand;
import com.ibm.dbtools.common.ConnectionService;
import com.ibm.dbtools.common.util.persistence.PersistenceManager;

public abstract class DeployChangeListJob extends Job {

	/** Told of each command that fails. */
	public interface IDeployListener {
		void commandFailed(ChangeCommand p_command, ChangeCommandResult p_result);
	}

	private static final String CANCELED = "Not run: the deployment was stopped"; //$NON-NLS-1$

	/** The name of the group the results are shown under. */
	protected String groupDisplayName;

	protected IConnectionProfile m_info;

	protected List<ChangeCommand> m_changeList;

	protected boolean m_undo;

	protected List<SQLXVariable> m_varList;

	/** One entry per command run, kept while a log file is set. */
	protected List<ICommandLogData> m_deployCmdLogList = new ArrayList<ICommandLogData>();

	protected IFile m_loggingFile;

	private boolean m_stopIfError;

	private PersistenceManager m_persistenceManager;

	private final List<IDeployListener> m_listeners = new ArrayList<IDeployListener>();

	public DeployChangeListJob(String p_name, IConnectionProfile p_info, List<ChangeCommand> p_cl, boolean p_undo,
			List<SQLXVariable> p_varList) {
		super(p_name);
		m_info = p_info;
		m_changeList = p_cl;
		m_undo = p_undo;
		m_varList = p_varList;
		groupDisplayName = p_name;
	}

	/** The log entry of one command run on the database of the given name. */
	protected abstract ICommandLogData getCommandLogData(String p_command, ChangeCommandResult p_cmdResult, String p_name);

	/** Builds the report of the run from the log entries; called after the log is written. */
	public abstract void buildDeployReport();

	public void setScriptDisplayName(String p_name) {
		if (p_name != null)
			setName(p_name);
	}

	/** Sets the log file; null turns logging off. */
	public void setLogging(IFile p_file) {
		m_loggingFile = p_file;
	}

	public boolean isLogging() {
		return m_loggingFile != null;
	}

	public void setStopIfError(boolean p_stopIfError) {
		m_stopIfError = p_stopIfError;
	}

	public void addListener(IDeployListener p_listener) {
		m_listeners.add(p_listener);
	}

	/** The persistence manager of the profile's connection, or null when it has none. */
	protected PersistenceManager getPersistenceManager() {
		if (m_persistenceManager == null && m_info != null
				&& ConnectionService.getConnectionInfo(m_info.getName()) != null) {
			m_persistenceManager = new PersistenceManager(ConnectionService.getConnectionInfo(m_info.getName()));
		}
		return m_persistenceManager;
	}

	protected IStatus run(IProgressMonitor p_monitor) {
		IConnectionProfile profile = m_info;
		p_monitor.beginTask(getName(), m_changeList.size());
		boolean failed = false;
		try {
			for (ChangeCommand command : m_changeList) {
				if (command instanceof NoOpCommand) {
					// terminators and comments are not run
					p_monitor.worked(1);
					continue;
				}
				ChangeCommandResult result;
				if (p_monitor.isCanceled() || (failed && m_stopIfError)) {
					result = new ChangeCommandResultImpl(ChangeCommandResult.CMD_CANCEL, CANCELED);
				} else {
					p_monitor.subTask(command.toString());
					if (command instanceof ConnectChangeCommand) {
						IConnectionProfile named = findProfile(((ConnectChangeCommand) command).getConnectionName());
						if (named != null)
							profile = named;
					}
					result = execute(command, profile);
				}
				if (result.getReturnCode() == ChangeCommandResult.CMD_ERROR) {
					failed = true;
					for (IDeployListener listener : m_listeners)
						listener.commandFailed(command, result);
				}
				if (isLogging())
					m_deployCmdLogList.add(getCommandLogData(command.toString(), result,
							ConnectionService.getDatabaseName(profile)));
				p_monitor.worked(1);
			}
			if (isLogging()) {
				writeLog();
				buildDeployReport();
			}
		} catch (CoreException e) {
			return e.getStatus();
		} finally {
			p_monitor.done();
		}
		return Status.OK_STATUS;
	}

	/** Runs the command; a composite runs its commands in turn up to the first that fails, whose result is its. */
	private static ChangeCommandResult execute(ChangeCommand p_command, IConnectionProfile p_profile) {
		if (p_command instanceof CompositeChangeCommand) {
			ChangeCommandResult result = new ChangeCommandResultImpl(ChangeCommandResult.CMD_SUCCESS, ChangeCommandResultImpl.RET_NO_RESULT);
			for (Object command : ((CompositeChangeCommand) p_command).getChangeCommands()) {
				result = execute((ChangeCommand) command, p_profile);
				if (result.getReturnCode() == ChangeCommandResult.CMD_ERROR)
					break;
			}
			return result;
		}
		try {
			return p_command.execute(p_profile);
		} catch (RuntimeException e) {
			return new ChangeCommandResultImpl(e);
		}
	}

	/** The profile of a connection name, matched without case as DB2 folds names. */
	private IConnectionProfile findProfile(String p_name) {
		for (IConnectionProfile profile : ProfileManager.getInstance().getProfiles())
			if (profile.getName().equalsIgnoreCase(p_name))
				return profile;
		return null;
	}

	private void writeLog() throws CoreException {
		StringBuilder log = new StringBuilder();
		for (ICommandLogData entry : m_deployCmdLogList)
			log.append(entry.getMessage()).append(System.getProperty("line.separator")); //$NON-NLS-1$
		ByteArrayInputStream contents = new ByteArrayInputStream(log.toString().getBytes(StandardCharsets.UTF_8));
		if (m_loggingFile.exists())
			m_loggingFile.setContents(contents, true, true, null);
		else
			m_loggingFile.create(contents, true, null);
		m_loggingFile.refreshLocal(IResource.DEPTH_ZERO, null);
	}
}
