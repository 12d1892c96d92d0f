/*
 * Stand-in (stubs/) for the maker's platform plug-in class EditActionsUtil, which is not served: only the members that Back end calls.
 */
package com.ibm.datatools.project.internal.ui.util;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.widgets.Display;

public class EditActionsUtil {

	private static Clipboard clipboard;

	/** The one clipboard the project explorer's edit actions share. */
	public static synchronized Clipboard getClipboard() {
		if (clipboard == null || clipboard.isDisposed()) clipboard = new Clipboard(Display.getDefault());
		return clipboard;
	}
}
