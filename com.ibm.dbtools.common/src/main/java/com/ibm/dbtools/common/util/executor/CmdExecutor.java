/*
 * Defines a job that runs a stored list of commands through an Executor and exposes that executor;
 * callers set the commands, and optionally a partition, before calling run.
 */
package com.ibm.dbtools.common.util.executor;

import com.ibm.datatools.cmdexec.Executor;
import com.ibm.datatools.cmdexec.RemoteCommand;
import com.ibm.dbtools.common.util.thread.JobMonitor;
import com.ibm.dbtools.common.util.thread.RunnableJob;

import java.util.List;

public interface CmdExecutor extends RunnableJob{
	
	public void run(JobMonitor monitor);
	
	public void setContinueOnFail(boolean value);
	
	public void setCommandsToRun(List<RemoteCommand> commands);
	
	public void setCommandsToRun(List<RemoteCommand> commands, int dataServerPartition);
	
	public Executor.OS_TYPE getRemoteOsType();
	
	public void endSession();
	
	public Executor getRemoteExecutor();
}
