/*
 * Opens and focuses the workbench Properties view when the action runs. It serves both as an
 * editor action delegate and as a workbench window action delegate. The workbench supplies a
 * window through init or an editor through setActiveEditor. run prefers the window and falls back
 * to the editor's window. setActiveEditor also makes this action the editor's handler for the
 * global Properties command.
 */
package com.ibm.dbtools.cme.changemgr.ui.actions;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.actions.ActionFactory;

public class ShowPropertiesDelegate implements IEditorActionDelegate, IWorkbenchWindowActionDelegate {

   /**
    * Editor from the latest setActiveEditor call, which may be null. If no window is set, run
    * takes its window from this editor.
    */
   IEditorPart m_editor;

   IStructuredSelection m_selection;

   /**
    * Window given by init, or cached from the editor's site on the first run that needs it.
    * dispose clears it, so a later run can only recover a window through the editor.
    */
   IWorkbenchWindow m_window;

   /*
    *  (non-Javadoc)
    * @see org.eclipse.ui.IEditorActionDelegate#setActiveEditor(org.eclipse.jface.action.IAction, org.eclipse.ui.IEditorPart)
    */
   public void setActiveEditor(IAction p_action, IEditorPart p_targetEditor) {
      m_editor = p_targetEditor;
      // Registration is skipped when the editor, the action or the editor site is null. Otherwise,
      // the action is bound to the ActionFactory.PROPERTIES id in the editor's action bars, so the
      // standard Properties command in that editor runs this action.
      if (m_editor != null && p_action != null && m_editor.getEditorSite() != null)
         p_targetEditor.getEditorSite().getActionBars().setGlobalActionHandler(
               ActionFactory.PROPERTIES.getId(), p_action);
   }

   /*
    *  (non-Javadoc)
    * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
    */
   public void run(IAction p_action) {
     // A window from init takes precedence. The editor's window is used only when none is set, and
     // it is then kept for later runs.
     if ((m_window == null) && (m_editor != null))
       m_window = m_editor.getSite().getWorkbenchWindow();
       
      if (m_window != null)
         try {
            // showView opens the Properties view on the active page, or activates it if it is
            // already open. The setFocus call then moves keyboard focus into the view.
            IViewPart viewer = m_window.getActivePage().showView("org.eclipse.ui.views.PropertySheet"); //$NON-NLS-1$
            viewer.setFocus();
         } catch (PartInitException e) {
            // A view that fails to open is logged rather than rethrown, so the action just does
            // nothing visible.
            ChgMgrUiPlugin.log(e);
         }
   }

   /*
    *  (non-Javadoc)
    * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
    */
   public void selectionChanged(IAction p_action, ISelection p_selection) {
      // Only a structured selection is kept; any other kind of selection clears it.
      m_selection = (p_selection instanceof IStructuredSelection) ? (IStructuredSelection)p_selection : null;
   }

   /*
    *  (non-Javadoc)
    * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
    */
   public void dispose() {
      m_window = null;
   }

   /*
    *  (non-Javadoc)
    * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
    */
   public void init(IWorkbenchWindow p_window) {
      m_window = p_window;
   }

   /**
    *
    * For internal use only - Method copyright.
    * @return String
    */
   public static String copyright() {
      return "Licensed Materials - Property of IBM 5724-L29 "
            + "(C) Copyright IBM Corp. 2005. All Rights Reserved. "
            + "US Government Users Restricted Rights - Use, duplication "
            + "or disclosure restricted by GSA ADP Schedule Contract with "
            + "IBM Corp.";
   }
}
