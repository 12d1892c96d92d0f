/*
 * Collects a user ID and password for a connection profile, given directly or through a
 * ConnectionInfo, and opens the connection with them. createControl builds the widgets and calls
 * showConnection, which shows the profile name and pre-fills the user ID. setConnectionInfo and
 * setConnectionProfile call showConnection again, so they may run before or after createControl.
 * validate keeps the page incomplete while the trimmed user ID is empty. testOpeningConnection
 * writes the entered values into the profile's base properties and connects.
 */
package com.ibm.dbtools.cme.core.ui.internal.wizards;

import com.ibm.dbtools.cme.core.ui.i18n.IAManager;

import java.util.Properties;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.drivers.jdbc.IJDBCDriverDefinitionConstants;
import org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Asks for the user ID and password of a connection (a connection profile, or the profile of a
 * connection info) and opens the connection with them.
 */
public class DatabaseAuthenticationWizardPage extends WizardPage {

	private IConnectionProfile m_profile;
	/**
	 * When set, its user name is preferred over the user name stored in the profile.
	 */
	private ConnectionInfo m_info;
	private Label m_connection;
	private Text m_user;
	private Text m_password;

	public DatabaseAuthenticationWizardPage(String pageName) {
		super(pageName);
		setTitle(IAManager.DatabaseAuthenticationWizardPage_AUTHENTICATION_PAGE_TITLE);
		setDescription(IAManager.DatabaseAuthenticationWizardPage_ENTER_USER_NAME_PWD_MSG);
	}

	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		new Label(composite, SWT.NONE).setText(IAManager.DatabaseAuthenticationWizardPage_CONNECTION_TXT);
		m_connection = new Label(composite, SWT.NONE);
		m_connection.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		new Label(composite, SWT.NONE).setText("User ID"); //$NON-NLS-1$
		m_user = new Text(composite, SWT.BORDER);
		m_user.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		new Label(composite, SWT.NONE).setText(IAManager.DatabaseAuthenticationWizardPage_PASSWORD_TXT);
		m_password = new Text(composite, SWT.BORDER | SWT.PASSWORD);
		m_password.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Only the user ID is checked, so an empty password still completes the page.
		m_user.addListener(SWT.Modify, e -> validate());
		showConnection();
		setControl(composite);
		// Needed for the first state: setText in showConnection fires Modify only when a stored
		// user ID was found.
		validate();
	}

	private void validate() {
		boolean ok = getUserID().length() > 0;
		setErrorMessage(ok ? null : IAManager.DatabaseAuthenticationWizardPage_USER_ID_REQUIRED_MSG);
		setPageComplete(ok);
	}

	/** Shows the connection's name and its stored user ID. */
	private void showConnection() {
		// The setters may run before createControl; the widgets do not exist yet then, and
		// createControl calls this again later.
		if (m_connection == null || m_connection.isDisposed()) {
			return;
		}
		IConnectionProfile profile = getConnectionProfile();
		m_connection.setText(profile == null ? "" : profile.getName()); //$NON-NLS-1$
		String user = null;
		if (m_info != null) {
			user = m_info.getUserName();
		} else if (profile != null) {
			user = profile.getBaseProperties().getProperty(IJDBCDriverDefinitionConstants.USERNAME_PROP_ID);
		}
		// Fills only an empty field, so a user ID the user has already typed is never overwritten.
		if (user != null && getUserID().length() == 0) {
			m_user.setText(user);
		}
	}

	public void setConnectionInfo(ConnectionInfo connInfo) {
		m_info = connInfo;
		// A null info clears m_info but keeps the profile set earlier.
		if (connInfo != null) {
			m_profile = connInfo.getConnectionProfile();
		}
		showConnection();
	}

	public org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo getConnectionInfo() {
		// The cast succeeds only when the stored info is of the internal ConnectionInfo type;
		// otherwise it throws ClassCastException, and null passes through.
		return (org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo) m_info;
	}

	public void setConnectionProfile(IConnectionProfile profile) {
		m_profile = profile;
		showConnection();
	}

	public IConnectionProfile getConnectionProfile() {
		return m_profile;
	}

	public String getUserID() {
		// Returns "" before the widgets exist or after they are disposed, so validate and
		// testOpeningConnection never see null.
		return m_user == null || m_user.isDisposed() ? "" : m_user.getText().trim(); //$NON-NLS-1$
	}

	public String getPassword() {
		// Unlike the user ID, the password is not trimmed, so leading and trailing spaces are
		// kept.
		return m_password == null || m_password.isDisposed() ? "" : m_password.getText(); //$NON-NLS-1$
	}

	/**
	 * Stores the user ID and password in the connection profile and connects it.
	 *
	 * @param showSuccess tell the user when the connection was opened
	 * @return whether the connection is open
	 */
	public boolean testOpeningConnection(boolean showSuccess) {
		IConnectionProfile profile = getConnectionProfile();
		if (profile == null) {
			return false;
		}
		Properties props = profile.getBaseProperties();
		props.setProperty(IJDBCDriverDefinitionConstants.USERNAME_PROP_ID, getUserID());
		props.setProperty(IJDBCDriverDefinitionConstants.PASSWORD_PROP_ID, getPassword());
		// The changed properties are set back on the profile before connect, so the connection
		// uses the entered user ID and password.
		profile.setBaseProperties(props);
		IStatus status = profile.connect();
		// Both are required: an OK status alone is not taken as open unless the profile also
		// reports the connected state.
		boolean ok = status.isOK() && profile.getConnectionState() == IConnectionProfile.CONNECTED_STATE;
		if (!ok) {
			String message = status.getMessage();
			// The status message follows the failure text after a space; a null message adds
			// nothing.
			setErrorMessage(IAManager.DatabaseAuthenticationWizardPage_TEST_CONN_FAILURE_MSG + " " + (message == null ? "" : message)); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (showSuccess) {
			MessageDialog.openInformation(getShell(), IAManager.DatabaseAuthenticationWizardPage_TEST_CONN_TITLE,
					IAManager.DatabaseAuthenticationWizardPage_TEST_CONN_SUCCESS_MSG);
		}
		return ok;
	}
}
