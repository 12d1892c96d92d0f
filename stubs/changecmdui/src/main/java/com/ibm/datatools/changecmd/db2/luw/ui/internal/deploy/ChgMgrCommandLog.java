/*
 * Stand-in (stubs/) for the maker's platform plug-in class ChgMgrCommandLog, which is not served: only the members that Back end calls.
 */
package com.ibm.datatools.changecmd.db2.luw.ui.internal.deploy;

public class ChgMgrCommandLog {
}
