/*
 * Shows a message to the user as an information or error dialog on a given shell, or logs it as an
 * error status when that shell is null or disposed. It is a Runnable, so run must execute on the
 * shell's UI thread because it opens SWT dialogs.
 */
package com.ibm.dbtools.cme.core.ui.internal.dialogs;

import com.ibm.dbtools.cme.core.ui.Activator;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

public class DisplayMessage implements Runnable {

	protected String m_title = null;
	protected String m_message = null;
	protected Shell m_shell = null;
	protected int m_option = MESSAGE;
	
	/**
	 * Option values that run compares against; any option other than ERROR, including MESSAGE,
	 * gives an information dialog.
	 */
	public static int MESSAGE = 0;
	public static int ERROR = 1;

	public DisplayMessage(Shell p_shell, String p_title, String p_message, int p_option) {
		m_shell = p_shell;
		m_title = p_title;
		m_message = p_message;
		m_option = p_option;
	}
	
	public DisplayMessage(Shell p_shell, String p_title, String p_message) {
		this(p_shell, p_title, p_message, MESSAGE);
	}
	
	public void run() {
		// With no usable shell, no dialog can open, so only the message text is logged as an error
		// and the title is dropped, even for MESSAGE.
		if (m_shell == null || m_shell.isDisposed()) {
			Activator.log(new Status(IStatus.ERROR, "com.ibm.dbtools.cme.core.ui", 0, m_message, null)); //$NON-NLS-1$
		} else {
			if (m_option == ERROR) {
				MessageDialog.openError(m_shell, m_title, m_message);
			} else {
				MessageDialog.openInformation(m_shell, m_title, m_message);
			}
		}
	}
	
	public static String copyright() {
		return "Licensed Materials - Property of Example Vendor 5724-X85 \u00a9 Copyright Example Vendor 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor."; //$NON-NLS-1$
	}	
}
