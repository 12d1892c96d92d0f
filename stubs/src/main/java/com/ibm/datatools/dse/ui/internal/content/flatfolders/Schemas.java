/*
 * Stand-in (stubs/) for the maker's platform plug-in class Schemas, which is not served: only the members that Back end calls.
 */
package com.ibm.datatools.dse.ui.internal.content.flatfolders;

public class Schemas {
}
