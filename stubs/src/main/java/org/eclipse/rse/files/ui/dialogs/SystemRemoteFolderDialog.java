/*
 * Stand-in (stubs/) for Eclipse Remote System Explorer (RSE), which is not served. This
 * machine stands in for every remote system: hosts are entries of one registry and their
 * file subsystems work on this machine's files.
 */
package org.eclipse.rse.files.ui.dialogs;

import org.eclipse.rse.core.model.IHost;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Shell;

public class SystemRemoteFolderDialog extends SystemRemoteResourceDialog {

	public SystemRemoteFolderDialog(Shell shell, String title, IHost host) {
		super(shell, title, host);
	}

	protected String choose() {
		DirectoryDialog d = new DirectoryDialog(shell);
		d.setText(title);
		if (preSelection != null)
			d.setFilterPath(preSelection.getAbsolutePath());
		return d.open();
	}
}
