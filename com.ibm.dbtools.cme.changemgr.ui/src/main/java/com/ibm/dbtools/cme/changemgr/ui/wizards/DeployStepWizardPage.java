package com.ibm.dbtools.cme.changemgr.ui.wizards;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.DeploymentScriptEditor;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;

/**
 * First wizard page: collects the user ID and password, asks whether to check the baseline model,
 * and asks whether to stop on error.
 */
public class DeployStepWizardPage extends WizardPage
{
	
	private static final String DIALOG_SETTINGS_SECTION="DeployStepWizardPage"; //$NON-NLS-1$
	private static final String CHECK_BASELINE_SETTING="check.baseline.setting"; //$NON-NLS-1$
	private static final String STOP_IF_ERROR_FOR_DO="stop.if.error.setting"; //$NON-NLS-1$
	/**
	 * Stop-if-error is stored separately for deploy and undo, with different defaults when the
	 * section is first created.
	 */
	private static final String STOP_IF_ERROR_FOR_UNDO="stop.if.error.undo"; //$NON-NLS-1$
	
	private static final String USER_NAME = IAManager.getString("DeployStepWizardPage.UserIdentificationLabel"); //$NON-NLS-1$
	private static final String PASSWORD = IAManager.getString("DeployStepWizardPage.PasswordLabel"); //$NON-NLS-1$	
	private static final String CONNECTION_NAME = IAManager.getString("DeployStepWizardPage.ConnectionNameLabel"); //$NON-NLS-1$		
	private static final String TEST_CONNECTION = IAManager.getString("DeployStepWizardPage.TestConnectionActionLabel"); //$NON-NLS-1$
	
	private Composite m_parent = null;
	
	private Text m_connName;
	private Text m_userName;
	private Text m_password;
	
	private String m_connNameText;
	private String m_userNameText;
	private String m_passwordText;
	
	private ConnectionInfo m_connectionInfo;
	
	private DeployCommandsWizard m_wizard;
	
    Button m_buttonChkBaseModel;
	Button m_buttonChkChangeCommand;
	Button m_buttonChkAuth;
	Button m_buttonStopIfError;
	
	private IDialogSettings m_dialogSettings;

	public DeployStepWizardPage(String pageName) {
		this(pageName, null);
	}

	public DeployStepWizardPage(String pageName,
		String p_connNameText) {
		super(pageName);
		this.setTitle(IAManager.getString("DeployStepWizardPage.Deploy_Steps")); //$NON-NLS-1$
		this.setDescription(IAManager.getString("DeployStepWizardPage.Follow_The_Steps_To_Verify")); //$NON-NLS-1$

		m_connNameText = p_connNameText;
		
		m_dialogSettings = ChgMgrUiPlugin.getDefault().getDialogSettings().getSection(DIALOG_SETTINGS_SECTION);
		// Defaults are written only the first time the settings section is created; after that the
		// user's saved choices are kept.
		if (m_dialogSettings == null)  
		{
			m_dialogSettings = ChgMgrUiPlugin.getDefault().getDialogSettings().addNewSection(DIALOG_SETTINGS_SECTION);
			m_dialogSettings.put(CHECK_BASELINE_SETTING, true);
			m_dialogSettings.put(STOP_IF_ERROR_FOR_DO, true);
			m_dialogSettings.put(STOP_IF_ERROR_FOR_UNDO, false);
			
		}
	}

