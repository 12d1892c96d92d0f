/*
 * Stand-in (stubs/) for the maker's platform plug-in class ResourcePasteAction, which is not served: only the members that Back end calls.
 */
package com.ibm.datatools.project.internal.ui.explorer.popup;

public class ResourcePasteAction {
}
