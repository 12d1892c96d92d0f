/*
 * Lets the add-to-overview-diagram action run from a selection and viewer that Utility supplies
 * instead of ones delivered by a viewer event. run sets a fixed view id, then builds a selection
 * event and passes it through selectionChanged. It then attaches the viewer from Utility and
 * finally calls super.run. The selectionChanged override also decides the enabled state, so each
 * run refreshes that state before the superclass acts.
 */
package com.ibm.dbtools.cme.db2.luw.ui.internal.actions.listview;

import com.ibm.datatools.diagram.internal.core.popups.pdm.AddToOverviewDataDiagram;
import com.ibm.datatools.dse.ui.actions.listview.Utility;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;

public class OLAddToOverviewDiagramAction extends AddToOverviewDataDiagram {
	public static String copyright() {
		return "Licensed Materials - Property of Example Corp. 5724-V14 \ufffd Copyright Example Corp. 2005, 2008. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	}

	public OLAddToOverviewDiagramAction() {
		
	}

	@Override
	public void run() {
		// The view id is set first, so it is already in place before the selection, the viewer and
		// super.run are handled.
		setViewId("org.eclipse.datatools.connectivity.DataSourceExplorerNavigator"); //$NON-NLS-1$
		SelectionChangedEvent evt = Utility.makeSelectionChangedEvent();
		selectionChanged(evt);
		setCommonViewer(Utility.getDataSourceExplorerViewer());
		super.run();
	}

	@Override
	public void selectionChanged(SelectionChangedEvent evt) {
		super.selectionChanged(evt);
		// If the selection is not structured, the enabled state stays as the superclass left it.
		if (evt.getSelection() instanceof IStructuredSelection) {
			IStructuredSelection structuredSelection = (IStructuredSelection)evt.getSelection();
			if(structuredSelection.getFirstElement() instanceof IConnectionProfile){		
				// When the first element is a connection profile, the action is enabled only while
				// that profile is in CONNECTED_STATE; any other state disables it.
				setEnabled(((IConnectionProfile)structuredSelection.getFirstElement()).getConnectionState() == IConnectionProfile.CONNECTED_STATE);
			} else{
				// Any other first element enables the action, including null, which JFace returns
				// for an empty selection.
				setEnabled(true);
			}
		}
	}
}
