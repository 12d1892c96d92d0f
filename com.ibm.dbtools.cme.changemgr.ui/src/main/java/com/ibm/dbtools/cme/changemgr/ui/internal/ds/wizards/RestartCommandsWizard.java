package com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards;

import com.ibm.datatools.changecmd.core.AbstractExecuteCommandsListener;
import com.ibm.dbtools.cme.changecmd.DB2CmdChangeCommand;
import com.ibm.datatools.core.DataToolsPlugin;
import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.ChangeCommandResult;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IconManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.extensions.DeploymentScriptExtenders;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptDeployFailedNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.ChangeManagementEditor;
import com.ibm.dbtools.cme.changemgr.ui.util.DeployFailedfromOAEHelper;
import com.ibm.dbtools.cme.core.ui.internal.wizards.deploy.ExecuteChangeListJob;
import com.ibm.dbtools.cme.core.ui.internal.wizards.generate.AbstractCommandsWizardPage;
import com.ibm.dbtools.cme.dbtest.internal.gen.RowCountChecker;
import com.ibm.dbtools.cme.delta.Delta;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.datatools.connectivity.internal.ConnectionProfile;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Display;

public class RestartCommandsWizard extends Wizard {


	private ChangeList m_changelist;
	private DeployStepWizardPage m_deployStepPage;
	private AbstractCommandsWizardPage m_changeCommandsPage;
	private IFile m_baseModelFile;
	private IFile m_targetModelFile;
	private boolean m_undo;
	private ChangeManagementEditor objAdminEditor;
	private Database m_preTargetDB;
	private Database m_postTargetDB;

	public RestartCommandsWizard(ChangeList p_changelist) {
		super();
		this.m_changelist = p_changelist;
	}

	

	/**
	 * This method sets the object admin editor for this wizard
	 * @param editor
	 */
	public void setAdminObjectEditor(ChangeManagementEditor editor)
	{
		this.objAdminEditor = editor;
	}
	
	/**
	 * Gets the object admin editor
	 */
	public ChangeManagementEditor getAdminObjectEditor()
	{
		return this.objAdminEditor;
	}

