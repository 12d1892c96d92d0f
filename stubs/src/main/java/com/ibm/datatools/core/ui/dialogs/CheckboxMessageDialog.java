/*
 * Stand-in (stubs/) for the maker's platform plug-in class CheckboxMessageDialog, which is not served: only the members that Back end calls.
 */
package com.ibm.datatools.core.ui.dialogs;

public class CheckboxMessageDialog {
}
