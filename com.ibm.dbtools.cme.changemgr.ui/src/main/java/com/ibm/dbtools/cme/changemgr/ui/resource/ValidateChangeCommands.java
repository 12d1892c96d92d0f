/*
 * Parses one SQL script into a ChangeList as a runnable driven by a progress monitor. The script
 * comes either from a workspace file or from a name plus a Reader. After run, callers check
 * isValid, then read getChangeList or call handleError to offer the command editor. Every failure
 * nulls the list and cancels the monitor; only parse errors are also kept in m_exception.
 */
package com.ibm.dbtools.cme.changemgr.ui.resource;

import com.ibm.dbtools.cme.db2.luw.core.fe.LuwCreateDatabaseCommand;
import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.changemgr.ChangeManager;
import com.ibm.dbtools.cme.changemgr.ChangeServices;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.actions.CommandEditorActionDelegate;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.sql.internal.exception.ParserRuntimeException;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;

/**
 * Helper class to validate commands and convert them to a change list.
 */
public class ValidateChangeCommands implements IRunnableWithProgress {

	IFile m_scriptFile;
	String m_fileName;
	Reader m_reader;
	/**
	 * Null before run; after run it holds the parsed commands, stays empty when there was no
	 * source, or is null on failure.
	 */
	ChangeList m_cl;
	/**
	 * Obtained once per instance when it is constructed.
	 */
	ChangeManager m_changeManager = ChangeServices.getChangeManager();
	/**
	 * Holds only a ParserRuntimeException from run; other failures leave it null.
	 */
	Exception m_exception;

	public ValidateChangeCommands(IFile p_scriptFile) {
		m_scriptFile = p_scriptFile;
	}

	/**
	 * The reader is handed to the parser as is.
	 */
	public ValidateChangeCommands(String p_fileName, Reader p_rdr) {
		m_fileName = p_fileName;
		m_reader = p_rdr;
	}

	@Override
	public void run(IProgressMonitor p_monitor) {
		try {
			// All 100 units of work are handed to the sub-monitor given to the parser.
			p_monitor.beginTask(NLS.bind(
				IAManager.ApplyToModelActionDelegate_ValidatingCommandsTask,
				getSourceName()), 100);

			m_cl = new ChangeList();

			// An instance with neither a file nor a reader never parses, so it leaves an empty,
			// valid change list.
			if (m_scriptFile != null || m_reader != null) {
				// Opens the file only to check that it is readable; getScriptReader opens it again
				// for parsing. For a reader source getContents(null) returns null, and the second
				// test lets parsing go ahead.
				InputStream in = getContents(m_scriptFile);
				if (in != null || m_scriptFile == null) {
					try {
						getChangeManager().toChangeList(
							m_cl,
							getScriptReader(),
							getSourceName(),
							getStatementTerminator(),
					    new SubProgressMonitor(p_monitor, 100));
					} catch (ParserRuntimeException e) {
						ChgMgrUiPlugin.logErrorMessage(getChangeManager().formatParseRuntimeException(e));
						m_exception = e;
						// Cancelling the monitor reports failure to the progress dialog; callers
						// still decide by isValid.
						p_monitor.setCanceled(true);
						m_cl = null;
					} catch (UnsupportedEncodingException e) {
						// Log the error, but do not show an error dialog
						ChgMgrUiPlugin.log(e);
						m_cl = null;
						p_monitor.setCanceled(true);
					} catch (Exception e) {
						ChgMgrUiPlugin.log(e);
						m_cl = null;
						p_monitor.setCanceled(true);
					} 
				} else {
					// An unreadable file fails with no stored exception, so isValid is false but
					// getException returns null.
					m_cl = null;
					p_monitor.setCanceled(true);
				}
			}
		} finally {
			// done runs on every path, including exceptions the catches above do not handle.
			p_monitor.done();
		}
	}

	/**
	 * File bytes are decoded with the platform default charset; returns null when the file cannot
	 * be read or neither source is set.
	 */
	protected Reader getScriptReader() throws UnsupportedEncodingException {
		if (m_scriptFile != null) {
			InputStream in = getContents(m_scriptFile);
			if (in != null)
				return new InputStreamReader(in);
		} else if (m_reader != null)
			return m_reader;

		return null;
	}

	protected String getSourceName() {
		if (m_scriptFile != null)
			return m_scriptFile.getName();
		return m_fileName;
	}

	public ChangeList getChangeList() {
		return m_cl;
	}

	/**
	 * True only for a LUW create-database command whose key type is the schema Database class;
	 * false when the list is null.
	 */
	public boolean isCreateDatabasePresent() {
		boolean hasCreateDatabase = false;

		ChangeList cl = getChangeList();
		if (cl != null) {
			Iterator it = getChangeList().iterator();
			while (it.hasNext()) {
				ChangeCommand command = (ChangeCommand) it.next();
				if (command instanceof LuwCreateDatabaseCommand &&
						SQLSchemaPackage.eINSTANCE.getDatabase() == command.pkey().getType()) {
					hasCreateDatabase = true;
					break;
				}
			}
		}
		return hasCreateDatabase;
	}

	/**
	 * Before run m_cl is null, so this stays false until a run succeeds.
	 */
	public boolean isValid() {
		if (m_cl != null && m_exception == null) {
			return true;
		}

		return false;
	}

	public Exception getException() {
		return m_exception;
	}

	/**
	 * Only file sources get the prompt; a reader source shows nothing. Answering yes opens the
	 * command editor on the script.
	 */
	public void handleError(Shell p_shell, IAction p_action) {
		if (m_scriptFile != null) {
			if (MessageDialog
					.openQuestion(
							p_shell,
							IAManager.ValidateChangeCommands_CommandErrorDialogTitle,
							NLS.bind(
									IAManager.ValidateChangeCommands_CommandErrorMessage,
									m_scriptFile.getName()))) {
				CommandEditorActionDelegate cmdEditor = new CommandEditorActionDelegate();
				cmdEditor.selectionChanged(p_action, new StructuredSelection(
						m_scriptFile));
				cmdEditor.run(p_action);
			}
		}
	}

	protected ChangeManager getChangeManager() {
		return m_changeManager;
	}
	
	/**
	 * A CoreException is printed and null returned, which run treats as an unreadable file.
	 */
	protected InputStream getContents(IFile p_file) {
		InputStream sql = null;
		if (p_file != null) {
			try {
				sql = p_file.getContents();
			} catch (CoreException e) {
				e.printStackTrace();
			}
		}

		return sql;
	}
	
	/**
	 * The terminator comes from the plug-in's default script terminator setting on each call.
	 */
	protected char getStatementTerminator() {
		return ChgMgrUiPlugin.getDefault().getDefaultScriptTerminator();
	}
	
	public static String copyright() {
		return "Licensed Materials - Property of Example Vendor 0000-X00 \u00a9 Copyright Example Vendor Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.";
	}
}
