/*
 * Runs a list of database change commands as a cancelable background job, showing each command's
 * progress and outcome in an output view. `run` drops no-op commands, creates one output item per
 * remaining command, then has the list accept `UiExecuteChgListVisitor`. The visitor executes each
 * command through the current persistence manager and records a log entry and an output status for
 * it. A `CONNECT` command replaces that manager, so later commands run on the new connection.
 * Afterwards the job schedules a workspace job that writes the collected log entries to a file,
 * and it optionally refreshes the shared database.
 */
package com.ibm.dbtools.cme.changemgr.ui.wizards;

import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.ChangeCommandResult;
import com.ibm.dbtools.changecmd.ChangeCommandResultImpl;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.changecmd.visitor.ChangeListVisitor;
import com.ibm.dbtools.changecmd.ConnectChangeCommand;
import com.ibm.dbtools.changecmd.NoOpCommand;
import com.ibm.dbtools.cme.changemgr.ChangeServices;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.db2.luw.core.LuwChangeCommand;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.log.ChgMgrCommandLog;
import com.ibm.dbtools.cme.changemgr.ui.log.CommandLogData;
import com.ibm.dbtools.cme.util.exception.ChangeManagerException;
import com.ibm.dbtools.cme.util.persistence.ConnectionInfoHelper;
import com.ibm.dbtools.cme.util.persistence.DatabaseInfo;
import com.ibm.dbtools.common.util.persistence.PersistenceManager;
import com.ibm.dbtools.common.util.das.DASOperationException;
import com.ibm.dbtools.common.util.das.DASRuntimeException;

import java.io.ByteArrayInputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.datatools.connectivity.sqm.internal.core.RDBCorePlugin;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import com.ibm.etools.outputview.OutputItem;
import com.ibm.etools.outputview.OutputViewAPI;

/**
 * This is a cancelable job to execute a list of change commands. It can cancel only between change commands but not 
 * within a change command execution.
 */
public class ExecuteChangeListJob extends Job {

	/**
	 * Iterated by `setupOutputItems` and by the visitor, and has its no-op commands removed in
	 * place by `run`.
	 */
	private final ChangeList m_cl;
	/**
	 * Replaced by `switchConnection` while the job runs, so after a `CONNECT` command it names the
	 * last connection switched to, or null if that lookup failed.
	 */
	private PersistenceManager m_pmgr;
	/**
	 * Gets one entry per visited command, but only while a logging file is set; `LogJob` writes
	 * the whole list later.
	 */
	final List m_deployCmdLogList = new ArrayList();
	/**
	 * A non-null file turns logging on; it must be set before the job runs.
	 */
	private IFile m_loggingFile = null;
	/**
	 * When true, the first error result cancels the monitor, and each remaining command is then
	 * recorded as canceled instead of executed.
	 */
	private boolean m_isStopifError = false;
	private boolean m_isRefreshSharedDatabase = true;
	
	
	public ExecuteChangeListJob(PersistenceManager p_pmgr, ChangeList p_cl) {
		super(IAManager.getString("ExecuteChangeListRunnable.JobName")); //$NON-NLS-1$
		m_cl = p_cl;
		m_pmgr = p_pmgr;
	}
	
	public List getCmdLogList() {
		return m_deployCmdLogList;
	}
	
	/**
	 * Creates and shows one output item per change command.
	 */
	protected List setupOutputItems(OutputViewAPI p_api, ChangeList p_cl) {
		// The items are returned in list order, and the visitor takes one per visited command, so
		// this order must match the visiting order.
		List result = new ArrayList(p_cl.size());
		ChangeCommand cc;
		Iterator it = p_cl.iterator();
		while (it.hasNext()) {
			cc = (ChangeCommand)it.next();
			String command = cc.toString();

			OutputItem output = new OutputItem(5, mapActionCode(cc), command, null); 
			p_api.showMessage(output, command, true);
			result.add(output);
		}
		return result;
	}

	protected PersistenceManager getPersistenceManager() {
		return m_pmgr;
	}
	
	protected void setPersistenceManager(PersistenceManager p_mgr) {
		this.m_pmgr = p_mgr;
	}

	protected int mapActionCode(ChangeCommand p_cmd) {
		int actionCode;
				
		// Only `LuwChangeCommand` has a `type()`; any other command switches on -1 and gets the
		// default code.
		switch (p_cmd instanceof LuwChangeCommand ? ((LuwChangeCommand) p_cmd).type() : -1) {
		case 0:
		    actionCode = 37;
			break;
			
		case 1:
			actionCode = 33;
			break;

		case 3:
			actionCode = 28;
			break;
			
		case 4:
			actionCode = 36;
			break;
			
		case 10:
			actionCode = 44;
			break;

		case 26:
			actionCode = 24;
			break;

		default:
			actionCode = 27;
			break;
		}
		
		return actionCode;
	}
		
