package com.ibm.datatools.dse.ui.actions.listview;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.navigator.CommonNavigator;
import org.eclipse.ui.navigator.CommonViewer;

/**
 * Stand-in for the maker's object list utility (not served): the viewer of the explorer view
 * "org.eclipse.datatools.connectivity.DataSourceExplorerNavigator" and its current selection as a selection event.
 */
public class Utility {

	public static final String VIEW_ID = "org.eclipse.datatools.connectivity.DataSourceExplorerNavigator"; //$NON-NLS-1$

	public static CommonViewer getDataSourceExplorerViewer() {
		IWorkbenchWindow window = PlatformUI.isWorkbenchRunning()
				? PlatformUI.getWorkbench().getActiveWorkbenchWindow() : null;
		IWorkbenchPage page = window != null ? window.getActivePage() : null;
		IViewPart view = page != null ? page.findView(VIEW_ID) : null;
		return view instanceof CommonNavigator ? ((CommonNavigator) view).getCommonViewer() : null;
	}

	public static SelectionChangedEvent makeSelectionChangedEvent() {
		CommonViewer viewer = getDataSourceExplorerViewer();
		ISelection selection = viewer != null ? viewer.getSelection() : StructuredSelection.EMPTY;
		return viewer != null ? new SelectionChangedEvent(viewer, selection) : null;
	}
}
