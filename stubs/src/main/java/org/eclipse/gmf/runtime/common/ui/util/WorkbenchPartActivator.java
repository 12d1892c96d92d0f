/*
 * Stand-in (stubs/) for GMF runtime WorkbenchPartActivator, which is not served: only the members that Back end calls.
 */
package org.eclipse.gmf.runtime.common.ui.util;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/** Brings workbench views to the front. */
public class WorkbenchPartActivator {

	public static void showPropertySheet() {
		showView(IPageLayout.ID_PROP_SHEET);
	}

	public static void showBookmarkNavigator() {
		showView(IPageLayout.ID_BOOKMARKS);
	}

	private static void showView(String id) {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage page = window == null ? null : window.getActivePage();
		if (page == null)
			return;
		try {
			page.showView(id);
		} catch (PartInitException e) {
			// the view stays hidden
		}
	}
}
