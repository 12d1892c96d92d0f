/*
 * Stand-in (stubs/) for DTP UI class DataSourceExplorerView, which is not served: only the members that Back end calls.
 */
package org.eclipse.datatools.connectivity.ui.dse.views;

public class DataSourceExplorerView {
}
