/*
 * Stand-in (stubs/) for the maker's platform plug-in class AllFlatFoldersContentProvider, which is not served: only the members that Back end calls.
 */
package com.ibm.datatools.dse.ui.internal.content.provider;

public class AllFlatFoldersContentProvider {
}
