package com.ibm.dbtools.cme.changemgr.ui.dialogs;

import org.eclipse.swt.widgets.Shell;

import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;

/**
 * Dialog asking for the user name and password of a database connection: the local
 * counterpart of {@link RemoteUserIdentification}, under its own title.
 */
public class UserIdentification extends RemoteUserIdentification {

	public UserIdentification(String userNameText) {
		super(userNameText);
	}

	public UserIdentification(String userNameText, String message) {
		super(userNameText, message);
	}

	/**
	 * The title is set after the superclass so that this title is the one left on the shell.
	 */
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(IAManager.UserIdentification_UserIdentificationHeaderTitle);
	}
}
