/*
 * Shows a titled message in a JFace dialog on the given shell: an error dialog when the option is
 * ERROR, an information dialog otherwise. When the shell is null or disposed, no dialog opens and
 * the message is logged as an error status through the plugin instead.
 */
package com.ibm.dbtools.cme.changemgr.ui.util;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

public class DisplayMessage implements Runnable {
	protected String m_title;
	protected String m_message;
	protected Shell m_shell;
	/**
	 * Dialog kind: ERROR selects the error dialog, and any other value, MESSAGE included, selects
	 * the information dialog.
	 */
	protected int m_option;
	
	public static int MESSAGE=0;
	public static int ERROR=1;
		
	public DisplayMessage(Shell p_shell, String p_title, String p_message, int p_option){
		m_shell=p_shell;
		m_title=p_title;
		m_message=p_message;
		m_option=p_option;
	}

	public DisplayMessage(Shell p_shell, String p_title, String p_message){
		this(p_shell,p_title, p_message,MESSAGE);
	}
	
	public void run() {
		// A disposed or missing shell cannot parent a dialog, so the message is logged instead of
		// being lost.
		if (m_shell ==null || m_shell.isDisposed()) {
			ChgMgrUiPlugin.log(new Status(IStatus.ERROR, ChgMgrUiPlugin.ID, 0,m_message, null));
			return;
		}
		if (m_option == ERROR){
			 MessageDialog.openError(m_shell, m_title, m_message);
		}
		else{
			MessageDialog.openInformation(m_shell, m_title, m_message);
		}
	}

	public static String copyright() {
		return "Licensed Materials - Property of Acme Software 5724-L29 (C) Copyright Acme Software 2005. All Rights Reserved." +
				" US Government Users Restricted Rights - Use, duplication or disclosure " +
				"restricted by GSA ADP Schedule Contract with Acme Software.";
	}	
}
