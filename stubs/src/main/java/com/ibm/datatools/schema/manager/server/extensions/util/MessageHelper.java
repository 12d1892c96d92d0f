/*
 * Stand-in (stubs/) for the maker's platform plug-in class MessageHelper, which is not served: only the members that Back end calls.
 * Shows the schema manager's messages to the user.
 */
package com.ibm.datatools.schema.manager.server.extensions.util;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class MessageHelper {

	/** Shows an error dialog with the title and message; the kind (an int) is not told apart here. */
	public void showErrorMsg(final String title, final String message, int kind) {
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				MessageDialog.openError(Display.getDefault().getActiveShell(), title, message);
			}
		});
	}
}