	public IStatus run(IProgressMonitor monitor) {
		String dbName = ""; //$NON-NLS-1$
		if (getPersistenceManager() != null)
			dbName = getPersistenceManager().getDatabaseName();

		// The total counts the commands before no-op removal, plus 10 extra units.
		monitor.beginTask(
				IAManager.getString("ExecuteChangeListRunnable.ChangeCommandProgressMessage",dbName), //$NON-NLS-1$
				(m_cl.size()) +10);

		OutputViewAPI outputAPI = OutputViewAPI.getInstance();
		ChgMgrUiPlugin.getDefault().getChangeManager();
		
		// remove all NoOp commands
		removeNoOpCommands(m_cl);
		
		// This must follow `removeNoOpCommands` so the items line up one-to-one with the commands
		// the visitor sees; otherwise each visit would take the wrong item.
		List outputItems = setupOutputItems(outputAPI, m_cl);
		
		// This iterator is shared with the visitor, so after a failure `hasNext` yields only the
		// items of commands that were never visited.
		Iterator outIter = outputItems.iterator();
		
		try {
			m_cl.accept(new UiExecuteChgListVisitor(monitor, outputAPI, outIter), m_pmgr);
			saveLogFile();
			refreshConnection(new SubProgressMonitor(monitor, 30));
			monitor.done();
		} catch (ChangeManagerException e) {
			// need to mark the rest of action items to be ERROR
			while (outIter.hasNext()) {
				OutputItem item = (OutputItem)outIter.next();
				// Status 6 is applied to every item still unvisited when the visit aborted.
				outputAPI.updateStatus(item, 6, true);
			}
			
			// The log and the refresh still happen on failure, so the commands that did run are
			// recorded.
			saveLogFile();
			refreshConnection(new SubProgressMonitor(monitor, 10));

			ChgMgrUiPlugin.logException(e);
			return new Status(IStatus.ERROR, ChgMgrUiPlugin.ID, 0, e.getLocalizedMessage(), e);
		}
		
		return new Status(IStatus.OK, ChgMgrUiPlugin.ID, 0, "Deploy change commands completed successfully", null); //$NON-NLS-1$
	}
	
	private void removeNoOpCommands( ChangeList m_commands )
	{
	  // The iterator's `remove` alters the list in place, so the caller's list loses its
	  // `NoOpCommand` entries too.
	  Iterator i = m_commands.iterator();
	  while( i.hasNext() ) {
	    if( i.next() instanceof NoOpCommand) {
		    i.remove();
		  }
	  }
	}
	
	public class UiExecuteChgListVisitor implements ChangeListVisitor {
		IProgressMonitor m_monitor;
		OutputViewAPI m_api;
		Iterator m_outputIterator;
		/**
		 * Cleared by `mapApiCode` for any return code other than success, warning or cancel, and
		 * by `processResult` on an error under stop-if-error.
		 */
		boolean m_isSuccessful;
		OutputItem m_currentOutput;
		
		public UiExecuteChgListVisitor(IProgressMonitor p_monitor, OutputViewAPI p_api, Iterator p_outIter) {
			this.m_monitor = p_monitor;
			this.m_api = p_api;
			this.m_outputIterator = p_outIter;
			this.m_isSuccessful = true;
		}
		
