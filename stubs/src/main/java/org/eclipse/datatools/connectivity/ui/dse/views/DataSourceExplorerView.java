/*
 * Stand-in (stubs/) for DTP UI class DataSourceExplorerView, which is not served: the Data Source
 * Explorer is a common navigator view whose root is the profile manager (its content:
 * DataSourceExplorerContentProvider); Back end reads its viewer.
 */
package org.eclipse.datatools.connectivity.ui.dse.views;

import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.ui.navigator.CommonNavigator;

public class DataSourceExplorerView extends CommonNavigator {

	protected Object getInitialInput() {
		return ProfileManager.getInstance();
	}
}
