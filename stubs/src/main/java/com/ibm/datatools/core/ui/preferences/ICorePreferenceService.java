/*
 * Stand-in (stubs/) for the maker's platform plug-in class ICorePreferenceService, which is not served: only the members that Back end calls.
 */
package com.ibm.datatools.core.ui.preferences;

public interface ICorePreferenceService {
}
