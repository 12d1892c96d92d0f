/*
 * Stand-in (stubs/) for DTP UI class ISummaryDataSource, which is not served: only the members that Back end calls.
 */
package org.eclipse.datatools.connectivity.internal.ui.wizards;

public interface ISummaryDataSource {
}
