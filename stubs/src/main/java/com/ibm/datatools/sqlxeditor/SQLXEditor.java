/*
 * Stand-in (stubs/) for the maker's platform plug-in class SQLXEditor, which is not served: only the members that Back end calls.
 */
package com.ibm.datatools.sqlxeditor;

public class SQLXEditor {
}
