/*
 * Editor action that runs database unit tests for the editor's connection and target model and
 * opens the resulting HTML report in the workbench browser editor. The nested operation runs in a
 * forked, cancelable progress dialog. It gets a change manager for the connection's product and
 * version, has that manager's report provider build the report, and stores the file in
 * m_reportFile. openReport reads that field after the dialog returns.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor.actions;

import com.ibm.dbtools.changecmd.ChangeCommandException;
import com.ibm.dbtools.cme.changemgr.ChangeManager;
import com.ibm.dbtools.cme.changemgr.ChangeServices;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.core.ui.internal.wizards.connection.ConnectionUtil;
import com.ibm.dbtools.cme.report.provider.DBTestHTMLReportProvider;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.FileEditorInput;

public class UnitTestDeployedChangesAction extends AbstractDeploymentScriptAction {

	/**
	 * Written by DatabaseUnitTestOperation in the dialog's worker thread, and read by openReport
	 * in the UI thread once the dialog returns.
	 */
	IFile m_reportFile; // report file
	
	public void run(IAction action) {
		// With no editor the action is a no-op.
		if (m_editor == null) return;		
		launchUnitTests();
	}
	
	private void launchUnitTests() {
		ConnectionInfo connInfo = m_editor.metadata().connection().getConnectionInfo();
		// Thrown outside the try below, so a missing connection info leaves the action as an
		// unchecked ChangeCommandException instead of being logged.
		if (connInfo == null) {
			throw new ChangeCommandException(IAManager.UnitTestDeployedChangesAction_ConnectionDoesNotExist);
		}
		
        // Make sure full connection exists; shared works only connection is being shared in action dialog
        ConnectionUtil.popupAssureConnectionDialog(m_editor.getSite().getShell(), connInfo.getConnectionProfile());

		try {
			// trigger unit test against only one database model.
			// Apply a schema filter to the models before launching unit test.
			String[] selectedSchemas = m_editor.getSelectedSchemaNames();
			Database target_db = m_editor.metadata().models().getTargetDatabase();
			
			// Forked and cancelable. openReport runs only when the operation finishes normally; an
			// InvocationTargetException or InterruptedException skips it and is logged by the
			// catch.
			new ProgressMonitorDialog(m_editor.getSite().getShell()).run(true, true,
					new DatabaseUnitTestOperation(connInfo, selectedSchemas, target_db));
			this.openReport();
		} catch (Exception e) {
			ChgMgrUiPlugin.log(e);
		}
	}

	private void openReport() {
		IEditorInput            input                 = null;
		// A report is opened only when one was produced and still exists in the workspace.
		if (m_reportFile != null && m_reportFile.exists()) {
			input = new FileEditorInput(m_reportFile);
			try {
				ChgMgrUiPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage().openEditor(input, 
						"org.eclipse.ui.browser.editor");
			} catch (PartInitException e) {
				ChgMgrUiPlugin.log(e);
	            e.printStackTrace();
			}
		}
	}
	
	class DatabaseUnitTestOperation implements IRunnableWithProgress {
		
		private String[] m_selectedSchemas;
		private ConnectionInfo m_connInfo;
		private Database m_targetDB;	// trigger unit test against only one database model.
		
		public DatabaseUnitTestOperation(ConnectionInfo p_connInfo, String[] p_selectedSchemas, Database p_targetDB) {			
			this.m_connInfo = p_connInfo;
			this.m_selectedSchemas = p_selectedSchemas;
			m_targetDB = p_targetDB;
		}
		
		@Override
		public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
			// The task title is the localized status text bound to the connection name, with " ...
			// " appended.
			String title = NLS.bind(IAManager.UnitTestDeployedChangesAction_TESTING_DB_STATUS, 
					m_connInfo.getName()) + " ... "; //$NON-NLS-1$
			// 100 ticks: 20 once the report provider is obtained, and the remaining 80 are handed
			// to buildReport through a sub-monitor.
			monitor.beginTask(title, 100);
			try {
				ChangeManager cm = ChangeServices.getChangeManager(m_editor.metadata().connection().product(), m_editor.metadata().connection().version());
				DBTestHTMLReportProvider reportProvider = cm.getDBTestReportProvider();
				monitor.worked(20);
        		IFile reportFile = reportProvider.buildReport(
        				m_editor.getDeploymentFileContainerName(), m_connInfo, m_selectedSchemas,  m_targetDB, new SubProgressMonitor(monitor,80));
        		// Set only when buildReport returns; if it throws, the field keeps any earlier
        		// value, but openReport is not reached.
        		m_reportFile = reportFile;        		
			} finally { 
				monitor.done(); 
			}	
		}
		
	}

	/**
	 * Returns a fixed legal notice string.
	 */
	public static String copyright() { 
		return "Licensed Materials - Property of Example Corp 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	}
}
