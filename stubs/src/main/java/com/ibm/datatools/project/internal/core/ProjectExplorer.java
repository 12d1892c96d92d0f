/*
 * Stand-in (stubs/) for the maker's platform plug-in class ProjectExplorer, which is not served: only the members that Back end calls.
 * The data project explorer view: a common navigator (its viewer is the navigator's).
 */
package com.ibm.datatools.project.internal.core;

import org.eclipse.ui.navigator.CommonNavigator;

public class ProjectExplorer extends CommonNavigator {
}
