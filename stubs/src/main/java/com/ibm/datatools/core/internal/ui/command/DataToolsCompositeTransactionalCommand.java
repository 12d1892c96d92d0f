/*
 * Stand-in (stubs/) for the maker's platform plug-in class DataToolsCompositeTransactionalCommand, which is not served: only the members that Back end calls.
 */
package com.ibm.datatools.core.internal.ui.command;

public class DataToolsCompositeTransactionalCommand {
}
