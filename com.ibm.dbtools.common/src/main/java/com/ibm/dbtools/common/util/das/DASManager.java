/*
 * Runs scripts on a host through the DB2 Administration Server client classes. executeDB2Cmd and
 * executeSysCmd turn a command list into one script, wrap the configured command object in a
 * DASResult, submit it and return a JobMonitor. The caller then polls isDone with that monitor and
 * calls finish, which collects the DASResult from the shared container m_Out and turns a failing
 * SQL or return code into a DASOperationException. Without a thread pool the job runs on the
 * calling thread before the monitor is returned.
 */
package com.ibm.dbtools.common.util.das;

import com.ibm.db2.das.core.DasDB2Cmd;
import com.ibm.db2.das.core.DasException;
import com.ibm.db2.das.core.DasIllegalArgumentException;
import com.ibm.db2.das.core.DasSysCmd;
import com.ibm.db2.das.core.SuccessRelation;
import com.ibm.dbtools.common.util.exception.DMToolsException;
import com.ibm.dbtools.common.util.thread.IdOutputContainer;
import com.ibm.dbtools.common.util.thread.JobMonitor;
import com.ibm.dbtools.common.util.thread.ThreadPoolManager;

import java.util.Iterator;

/**
 * Runs DB2 and system command scripts through the DB2 Administration Server.
 */
public class DASManager 
{
	public static char NEWLINE='\n';

	public static String copyright() {
        return "Licensed Materials - Property of IBM 5724-X85 \ufffd Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; 
    }

	private String m_Host;
	private String m_Instance;
	private String m_User;
	private String m_Password;
	private ThreadPoolManager m_ThreadPool;
	
	/**
	 * One container serves every job this manager submits, and isDone and finish look results up
	 * by their JobMonitor.
	 */
	private IdOutputContainer m_Out = new IdOutputContainer();
	
	/**
	 * Constructor
	 */
	public DASManager(String p_host, String p_instance, String p_user, String p_password)
	{
		setHost(p_host);
		setInstance(p_instance);
		setUser(p_user);
		setPassword(p_password);
	}
	
	/**
	 * Builds a DB2 command script from all the commands in the passed in parm
	 * and submits it.
	 */
	public JobMonitor executeDB2Cmd(DB2DASCommand p_commands) 
		throws DASOperationException 
	{

		try
		{
			StringBuffer script = new StringBuffer();
		    
			// Each command gets the separator and a newline, so CONNECT TO SAMPLE and CONNECT
			// RESET become CONNECT TO SAMPLE;\nCONNECT RESET;\n. An empty command list gives an
			// empty script.
			for (Iterator iter = p_commands.iterator(); iter.hasNext();) 
			{
				script.append((String) iter.next() + DASCommand.SEPARATOR + NEWLINE);
			} 
			
			// SQL codes 0 with these result markers count as success
			SuccessRelation[] successCodeSet = new SuccessRelation[2];
			successCodeSet[0]=new SuccessRelation(0,(byte) 61);
			successCodeSet[1]=new SuccessRelation(0,(byte) 62);

			DasDB2Cmd x = new DasDB2Cmd(getHost(), (byte) 0, getUser(), getPassword());
			// Running stops at the first failing statement. The termination character set below
			// has to match the separator used to build the script.
			x.setContinueOnFail(false);
			x.setInstanceName(getInstance());
			x.setDomain("");
			x.setWorkingDirectory(".");
			x.setOutputRequired(true);
			x.setSuccessCodeSet(successCodeSet);			
			x.setNewScript(script.toString());
			x.setTerminationChar(DASCommand.SEPARATOR);
			
			DASResult result = new DASResult(x, m_Out);
	
			return submit(result);

		}
		catch (DasIllegalArgumentException illegalArgument)
		{
		    // All three failures are rethrown as the unchecked DASOperationException with the
		    // original as its cause, so callers handle one exception type.
		    throw new DASOperationException(illegalArgument);
		}
		catch (DasException dasException)
		{
			throw new DASOperationException(dasException);
		}
		catch (InterruptedException interrupted)
		{
			throw new DASOperationException(interrupted);
		}

	}


