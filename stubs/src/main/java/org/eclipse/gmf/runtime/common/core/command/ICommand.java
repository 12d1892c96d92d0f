/*
 * Stand-in (stubs/) for GMF runtime ICommand, which is not served: only the members that Back end calls.
 */
package org.eclipse.gmf.runtime.common.core.command;

import org.eclipse.core.commands.operations.IUndoableOperation;

/** An undoable operation that keeps the result of its last run. */
public interface ICommand extends IUndoableOperation {

	CommandResult getCommandResult();

	/** A command that runs this one and then the given one. */
	default ICommand compose(IUndoableOperation operation) {
		return operation == null ? this : new CompositeCommand(getLabel()).compose(this).compose(operation);
	}
}
