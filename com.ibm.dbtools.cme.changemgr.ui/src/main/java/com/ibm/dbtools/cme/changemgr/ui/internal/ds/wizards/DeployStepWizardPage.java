/*
 * Builds the wizard page where the user confirms the connection user name and password before
 * deploying, plus a stop-if-error checkbox. createControl reads the ConnectionInfo from the owning
 * DeployCommandsWizard's editor and prefills the read-only connection name, the user and the
 * password. Each edit reruns checkPageComplete, which gates canFlipToNextPage. The stop-if-error
 * choice lives in a plugin dialog-settings section under two keys, one for the forward run and one
 * for undo. Both the checkbox listener and isStopIfError pick the key from the wizard's undo flag
 * at the moment they run.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.ChangeManagementEditor;

import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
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

/**
 * Wizard Page of the Deploy Commands Wizard that collects the connection user
 * and password and the stop-if-error option
 */
public class DeployStepWizardPage extends WizardPage {

	// Dialog Settings
	private static final String DIALOG_SETTINGS_SECTION = "DeployStepWizardPage"; //$NON-NLS-1$
	/**
	 * Key of the check-baseline default written when the section is first created; no other code
	 * in this class reads it.
	 */
	private static final String CHECK_BASELINE_SETTING = "check.baseline.setting"; //$NON-NLS-1$
	/**
	 * Separate stop-if-error keys for the forward and the undo run, so each direction keeps its
	 * own last choice.
	 */
	private static final String STOP_IF_ERROR_FOR_DO = "stop.if.error.setting"; //$NON-NLS-1$
	private static final String STOP_IF_ERROR_FOR_UNDO = "stop.if.error.undo"; //$NON-NLS-1$

	/**
	 * Label texts are resolved once, when the class loads, from the localized message class.
	 */
	private static final String USER_NAME = IAManager.DeployStepWizardPage_UserIdentificationLabel;
	private static final String PASSWORD = IAManager.DeployStepWizardPage_PasswordLabel;
	private static final String CONNECTION_NAME = IAManager.DeployStepWizardPage_ConnectionNameLabel;
	private static final String TEST_CONNECTION = IAManager.DeployStepWizardPage_TestConnectionActionLabel;

	private Composite m_parent = null;
	private Text m_connName, m_userName, m_password;
	/**
	 * Latest user and password texts, kept in step by the modify listeners and read by
	 * checkPageComplete; null until createControl fills them.
	 */
	private String m_connNameText, m_userNameText, m_passwordText;
	private ConnectionInfo m_connectionInfo;
	/**
	 * Set as the last step of createControl; getNextPage treats null here as meaning the controls
	 * are not built yet.
	 */
	private DeployCommandsWizard m_wizard;
	Button m_buttonChkBaseModel;
	Button m_buttonChkChangeCommand;
	Button m_buttonChkAuth;
	Button m_buttonStopIfError;
	private IDialogSettings m_dialogSettings;
	private Composite composite;

	public DeployStepWizardPage(String pageName) {
		this(pageName, null);
	}

	public DeployStepWizardPage(String pageName, String p_connNameText) {
		super(pageName);
		setTitle(IAManager.DeployStepWizardPage_Deploy_Steps);
		setDescription(IAManager.DeployStepWizardPage_Follow_The_Steps_To_Verify);
		m_connNameText = p_connNameText;

		// set dialog settings
		m_dialogSettings = ChgMgrUiPlugin.getDefault().getDialogSettings().getSection(DIALOG_SETTINGS_SECTION);
		// The section is created with defaults only when the plugin settings have none yet. A
		// fresh workspace therefore stops on errors for the forward run but not for undo, while an
		// existing section keeps its stored values.
		if (m_dialogSettings == null) {
			m_dialogSettings = ChgMgrUiPlugin.getDefault().getDialogSettings().addNewSection(DIALOG_SETTINGS_SECTION);
			m_dialogSettings.put(CHECK_BASELINE_SETTING, true);
			m_dialogSettings.put(STOP_IF_ERROR_FOR_DO, true);
			m_dialogSettings.put(STOP_IF_ERROR_FOR_UNDO, false);
		}
	}