	/**
	 * Builds a system command script from all the commands in the passed in parm
	 * and submits it.
	 */
	public JobMonitor executeSysCmd(SysCommand p_commands) 
		throws DASOperationException 
	{
		try
		{
			StringBuffer script = new StringBuffer();

			for (Iterator iter = p_commands.iterator(); iter.hasNext();) 
			{
				// System scripts get only the separator and no newline, so commands a and b become
				// a;b;.
				script.append((String) iter.next() + DASCommand.SEPARATOR);
			} 

			System.out.println("DAS Manager executing '" + script.toString() + "'");

			DasSysCmd x = new DasSysCmd(getHost(), (byte) 0, getUser(), getPassword());
			x.setDomain("");
			x.setInstanceName(getInstance());
			x.setWorkingDirectory(".");
			x.setOutputRequired(true);
			x.setNewScript(script.toString(), null, null);
			x.setTerminationChar(DASCommand.SEPARATOR);

			DASResult result = new DASResult(x, m_Out);
			
		return submit(result);

		}
		catch (DasIllegalArgumentException illegalArgument)
		{
			throw new DASOperationException(illegalArgument);
		}
		catch (DasException dasException)
		{
			throw new DASOperationException(dasException);
		}
		catch (InterruptedException interrupted)
		{
			throw new DASOperationException(interrupted);
		}

	}


		
	/**
	 * Collects a submitted job's result and checks it. A nonzero SQL code always throws, with the
	 * SQLSTATE and the filtered ERRMC tokens. A nonzero return code throws only when there is no
	 * output data. Otherwise the result is returned.
	 */
	public DASResult finish(JobMonitor p_monitor)
	{
	    DASResult result;
		try
	    {
	        result = (DASResult)m_Out.aquire(p_monitor);
	    }
	    catch (InterruptedException e)
	    {
	        // An interrupt while waiting becomes an unchecked DMToolsException that carries a
	        // message key, not a DASOperationException.
	        throw new DMToolsException("DASManager.JobInteruptedErrorMessage"); //$NON-NLS-1$
	    }

		// do error-checking and throw an exception for non-success 
		if (result.getSqlCode() != 0) {
			String[] errmcTokens = result.getSqlca().getSqlErrmcTokens();
			String errmcTokenStr = "";
			if (errmcTokens != null) {
				for (int idx = 0; idx < errmcTokens.length; idx++) {
					String token = errmcTokens[idx];
					// Null, empty and 0 tokens are dropped and the rest are joined with commas, so
					// TAB1, 0, an empty token and COL2 give TAB1, COL2.
					if ((token != null) && (!token.equals("")) && (!token.equals("0"))) {
						if (!errmcTokenStr.equals("")) {
							errmcTokenStr += ", ";
						}
						errmcTokenStr += token;
					}
				}
			}
			String outputData = result.getOutputData();
			// When the server sent no output, a three-line SQLCODE, SQLSTATE and ERRMC text is
			// built so the exception still carries readable detail.
			if ((outputData == null) || (outputData.equals(""))) {
				outputData = "SQLCODE=" + result.getSqlCode() + System.getProperty("line.separator") + "SQLSTATE=" + result.getSqlca().getSqlState() + System.getProperty("line.separator") + "ERRMC=" + errmcTokenStr;
			}
			throw new DASOperationException(new DASRuntimeException(result.getSqlCode(), result.getSqlca().getSqlState(), errmcTokenStr, result.getReturnCode(), outputData));
		} else if ((result.getReturnCode() != 0) && (result.getOutputData() == null)) {
			throw new DASOperationException(new DASRuntimeException(result.getSqlca().getSqlCode(), result.getSqlca().getSqlState(), "", result.getReturnCode(), result.getOutputData()));
		}
		return result;
	}
	
	public boolean isDone(JobMonitor p_monitor)
	{
		return m_Out.isJobDone(p_monitor);
	}
	
	private JobMonitor submit(DASResult p_result) throws DASOperationException, InterruptedException
	{
		// With no pool, run executes on the caller's thread and the monitor is handed back only
		// after run returns.
		if (getThreadPool()!=null)
	    	return getThreadPool().submit(p_result);
		else
		{
			JobMonitor monitor = new JobMonitor();
		    p_result.run(monitor);
		    return monitor;
		}
	}
	
	private String getHost() {
		return m_Host;
	}

	public String getInstance() {
		return m_Instance;
	}

	public ThreadPoolManager getThreadPool() {
		return m_ThreadPool;
	}

	private String getPassword() {
		return m_Password;
	}

	private String getUser() {
		return m_User;
	}

	private void setHost(String host) {
		m_Host = host;
	}

	private void setInstance(String p_instance) {
		m_Instance = p_instance;
	}

	private void setPassword(String password) {
		m_Password = password;
	}

	private void setUser(String user) {
		m_User = user;
	}

	/**
	 * Returns this so the pool can be set right after construction. It must be set before the
	 * execute calls for them to go through the pool.
	 */
	public DASManager setThreadPool(ThreadPoolManager p_pool) {
		m_ThreadPool = p_pool;
		return this;
	}

	/**
	 * Builds CONNECT TO P_DATABASENAME statement
	 */
	public static String getConnectStmt(String p_DatabaseName)
	{
	    // For example, SAMPLE gives CONNECT TO SAMPLE, and a null name appends the text null.
	    StringBuffer command = new StringBuffer();
	    
		command.append("CONNECT");
	    command.append(" ").append("TO");
	    command.append(" ").append(p_DatabaseName);
	    return command.toString();
	}

	/**
	 * Builds CONNECT RESET statement
	 */
	public static String getConnectResetStmt()
	{	    
		return "CONNECT RESET"; //$NON-NLS-1$
	}

}
