/*
 * Stand-in (stubs/) for the maker's platform plug-in class ObjectListContext, which is not served: only the members that Back end calls.
 */
package com.ibm.datatools.dse.ui.internal.objectlist.prop.impl;

public class ObjectListContext {
}
