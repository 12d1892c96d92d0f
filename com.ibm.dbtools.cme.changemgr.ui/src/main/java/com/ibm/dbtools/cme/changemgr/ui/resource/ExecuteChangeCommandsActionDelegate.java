/*
 * Enables the action only when the selection is a single .sql or .ddl file. On run, it first saves
 * dirty editors for the selected files' parent containers. It then parses each selected file into
 * change commands under a progress dialog, merges the results into one change list, and opens the
 * execution wizard with that list. selectionChanged stores the selection that run reads later, and
 * an init overload must have set the window before run. Parse failures offer to open the command
 * editor on the failing file, and change manager errors are shown in an error dialog and logged.
 */
package com.ibm.dbtools.cme.changemgr.ui.resource;

import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.actions.CommandEditorActionDelegate;
import com.ibm.dbtools.cme.changemgr.ui.actions.SaveCMEResourcesDelegate;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards.ExecuteChangeCommandsWizard;
import com.ibm.dbtools.cme.sql.internal.exception.ParserRuntimeException;
import com.ibm.dbtools.cme.util.exception.ChangeManagerException;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionDelegate;

/**
 * Validates the change commands of the selected script files and opens
 * the wizard that executes them against a database.
 */
public class ExecuteChangeCommandsActionDelegate extends ActionDelegate implements IViewActionDelegate {

	/**
	 * Window whose shell parents every dialog here; set by either init overload.
	 */
	IWorkbenchWindow m_parent;
	/**
	 * Last structured selection passed to selectionChanged; run and the wizard's init both read
	 * it.
	 */
	IStructuredSelection m_selection;
	IAction m_action;
	/**
	 * Set by saveScriptFiles on each run; true when the user cancelled saving or no window was
	 * available, and run then stops before any validation.
	 */
	private boolean m_saveCancelled;
	
	public void init(IWorkbenchWindow p_window) {
		m_parent = p_window;
	}

	public void init(IViewPart p_view) {
		m_parent = p_view.getSite().getWorkbenchWindow();

	}

	public void run(IAction p_action) {
		// Declared outside the try so the ParserRuntimeException handler can name and open the
		// file that was being validated.
		IFile file = null;
		try {
			if (m_selection == null || m_selection.isEmpty()) {
				return;
			}
			
			IStructuredSelection selection = m_selection;
			
			ChangeList cl = new ChangeList();
			
			// Create the progress dialog that will record the progress as we validate the scripts
			ProgressMonitorDialog dialog = new ProgressMonitorDialog(m_parent.getShell());
			
			// Save the files before we validate them.
			saveScriptFiles(selection);
			if (m_saveCancelled) {
				return;
			}
			
			ValidateChangeCommands validate = null;
			Iterator it = selection.iterator();
			while (it.hasNext()) {
				Object obj = it.next();
				file = getFile(obj);
				if (file != null) {
					// validate the commands
					validate = new ValidateChangeCommands(file);

					// Validate the commands, and send the progress to the monitor.
					try {
						// With fork false the validation runs on the UI thread; cancelable true
						// lets the user cancel it from the dialog.
						dialog.run(false, true, validate);
					} catch (InvocationTargetException e) {
						ChgMgrUiPlugin.log(e);
						// A failed or interrupted run stops the loop but keeps the commands
						// already gathered, so the wizard can still open for the earlier files.
						break;
					} catch (InterruptedException e) {
						ChgMgrUiPlugin.log(e);
						break;
					}

					// One invalid file ends the whole action: handleError may open the command
					// editor, and no wizard is shown even if earlier files were valid.
					if (!validate.isValid()) {
						validate.handleError(m_parent.getShell(), m_action);
						return;
					}

					// Commands are appended in selection order; for example, files yielding 3 and
					// 2 commands give one list of 5.
					cl.addAll(validate.getChangeList());
				}
			}
			
			// The wizard opens only when at least one command was parsed, so scripts with no
			// commands end the action silently.
			if (cl != null && cl.size() > 0) {
				ExecuteChangeCommandsWizard wiz = new ExecuteChangeCommandsWizard(cl);
				wiz.init(m_parent.getWorkbench(), m_selection);
				WizardDialog diag = new WizardDialog(m_parent.getShell(), wiz);
				diag.setPageSize(600, 500);
				diag.open();
			}
		} catch (ParserRuntimeException e) {
			// Answering yes opens the command editor on the file; answering no ends the action
			// with nothing else shown.
			if (MessageDialog.openQuestion(m_parent
					.getShell(),
					IAManager.ExecuteChangeCommandsActionDelegate_InvalidCommandsDialogTitle,
					NLS.bind(IAManager.ExecuteChangeCommandsActionDelegate_InvalidCommandsDialogMessage, file.getName()))) {
				CommandEditorActionDelegate cmdEditor = new CommandEditorActionDelegate();
				cmdEditor.selectionChanged(m_action,
					new StructuredSelection(file));
				cmdEditor.run(m_action);
			}

		} catch (ChangeManagerException e) {
			// The exception is wrapped in an error status so the dialog can show its details and
			// the same status is written to the plug-in log.
			IStatus status = new Status(IStatus.ERROR, ChgMgrUiPlugin.ID,
					IStatus.OK, e.toString(), e);
			new ErrorDialog(m_parent.getShell(), IAManager.ExecuteChangeCommandsActionDelegate_ExceptionErrorDialogTitle, e
					.toString(), status, IStatus.INFO | IStatus.ERROR).open();
			ChgMgrUiPlugin.log(status);
		}
	}
	
