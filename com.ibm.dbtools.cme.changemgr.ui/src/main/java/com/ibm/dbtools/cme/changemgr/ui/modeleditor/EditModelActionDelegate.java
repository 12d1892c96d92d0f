/*
 * Opens the flat physical model editor on the first element of the latest selection. The element
 * may be an editor input, a workspace file, or anything that adapts to an editor input.
 * selectionChanged records the selection and run consumes it. When no input can be made, or its
 * file does not exist, an error dialog names the file instead.
 */
package com.ibm.dbtools.cme.changemgr.ui.modeleditor;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;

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

public class EditModelActionDelegate extends ActionDelegate implements IWorkbenchWindowActionDelegate, IViewActionDelegate
{
  /**
   * Both strings are loaded when the class initializes, and the message has a placeholder that
   * reportError fills with the file name.
   */
  public static final String      OpenAction_Title   = IAManager.getString("EditModelActionDelegate.Open_Title");
  public static final String      OpenAction_Message = IAManager.getString("EditModelActionDelegate.OpenMessage");

  /**
   * Set by whichever init overload the workbench calls, view or window.
   */
  IWorkbenchWindow    m_parent;
  IStructuredSelection     m_selection;
  public void init(IViewPart p_view)
  {
    m_parent = p_view.getSite().getWorkbenchWindow();
  }

  public void init(IWorkbenchWindow p_window)
  {
    m_parent = p_window;
  }

  public void run(IAction p_action)
  {
    IEditorInput input = null;

    // Only the first element counts, and an empty or missing selection leaves input null.
    if (m_selection != null && !m_selection.isEmpty())
    {
      Object obj = m_selection.getFirstElement();

      // Editor inputs and files are checked before the general IAdaptable branch, because both are
      // adaptable too and would otherwise go through the adapter lookup.
      if (obj instanceof IEditorInput)
      {
        input = (IEditorInput)obj;
      } else if (obj instanceof IFile)
      {
        input = new FileEditorInput((IFile)obj);
      } else if (obj instanceof IAdaptable)
      {
        IAdaptable adapter = (IAdaptable)obj;
        // The adapter may return null, which leads to the error path with "?" as the name.
        input = adapter.getAdapter(IEditorInput.class);
      }
    }
    // Only inputs backed by an existing workspace file are opened; everything else is reported to
    // the user.
    if (inputExists(input))
    {
      try
      {
				// Opens the editor in the active page of the active window, not in m_parent.
				getWorkbench().getActiveWorkbenchWindow().getActivePage().openEditor(input, "com.ibm.dbtools.cme.changemgr.ui.modeleditor.flatphysicalmodeleditor");
			} catch (PartInitException e)
			{
				// A failure to open is logged and printed, but no dialog is shown.
				ChgMgrUiPlugin.log(e);
				e.printStackTrace();
			}
    } else
    {
      // "?" stands in when the selection gave no usable input to name.
      String filename = "?";

      if (input != null)
      {
        filename = input.getName();
      }
      reportError(filename);
    }
  }

  private void reportError(String p_filename)
  {
    // NLS.bind puts the file name into the message's placeholder.
    String msg = NLS.bind(OpenAction_Message, new Object[] {p_filename});
    MessageDialog.openError(ChgMgrUiPlugin.getDefault().getWorkbench().getDisplay().getActiveShell(), OpenAction_Title, msg);
  }

  /**
   * True only when the input adapts to an IFile that exists, so inputs not backed by a workspace
   * file fail here.
   */
  private boolean inputExists(IEditorInput p_input)
  {
    if (p_input != null)
    {
      IFile file = p_input.getAdapter(IFile.class);

      if (file != null && file.exists())
      {
        return true;
      }
    }
    return false;
  }

  public void selectionChanged(IAction action, ISelection p_selection)
  {
    // Selections that are not structured are ignored, which leaves the previous selection in
    // place.
    if (p_selection instanceof IStructuredSelection)
    {
      m_selection = (IStructuredSelection)p_selection;
    }
  }

  /**
   * Returns the current workbench.
   * 
   * @return current workbench
   */
  protected IWorkbench getWorkbench()
  {
    return ChgMgrUiPlugin.getDefault().getWorkbench();
  }

  /**
   * Returns the currently active workbench shell.
   * 
   * @return current shell
   */
  protected Shell getShell()
  {
    return getWorkbench().getActiveWorkbenchWindow().getShell();
  }

  /**
   * Returns copyright notice.
   * 
   * @return copyright
   */
  public static String copyright()
  {
    return "Licensed Materials - Property of Example Corp 5724-L29 (C) Copyright Example Corp 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp";
  }
}
