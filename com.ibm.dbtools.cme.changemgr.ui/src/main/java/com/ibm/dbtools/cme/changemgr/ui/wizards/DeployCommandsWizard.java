package com.ibm.dbtools.cme.changemgr.ui.wizards;

import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.DeploymentScriptEditor;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptBaseNode;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptHistoryParentNode;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptUndoCommandsNode;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.InputContext;
import com.ibm.dbtools.common.util.persistence.PersistenceManager;

import java.io.FileNotFoundException;
import java.sql.Connection;
import java.sql.SQLException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbench;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;

/**
 * Wizard that runs a change list against a database, either as a deploy or as an undo, and records
 * the run on the editor's Deployment History node.
 */
public class DeployCommandsWizard extends Wizard
{	
	ChangeList m_changelist;
	IWorkbench m_workbench;
	IStructuredSelection m_selection;
	DeployStepWizardPage m_deployStepPage;
	BaseModelInformationWizardPage m_basemodelPage;
	ChangeCommandsWizardPage m_changeCommandsPage;
	IFile m_baseModelFile;
	IFile m_targetModelFile;

	DeploymentScriptEditor m_editor;
	boolean m_undo;

	/**
	 * Set once a connection test succeeds, so later calls to testConnection return at once without
	 * asking the editor again.
	 */
	boolean m_testConnectionOK = false;

	
	public DeployCommandsWizard(ChangeList p_changelist)
	{
		m_changelist = p_changelist;
	}


	/**
	 * @return the m_editor
	 */
	public DeploymentScriptEditor getDeployScriptEditor()
	{
		return m_editor;
	}


	/**
	 * @param p_editor the m_editor to set
	 */
	public void setDeployScriptEditor(DeploymentScriptEditor p_editor)
	{
		m_editor = p_editor;
	}


	public ChangeList getChangeList()
	{
		return m_changelist;
	}

	public boolean performFinish()
	{
		ConnectionInfo connectionInfo = null;
		Connection connection = null;
		
		
		
		// Test the connection again in case they clicked back instead of next from the last page (where the test was run).
		// The only things that take time evaluating should be in testConnection and there is a flag so it won't run twice.
		if (testConnection()) {
		
			// Since testConnection returned true we are good to go.
			connectionInfo = m_deployStepPage.getConnectionInfo();
			// The user ID and password typed on the page overwrite the ones stored in the
			// connection info before any connection is made.
			connectionInfo.setUserName(m_deployStepPage.getUserID());
			connectionInfo.setPassword(m_deployStepPage.getPassword());
		
		
			PersistenceManager mgr = null;
			try
			{
				// Do we already have a live connection or do we need to make a new connection?
				connection = connectionInfo.getSharedConnection();
				// Reuses the shared connection only when it is still open; otherwise a new one is
				// opened from the same connection info.
				if( (connection == null) || connection.isClosed() )
				{
					connectionInfo.getConnectionProfile().connect();
					connection = connectionInfo.getSharedConnection();
				}
	
				mgr = new PersistenceManager(connection, connectionInfo.getURL(), connectionInfo.getUserName(), connectionInfo.getPassword());

				// The instance name comes from the editor's deployment script model, not from the
				// connection info chosen on the page.
				String instanceName = m_editor.getInputContext().getModel().getDeploymentScriptBase().getConnectionInfo().getInstanceName();
				mgr.setInstanceName(instanceName);

				mgr.setConnectionInfoName(connectionInfo.getName());
				
			}
			catch (SQLException e1)
			{
				ChgMgrUiPlugin.log(e1);
			}
			catch (Exception e1)
			{
				// Every failure is only logged, so mgr can stay null and the method returns false
				// below, which keeps the wizard open.
				ChgMgrUiPlugin.log(e1);
			}
	

			// If being used in conjunction with a Deployment Script Editor
			// then store this information in the editor.
			// This is so that the connection can be shared and is cleared
			// when the editor closes.
			if( getDeployScriptEditor() != null )
			{
				// This runs even when the connection attempt failed, so the editor may be handed a
				// null connection.
				m_editor.setConnectionInfo(connectionInfo);
				m_editor.setConnection(connection);
			}

			
			// A null mgr means the connection or persistence setup failed, and nothing is
			// scheduled or recorded.
			if (mgr == null)
			{
				return false;
			}
			else
			{			
				// Get the logging file for this run of the deploy all or undo commands action
				IFile log = m_editor.getDeployCmdLogIFile();
	
				// Create a job to execute the change list
				ExecuteChangeListJob executor = new ExecuteChangeListJob(mgr, m_changelist);
				executor.setLogging(log);
				executor.setStopIfError(m_deployStepPage.isStopIfError());
				// The job runs in the background, so the history event is written before the
				// commands have finished.
				executor.schedule();
								
				// Put a record on the Deployment History node.			
				recordHistoryEvent();
				
			}
		}
		else
		{
			// The connection test failed, so the wizard stays open for another try.
			return false;
		}
		return true;
	}
	
	
	/**
	 * Get the Deployment History node and put a message up in on that node
	 * to indicate that a deploy {undo} was run.
	 */
	private void recordHistoryEvent()
	{
		// Get the parent History node
		InputContext context = m_editor.getInputContext();
		DeploymentScriptBaseNode baseNode = context.getModel().getDeploymentScriptBase();								
		DeploymentScriptHistoryParentNode parent = baseNode.getHistoryParentNode();				
		
		// Now add a child node this this history event
		try
		{
			// The event text is "undo" or "deploy" depending on the flag set before the pages were
			// added.
			if(getUndoFlag()) 
			{
				parent.addEvent("undo");
			}
			else
			{
				parent.addEvent("deploy");
			}
		}
		catch (CoreException e)
		{
			ChgMgrUiPlugin.logException(e);
		}
	}
	