	/**
	 * Collects each selected file's parent container rather than the file itself and hands them to
	 * the save delegate; two files in one folder add that folder twice.
	 */
	private void saveScriptFiles(IStructuredSelection p_selection) {
		List<IResource> resources = new ArrayList<IResource>();
		Iterator it = p_selection.iterator();
		while (it.hasNext()) {
			Object obj = it.next();
			IFile file = getFile(obj);
			if (file != null) {
				// Save off the resource.
				resources.add(file.getParent());
			}
		}
		
		m_saveCancelled = !saveDirtyEditors(resources);
	}
	
	/**
	 * Returns false without a window, which run treats like a cancelled save, and true when there
	 * is nothing to save.
	 */
	private boolean saveDirtyEditors(List<IResource> resources) {
		if (m_parent == null) {
			return false;
		}

		if (resources != null && resources.size() > 0) {
			SaveCMEResourcesDelegate saveAction = new SaveCMEResourcesDelegate(m_parent.getShell(),IAManager.GenerateCommandsAction_SaveResourcesLabel);
			saveAction.selectionChanged(new StructuredSelection(resources.toArray()));
			saveAction.run();
			
			return !saveAction.isSaveOperCancelled();
		}
		return true;
	}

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
	 * Tries a direct IFile, then the element's own getAdapter, then the platform adapter manager
	 * for non-adaptable objects; returns null when none yields a file.
	 */
	protected IFile getFile(Object p_selected) {
		IFile file = null;
		if (p_selected instanceof IFile) {
			file = (IFile)p_selected;
		} else if (p_selected instanceof IAdaptable) {
				Object adaptableObj = ((IAdaptable)p_selected).getAdapter(IFile.class);
				if (adaptableObj instanceof IFile)
					file = (IFile)adaptableObj;
		} else {
			file = Platform.getAdapterManager().getAdapter(p_selected, IFile.class);
		}
		
		return file;
	}
	
	@Override
	public void selectionChanged(IAction p_action, ISelection p_selection) {
		IFile file = null;
		// Any other kind of selection leaves the stored selection and the action's enablement
		// unchanged.
		if (p_selection instanceof IStructuredSelection) {
			m_selection = (IStructuredSelection) p_selection;
			
			// Only enable if a single sql or ddl file is selected.
			if (m_selection.size() == 1) {
				Object selected = m_selection.getFirstElement();
				file = getFile(selected);
				if (file != null) {
					// Extensions are compared with equals, so they must be exactly "sql" or "ddl";
					// "SQL" disables the action.
					p_action.setEnabled("sql".equals(file.getFileExtension()) || ("sql".equals(file.getFileExtension())) || "ddl".equals(file.getFileExtension())); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				} else {
					p_action.setEnabled(false);
				}				
			} else {
				p_action.setEnabled(false);
			}
			
			
		}
	}
	protected IWorkbench getWorkbench() {
		IWorkbench wkb = ChgMgrUiPlugin.getDefault().getWorkbench();
		return wkb;
	}

	protected Shell getShell() {
		return getWorkbench().getActiveWorkbenchWindow().getShell();
	}

	public static String copyright() {
		return "Licensed Materials - Property of Example Vendor 0000-X00 \u00a9 Copyright Example Vendor Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.";
	}
	
}
