/*
 * Stand-in (stubs/) for Eclipse Remote System Explorer (RSE), which is not served. This
 * machine stands in for every remote system: hosts are entries of one registry and their
 * file subsystems work on this machine's files.
 */
package org.eclipse.rse.files.ui.dialogs;

import org.eclipse.rse.core.model.IHost;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

public class SystemRemoteFileDialog extends SystemRemoteResourceDialog {

	public SystemRemoteFileDialog(Shell shell, String title, IHost host) {
		super(shell, title, host);
	}

	protected String choose() {
		FileDialog d = new FileDialog(shell);
		d.setText(title);
		if (preSelection != null)
			d.setFilterPath(preSelection.isDirectory() ? preSelection.getAbsolutePath() : preSelection.getParentPath());
		return d.open();
	}
}
