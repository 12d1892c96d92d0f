/*
 * Lets the user check workspace projects and, on finish, opens each checked project and appends
 * two project natures to its description, adding each nature only if it is not already there.
 * addPages builds a tree page whose input is the workspace and whose content provider shows only
 * its projects. performFinish reads that page's selection and runs the conversion runnable in the
 * wizard container on the UI thread, without cancel. Errors from running the runnable are logged
 * and keep the wizard open. A CoreException inside the runnable is logged there, so projects after
 * the failing one are left unchanged but finish still returns true.
 */
package com.ibm.dbtools.cme.changemgr.ui.wizards;

import com.ibm.dbtools.cme.core.ui.internal.wizards.ElementTreeSelectionPage;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;

/**
 * 
 * The wizard class for converting workspace projects to CME projects
 */
public class ConvertToCMEProjectWizard extends Wizard implements INewWizard {
	
		ElementTreeSelectionPage m_projectChooserPage;
		IStructuredSelection m_selection;
		/**
		 * Returned by the content provider for any element other than the workspace, so projects
		 * show no children.
		 */
		Object[] EMPTY_ARRAY = new Object[0];
		
		public void init(IWorkbench p_workbench, IStructuredSelection p_selection) {
			m_selection = p_selection;
			setNeedsProgressMonitor(true);
		}
	
		public boolean performFinish() {
			// The content provider yields only projects, so the selection is copied into an
			// IProject array sized to the selection count.
			IProject[] projects = (IProject[])m_projectChooserPage.getSelection().toList().toArray(new IProject[m_projectChooserPage.getSelection().size()]);
		
			// An empty selection returns false, which keeps the wizard open.
			if (projects != null && projects.length > 0) {		
				try {
					// fork=false runs the conversion on the UI thread, and cancelable=false gives
					// no cancel button.
					getContainer().run(false, false, new ConvertProjectToCMEProject(projects));
					return true;
				} catch (InvocationTargetException e) {
					ChgMgrUiPlugin.log(e);
					return false;
				} catch (InterruptedException e) {
					ChgMgrUiPlugin.log(e);
					return false;
				} 
			} else {
				return false;			
			}
		}
	
		public void addPages() {
			setWindowTitle(IAManager.getString("ConvertToCMEProjectWizard.WzardTitle"));
	    	m_projectChooserPage =
	        	new ElementTreeSelectionPage(
	        			IAManager.getString("ConvertToCMEProjectWizard.PageName"), 
	        			new WorkbenchLabelProvider(),
	            		new WorkbenchContentProvider() {
				          // Only the workspace has children, namely its projects, so the tree is
				          // one flat level of projects with no folders or files.
				          public Object[] getChildren(Object p_parent)
				          {
				            if (p_parent instanceof IWorkspace)
				            {
				              return ((IWorkspace)p_parent).getRoot().getProjects();
				            }
				            return EMPTY_ARRAY;
				          }
				        },
	        			
	            null, false) {};
	        // Setting the workspace as input makes its projects the top-level rows.
	        m_projectChooserPage.setInput(ResourcesPlugin.getWorkspace());
	        m_projectChooserPage.setTitle(IAManager.getString("ConvertToCMEProjectWizard.WizardTitle"));
	        m_projectChooserPage.setDescription(IAManager.getString("ConvertToCMEProjectWizard.PageDescription"));
	        m_projectChooserPage.setShowCheckboxes(true);

	        addPage(m_projectChooserPage); 
	        // Must run after the container is set, and the container must be a WizardDialog,
	        // because disableHelp casts it to one.
	        disableHelp();
	}
	
		private void disableHelp() {
			setHelpAvailable(false);
			((WizardDialog)getContainer()).setHelpAvailable(false);
		}

	/**
	 * Converts each target project in array order. The first CoreException stops the loop and is
	 * logged as an error status.
	 */
	private class ConvertProjectToCMEProject implements IRunnableWithProgress {
			
			IProject[] m_project;
			
			private ConvertProjectToCMEProject(IProject[] p_target) {
				m_project = p_target;
			}
			
			public void run(IProgressMonitor monitor) {
				if (m_project != null) {
					try {
						for (int i = 0; i < m_project.length; i++) {
							// A closed project's description cannot be read or changed, so each
							// project is opened before any nature is added.
							m_project[i].open(monitor);
							addNature(m_project[i], "com.ibm.datatools.core.ui.DatabaseDesignNature");
							addNature(m_project[i], "com.ibm.dbtools.cme.changemgr.ui.DatabaseChangeNature");
						}
					} catch (CoreException e) {
						IStatus status = new Status(IStatus.ERROR, ChgMgrUiPlugin.ID, IStatus.OK,IAManager.getString("ConvertToCMEProjectWizard.ErrorMessage"), e);
						ChgMgrUiPlugin.log(status);
					}
				}
			}
			
			/**
			 * Appends the nature ID to the end of the existing list, for example [a] becomes [a,
			 * id]. If the project already has the nature, nothing is done, so converting a project
			 * twice is harmless.
			 */
			private void addNature(IProject p_project, String p_natureId) throws CoreException {
				if (!p_project.hasNature(p_natureId)) {
					IProjectDescription description = p_project.getDescription();
					String[] natures = description.getNatureIds();
					String[] newNatures = new String[natures.length + 1];
					System.arraycopy(natures, 0, newNatures, 0, natures.length);
					newNatures[natures.length] = p_natureId;
					description.setNatureIds(newNatures);
					// A null monitor means no progress is reported for the description change.
					p_project.setDescription(description, null);
				}
			}
			
		}
	
	public static String copyright() {
		return "Licensed Materials - Property of IBM 5724-L29 (C) " //$NON-NLS-1$
			+ "Copyright IBM Corp. 2005. All Rights Reserved. " //$NON-NLS-1$
			+ "US Government Users Restricted Rights - Use, duplication or disclosure " //$NON-NLS-1$
			+ "restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	}
	
}
