/*
 * Stand-in (stubs/) for the DTP UI class DataSourceExplorerView, which is not served: only the members that Back end calls.
 * The data source explorer view: a common navigator (its viewer is the navigator's).
 */
package org.eclipse.datatools.connectivity.ui.dse.views;

import org.eclipse.ui.navigator.CommonNavigator;

public class DataSourceExplorerView extends CommonNavigator {
}
