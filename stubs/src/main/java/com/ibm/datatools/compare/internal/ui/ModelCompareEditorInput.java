/*
 * Stand-in (stubs/) for the maker's platform plug-in class ModelCompareEditorInput, which is not served: only the members that Back end calls.
 */
package com.ibm.datatools.compare.internal.ui;

public class ModelCompareEditorInput {
}
