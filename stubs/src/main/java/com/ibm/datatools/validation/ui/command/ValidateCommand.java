/*
 * Stand-in (stubs/) for the maker's platform plug-in class ValidateCommand, which is not served: only the members that Back end calls.
 */
package com.ibm.datatools.validation.ui.command;

public class ValidateCommand {
}
