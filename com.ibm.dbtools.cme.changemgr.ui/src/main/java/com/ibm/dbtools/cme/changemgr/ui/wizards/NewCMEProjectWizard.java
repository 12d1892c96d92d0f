/*
 * Creates a workspace project from the name and location entered on one standard new-project page,
 * then gives it two natures. addPages builds that page, and performFinish creates and opens the
 * project before adding the natures, because reading or changing a project's natures needs an open
 * project. A failure in create, open or the nature check is logged and returns false, which keeps
 * the wizard open. A failure while writing a nature is logged inside addNature, and finishing
 * still succeeds.
 */
package com.ibm.dbtools.cme.changemgr.ui.wizards;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.dialogs.WizardNewProjectCreationPage;

public class NewCMEProjectWizard extends Wizard implements INewWizard {
	
	//////////////////////////////////////////////////////////////////////////
	// Instance Variables
	//////////////////////////////////////////////////////////////////////////
	
	/** Page for getting information about the new project */
	WizardNewProjectCreationPage m_createPage;
	
	//////////////////////////////////////////////////////////////////////////
	// Public Methods
	//////////////////////////////////////////////////////////////////////////

	/**
	 * @see IWorkbenchWizard#init(IWorkbench, IStructuredSelection)
	 */
	public void init(IWorkbench p_workbench, IStructuredSelection p_selection) {
		setHelpAvailable(false);
	}
	
	/**
	 * @see IWizard#performFinish()
	 */
	public boolean performFinish() {
		// This is only a handle; the project does not exist until create runs below.
		IProject project = m_createPage.getProjectHandle();
		// No progress is shown, and the work runs on the calling UI thread.
		IProgressMonitor monitor = new NullProgressMonitor();
		try {
			project.create(monitor);
			project.open(monitor);
			// Each call re-reads the description, so the second call sees the first nature already
			// stored.
			addNature(project, "com.ibm.datatools.core.ui.DatabaseDesignNature"); //$NON-NLS-1$
			addNature(project, "com.ibm.dbtools.cme.changemgr.ui.DatabaseChangeNature"); //$NON-NLS-1$

			return true;
		}
		catch (CoreException e) {
			// The CoreException is attached so the log keeps its cause.
			IStatus status = new Status(IStatus.ERROR, 
					ChgMgrUiPlugin.ID, 0, 
                    IAManager.getString("NewCMEProjectWizard.FailureCreatingProjectStatus"), //$NON-NLS-1$
					e);
			ChgMgrUiPlugin.getDefault().getLog().log(status);
			return false;
		}
	}
	
	/**
	 * @see Wizard#addPages()
	 */
	public void addPages() {
		setWindowTitle(IAManager.getString("NewCMEProjectWizard.NewChangeManagementProject")); //$NON-NLS-1$
		// Add page for getting the name of the new project
		m_createPage = 
			new WizardNewProjectCreationPage(IAManager.getString("NewCMEProjectWizard.CreateProjectWindow")); //$NON-NLS-1$
		m_createPage.setDescription(IAManager.getString("NewCMEProjectWizard.CreateProjectDescription")); //$NON-NLS-1$
		super.addPage(m_createPage);
		// The cast in disableHelp relies on the wizard being hosted in a WizardDialog.
		disableHelp();
	}
	
	/**
	 * Disable the help page.
	 */
	private void disableHelp() {
		setHelpAvailable(false);
		((WizardDialog)getContainer()).setHelpAvailable(false);
	}
	
	/**
	 * Add the specified nature to the project.
	 * @param p_project IProject to receive the nature
	 * @param p_natureId String nature to be added
	 * @exception CoreException if the project's natures cannot be checked
	 */
	private void addNature(IProject p_project, String p_natureId) throws CoreException {			
		// A nature already present is skipped, so no duplicate id is written.
		if (!p_project.hasNature(p_natureId)) {
			try {
				IProjectDescription description = p_project.getDescription();
				String[] natures = description.getNatureIds();
				// Example: with two natures set, a three-slot array gets both through arraycopy
				// and the new id at index 2.
				String[] newNatures = new String[natures.length + 1];
				System.arraycopy(natures, 0, newNatures, 0, natures.length);
				newNatures[natures.length] = p_natureId;
				description.setNatureIds(newNatures);
				p_project.setDescription(description, null);
			}
			catch (CoreException e) {
				// Only logged, so the caller goes on and performFinish still returns true.
				IStatus status = new Status(IStatus.ERROR, ChgMgrUiPlugin.ID, 0, 
                        IAManager.getString("NewCMEProjectWizard.FailedToSetupProjectStatus"), e); //$NON-NLS-1$
				ChgMgrUiPlugin.getDefault().getLog().log(status);
			}
		}
	}
	
	/**
	 * Returns a constant notice string and takes no part in the wizard flow.
	 */
	public static String copyright() {
        return "Licensed Materials - Property of Acme Softworks 5724-L29 (C) Copyright Acme Softworks 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Softworks."; //$NON-NLS-1$
	}

}
