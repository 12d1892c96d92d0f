/*
 * Stand-in (stubs/) for the maker's platform plug-in class SQLXEditorFileEditorInput, which is not served: only the members that Back end calls.
 * A file editor input for the SQL editor that carries the connection the script runs on.
 */
package com.ibm.datatools.sqlxeditor;

import org.eclipse.core.resources.IFile;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.ui.part.FileEditorInput;

public class SQLXEditorFileEditorInput extends FileEditorInput {

	private ConnectionInfo connectionInfo;

	public SQLXEditorFileEditorInput(IFile file) {
		super(file);
	}

	public void setConnectionInfo(ConnectionInfo connectionInfo) {
		this.connectionInfo = connectionInfo;
	}

	public ConnectionInfo getConnectionInfo() {
		return connectionInfo;
	}
}
