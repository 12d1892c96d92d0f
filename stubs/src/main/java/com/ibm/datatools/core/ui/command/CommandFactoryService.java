/*
 * Stand-in (stubs/) for the maker's platform plug-in class CommandFactoryService, which is not served: only the members that Back end calls.
 */
package com.ibm.datatools.core.ui.command;

public class CommandFactoryService {
}
