package com.ibm.dbtools.cme.changemgr.reports.provider;

import com.ibm.dbtools.cme.changemgr.reports.internal.DeployReport;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.cme.report.provider.DeployHTMLReportProvider;
import com.ibm.dbtools.common.util.persistence.PersistenceManager;

import java.io.IOException;
import java.util.List;

import org.eclipse.birt.report.engine.api.EngineException;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.core.resources.IFile;

/**
 * The deploy (or undo) report of a deployment's command log: written beside the
 * log file; the HTML file is returned (null when the report could not be
 * built).
 */
public class CMEDeployHTMLReportProvider extends DeployHTMLReportProvider {

	/**
	 * p_undo selects the undo report instead of the deploy report.
	 */
	public IFile buildReport(IFile p_loggingFile, List p_logList, PersistenceManager p_mgr, boolean p_undo) {
		DeployReport report = new DeployReport(p_loggingFile, p_logList, p_mgr, p_undo);
		try {
			report.buildReport();
			// The report must be built before it can be converted.
			return report.convertReportToHTML();
		} catch (IOException e) {
			CMEDemoPlugin.log(e);
		} catch (SemanticException e) {
			CMEDemoPlugin.log(e);
		} catch (EngineException e) {
			CMEDemoPlugin.log(e);
		}
		// Reached only after logging; other exceptions propagate.
		return null;
	}
}
