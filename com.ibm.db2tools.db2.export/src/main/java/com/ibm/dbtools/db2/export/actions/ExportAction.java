/*
 * Runs the routine export wizard on whatever element is currently selected. The workbench delivers
 * selections through selectionChanged, which forwards structured ones to the base
 * SelectionListenerAction to be stored. run(), called directly or through run(IAction), then reads
 * that stored selection, takes its first element and hands it to a new ExportRoutineWizard. A
 * selection must therefore arrive before run() for the wizard to receive a non-null element. Entry
 * and exit of run() are traced only when the actions trace is enabled at FINER.
 */
package com.ibm.dbtools.db2.export.actions;

import com.ibm.dbtools.db2.export.ExportPlugin;
import com.ibm.dbtools.db2.export.wizards.ExportRoutineWizard;

import java.util.Iterator;
import java.util.logging.Level;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IActionDelegate;
import org.eclipse.ui.actions.SelectionListenerAction;

/**
 * <p>
 * class for run Export action
 */
public class ExportAction extends SelectionListenerAction implements IActionDelegate {

  public ExportAction() {
    super(ExportPlugin.getString("EXPORT_ACTION")); //$NON-NLS-1$
        setImageDescriptor(ExportPlugin.getPlugin().getImageDescriptor("export"));//$NON-NLS-1$
  }

  /**
   * @see org.eclipse.ui.IActionDelegate#run(IAction)
   */
  public void run(IAction action) {
    run();
  }

  /**
   * @see org.eclipse.ui.IActionDelegate#selectionChanged(IAction, ISelection)
   */
  public void selectionChanged(IAction action, ISelection selection) {
    // Other selection kinds are ignored, so the previously stored selection stays in effect.
    if (selection instanceof IStructuredSelection)
      selectionChanged((IStructuredSelection) selection);
  }

  public void run() {
    if (ExportPlugin.getTraceManager().isTraceable("actions", Level.FINER)) { //$NON-NLS-1$
      ExportPlugin.getTraceManager().entering(getClass().getName(), "run()"); //$NON-NLS-1$
    }
  
    Object obj = getSelection(getStructuredSelection());
    
    new ExportRoutineWizard(obj);
  
    if (ExportPlugin.getTraceManager().isTraceable("actions", Level.FINER)) { //$NON-NLS-1$
      ExportPlugin.getTraceManager().exiting(getClass().getName(), "run()"); //$NON-NLS-1$
    }
  }

  public boolean updateSelection(IStructuredSelection selection) {
    if (! super.updateSelection(selection)) {
      return false;
    }
    return true;
  }
  
    /**
   * gets the current selected object. 
   * @param selection
   * @return the selected object
   */
  public static Object getSelection(ISelection selection) {
    if (selection == null)
      return null;
    Object object = null;
    if (selection instanceof IStructuredSelection) {
      IStructuredSelection structuredSelection = (IStructuredSelection)selection;
      Iterator it = structuredSelection.iterator();
      // Only the first element is used; a null, non-structured or empty selection yields null.
      if (it.hasNext())
        object = it.next();
    }
    return object;
  }
}
// ExportAction
