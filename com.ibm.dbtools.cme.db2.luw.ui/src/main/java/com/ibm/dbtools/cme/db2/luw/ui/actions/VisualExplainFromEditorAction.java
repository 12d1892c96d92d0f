/*
 * Takes the SQL text selected in the active editor and hands it, with that editor's database
 * connection, to a launch step chosen by database version. The workbench calls setActiveEditor and
 * selectionChanged to store the editor and selection, and run reads both later. If there is no
 * connection, run ends silently. If the selection is missing, not text, or blank, run shows an
 * error dialog instead.
 */
package com.ibm.dbtools.cme.db2.luw.ui.actions;

import com.ibm.dbtools.cme.db2.luw.ui.i18n.IAManager;

import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;

public class VisualExplainFromEditorAction implements IEditorActionDelegate {
	private boolean m_isWindows = false;
	
	private IEditorPart m_editor;
	private ISelection m_selection;
	
	/**
	 * Sets m_isWindows once, from the os.name system property; for example "Windows 10" gives
	 * true.
	 */
	public VisualExplainFromEditorAction() {
		super();
		String osName = System.getProperty("os.name");
        // check if we are running on one of the windows platforms
        m_isWindows = osName.startsWith("Windows");
	}	

	/**
	 * Reads the version string from the connection's database definition and compares it with
	 * exact literals, so any other spelling matches no branch.
	 */
	protected void launchLUWVE(String sqlStmt, ConnectionInfo p_conInfo) {
		// determine what version of LUW this is for
        String version = p_conInfo.getDatabaseDefinition().getVersion();
        // nothing is launched for any of these versions
        if ("V9.1".equals(version) || "V8.1".equals(version)) {
        } else if ("V8.2".equals(version)) {
        }
	}

	public void run(IAction p_action) {
		ConnectionInfo conInfo = getConnectionInfo(); 
		if (conInfo == null) {
			return;
		}
		// The selection must be a non-empty TextSelection; any other selection type, or no
		// selection received yet, leads to the error dialog below.
		if (m_selection != null && !m_selection.isEmpty() && m_selection instanceof TextSelection) {
	        String sql_stmt = ((TextSelection)m_selection).getText();
	        // Text that is only whitespace counts as no selection, but the untrimmed text is what
	        // gets passed on.
	        if (sql_stmt.trim().length() > 0) {
	        	launchLUWVE(sql_stmt, conInfo);
	        }
	        else {
	        	MessageDialog.openError(new Shell(), IAManager.DataPreservationConstants_ERR_STR, IAManager.DataPreservationConstants_SELECT_VALID_SQL_MSG);
	        }
		}
		else {
			MessageDialog.openError(new Shell(), IAManager.DataPreservationConstants_ERR_STR, IAManager.DataPreservationConstants_SELECT_VALID_SQL_MSG);
		}
		
	}

	private ConnectionInfo getConnectionInfo() {
		ConnectionInfo conInfo = null;
		// With no active editor yet, or an editor that does not adapt to ConnectionInfo, the
		// result is null and run does nothing.
		if (m_editor != null) {
			conInfo = m_editor.getAdapter(ConnectionInfo.class);
		}
		
		return conInfo;
		
	}

	public void setActiveEditor(IAction p_action, IEditorPart p_targetEditor) {
		m_editor = p_targetEditor;
	}

	public void selectionChanged(IAction p_action, ISelection p_selection) {
		m_selection = p_selection;	
	}
	
    public static String copyright() {
        return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    }
}