	public void createControl(Composite p_parent) {

		Composite composite = new Composite(p_parent, SWT.NONE);
		// The page starts incomplete until both the user ID and the password are non-blank.
		setPageComplete(false);
				
		m_parent = composite;
		
		GridLayout layout = new GridLayout();
		layout.numColumns = 1; 
		composite.setLayout(layout);
		
		GridData data = new GridData(GridData.FILL_BOTH);
        composite.setLayoutData(data);	
        
 		// STEP 1:  Provide User Identity to Connect to the database where the baseline model is stored.
 		///////////////////////////////////////////////////////////////////
		
        //
        // Add a connection info group to capture user ID and password
        //
        ////////////////////////////////////////////////////////////////////////
       
		Composite userComp = new Composite(composite, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		userComp.setLayout(gridLayout);		
		data = new GridData(GridData.FILL_BOTH);
		userComp.setLayoutData(data);	
		
		// Get the connection info object from the editor.
		DeploymentScriptEditor editor = ((DeployCommandsWizard)this.getWizard()).getDeployScriptEditor();
		
		// This expects the wizard to have an editor that holds connection info; otherwise the
		// calls that follow would fail.
		m_connectionInfo = editor.getConnectionInfo();
		
		// Connection Name		
		Label label = new Label(userComp, SWT.NONE);
		label.setText(CONNECTION_NAME);
		m_connName = new Text(userComp, SWT.SINGLE | SWT.BORDER);
		m_connName.setEditable(false);
		m_connNameText = m_connectionInfo.getName();
		m_connName.setText(m_connNameText);		
		
		// User ID
		label = new Label(userComp, SWT.NONE);
		label.setText(USER_NAME);
		m_userName = new Text(userComp, SWT.SINGLE | SWT.BORDER);
		m_userNameText = m_connectionInfo.getUserName();
		if (m_userNameText != null) m_userName.setText(m_userNameText);
		m_userName.addModifyListener(new ModifyListener(){
			
			public void modifyText(ModifyEvent e){		
				
				m_userNameText = m_userName.getText();
			   			
				checkPageComplete();
			}
		
		});
		
		// Password
		label = new Label(userComp, SWT.NONE);
		label.setText(PASSWORD);
		m_password = new Text(userComp, SWT.SINGLE | SWT.BORDER);
		m_password.setEchoChar('*');				
		m_password.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e){		
				
				m_passwordText = m_password.getText();
				   
				checkPageComplete();
			}
		});
		
		m_passwordText = m_connectionInfo.getPassword();
		// A blank stored password is not copied into the field, so the user has to type one.
		if (m_passwordText != null && !m_passwordText.trim().equals(""))// Only if it is not null we should set it.
		{
			m_password.setText(m_passwordText);
		}		

		checkPageComplete();
		
		// With a user name already filled in, start in the password field.
		if( m_userNameText != null && !m_userNameText.equals(" ") ) //$NON-NLS-1$
		    m_password.forceFocus();
		
		
		// STEP 2:  Did the baseline change since the last time compare/merge was performed
		//////////////////////////////////////////////////////////////////////
				
		// This button is only needed when we are doing deploy all or apply delta (create a new)
		// script.  When doing an undo, we don't have any problems when rerunning the undo.
		boolean bUndo = ((DeployCommandsWizard)this.getWizard()).getUndoFlag();
		// The baseline check box is created only for deploy; for undo it stays null and
		// getBaseModelSelection returns false.
		if (bUndo == false)
		{			
			this.m_buttonChkBaseModel = new Button(composite, SWT.CHECK);
			this.m_buttonChkBaseModel.setText(IAManager.getString("DeployStepWizardPage.Check_If_Baseline_Has_Been_Changed")); //$NON-NLS-1$
			
			// Default selected to true
			m_buttonChkBaseModel.setSelection(m_dialogSettings.getBoolean(CHECK_BASELINE_SETTING));
			
			m_buttonChkBaseModel.addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent e)
				{
					checkPageComplete();
					
					// Saved at once, so the choice carries over to the next time the wizard is
					// opened.
					m_dialogSettings.put(CHECK_BASELINE_SETTING, m_buttonChkBaseModel.getSelection()); 

				}
			});
		}	

				
		// STEP 3:  Do you want to stop if any commands generate an error
		/////////////////////////////////////////////////////////////////
		
		m_buttonStopIfError = new Button(composite, SWT.CHECK);
		m_buttonStopIfError.setText(IAManager.getString("DeployStepWizardPage.StopIfErrorButton")); //$NON-NLS-1$		
		
		// Restore the last choice, kept separately for deploy and undo.
		if (!bUndo )
		{
			m_buttonStopIfError.setSelection(m_dialogSettings.getBoolean(STOP_IF_ERROR_FOR_DO));
		}
		else
		{
			m_buttonStopIfError.setSelection(m_dialogSettings.getBoolean(STOP_IF_ERROR_FOR_UNDO));
		}
		
		m_buttonStopIfError.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				if (!((DeployCommandsWizard)getWizard()).getUndoFlag())
				{
					m_dialogSettings.put(STOP_IF_ERROR_FOR_DO, m_buttonStopIfError.getSelection()); 
				}
				else
				{
					m_dialogSettings.put(STOP_IF_ERROR_FOR_UNDO, m_buttonStopIfError.getSelection()); 
				}
			}
		});
	
		
        setControl(composite);
        
		// Set last; until then getNextPage returns null, which blocks navigation while the
		// controls are being built.
		m_wizard = (DeployCommandsWizard)this.getWizard();
		
	}
	

	public void setConnectionName(String p_connName)
	{
		m_connName.setText(p_connName);
	}
	

	

	public boolean getBaseModelSelection()
	{
		if (m_buttonChkBaseModel != null)
		{
			return m_buttonChkBaseModel.getSelection();
		}
		else
		{
			return false;
		}
	}

	public ConnectionInfo getConnectionInfo() {
		return m_connectionInfo;
	}
	
	public String getUserID() {
		return m_userName.getText();
	}
	
	public String getPassword() {
		return m_password.getText();
	}	
	
	public boolean isStopIfError() {
		
		// if this is a deploy all or apply delta operation
		if( !((DeployCommandsWizard)this.getWizard()).getUndoFlag() )
		{
			// Reads the saved setting rather than the check box; both are kept in step by the
			// selection listener.
			return m_dialogSettings.getBoolean(STOP_IF_ERROR_FOR_DO); 			
		}
		
		// It is an undo.
		return m_dialogSettings.getBoolean(STOP_IF_ERROR_FOR_UNDO);
		
	}

    /**
     * Sets the page complete only while both fields are filled, so clearing a field disables Next
     * and Finish again.
     */
    public void checkPageComplete() {
		
		setPageComplete( m_passwordText != null && m_userNameText != null &&
			!m_passwordText.trim().equals("") && !m_userNameText.trim().equals("") ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	
	}
    
	public boolean canFlipToNextPage() {
	
		return isPageComplete();
	}
	
	public IWizardPage getNextPage()
	{
		if (m_wizard == null) return null;
		
		return this.getWizard().getNextPage(this);
	}

	public static String copyright(){return "Licensed Materials - Property of Example Corp. 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";}

}
