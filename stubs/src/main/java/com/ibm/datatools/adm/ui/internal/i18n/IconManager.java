/*
 * Stand-in (stubs/) for the maker's platform plug-in class IconManager, which is not served: only the members that Back end calls.
 */
package com.ibm.datatools.adm.ui.internal.i18n;

public class IconManager {
}