		public Object visit(ChangeCommand p_cmd, Object p_mgr) {
			ChangeCommandResult ccResult;
			
			// Every command gets an item, including skipped ones, so the shared iterator stays
			// aligned with the list.
			beforeRun(p_cmd, nextOutput());
			// `&&` binds tighter than `||`: a command is skipped if the monitor is canceled, or if
			// an earlier failure occurred with stop-if-error on. Skipped commands still pass
			// through `processResult`, so they are logged and shown as canceled.
			if (m_monitor.isCanceled() || !m_isSuccessful && isStopIfError()) {
				ccResult = new ChangeCommandResultImpl(ChangeCommandResult.CMD_CANCEL
						, IAManager.getString("ExecuteChangeListRunnable.JobCanceledStatus")); //$NON-NLS-1$
				processResult(p_cmd, ccResult, getPersistenceManager());
				
			} else {
				try {
					// If this is a CONNECT change command, switch the connection
					if (p_cmd instanceof ConnectChangeCommand) {
						  switchConnection( (ConnectChangeCommand)p_cmd);
					}
					m_monitor.setTaskName(p_cmd.toString());
					// The manager is fetched again for each command, so a connection switched just
					// above applies here. If the switch set it to null, this line throws, and the
					// catch below records the failure.
					ccResult = p_cmd.execute(getPersistenceManager().assureConnectionInfo());
					processResult(p_cmd, ccResult, getPersistenceManager());
				} catch (Exception e) {
					ChgMgrUiPlugin.log(e);
					// Any exception cancels the monitor, so all later commands are skipped
					// whatever the stop-if-error setting is.
					m_monitor.setCanceled(true);
					if (e instanceof DASOperationException) {
						// For a `DASOperationException`, the result is built from its cause rather
						// than the wrapper.
						Throwable wrappedException = e.getCause();
						if (wrappedException instanceof DASRuntimeException) {
							ccResult = new ChangeCommandResultImpl(((DASRuntimeException)wrappedException));
						} else {
							ccResult = new ChangeCommandResultImpl(wrappedException);
						}
					} else {
						ccResult = new ChangeCommandResultImpl(e);
					}
					processResult(p_cmd, ccResult, getPersistenceManager());
				}
				
			}
			
			return p_mgr;
		}

		private OutputItem nextOutput() {
			// Throws if called more times than output items were created.
			this.m_currentOutput = (OutputItem)this.m_outputIterator.next();
			return this.m_currentOutput;
		}
		
		private OutputItem getCurrentOutput() {
			return this.m_currentOutput;
		}
		
		private void processResult(ChangeCommand p_cmd, ChangeCommandResult p_result, PersistenceManager p_mgr) {
			// getDatabaseName is called on the current persistence manager. After a failed
			// switchConnection that manager is null, and an empty database name is recorded instead.
			final CommandLogData cmdLogData = new CommandLogData(p_cmd.toString(), p_result, p_mgr != null ? p_mgr.getDatabaseName() : "" ); //$NON-NLS-1$
			if (isLogging()) {
				m_deployCmdLogList.add( cmdLogData );
			}
			
			updateOutputView(p_result, getCurrentOutput());
			
			// This reads the field directly, with the same value `isStopIfError` returns. Without
			// stop-if-error, an error still counts as a unit of work.
			if (p_result.getReturnCode() == ChangeCommandResult.CMD_ERROR && m_isStopifError) {
				m_monitor.setCanceled(true);
				m_isSuccessful = false;
			} else {
				m_monitor.worked(1);
			}
		}
		
		protected int mapApiCode(ChangeCommandResult p_result) {
			int apiCode;
			
			// Return codes: success gives 2; warning and cancel both give 3; anything else gives 4
			// and also marks the run unsuccessful as a side effect.
			switch (p_result.getReturnCode()) {
				case ChangeCommandResult.CMD_SUCCESS: 
					apiCode = 2;
					break;					

				case ChangeCommandResult.CMD_WARNING: 
					apiCode = 3;
					break;					

				case ChangeCommandResult.CMD_CANCEL: 
					apiCode = 3;
					break;					

				default:
					apiCode = 4;
					m_isSuccessful = false;
			}
			
			return apiCode;
		}
		
		protected void beforeRun(ChangeCommand p_command, OutputItem p_output) {
			this.m_api.updateStatus(p_output, 1, true);		
		}
		
		protected void updateOutputView(ChangeCommandResult p_result, OutputItem p_output) {
			this.m_api.updateStatus(p_output, mapApiCode(p_result), true);
			
			// Only these three result types change the item's text; other types leave the command
			// text as shown.
			switch (p_result.getResultType()) {
			case ChangeCommandResult.RET_EXCEPTION:
				m_api.replaceMessage(p_output,  ((Exception)p_result.getResult()).getMessage(), true);
				break;
				
			case ChangeCommandResult.RET_MESSAGE_STRING:
				m_api.replaceMessage(p_output,  (String)p_result.getResult(), true);
				break;
				
			case ChangeCommandResult.RET_RESULT_SET:
				try {
					// If reading the result set fails, the SQL error text replaces the item
					// message.
					m_api.showOutputContent(p_output, (ResultSet)p_result.getResult(), true);
				} catch (SQLException e) {
					m_api.replaceMessage(p_output, e.toString(), true);
				}
				
				break;
			}
				
		}
		
