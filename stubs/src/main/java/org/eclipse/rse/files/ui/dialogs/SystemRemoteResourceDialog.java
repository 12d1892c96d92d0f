/*
 * Stand-in (stubs/) for Eclipse Remote System Explorer (RSE), which is not served. This
 * machine stands in for every remote system: hosts are entries of one registry and their
 * file subsystems work on this machine's files.
 * A browse dialog on a host's files: this machine's file or folder chooser, whose choice is
 * handed back as a remote file of the host, once the selection validator accepts it.
 */
package org.eclipse.rse.files.ui.dialogs;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.rse.core.model.IHost;
import org.eclipse.rse.services.clientserver.messages.SystemMessage;
import org.eclipse.rse.subsystems.files.core.model.RemoteFileUtility;
import org.eclipse.rse.subsystems.files.core.subsystems.IRemoteFile;
import org.eclipse.rse.ui.validators.IValidatorRemoteSelection;
import org.eclipse.swt.widgets.Shell;

public abstract class SystemRemoteResourceDialog {

	protected final Shell shell;
	protected final String title;
	protected IHost host;
	protected IRemoteFile preSelection;
	private IValidatorRemoteSelection validator;
	private Object selected;

	protected SystemRemoteResourceDialog(Shell shell, String title, IHost host) {
		this.shell = shell;
		this.title = title;
		this.host = host;
	}

	/**
	 * onlyConnection is ignored here, unlike RSE, which then restricts the dialog to this one
	 * connection.
	 */
	public void setDefaultSystemConnection(IHost host, boolean onlyConnection) {
		this.host = host;
	}

	public void setPreSelection(IRemoteFile file) {
		preSelection = file;
	}

	public void setSelectionValidator(IValidatorRemoteSelection validator) {
		this.validator = validator;
	}

	public Object getSelectedObject() {
		return selected;
	}

	/** The path chosen in this machine's chooser, or null when cancelled. */
	protected abstract String choose();

	public int open() {
		String path = choose();
		if (path == null)
			return Window.CANCEL;
		try {
			IRemoteFile file = RemoteFileUtility.getFileSubSystem(host).getRemoteFileObject(path, null);
			SystemMessage msg = validator == null ? null : validator.isValid(host, new Object[] { file }, null);
			if (msg != null) {
				MessageDialog.openError(shell, title, msg.getLevelOneText());
				return Window.CANCEL;
			}
			selected = file;
			return Window.OK;
		} catch (Exception e) {
			MessageDialog.openError(shell, title, e.getMessage());
			return Window.CANCEL;
		}
	}
}
