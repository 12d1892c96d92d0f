/*
 * Opens the selected model file in the physical model editor, from either a workbench window or a
 * view. selectionChanged keeps the latest structured selection. run turns its first element into
 * an editor input and checks that the input maps to an existing workspace file. It then opens the
 * editor synchronously on the display thread; otherwise it shows an error dialog naming the file,
 * or "?" when no input could be resolved. run reaches the workbench through the plugin activator,
 * not through m_parent.
 */
package com.ibm.dbtools.cme.mdleditor.ui.internal.editor;

import com.ibm.dbtools.cme.mdleditor.ui.Activator;
import com.ibm.dbtools.cme.mdleditor.ui.i18n.IAManager;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.actions.ActionDelegate;
import org.eclipse.ui.part.FileEditorInput;

public class EditModelActionDelegate extends ActionDelegate
	implements IWorkbenchWindowActionDelegate, IViewActionDelegate {

	public static final String OpenAction_Title = IAManager.EditModelActionDelegate_Open_Title;
	/**
	 * NLS.bind formats this message with the file name as its only argument.
	 */
	public static final String OpenAction_Message = IAManager.EditModelActionDelegate_OpenMessage;

	/**
	 * owning workbench window
	 */
	IWorkbenchWindow m_parent;
	/**
	 * current selection
	 */
	IStructuredSelection m_selection;

	public void init(IViewPart p_view) {
		this.m_parent = p_view.getSite().getWorkbenchWindow();
	}

	public void init(IWorkbenchWindow p_window) {
		this.m_parent = p_window;
	}

	public void run(IAction p_action) {
		IEditorInput input = null;
		// m_selection is set only by selectionChanged with a structured selection, so it may
		// still be null here.
		if (m_selection != null && !m_selection.isEmpty()) {
			Object obj = m_selection.getFirstElement();
			// IEditorInput and IFile are tested before the generic IAdaptable branch, because a
			// file is also adaptable and would otherwise be resolved through getAdapter.
			if (obj instanceof IEditorInput) {
				input = (IEditorInput) obj;
			} else if (obj instanceof IFile) {
				input = new FileEditorInput((IFile) obj);
			} else if (obj instanceof IAdaptable) {
				IAdaptable adapter = (IAdaptable)obj;
				// getAdapter may return null; input then stays null and run reports the error with
				// "?" as the name.
				input = (IEditorInput) adapter.getAdapter(IEditorInput.class);
			}
		}
		
		// An input that does not adapt to an existing IFile is rejected, even if it is a valid
		// editor input.
		if (inputExists(input)) {
			// open the editor on the display thread
			final IEditorInput inputForThreadAccess = input;
			// syncExec blocks the caller until the open attempt on the UI thread has finished.
			getWorkbench().getDisplay().syncExec(new Runnable() {
				@Override
				public void run() {
					try {
						getWorkbench()
							.getActiveWorkbenchWindow()
							.getActivePage()
							.openEditor(inputForThreadAccess, "com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.physicalmodel.CMPhysicalModelEditor");	 //$NON-NLS-1$
						
					} catch (PartInitException e) {
						// A failed open is logged and printed, but no error dialog is shown for
						// it.
						Activator.log(e);
						e.printStackTrace();
					}
				}
			});

			
		} else {
			String filename = "?"; //$NON-NLS-1$
			if (input != null) {
				filename = input.getName();
			}
			reportError(filename);
		}
	}

	private void reportError(String p_filename) {
		String msg = NLS.bind(OpenAction_Message, new Object[]{p_filename});
		// The dialog is parented to the active shell of the workbench display.
		MessageDialog.openError(Activator.getDefault().getWorkbench().getDisplay()
				.getActiveShell(), OpenAction_Title, msg);
	}

	private boolean inputExists(IEditorInput p_input) {
		if (p_input != null) {
			IFile file = (IFile) p_input.getAdapter(IFile.class);
			if (file != null && file.exists()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * tracks current selection
	 */
	public void selectionChanged(IAction action, ISelection p_selection) {
		// A non-structured selection is ignored, so the previously stored selection remains in
		// effect.
		if (p_selection instanceof IStructuredSelection) {
			this.m_selection = (IStructuredSelection) p_selection;
		}
	}

	protected IWorkbench getWorkbench() {
		return Activator.getDefault().getWorkbench();
	}

	protected Shell getShell() {
		return getWorkbench().getActiveWorkbenchWindow().getShell();
	}

	public static String copyright() {
		return
				"Licensed Materials - Property of Sample Vendor 5724-X85 " + //$NON-NLS-1$
				"© Copyright Sample Vendor 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - " + //$NON-NLS-1$
				"Use, duplication or disclosure restricted by GSA ADP Schedule " + //$NON-NLS-1$
				"Contract with Sample Vendor.";  //$NON-NLS-1$
	}
}
