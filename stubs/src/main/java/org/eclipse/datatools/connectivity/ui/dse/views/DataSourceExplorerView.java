/*
 * Stand-in (stubs/) for DTP UI class DataSourceExplorerView, which is not served: the Data Source
 * Explorer is a common navigator view; Back end reads its viewer.
 */
package org.eclipse.datatools.connectivity.ui.dse.views;

import org.eclipse.ui.navigator.CommonNavigator;

public class DataSourceExplorerView extends CommonNavigator {
}
