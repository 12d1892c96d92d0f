package com.ibm.dbtools.cme.changemgr.reports.provider;

import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.changemgr.reports.internal.ChangeReport;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.cme.report.provider.ChangeHtmlReportProvider;

import java.io.IOException;

import org.eclipse.birt.report.engine.api.EngineException;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.schema.Database;

/**
 * The change report of a deployment script: the report pages are written beside
 * the script and the framed main page is returned (null when the report could
 * not be built or was cancelled).
 */
public class CMEChangeHTMLReportProvider extends ChangeHtmlReportProvider {

	/**
	 * Errors are logged, not thrown: null comes back for IO, design or engine failures. The tests
	 * pass a null connection info.
	 */
	public IFile buildReport(IProgressMonitor p_monitor, ConnectionInfo p_connInfo, String p_instanceName,
			IFile p_deployScriptFile, Database p_sourceDB, Database p_targetDB, ChangeList p_chgList) {
		ChangeReport report = new ChangeReport(p_monitor, p_sourceDB, p_targetDB, p_chgList, p_connInfo,
				p_instanceName, p_deployScriptFile);
		try {
			// Writes the report pages beside the deployment script.
			report.buildReport(p_deployScriptFile);
			return report.getMainReportPage();
		} catch (IOException e) {
			CMEDemoPlugin.log(e);
		} catch (SemanticException e) {
			CMEDemoPlugin.log(e);
		} catch (EngineException e) {
			CMEDemoPlugin.log(e);
		}
		// Reached only after one of the three caught exceptions has been logged.
		return null;
	}
}
