package com.ibm.dbtools.cme.core.ui.internal.wizards.deploy;

import java.util.List;

import org.eclipse.core.resources.IFile;

import com.ibm.dbtools.cme.report.provider.DeployHTMLReportProvider;
import com.ibm.dbtools.common.util.persistence.PersistenceManager;

/** Tests only: the deploy report provider registered in the test plugin.xml; keeps what it is given. */
public class RecordingDeployReportProvider extends DeployHTMLReportProvider {

	/**
	 * Static, so the test can read them after the job. Each call overwrites both, so the last
	 * job's values win.
	 */
	static IFile logFile;

	static List<?> items;

	public IFile buildReport(IFile resource, List deployItems, PersistenceManager persistenceManager, boolean showUnchecked) {
		logFile = resource;
		items = deployItems;
		// No report file is produced.
		return null;
	}
}
