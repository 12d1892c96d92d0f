/*
 * Runs a list of commands on a remote host and hands the output to an IdOutputContainer keyed by
 * JobMonitor. RemoteExecutorFactory chooses the executor from the vendor, version and OS name. The
 * constructor obtains that executor, initializes it with host, user and password, and then sets
 * the named instance. setCommandsToRun stores the work and run executes it. run reads whatever
 * list and partition were stored last, so the setter must come before each run.
 */
package com.ibm.dbtools.common.util.executor;

import com.ibm.datatools.cmdexec.Executor;
import com.ibm.datatools.cmdexec.RemoteCommand;
import com.ibm.datatools.cmdexec.RemoteCommandOutput;
import com.ibm.datatools.cmdexec.RemoteExecutor;
import com.ibm.datatools.cmdexec.RemoteExecutorAuthenticationException;
import com.ibm.datatools.cmdexec.RemoteExecutorConnectionException;
import com.ibm.datatools.cmdexec.RemoteExecutorFactory;
import com.ibm.datatools.cmdexec.RemoteExecutorInputException;
import com.ibm.dbtools.common.util.exception.DMToolsException;
import com.ibm.dbtools.common.util.thread.IdOutputContainer;
import com.ibm.dbtools.common.util.thread.JobMonitor;

import java.util.List;

/**
 * Wrapper class for Remote command executor
 */
public class RemoteCmdExecutor implements CmdExecutor {
	private IdOutputContainer outContainer;
	private RemoteExecutor executor = null;
	private List<RemoteCommand> commands;
	private int dataServerPartition = -1;
	
	public RemoteCmdExecutor(String host, String user, byte[] password, String instance, String vendor, String version, String osName, IdOutputContainer outContainer){
		try {
			// The factory may return no executor for this vendor, version and OS combination; in
			// that case the next check throws DMToolsException.
			executor = RemoteExecutorFactory.getInstance().getRemoteExecutor(vendor, version, osName);	
			if (executor == null)
				throw new DMToolsException("Failed to create a remote executor object.");								
				executor.initializeTarget(host, user, password);				
		}
		catch (RemoteExecutorAuthenticationException e) {
			// Authentication and connection failures from initializeTarget are wrapped in
			// DMToolsException, so a constructor that returns has an initialized executor.
			throw new DMToolsException(e);

		}
		catch (RemoteExecutorConnectionException e) {
			throw new DMToolsException(e);
		}
		// The instance is set only after the target is initialized and is passed through exactly
		// as given.
		executor.setDataServerInstanceName(instance);
		this.outContainer = outContainer;
	}
	
	public void run(JobMonitor monitor) {
		RemoteCmdResultList results = null;
		try {
			// Executes the stored commands for the stored partition; the wrapper created next
			// keeps the returned list itself, not a copy.
			List<RemoteCommandOutput> execOutput = executor.execute(this.commands, dataServerPartition, 0);
			results = new RemoteCmdResultList(execOutput);
		} catch (RemoteExecutorInputException e) {
			// Each checked executor error is rethrown as DMToolsException, and the finally block
			// still submits null for this monitor first.
			throw new DMToolsException(e);
		} catch (RemoteExecutorAuthenticationException e) {
			throw new DMToolsException(e);
		} catch (RemoteExecutorConnectionException e) {
			throw new DMToolsException(e);
		} finally {
			// The container always gets a submission for this monitor; on error, the results are null.
			outContainer.submit(monitor, results);
		}
	}

	public void setContinueOnFail(boolean continueOnFail) {
		// Kept on the executor, so it applies to every later run until changed again.
		executor.setContinueOnFailure(continueOnFail);
	}
	
	public void setCommandsToRun(List<RemoteCommand> commands) {
		// Passes -1, which matches the field's starting value.
		setCommandsToRun(commands, -1);
	}
	
	public void setCommandsToRun(List<RemoteCommand> commands, int dataServerPartition) {
		// Only records the arguments; a later call replaces them for any run that has not yet
		// started.
		this.commands = commands;		
		this.dataServerPartition = dataServerPartition;
	}

	public Executor.OS_TYPE getRemoteOsType() {
		return executor.getRemoteOsType();
	}

	public void endSession() {
		executor.endSession();
	}

	/**
	 * Narrows the return type to RemoteExecutor, which Java allows as a covariant override of the
	 * interface method.
	 */
	public RemoteExecutor getRemoteExecutor() {
		return executor;
	}

	public static String copyright() {
	 {
  return "Licensed Materials - Property of Example Corp 5724-X85 \ufffd Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";}
	}
	
}