		  /**
		   * Switches the persistence manager to the connection named by the command.
		   * 
		   * @param p_cmd the connect command
		   * @return true if the connection was found, false otherwise
		   */
		  private boolean switchConnection( ConnectChangeCommand p_cmd )
		  {
		    // get the connection name
		    String name = p_cmd.getConnectionName();    
		    // using the connection name to retrieve the connection info
		    ConnectionInfo conn = ChangeServices.getConnectionInfo(name);
		        
		    // When the name is unknown, the manager becomes null, and every later command then
		    // fails at execute time.
		    if (conn != null) {
		      PersistenceManager pm =  new PersistenceManager(conn);
		      // The instance and connection names are filled in only for an open connection; a
		      // closed one gets a bare manager.
		      if (!ConnectionInfoHelper.isConnectionClosed(conn)) {
		    	  pm.setInstanceName( DatabaseInfo.getDB2InstanceName(conn));  
		    	  pm.setConnectionInfoName( name );
		      }
		      setPersistenceManager  (pm);
		      return true;
		    }
		    
		    setPersistenceManager(null);                                      
		    return false;        
		  }
	}
	
	/**
	 * Writes the collected command log entries to the logging file inside the workspace,
	 * separately from the execution job.
	 */
	public class LogJob extends WorkspaceJob {

		LogJob() {
			super("Log Update Job"); //$NON-NLS-1$
		}

		public IStatus runInWorkspace( IProgressMonitor p_monitor ) {
			p_monitor
			    .beginTask( IAManager.getString( "ExecuteChangeListRunnable.LoggingOutputTask" ), 1 ); //$NON-NLS-1$
			try {
				// An empty file is created first, so `ChgMgrCommandLog` always gets an existing
				// resource.
				if (!m_loggingFile.exists())
				  m_loggingFile.create(new ByteArrayInputStream(new byte[0]), true, null);

				ChgMgrCommandLog cmdLog = new ChgMgrCommandLog(m_loggingFile);
				// This reads the same live list the visitor filled; the job is scheduled only
				// after the visit has finished.
				cmdLog.log( getCmdLogList() );

				// The refresh makes the workspace see the contents written through
				// `ChgMgrCommandLog`.
				if (m_loggingFile.exists())
					m_loggingFile.refreshLocal(IResource.DEPTH_ONE, p_monitor);
				p_monitor.done();
				return new Status(IStatus.OK, ChgMgrUiPlugin.ID, 0,"Logged successfully",null); //$NON-NLS-1$
			} catch (CoreException e) {
				ChgMgrUiPlugin.logException(e);
				p_monitor.setCanceled(false);
				return new Status(IStatus.ERROR, ChgMgrUiPlugin.ID, 0, e.getLocalizedMessage(), e);
			}
		}
	}
	
	private void saveLogFile() {
		if (isLogging()) {  
			// Scheduling is asynchronous, so `run` can return before the log is written.
			final LogJob job = new LogJob();
			job.schedule();
		}
	}
	
	/**
	 * The monitor argument is not used by this method.
	 */
	private void refreshConnection( IProgressMonitor p_monitor )
	{
		if (isRefreshSharedDatabase()) {
		  // This uses `m_pmgr` as it is after the run, so the connection refreshed is the last one
		  // switched to.
		  ConnectionInfo connectionInfo = ConnectionInfoHelper.findConnectionInfo( m_pmgr );
		    if( connectionInfo != null )
		    {
		      ConnectionInfoHelper.refreshSharedDatabase( connectionInfo );
		    }
		}
	}
	
	public boolean isLogging() {
		// Logging is on exactly when a file has been set; setting null turns it off.
		if (m_loggingFile != null)
			return true;
		return false;
	}
	
	public void setLogging(IFile p_file) {
		m_loggingFile = p_file;
	}

	public boolean isStopIfError() {
		return m_isStopifError;
	}

	public void setStopIfError(boolean p_isStopIfError) {
		this.m_isStopifError = p_isStopIfError;
	}
	public boolean isRefreshSharedDatabase() {
		return m_isRefreshSharedDatabase;
	}
	public void setRefreshSharedDatabase(boolean p_isRefreshSharedDatabase) {
		this.m_isRefreshSharedDatabase = p_isRefreshSharedDatabase;
	}
	/**
	 * Returns a fixed notice text built from string literals.
	 */
	public static String copyright() {
		return "Licensed Materials - Property of Example Corp " //$NON-NLS-1$
				+ "5724-L29 (C) Copyright Example Corp 2005. All Rights Reserved. " + //$NON-NLS-1$
				"US Government Users Restricted Rights - Use, duplication or disclosure " + //$NON-NLS-1$
				"restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
	}
}
