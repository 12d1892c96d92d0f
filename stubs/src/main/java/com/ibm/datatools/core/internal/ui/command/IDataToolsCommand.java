/*
 * Stand-in (stubs/) for the maker's model command type, which is not served: a change to a model
 * that the command manager executes.
 */
package com.ibm.datatools.core.internal.ui.command;

import org.eclipse.core.runtime.IStatus;

public interface IDataToolsCommand {

	IStatus execute();
}