	/**
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite p_parent) {
		composite = new Composite(p_parent, SWT.NONE);
		// Starts incomplete; the checkPageComplete call below reevaluates once the fields are
		// prefilled.
		setPageComplete(false);
		m_parent = composite;
		// Create the top level composite for the page
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		// username and password information
		Composite userComp = new Composite(composite, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		userComp.setLayout(gridLayout);
		userComp.setLayoutData(new GridData(GridData.FILL_BOTH));

		// populate connection table info
		ChangeManagementEditor editor = ((DeployCommandsWizard) getWizard()).getAdminObjectEditor();
		m_connectionInfo = editor.metadata().connection().getConnectionInfo();

		// connection name
		Label label = new Label(userComp, SWT.NONE);
		label.setText(CONNECTION_NAME);
		m_connName = new Text(userComp, SWT.SINGLE | SWT.BORDER);
		m_connName.setEditable(false);
		// The name from the connection info replaces any name passed to the constructor.
		m_connNameText = m_connectionInfo.getName();
		m_connName.setText(m_connNameText);

		// user name
		label = new Label(userComp, SWT.NONE);
		label.setText(USER_NAME);
		m_userName = new Text(userComp, SWT.SINGLE | SWT.BORDER);
		m_userNameText = m_connectionInfo.getUserName();
		if (m_userNameText != null) {
			m_userName.setText(m_userNameText);
		}
		// The listener is added after the prefill, so m_userNameText comes straight from the
		// connection info and changes only on later edits.
		m_userName.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				m_userNameText = m_userName.getText();
				checkPageComplete();
			}

		});

		/*
		 * Password
		 */
		label = new Label(userComp, SWT.NONE);
		label.setText(PASSWORD);
		m_password = new Text(userComp, SWT.SINGLE | SWT.BORDER);
		m_password.setEchoChar('*');
		// This listener is added before the prefill below, so setText fires it and the password
		// text and completion state update through it.
		m_password.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				m_passwordText = m_password.getText();
				checkPageComplete();
			}
		});
		m_passwordText = m_connectionInfo.getPassword();
		// A stored password of only blanks is not copied into the field, so the page stays
		// incomplete until a real one is typed.
		if (m_passwordText != null && !m_passwordText.trim().equals("")) { //$NON-NLS-1$
			m_password.setText(m_passwordText);
		}

		// Update the page completion status
		checkPageComplete();

		if (m_userNameText != null && !m_userNameText.equals(" ")) { //$NON-NLS-1$
			m_password.forceFocus();
		}

		((DeployCommandsWizard) getWizard()).getUndoFlag();

		/*
		 * Stop-if-Error?
		 */
		m_buttonStopIfError = new Button(composite, SWT.CHECK);
		m_buttonStopIfError.setText(IAManager.DeployStepWizardPage_StopIfErrorButton);
		// The checkbox starts from the stored setting, so what it shows matches what
		// isStopIfError returns.
		m_buttonStopIfError.setSelection(isStopIfError());
		m_buttonStopIfError.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The undo flag is read at click time, so the choice is stored under the key of
				// the run the wizard is set up for; in undo mode, for example, it writes
				// stop.if.error.undo.
				if (!((DeployCommandsWizard) getWizard()).getUndoFlag()) {
					m_dialogSettings.put(STOP_IF_ERROR_FOR_DO, m_buttonStopIfError.getSelection());
				} else {
					m_dialogSettings.put(STOP_IF_ERROR_FOR_UNDO, m_buttonStopIfError.getSelection());
				}
			}
		});

		setControl(composite);

		m_wizard = (DeployCommandsWizard) getWizard();
	}

	public void setConnectionName(String p_connName) {
		m_connName.setText(p_connName);
	}

	/**
	 * Returns false while the base-model checkbox field has not been assigned.
	 */
	public boolean getBaseModelSelection() {
		if (m_buttonChkBaseModel != null) {
			return m_buttonChkBaseModel.getSelection();
		}
		return false;
	}

	public ConnectionInfo getConnectionInfo() {
		return m_connectionInfo;
	}

	/**
	 * Reads from the widgets, so this and getPassword need the page's controls to exist.
	 */
	public String getUserID() {
		return m_userName.getText();
	}

	public String getPassword() {
		return m_password.getText();
	}

	public boolean isStopIfError() {
		// Reads the key for the current run. On fresh settings a forward run gives true and an
		// undo run gives false.
		return !((DeployCommandsWizard) getWizard()).getUndoFlag() ? m_dialogSettings.getBoolean(STOP_IF_ERROR_FOR_DO) : m_dialogSettings
				.getBoolean(STOP_IF_ERROR_FOR_UNDO);
	}

	/**
	 * check if the user name and connected information completed
	 */
	public void checkPageComplete() {
		// Sets the page complete only while both fields are filled. Blank or whitespace-only text
		// counts as missing, for example "  " for the password.
		setPageComplete(m_passwordText != null && m_userNameText != null && !m_passwordText.trim().equals("") && !m_userNameText.trim().equals("")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * The next page is available once the page has been set to complete.
	 */
	public boolean canFlipToNextPage() {
		return isPageComplete();
	}

	/**
	 * Returns null before createControl has run, so the wizard offers no next page until this page
	 * is built.
	 */
	@Override
	public IWizardPage getNextPage() {
		if (m_wizard == null) {
			return null;
		}
		return getWizard().getNextPage(this);
	}

	public static String copyright() {
		return "Licensed Materials - Property of IBM 5724-X85 " + //$NON-NLS-1$
				"\u00A9 " + //$NON-NLS-1$
				"Copyright IBM Corp. 2005, 2010. All Rights Reserved. " + //$NON-NLS-1$
				"US Government Users Restricted Rights - Use, duplication or " + //$NON-NLS-1$
				"disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	}

}
