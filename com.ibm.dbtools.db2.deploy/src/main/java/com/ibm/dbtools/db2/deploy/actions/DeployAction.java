package com.ibm.dbtools.db2.deploy.actions;

import com.ibm.dbtools.db2.deploy.DeployPlugin;
import com.ibm.dbtools.db2.deploy.wizards.DeployWizard;
import com.ibm.etools.sqlmodel.providers.misc.RSCResource;

import java.util.Iterator;
import java.util.logging.Level;

import org.eclipse.ant.internal.ui.launchConfigurations.AntLaunchShortcut;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.SelectionListenerAction;

/**
 * Action implemented when calling Deploy Routine context menu item. 
 * 
 */
public class DeployAction extends SelectionListenerAction implements IActionDelegate {
	
	public DeployAction() {
		super(DeployPlugin.getString("DEPLOY_ACTION")); //$NON-NLS-1$
		setImageDescriptor(DeployPlugin.getPlugin().getImageDescriptor("deploy")); //$NON-NLS-1$
	}
	
	
	/**
	 * @see org.eclipse.ui.IActionDelegate#run(IAction)
	 */
	public void run(IAction action) {
		run();
	}
	
	
	/**
	 * @see org.eclipse.jface.action.IAction#run
	 */
	public void run() {
		if (DeployPlugin.getTraceManager().isTraceable("actions", Level.FINER)) { //$NON-NLS-1$
		    DeployPlugin.getTraceManager().entering(getClass().getName(), "run()"); //$NON-NLS-1$
		}

		// Only the first element of the selection is used; anything that is not an RSCResource
		// wrapping an IFile is silently ignored, though the trace entry and exit are still logged.
		Object selection = getSelection(getStructuredSelection());
		RSCResource res = null;
		IResource resource = null;
		if (selection instanceof RSCResource){
			res=(RSCResource)selection;
			resource= (IResource) res.getResource();
			if (resource instanceof IFile) {
			    IFile file = (IFile) resource;
			    boolean isSQL = false;
			    // A name counts as SQL only when "_sql" starts exactly 8 characters before the
			    // end, e.g. "proc_sql.xmi" (length 12, index 4); "_sql" anywhere else gives false.
			    if (file.getName().lastIndexOf("_sql") > -1 && file.getName().lastIndexOf("_sql") == file.getName().length() - 8) { //$NON-NLS-1$ //$NON-NLS-2$
			        isSQL = true;
			    }
			    
			    DeployWizard	wizard	= new DeployWizard(resource, isSQL);
			    
			    // The wizard is initialised before the dialog is created, so its pages see the
			    // resource and selection.
			    wizard.init(PlatformUI.getWorkbench(), getStructuredSelection());
			    wizard.setNeedsProgressMonitor(true);
			    WizardDialog dialog		= new WizardDialog(PlatformUI.getWorkbench()
			    		.getActiveWorkbenchWindow().getActivePage().getWorkbenchWindow().getShell(),
			    		wizard);
			    dialog.create();
			    dialog.getShell().setText(DeployPlugin.getString("DEPLOY_TITLE")); //$NON-NLS-1$
			    // Zero is the dialog's OK return code; on cancel nothing is launched.
			    if (dialog.open() == Window.OK) {
			        AntLaunchShortcut shortcut = new AntLaunchShortcut();
			        shortcut.setShowDialog(false);
			        // The Ant build runs headless on the selected file's "run" target, with no
			        // launch dialog shown.
			        if (getStructuredSelection() instanceof ISelection) {
			            if (DeployPlugin.getTraceManager().isTraceable("actions", Level.FINEST)) { //$NON-NLS-1$
			                DeployPlugin.getTraceManager().logp(Level.FINEST, getClass().getName(), "run()", "Starting Ant with {0}", file); //$NON-NLS-1$ //$NON-NLS-2$
			            }
			            shortcut.launch(file.getLocation(), file.getProject(), "run", null); //$NON-NLS-1$
			        }
			    }	    			
			}
		}
		if (DeployPlugin.getTraceManager().isTraceable("actions", Level.FINER)) { //$NON-NLS-1$
			DeployPlugin.getTraceManager().exiting(getClass().getName(), "run()");  //$NON-NLS-1$
		}
	}
	
	/**
	 * @see org.eclipse.ui.actions.SelectionListenerAction#updateSelection(IStructuredSelection)
	 */
	public boolean updateSelection(IStructuredSelection s) {
		// Adds no filtering of its own; the action is enabled exactly when the superclass accepts
		// the selection.
		if (!super.updateSelection(s))
			return false;
		return true;
	}
	
	/**
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(IAction, ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		if (selection instanceof IStructuredSelection)
			selectionChanged((IStructuredSelection) selection);
	}
	
	/**
	 * Returns the specified Object from the specified ISelection. The selection
	 * param is first checked to be not null. If the object is an instance of
	 * IStructuredSelection then it will return the first element in the
	 * selection or null if there are no elements. If the Object is not an
	 * IStructuredSelection it will just return null. If there are contents in
	 * the IStructuredSelection it will look at the first element in the
	 * selection and return it.
	 * 
	 * @param selection
	 *            The selection to get the object from.
	 * @return Object the object contained within the selection.
	 */
	public static Object getSelection(ISelection selection) {
		// A null selection, a non-structured selection and an empty one all give null.
		if (selection == null)
			return null;
		Object result = null;
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection es = (IStructuredSelection) selection;
			Iterator i = es.iterator(); 
			if (i.hasNext())
				result = i.next();	
		}
		return result;
	}
	
}
