/*
 * Stand-in (stubs/) for the maker's model command type, which is not served: a change to a model
 * that the command manager executes.
 */
package com.ibm.datatools.core.internal.ui.command;

import java.util.Collection;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.common.core.command.ICommand;

public interface IDataToolsCommand extends ICommand {

	IStatus execute();

	/** The model objects the command changes. */
	Collection<EObject> getAffectedObjects();

	/** The result of the last run, or null before the command ran. */
	CommandResult getCommandResult();
}