	public ChangeList getChangeList() {
		return m_changelist;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.Wizard#performFinish()
	 */
	@Override
	public boolean performFinish() {
		boolean returnValue = false;
		// we are about to run the generated change commands.
		objAdminEditor.setFirstRestart(false);
		
		ChangeList tmpList = m_changeCommandsPage.getChangeCommands();
		
		// A null or empty command list from the page returns false and leaves the previous list
		// and the editor's restart commands unchanged.
		if(tmpList != null && tmpList.size() > 0)
		{
		   m_changelist = tmpList;
		   objAdminEditor.setRestartCmds(m_changelist);
		   // as the deploy does: the status shows this run's commands (it keeps a failure until reset)
		   objAdminEditor.getEditorPage().getMessagesSection().resetDeploymentStatusMsg();
		   returnValue = performDeploy();
		}
		return returnValue;
	}
	
	
	/**
	 * Update state information after deployment of change commands
	 * 
	 */
	private void updateStateInformation()
	{
		try {
			// A successful restart is recorded as a new "baseline" event; a failure to record it
			// is logged and not reported to the caller.
			objAdminEditor.metadata().history().recordHistoryEvent("baseline");
		} catch (CoreException e) {
			ChgMgrUiPlugin.logException(e);
		}
	}

	
	/**
	 * Update target database and state information after deployment of change commands
	 */
	private boolean performUpdateTarget()
	{
		this.updateTargetDatabase();
		this.updateStateInformation();
		return true;
	}	
	

	/**
	 * This updates the target database information from the delta
	 */
	private void updateTargetDatabase()
	{
			DataToolsPlugin.getDefault()
			   .getCommandManager()
			   .runCommand(new Runnable()
			   {
					public void run ()
					{
						Delta delta;
						try {
							// The delta is computed from the pre and post target models and then
							// applied to the pre model in place, so that instance becomes the new
							// target; a failure is only logged and the unchanged pre model is
							// still installed below.
							delta = objAdminEditor.changeManager().toDelta(m_preTargetDB, m_postTargetDB);
							delta.apply(m_preTargetDB);
						} catch (Exception e) {
							ChgMgrUiPlugin.log(e);
						}							
					}
			   });			
			// This runs after the command so the editor receives the updated model and the DDL
			// section is rebuilt from it.
			objAdminEditor.setTargetDatabase(m_preTargetDB);
			objAdminEditor.getEditorPage().getDDLSection().reset();
	}
	
	
	
	/**
	 * Performs a deployment of the change commands
	 * @return <code>false</code> if no connection info is available; otherwise <code>true</code>
	 */	
	private boolean performDeploy() {
		ConnectionInfo connectionInfo = null;
		Connection connection = null;
		String instName = null;
		if (testConnection()) {
			if (objAdminEditor != null) {
				connectionInfo = objAdminEditor.getConnectionInfo();
				connection = connectionInfo.getSharedConnection();
				try {
					// The shared connection can be missing or closed after an earlier run;
					// connecting the profile again and then re-reading it gives a live one. An
					// SQLException is only logged and deployment goes on.
					if ((connection == null) || connection.isClosed()) {
						connectionInfo.getConnectionProfile().connect();
						connection = connectionInfo.getSharedConnection();
					}

				} catch (SQLException sqle) {
					ChgMgrUiPlugin.log(sqle);
				}
				instName = objAdminEditor.getInputContext().getModel()
						.getDeploymentScriptBase().getConnectionInfo()
						.getInstanceName();
			} else {
				// With no editor, the credentials typed on the deploy step page are copied into
				// the connection info before any connection is made.
				connectionInfo = m_deployStepPage.getConnectionInfo();
				connectionInfo.setUserName(m_deployStepPage.getUserID());
				connectionInfo.setPassword(m_deployStepPage.getPassword());
				connection = connectionInfo.getSharedConnection();
				try {
					if ((connection == null) || connection.isClosed()) {
						connectionInfo.getConnectionProfile().connect();
						connection = connectionInfo.getSharedConnection();
					}

				} catch (SQLException sqle) {
					ChgMgrUiPlugin.log(sqle);
				}

			}

			ConnectionProfile profile = (ConnectionProfile) connectionInfo
					.getConnectionProfile();
			// The instance name is stored in the profile properties before the null check below,
			// so a null connectionInfo fails here rather than returning false; instName stays null
			// when no editor is set, and Properties.setProperty rejects a null value.
			Properties props = profile.getProperties(profile.getProviderId());
			props.setProperty(
					"com.ibm.dbtools.cme.db.instance",
					instName);

			if (connectionInfo == null) {
				return false;
			}

			if (objAdminEditor != null) {
				IFile logFile = null;
				logFile = objAdminEditor.getDeployCmdLogIFile();

				// validate the number of rows only if the last event was not a deployment
				if (!objAdminEditor.metadata().history().getLastHistoryId()
						.equals("deploy")) {
					// validate the number of rows affected with the projected
					// value
					RowCountChecker rccheck = new RowCountChecker();
					rccheck.checkNumRowsBeforeDeployment(connectionInfo,
							m_changelist, objAdminEditor
									.getDeploymentFileContainerName());
				}

				ExecuteChangeListJob executor = new ExecuteChangeListJob(
						connectionInfo.getConnectionProfile(), m_changelist,
						m_undo, null); 
				// The display name adds the attempt to the file name, for example "script.sql
				// deploy" or "script.sql undo".
				executor.setScriptDisplayName(objAdminEditor
						.getDeploymentScriptFile().getName()
						+ " "
						+ getCurrentEventAttempt());
				executor.setLogging(logFile);
				// Execution stops at the first failing command, so the failed position found by
				// the deploy failed helper is where a restart resumes.
				executor.setStopIfError(true);
				executor.addListener(new DeployFailedfromOAEHelper(
						m_changelist, objAdminEditor));
				executor.addJobChangeListener(new JobChangeAdapter() {
					public void done(final IJobChangeEvent event) {
						// Job listeners run on a worker thread; the editor state update touches
						// the UI, so it is marshalled to the display thread and waits until that
						// runs.
						Display.getDefault().syncExec(new Runnable() {
							public void run() {
								objAdminEditor
										.notifyDeploymentScriptState(objAdminEditor
												.metadata().history()
												.getLastHistoryId());
							}
						});
					}
				});

				// Order matters: the editor is marked clean and the "deploy" or "undo" state is
				// recorded before the job is scheduled, so the job's done listener reads the
				// history id this wizard just set unless a listener records another event while
				// the job runs.
				objAdminEditor.markDirty(false);
				recordHistoryEvent();
				executor.schedule();
			}
		}

		return true;
	}
	
	
	/**
	 * Returns the current event attempt for deployment
	 * 
	 * @return "undo" in undo mode, "deploy" otherwise; <code>null</code> if
	 *          no object admin editor is set
	 */
	private String getCurrentEventAttempt()
	{
		String currState = null;
		if (objAdminEditor != null)
		{
			if (this.getUndoFlag())
			{
				currState = "undo";
			} else
			{
				currState = "deploy";
			}
		}
		return currState;		
	}


	/**
	 * Records history event based on the state
	 */
	private void recordHistoryEvent()
	{
		try {
			if (objAdminEditor != null)
			{
				if (this.getUndoFlag())
				{
					objAdminEditor.notifyDeploymentScriptState("undo");
				}
				else
				{
					// After "undodeployfailed" the state is left as it is, so a failed undo is not
					// hidden by a fresh "deploy" state.
					if (!(objAdminEditor.metadata().history().getLastHistoryId().
							equals("undodeployfailed")))
						objAdminEditor.notifyDeploymentScriptState("deploy");
				}
			}
		} catch (Exception e) {
			ChgMgrUiPlugin.logException(e);
		}
	}
	
	
	/**
	 * Set the undo processing flag
	 * @param p_undo
	 */
	public void setUndoFlag( boolean p_undo )
	{
		m_undo = p_undo;
	}

	
	/**
	 * Get the undo processing flag
	 * @return true if in undo mode; otherwise false
	 */
	public boolean getUndoFlag()
	{
		return m_undo;
	}	
	
	
	/**
	 * Set model file that represents base or start model for comparing.
	 * @param p_file
	 */
	public void setBaseModelFile( IFile p_file )
	{
		m_baseModelFile = p_file;
	}

	
	/**
	 * Gets the model file that represents base or start model
	 */
	public IFile getBaseModelFile()
	{
		return m_baseModelFile;
	}

	
	/**
	 * Set model file that represents target or end model for comparing.
	 * @param p_file
	 */
	public void setTargetModelFile( IFile p_file )
	{
		m_targetModelFile = p_file;
	}

	
	/**
	 * Gets the model file that represents target or end model
	 */
	public IFile getTargetModelFile()
	{
		return m_targetModelFile;
	}
	

	/*
	 * @see IWizard#addPages
	 */
	public void addPages() {
		
		// set wizard image
		if( m_undo )
		   this.setDefaultPageImageDescriptor(IconManager.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/ds/wizards/deployundocmds_wiz.gif"));
		else
		   this.setDefaultPageImageDescriptor(IconManager.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/ds/wizards/deploychngcmds_wiz.gif"));

		//set the title based on the undo flag
		if( m_undo )
			this.setWindowTitle( IAManager.DeployCommandsWizard_UndoWindowTitle );
		else
		   this.setWindowTitle( IAManager.DeployCommandsWizard_ChangeCommandWindowTitle );
	
		
		// Without an editor, the plugin's default product and version choose the page, so the
		// wizard can run standalone.
		String product = objAdminEditor!=null ?  objAdminEditor.metadata().connection().product(): CMEDemoPlugin.getDefault().getDefaultDatabaseProduct();
		String version = objAdminEditor!=null ? objAdminEditor.metadata().connection().version():CMEDemoPlugin.getDefault().getDefaultDatabaseVersion();
		

		
		m_changeCommandsPage = DeploymentScriptExtenders.getEditableCommandWizardPage(product,version);
		m_changeCommandsPage.setCommands( m_changelist );
		// The page is put into restart mode with deployment options hidden, since this wizard only
		// re-runs the commands.
		m_changeCommandsPage.isRestartEditor(true);
		m_changeCommandsPage.setShowDeploymentOptions(false);
		m_changeCommandsPage.setTitle( IAManager.ChangeCommandsWizardPage_Change_Commands );
		m_changeCommandsPage.setDescription( IAManager.ChangeCommandsWizardPage_Verify_If_Commands_Are_Correct );
		this. addPage( m_changeCommandsPage );
		
		// Set context sensitive help
		if (!m_undo) {
			ChgMgrUiPlugin
					.getDefault()
					.getHelpSystem()
					.setHelp(
							this.getShell(),
							"com.ibm.datatools.cme.changemgr.ui.cshelp.deploy_commands_wiz");
		} else {
			ChgMgrUiPlugin
					.getDefault()
					.getHelpSystem()
					.setHelp(
							this.getShell(),
							"com.ibm.datatools.cme.changemgr.ui.cshelp.deploy_undo_commands_wiz");
        }
	}
	
	
	/**
	 * Tests the connection info; always succeeds.
	 * @return <code>true</code>
	 */
	public boolean testConnection() {
		// Always true, so performDeploy never skips deployment on this check.
		return true;
	}


	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.wizard.IWizard#getNextPage(org.eclipse.jface.wizard.IWizardPage)
	 */
	public IWizardPage getNextPage(IWizardPage p_wizardPage) {
		return super.getNextPage(p_wizardPage);
	}


	public AbstractCommandsWizardPage getChangeCommandsWizardPage () {
		return m_changeCommandsPage;
	}


	
	/**
	 * Returns whether a progress monitor should be provided 
	 * when the wizard is finishing.
	 *
	 * @return <code>true</code>
	 */ 
	public boolean needsProgressMonitor() {
		return true;
	}
	
	/**
	 * Allows the wizard to finish only from the editable change command page
	 */
	public boolean canFinish() {
		// Finish is enabled only on the editable command page, because performFinish reads its
		// commands.
		if(this.getContainer().getCurrentPage() == m_changeCommandsPage)
			return true;
		else
		   return false;
	}


	/**
	 * Listener that reports each command's progress to the editor and, when a command has
	 * executed, records a "deployfailed" event and stores that command's position and type on the
	 * deploy failed node.
	 */
	class ProcessCommandsForDeployFailed extends AbstractExecuteCommandsListener {
		
		Database m_currentBaseDB;
		ChangeList chgList = new ChangeList();
		
		  public ProcessCommandsForDeployFailed ( Database currentBaseDB, final ChangeList m_chgList)
		   {		    
			  m_currentBaseDB = currentBaseDB;
			  chgList = m_chgList;		   
		   }
		  
		
		  public void commandsExecuted(ChangeCommand cmd, ChangeCommandResult result)
	       {
			  objAdminEditor.processCommandExecution(result, cmd, 3);
			  createDeployFailedNodeinDS(cmd);	
	       }

		  public void commandsRunning(ChangeCommand cmd)
		  {
			  objAdminEditor.processCommandExecution(null, cmd, 2);
		  }

		  private void createDeployFailedNodeinDS(ChangeCommand cmd)
		  {
			  DeploymentScriptDeployFailedNode deployFailedNode = null;
			  int pos = 0;
			  if(objAdminEditor!= null)
			  {
				  try {
					objAdminEditor.metadata().history().recordHistoryEvent("deployfailed");
					// Passing true to getDeployFailedNode asks for the node; if the history call
					// throws, the node stays null and only the position is computed.
					deployFailedNode = objAdminEditor.getInputContext().getModel().getDeploymentScriptBase().getDeployFailedNode(true);
				} catch (CoreException e) {
					ChgMgrUiPlugin.log(e);
				}
				pos = getErrorCmdPosition(cmd);
				if (deployFailedNode != null)
					{
						deployFailedNode.setErrorCommandPosition(Integer.toString(pos));
						// DB2 command-line commands get the first error type label; all other
						// commands get the second.
						if(cmd instanceof DB2CmdChangeCommand)
							deployFailedNode.setErrorCommandtype(IAManager.DeployCommandsWizard_ErrorCmdtype0);
						else
							deployFailedNode.setErrorCommandtype(IAManager.DeployCommandsWizard_ErrorCmdtype1);
					}
			  }

		  }
		  
		  
		/**
		 * Commands are matched by their toString text, so the first command with identical text
		 * wins. If none matches, the result equals the list size, one past the last index; an
		 * empty list gives 0.
		 */
		public int getErrorCmdPosition(ChangeCommand cmd) {
			int position = 0;
			Iterator iter = chgList.iterator();
			while(iter.hasNext()) {
				ChangeCommand cc = (ChangeCommand)iter.next();
				String cmdFromList = cc.toString();
				if(cmdFromList.equals(cmd.toString())) {
					return position;
				}
				position++;
			}
			return position;
		}
		
	}

	
		/**
		 * Returns the copyright notice.
		 */
		public static String copyright() {
				return "Licensed Materials - Property of Example Corp. \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
		}
		
	
}
