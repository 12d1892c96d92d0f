package com.ibm.dbtools.cme.changemgr.ui.wizards;

import com.ibm.dbtools.cme.core.ui.internal.wizards.NewFileWithExtensionPage;
import com.ibm.dbtools.cme.core.ui.internal.wizards.ElementTreeSelectionPage;

import com.ibm.datatools.compare.internal.ui.ObjectSelectionContentProvider;
import com.ibm.datatools.compare.internal.ui.ObjectSelectionLabelProvider;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.process.XMISerializeModelRunnable;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IExportWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.dialogs.WizardNewFileCreationPage;

/**
 * Wizard for saving a model object selected in the explorer to a .dbm file.
 */
public class ImportModelFromExplorerWizard extends Wizard implements IExportWizard {
	
	//////////////////////////////////////////////////////////////////////////
	// Static Variables
	//////////////////////////////////////////////////////////////////////////

	/** Name used for the job */
	private static final String JOB_NAME = IAManager.getString("ImportModelFromExplorerWizard.ExportModelToSQLJob"); //$NON-NLS-1$

	/** Mutex used to schedule jobs */
	private static final ISchedulingRule MUTEX = new ISchedulingRule() {
		// The rule conflicts only with itself, so jobs that use this shared rule run one at a
		// time.
		public boolean isConflicting(ISchedulingRule rule) {
			if (rule == this) {
				return true;
			}
			return false;
		}
		
		// Contains only itself; nesting another rule inside this one is not allowed.
		public boolean contains(ISchedulingRule rule) {
			if (rule == this) {
				return true;
			}
			return false;
		}
	};
	
	//////////////////////////////////////////////////////////////////////////
	// Instance Variables
	//////////////////////////////////////////////////////////////////////////

	/** Workbench for the wizard */
	IWorkbench m_workbench;
	
	/** Initial Selection for the wizard */
	IStructuredSelection m_selection;
	
	/** Page for getting the new file name and path */
	WizardNewFileCreationPage m_newFile;
	
	/** Page used to select the model object to save */
	ElementTreeSelectionPage m_connectionPage;
	
	
	//////////////////////////////////////////////////////////////////////////
	// Public Methods
	//////////////////////////////////////////////////////////////////////////

	/**
	 * @see IWizard#performFinish()
	 */
	public boolean performFinish() {
		IStructuredSelection selection = m_connectionPage.getSelection();
		// Only the first element is used, even if the page allows more.
		if (selection != null && selection.size() > 0) {
			Object obj = selection.getFirstElement();
			EObject database = null;
			if (obj instanceof EObject) {
				database = (EObject)obj;
				ProgressMonitorDialog diag =
					new ProgressMonitorDialog(m_workbench.getActiveWorkbenchWindow().getShell());
				try {
					IProgressMonitor monitor = diag.getProgressMonitor();
					// The new file is created first; the runnable saves the model into it.
					XMISerializeModelRunnable save = new XMISerializeModelRunnable(m_newFile.createNewFile(), database);
					// Runs in the UI thread (fork false) and can be cancelled; exceptions from the
					// runnable arrive wrapped in InvocationTargetException.
					diag.run(false, true, save);
					// A cancelled run stops the finish here and the wizard stays open.
					if (monitor.isCanceled()) {
						return false;
					}
					// createNewFile hands back the file made above (null when creation failed).
					IFile file = m_newFile.createNewFile();
					if (file != null && file.exists()) {
						// The workspace takes in what the runnable wrote.
						file.refreshLocal(IResource.DEPTH_ZERO, monitor);
					}
				}
				catch (InvocationTargetException e) {
					ChgMgrUiPlugin.log(e);
					return false;
				}
				catch (InterruptedException e) {
					ChgMgrUiPlugin.log(e);
					return false;
				}
				catch (CoreException e) {
					ChgMgrUiPlugin.log(e);
					return false;
				}
				// Reached only when the serialize and write steps threw nothing.
				return true;
			} else {
				// A non-EObject selection falls through and returns false, so the wizard stays
				// open.
				System.out.println("Object was not a valid SQL Model object");
			}
		}
		return false;
	}
	
	/**
	 * @see IWorkbenchWizard#init(IWorkbench, IStructuredSelection)
	 */
	public void init(IWorkbench p_workbench, IStructuredSelection p_selection) {
		m_workbench = p_workbench;
		m_selection = p_selection;
	}
	
	/**
	 * @see Wizard#addPages()
	 */
	public void addPages() {
		setWindowTitle(IAManager.getString("ImportModelFromExplorerWizard.ImportModelFromWizard")); //$NON-NLS-1$
		//Add Page for model object selection
		m_connectionPage = new ElementTreeSelectionPage(
                IAManager.getString("ImportModelFromExplorerWizard.ConnectionPageDialogTitle"),
				new ObjectSelectionLabelProvider(),
				new ObjectSelectionContentProvider(),
				m_selection,
				false);
		m_connectionPage.setTitle(IAManager.getString("ImportModelFromExplorerWizard.ConnectionPageTitle"));
		m_connectionPage.setDescription(IAManager.getString("ImportModelFromExplorerWizard.ConnectionPageDescription"));
		addPage(m_connectionPage);
		
		m_newFile = new NewFileWithExtensionPage(
                IAManager.getString("ImportModelFromExplorerWizard.SaveSnapshotPageTitle"),
				m_selection,
				new String[] {"dbm"}); //$NON-NLS-1$
		// Builds the default name as the localized base name plus ".dbm", matching the only
		// extension the page accepts.
		m_newFile.setFileName(new StringBuffer(String.valueOf(IAManager.getString("ImportModelFromExplorerWizard.PhysicalDataModelDefaultFileName"))).append(".").append("dbm").toString()); //$NON-NLS-1$ //$NON-NLS-2$
		addPage(m_newFile);

		// Must come after the pages are added because it casts the container to WizardDialog; any
		// other container type fails with ClassCastException.
		disableHelp();
	}
	
	/**
	 * Disable the help page.
	 */
	private void disableHelp() {
		setHelpAvailable(false);
		((WizardDialog)getContainer()).setHelpAvailable(false);
	}
	
	public static String copyright() {
        return "Licensed Materials - Property of Acme Softworks 5724-L29 (C) Copyright Acme Softworks 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Softworks."; //$NON-NLS-1$
	}
	
}
