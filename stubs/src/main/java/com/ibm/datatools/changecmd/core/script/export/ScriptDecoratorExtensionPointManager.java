/*
 * Stand-in (stubs/) for the maker's platform plug-in class ScriptDecoratorExtensionPointManager, which is not served: only the members that Back end calls.
 * Exporting a script for the command line processor asks for a file and writes the commands
 * there, one statement per line ended by a semicolon.
 */
package com.ibm.datatools.changecmd.core.script.export;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.eclipse.datatools.connectivity.internal.ConnectionProfile;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.widgets.FormToolkit;

@SuppressWarnings("restriction")
public class ScriptDecoratorExtensionPointManager {

	public static void openExportScriptDialog(Shell shell, ConnectionProfile profile, FormToolkit toolkit, List commands) {
		FileDialog dialog = new FileDialog(shell, SWT.SAVE);
		dialog.setFilterExtensions(new String[] { "*.sql" }); //$NON-NLS-1$
		String file = dialog.open();
		if (file == null || commands == null)
			return;
		try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
			for (Object command : commands)
				out.write(command + ";" + System.lineSeparator()); //$NON-NLS-1$
		} catch (IOException e) {
			MessageDialog.openError(shell, file, e.getMessage());
		}
	}
}
