package com.ibm.datatools.dse.ui.internal.util;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.navigator.CommonNavigator;
import org.eclipse.ui.navigator.CommonViewer;
import org.eclipse.swt.widgets.Display;

import com.ibm.datatools.dse.ui.internal.content.flatfolders.FlatFolder;

/**
 * Stand-in for the maker's object list utility (not served): the viewer of the explorer view
 * "org.eclipse.datatools.connectivity.DataSourceExplorerNavigator" and its current selection as a selection event.
 */
public class ObjectListUtility {

	public static final String VIEW_ID = "org.eclipse.datatools.connectivity.DataSourceExplorerNavigator"; //$NON-NLS-1$

	public static CommonViewer getAdminExplorerViewer() {
		IWorkbenchWindow window = PlatformUI.isWorkbenchRunning()
				? PlatformUI.getWorkbench().getActiveWorkbenchWindow() : null;
		IWorkbenchPage page = window != null ? window.getActivePage() : null;
		IViewPart view = page != null ? page.findView(VIEW_ID) : null;
		return view instanceof CommonNavigator ? ((CommonNavigator) view).getCommonViewer() : null;
	}

	public static SelectionChangedEvent makeSelectionChangedEvent() {
		CommonViewer viewer = getAdminExplorerViewer();
		ISelection selection = viewer != null ? viewer.getSelection() : StructuredSelection.EMPTY;
		return viewer != null ? new SelectionChangedEvent(viewer, selection) : null;
	}

	/** Runs the task now when on the UI thread, else hands it to the UI thread to run later. */
	public static void runTaskInUIThread(Runnable task) {
		Display display = Display.getCurrent();
		if (display != null) task.run();
		else Display.getDefault().asyncExec(task);
	}

	/** The nearest object above the folder (through folders, then model containers) of the given type. */
	public static Object getAncestorByType(FlatFolder folder, Class type) {
		Object p = folder.getParent();
		while (p != null && !type.isInstance(p)) {
			if (p instanceof FlatFolder) p = ((FlatFolder) p).getParent();
			else if (p instanceof EObject) p = ((EObject) p).eContainer();
			else p = null;
		}
		return p;
	}
}