	/**
	 * Assume that the editor is open and been checked before calling this method.
	 */
	public void autoGenerateUndoCommand() {

			// Default name is the deployment file name without its extension, plus a localized
			// suffix, plus ".chx".
			String undoCommandFileName = new StringBuffer()
												.append(m_editor.getDeploymentFileNameWithNoExtension())
												.append(IAManager.getString("DeploymentHyperlinkSection.DEFAULT_GEN_UNDO_SCRIPT_FILE"))
												.append(".")
												.append("chx")
												.toString();
	
	
			Object[] commands = m_editor.getInputContext().getModel().getDeploymentScriptBase().getUndoScriptsManagedBy("TOOL");
			if( commands != null)
			{		    
				for(int i=0; i< commands.length; i++)
				{				    	
					DeploymentScriptUndoCommandsNode uc = (DeploymentScriptUndoCommandsNode)commands[i];
					// When several tool-managed undo nodes have type "chx", the last one in the
					// array sets the file name.
					if ((uc.getCmdFileType() != null) &&
					    ("chx".equals(uc.getCmdFileType())))
					{
						undoCommandFileName = uc.getFileName();
					}
				}			
			}

	
			// Get the workspace file for the undo commands.
			IPath chgcmdsPath = new Path(undoCommandFileName);			
			IFile chgcmdsFile = ResourcesPlugin.getWorkspace().getRoot().getFile(chgcmdsPath);   
			
			// The list is fetched a second time because the loop above may have left the first
			// reference pointing elsewhere.
			commands = m_editor.getInputContext().getModel().getDeploymentScriptBase().getUndoScriptsManagedBy("TOOL");	
			boolean newChgCmdNode = m_editor.newUndoScriptNode(commands, undoCommandFileName);
			m_editor.generateUndoCommands(undoCommandFileName, newChgCmdNode, chgcmdsFile);
			// Saves the editor right after generation so the new undo commands are written to
			// disk.
			m_editor.doSave(null);
	
	}
	
	
	
	public boolean canFinish()
	{

		// Only the deploy step page decides whether Finish is enabled, so Finish works from any
		// page once credentials are filled in.
		return m_deployStepPage.isPageComplete();
	}
	
	public void init(IWorkbench p_workbench, IStructuredSelection p_selection) {
		m_workbench = p_workbench;
		m_selection = p_selection;		
	}
	
	public void setUndoFlag(boolean p_undo)
	{
		m_undo = p_undo;
	}
	
	public boolean getUndoFlag()
	{
		return m_undo;
	}
	
	public void setBaseModelFile(IFile p_file)
	{
		m_baseModelFile = p_file;
	}
	
	public IFile getBaseModelFile()
	{
		return m_baseModelFile;
	}

	
	public void setTargetModelFile(IFile p_file)
	{
		m_targetModelFile = p_file;
	}
	
