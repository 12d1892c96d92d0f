/*
 * Runs a list of change commands through the inherited deploy job, labels its results group as a
 * script, and logs each command result as a CommandLogData entry. buildDeployReport then turns the
 * collected log list into an HTML deploy report for the connection's database product and version.
 */
package com.ibm.dbtools.cme.core.ui.internal.wizards.deploy;

import com.ibm.datatools.changecmd.core.deploy.ICommandLogData;
import com.ibm.datatools.changecmd.db2.luw.ui.internal.deploy.DeployChangeListJob;
import com.ibm.datatools.sqlxeditor.util.SQLXVariable;
import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.ChangeCommandResult;
import com.ibm.dbtools.cme.changemgr.ChangeServices;
import com.ibm.dbtools.cme.core.ui.i18n.IAManager;
import com.ibm.dbtools.cme.report.provider.DeployHTMLReportProvider;
import com.ibm.dbtools.common.ConnectionService;

import java.util.List;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;

@SuppressWarnings("restriction")
public class ExecuteChangeListJob extends DeployChangeListJob {

	public ExecuteChangeListJob(IConnectionProfile p_info,
			List<ChangeCommand> p_cl, boolean p_undo, List<SQLXVariable> varList) {
		super(IAManager.ExecuteChangeListRunnable_JobName, p_info, p_cl, p_undo, varList);
		// Sets the inherited group name so this job's results are grouped under the script label.
		groupDisplayName = IAManager.ResultsViewTask_Script;
	}

	public void buildDeployReport() {

		// With no collected log entries there is nothing to report, so no file is written.
		if (m_deployCmdLogList == null || m_deployCmdLogList.size() <= 0) return;

		// The database definition is looked up through the profile name to choose the change
		// manager matching product and version.
		DatabaseDefinition dbDef = ConnectionService.getConnectionInfo(m_info.getName()).getDatabaseDefinition();
		
		DeployHTMLReportProvider reportProvider = ChangeServices.getChangeManager(dbDef.getProduct(), dbDef.getVersion()).getDeployReportProvider();
		if (reportProvider != null) {
			// if there isn't a report provider then just don't bother to generate the html file.
			reportProvider.buildReport(m_loggingFile, m_deployCmdLogList, getPersistenceManager(), m_undo);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.datatools.changecmd.db2.luw.ui.internal.deploy.DeployChangeListJob#getCommandLogData(java.lang.String, com.ibm.dbtools.changecmd.ChangeCommandResult, java.lang.String)
	 */
	protected ICommandLogData getCommandLogData(String p_command, ChangeCommandResult p_cmdResult, String p_name) {
	      // Called by the superclass once per executed command, so every log entry is formatted by
	      // CommandLogData.getMessage.
	      return new CommandLogData(p_command, p_cmdResult, p_name);	
	}

	/**
	 * @return String  
	 */
	  public static String copyright()
	  {
		  return "Licensed Materials - Property of IBM 5724-X85 \u00a9 Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	  }

}
