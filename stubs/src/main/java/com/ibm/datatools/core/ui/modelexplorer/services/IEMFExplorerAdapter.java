/*
 * Stand-in (stubs/) for the maker's platform plug-in class IEMFExplorerAdapter, which is not served: only the members that Back end calls.
 */
package com.ibm.datatools.core.ui.modelexplorer.services;

public interface IEMFExplorerAdapter {
}
