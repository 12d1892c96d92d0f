/*
 * Runs a list of commands on the local machine through a LocalCLPExecutor and hands the output to
 * an IdOutputContainer keyed by JobMonitor. The constructor builds the executor, initializes it
 * with host, user and password, and sets the local instance name. The setters store the commands
 * and partition, and run executes them. Because run reads the stored fields, setCommandsToRun must
 * come before run, and one instance holds only one command list at a time.
 */
package com.ibm.dbtools.common.util.executor;

import com.ibm.datatools.cmdexec.Executor;
import com.ibm.datatools.cmdexec.LocalCLPExecutor;
import com.ibm.datatools.cmdexec.LocalExecutor;
import com.ibm.datatools.cmdexec.RemoteCommand;
import com.ibm.datatools.cmdexec.RemoteCommandOutput;
import com.ibm.datatools.cmdexec.RemoteExecutorAuthenticationException;
import com.ibm.datatools.cmdexec.RemoteExecutorConnectionException;
import com.ibm.datatools.cmdexec.RemoteExecutorInputException;
import com.ibm.dbtools.common.util.exception.DMToolsException;
import com.ibm.dbtools.common.util.thread.IdOutputContainer;
import com.ibm.dbtools.common.util.thread.JobMonitor;

import java.util.List;

public class LocalCmdExecutor implements CmdExecutor {
	/**
	 * Supplied by the constructor; run submits each result to it under the monitor it was given.
	 */
	private IdOutputContainer outContainer;
	private LocalExecutor executor = null;
	private List<RemoteCommand> commands;
	/**
	 * Stays -1 until setCommandsToRun supplies another value; the single-argument setter also
	 * passes -1.
	 */
	private int dataServerPartition = -1;
	
	public LocalCmdExecutor(String host, String user, byte[] password, String instance, String vendor, String version, String osName, IdOutputContainer outContainer){
		try {
			executor = new LocalCLPExecutor();
			if (executor == null)
				throw new DMToolsException("Failed to create a Local executor object.");					
				
				// Authentication and connection failures are rethrown as DMToolsException, so a
				// constructor that returns has an initialized executor.
				executor.initializeTarget(host, user, password);	
				
			} 
			catch (RemoteExecutorAuthenticationException e) {
				throw new DMToolsException(e);

			} 
			catch (RemoteExecutorConnectionException e) {
				throw new DMToolsException(e);
			}
			// Reached only after initializeTarget succeeded; the instance name comes from the
			// local setup, not from the instance argument.
			executor.setDataServerInstanceNameOnLocal();

		this.outContainer = outContainer;
	}
	
	public void run(JobMonitor monitor) {
		RemoteCmdResultList results = null;
		try {
			// Uses whatever commands and partition were stored last, so a later setCommandsToRun
			// changes what the next run executes.
			List<RemoteCommandOutput> execOutput = executor.execute(this.commands, dataServerPartition, 0);
			// The wrapper keeps the executor's list itself rather than a copy.
			results = new RemoteCmdResultList(execOutput);
		} catch (RemoteExecutorInputException e) {
			throw new DMToolsException(e);
		} catch (RemoteExecutorAuthenticationException e) {
			throw new DMToolsException(e);
		} catch (RemoteExecutorConnectionException e) {
			throw new DMToolsException(e);
		} finally {
			// Results are always submitted; when an exception is thrown, null results are submitted
			// for this monitor.
			outContainer.submit(monitor, results);
		}
	}

	public void setContinueOnFail(boolean continueOnFail) {
		// Stored on the executor, so the setting holds for every later run of this instance.
		executor.setContinueOnFailure(continueOnFail);
	}
	
	public void setCommandsToRun(List<RemoteCommand> commands) {
		setCommandsToRun(commands, -1);
	}
	
	public void setCommandsToRun(List<RemoteCommand> commands, int dataServerPartition) {
		// Only records the references; nothing executes until run is called.
		this.commands = commands;		
		this.dataServerPartition = dataServerPartition;
	}

	public Executor.OS_TYPE getRemoteOsType() {
		return executor.getRemoteOsType();
	}

	public void endSession() {
		executor.endSession();
	}

	public Executor getRemoteExecutor() {
		// Returns the local executor typed as the general Executor.
		return executor;
	}

	public static String copyright() {
	 {
  return "Licensed Materials - Property of Example Corp 5724-X85 \ufffd Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";}
	}
	
}
