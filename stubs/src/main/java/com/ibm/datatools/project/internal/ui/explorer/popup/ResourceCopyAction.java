/*
 * Stand-in (stubs/) for the maker's platform plug-in class ResourceCopyAction, which is not served: only the members that Back end calls.
 */
package com.ibm.datatools.project.internal.ui.explorer.popup;

public class ResourceCopyAction {
}
