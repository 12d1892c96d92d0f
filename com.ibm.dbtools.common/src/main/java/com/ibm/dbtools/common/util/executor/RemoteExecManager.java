package com.ibm.dbtools.common.util.executor;

import com.ibm.datatools.cmdexec.Executor;
import com.ibm.datatools.cmdexec.RemoteCommand;
import com.ibm.dbtools.common.util.exception.DMToolsException;
import com.ibm.dbtools.common.util.thread.IdOutputContainer;
import com.ibm.dbtools.common.util.thread.JobMonitor;
import com.ibm.dbtools.common.util.thread.RunnableJob;
import com.ibm.dbtools.common.util.thread.ThreadPoolManager;

import java.util.List;

/**
 *  This class is a wrapper around a {@link CmdExecutor}, either local or remote.
 *  If a {@link ThreadPoolManager} is set, the class uses it to execute the commands.
 *
 */
public class RemoteExecManager {

	private ThreadPoolManager threadPool;
	/**
	 * One container is shared by every job this manager runs; finish and isDone look up results by
	 * monitor.
	 */
	private IdOutputContainer outContainer = new IdOutputContainer();
	/**
	 * One executor serves every call, so each job sets its own commands on it and runs them while
	 * holding it.
	 */
	private CmdExecutor cmdExec = null;
	
	/**
	 * Creates a manager that runs commands remotely or locally.
	 * 
	 * @param instance
	 * @param isRemoteExecution true for a remote executor, false for a local one
	 */
	public RemoteExecManager( String host, String user, String password, String instance, String vendor, String version, String osName, Boolean isRemoteExecution){
		// A null Boolean is unboxed here and throws NullPointerException.
		if (isRemoteExecution){
			// The password is converted with the platform default charset; a null password stays
			// null.
			cmdExec = new RemoteCmdExecutor(host, user, (password != null) ? password.getBytes() : null, instance, vendor, version, osName, this.outContainer);
			// Continue-on-fail starts disabled, so the first failing command stops the rest of its
			// block.
			cmdExec.setContinueOnFail(false);
		} else {
			cmdExec = new LocalCmdExecutor(host, user, (password != null) ? password.getBytes() : null, instance, vendor, version, osName, this.outContainer);
			cmdExec.setContinueOnFail(false);
		}
	}
	
	/**
	 * Creates a manager that runs commands remotely.
	 * 
	 * @param instance
	 */
	public RemoteExecManager( String host, String user, String password, String instance, String vendor, String version, String osName){
		this(host, user, password, instance, vendor, version, osName, Boolean.TRUE);
	}
	
	/**
	 * Executes a list of commands against a DB2 instance.
	 * 
	 * The list of commands specified are run as a block against the DB2 instance specified in the constructor of this object.
	 * Unless continue-on-fail has been enabled, an error in one of the commands stops the subsequent commands in the block.
	 * 
	 * If this object was initialized with a reference to a ThreadPoolManager, the commands are submitted to the ThreadPoolManager and a 
	 * JobMonitor object is returned that can be used to manage the execution of the jobs in the ThreadPoolManager.
	 * If no ThreadPoolManager is supplied, the commands are run immediately in this thread and a new JobMonitor is 
	 * returned.
	 * 
	 * @param commands The commands to be run.
	 * @return A JobMonitor object for the block of commands submitted.
	 */
	synchronized public JobMonitor executeCommand(List<RemoteCommand> commands){
		// A partition of -1 is passed through to mean no specific partition.
		return executeCommand(commands, -1);
	}
	
	/**
	 * Executes a list of commands against a DB2 instance.
	 * 
	 * The list of commands specified are run as a block against the DB2 instance specified in the constructor of this object.
	 * Unless continue-on-fail has been enabled, an error in one of the commands stops the subsequent commands in the block.
	 * 
	 * If this object was initialized with a reference to a ThreadPoolManager, the commands are submitted to the ThreadPoolManager and a 
	 * JobMonitor object is returned that can be used to manage the execution of the jobs in the ThreadPoolManager.
	 * If no ThreadPoolManager is supplied, the commands are run immediately in this thread and a new JobMonitor is 
	 * returned.
	 * 
	 * @param commands The commands to be run.
	 * @param dataServerPartition
	 * @return A JobMonitor object for the block of commands submitted.
	 */
	synchronized public JobMonitor executeCommand(List<RemoteCommand> commands, int dataServerPartition){

		JobMonitor monitor = null;

		// The job stores this call's commands on the shared executor only when it runs, so a later
		// call cannot replace them while it is queued.
		RunnableJob job = m -> {
			synchronized (cmdExec) {
				cmdExec.setCommandsToRun(commands, dataServerPartition);
				cmdExec.run(m);
			}
		};
		if (threadPool != null){
			try {
				monitor = threadPool.submit(job);
			} catch (InterruptedException e) {
				// The message is passed as a key rather than as finished text.
				throw new DMToolsException("RemoteExecManager.JobInteruptedErrorMessage");
			}
		} else {
			monitor = new JobMonitor();
			// Without a pool, the commands run synchronously in this thread, so results are
			// already in the container when the method returns.
			job.run(monitor);
		}
		return monitor;
	}
	
	
	/**
	 * Finishes processing of a job.
	 * 
	 * This method returns the results from the JobMonitor. It blocks until the job monitor returns. 
	 * 
	 * @param monitor The job monitor for the job that is being processed.
	 * @return The {@link RemoteCmdResultList} holding the output of each command executed.
	 */
	public RemoteCmdResultList finish(JobMonitor monitor){
		RemoteCmdResultList results = null;
		try {
			// Blocks until results for this monitor are available. If the run threw, null results
			// were submitted for it.
			results = (RemoteCmdResultList) this.outContainer.aquire(monitor);
		} catch (InterruptedException e) {
			throw new DMToolsException("RemoteExecManager.JobInteruptedErrorMessage");
		}
		return results;
	}
	
	/**
	 * Method used to test if a job is finished.
	 * 
	 * @param monitor The job being monitored.
	 * @return true If the job has finished execution.
	 */
	public boolean isDone(JobMonitor monitor){
		return this.outContainer.isJobDone(monitor);
	}

	/** 
	 * Returns the thread pool for this job
	 * @return ThreadPoolManager thread pool
	 */
	public ThreadPoolManager getThreadPool() {
		return threadPool;
	}

	/**
	 * Only calls to executeCommand made after this one are affected; null switches back to running
	 * in the calling thread.
	 */
	public void setThreadPool(ThreadPoolManager threadPool) {
		this.threadPool = threadPool;
	}

	public void setContinueOnFail(boolean continueOnFail) {
		cmdExec.setContinueOnFail(continueOnFail);
	}
	
	public Executor.OS_TYPE getRemoteOsType() {
		return cmdExec.getRemoteOsType();
	}
	
	public static String getConnectStmt(String p_DatabaseName) {
		// The database name is appended without quoting or checking.
		return "CONNECT TO " + p_DatabaseName;
	}
	
	public static String getConnectResetStmt() {
		return "CONNECT RESET";
	}

	public void endSession() {
		cmdExec.endSession();		
	}
	
	public Executor getRemoteExecutor(){
		return cmdExec.getRemoteExecutor();
	}
	
	public static String copyright() {
	 {
  return "Licensed Materials - Property of Example Corp 5724-X85 \ufffd Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";}
	}

}