	public IFile getTargetModelFile()
	{
		return m_targetModelFile;
	}
	/**
	 * Add the wizard pages to the Deploy All or Undo All wizard.
	 */
	public void addPages() 
	{

		
		// Show the Deploy Steps page if being run from the Editor
		if( getDeployScriptEditor() != null )
		{
			// Added only when an editor is set; testConnection and getNextPage use this page and
			// the editor, so the wizard needs an editor to run.
			m_deployStepPage = new DeployStepWizardPage(IAManager.getString("DeployCommandsWizard.DeploymentStepPageTitle")); //$NON-NLS-1$
			addPage(m_deployStepPage);
		}
		
		if (m_undo)
		{
			// Undo runs skip the base model information page.
			setWindowTitle(IAManager.getString("DeployCommandsWizard.UndoWindowTitle")); //$NON-NLS-1$
		}
		else
		{
			setWindowTitle(IAManager.getString("DeployCommandsWizard.ChangeCommandWindowTitle")); //$NON-NLS-1$
			
			if( getDeployScriptEditor() != null )
			{
				m_basemodelPage = new BaseModelInformationWizardPage(IAManager.getString("DeployCommandsWizard.InformationPageTitle")); //$NON-NLS-1$
				addPage(m_basemodelPage);
			}
		}
		m_changeCommandsPage =	new ChangeCommandsWizardPage(IAManager.getString("DeployCommandsWizard.ChangeCommandPageTitle"), m_changelist , false); //$NON-NLS-1$
		m_changeCommandsPage.setTitle(IAManager.getString("ChangeCommandsWizardPage.Change_Commands"));
		// The resource entry holds the key of the description text.
		m_changeCommandsPage.setDescription(IAManager.getString(IAManager.getString("DeployCommandsWizard.1")));
		addPage(m_changeCommandsPage);
		// Must run after the container is set; the cast assumes the wizard is shown in a
		// WizardDialog.
		disableHelp();

		
		
	}
	
	
	/**
	 * Turn off the help buttons for this wizard.
	 */
	private void disableHelp()
	{
		setHelpAvailable(false);
		
		((WizardDialog)getContainer()).setHelpAvailable( false);
	}
	
	
	
	/**
	 * Test whether the connection supplied by the user is valid and allows
	 * the user to get a connection on the server that contains the selected
	 * baseline model.
	 */
	public boolean testConnection() {
		
		// If we have already tested the connection then get out of here.
		if (m_testConnectionOK  ) return true;
		
			try {

				DeploymentScriptEditor editor = getDeployScriptEditor();
				
				// The user ID and password are read from the page fields, not from the stored
				// connection info.
				m_testConnectionOK = editor.testConnection(getDeployStepWizardPage().getUserID(), getDeployStepWizardPage().getPassword());
				
			} catch (Exception e) {
				
				m_testConnectionOK = false;
				ChgMgrUiPlugin.log(e);
				// Shows the exception message to the user; the flag stays false, so the next call
				// tests again.
				MessageDialog.openError(getShell(), IAManager.getString("DeployCommandsWizard.ConnectionErrorDialogTitle"), e.getMessage()); //$NON-NLS-1$
			}
				
	
		return m_testConnectionOK;
	}

	
	
	public IWizardPage getNextPage(IWizardPage p_wizardPage)
	{
		if (p_wizardPage == m_deployStepPage)
		{

			// Moving off the deploy step page triggers the connection test, and a failure keeps
			// the user on the page.
			if (testConnection() )
			{
				// If the baseline check is cleared, the base model information page is skipped.
				if (m_deployStepPage.getBaseModelSelection())
				{
					return super.getNextPage(p_wizardPage);
				}
				else
				{
					return m_changeCommandsPage;
				}
			}
			else
			{
				// Although this is not used by a JFace WizardDialog, returning null will prevent a monkey from moving off the page.
				return null;
			}
		}
		else if (p_wizardPage == m_basemodelPage)
		{
			return m_changeCommandsPage;
		}
		else if (p_wizardPage == m_changeCommandsPage)
		{
			// The change commands page is always the last page.
			return null;
		}
		else
		{	
			return super.getNextPage(p_wizardPage);
		}
			
	}
	
	public DeployStepWizardPage getDeployStepWizardPage()
	{
		return m_deployStepPage;
	}
	
	public BaseModelInformationWizardPage getBaseModelInformationWizardPage()
	{
		return m_basemodelPage;
	}
	
	public ChangeCommandsWizardPage getChangeCommandsWizardPage()
	{
		return m_changeCommandsPage;
	}
	
	
    /*
     * This method should return true if it wants the wizard to 
     * manage the running of any long-running operations.
     */
    public boolean needsProgressMonitor() {
        return true;
    }	
	
	public static String copyright()
	{
		return "Licensed Materials - Property of Example Corp. 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	}
}
