/*
 * Stand-in (stubs/) for GMF runtime CompositeCommand, which is not served: only the members that
 * Back end calls.
 */
package org.eclipse.gmf.runtime.common.core.command;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * A command made of several operations: runs them in order and stops at the first that fails,
 * undoes them in reverse order. Its result holds the return values of the children that have one.
 */
public class CompositeCommand extends AbstractOperation implements ICommand {

	private final List<IUndoableOperation> children = new ArrayList<IUndoableOperation>();
	private CommandResult result;

	public CompositeCommand(String label) {
		super(label);
	}

	public CompositeCommand(String label, List operations) {
		super(label);
		if (operations != null)
			for (Object operation : operations)
				add((IUndoableOperation) operation);
	}

	public void add(IUndoableOperation operation) {
		if (operation != null)
			children.add(operation);
	}

	public ICommand compose(IUndoableOperation operation) {
		add(operation);
		return this;
	}

	public boolean isEmpty() {
		return children.isEmpty();
	}

	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		List<Object> values = new ArrayList<Object>();
		IStatus status = Status.OK_STATUS;
		for (IUndoableOperation child : children) {
			IStatus childStatus = child.execute(monitor, info);
			if (childStatus != null && childStatus.getSeverity() == IStatus.ERROR) {
				status = childStatus;
				break;
			}
			if (child instanceof ICommand && ((ICommand) child).getCommandResult() != null
					&& ((ICommand) child).getCommandResult().getReturnValue() != null)
				values.add(((ICommand) child).getCommandResult().getReturnValue());
		}
		result = new CommandResult(status, values);
		return status;
	}

	public boolean canUndo() {
		for (IUndoableOperation child : children)
			if (!child.canUndo())
				return false;
		return true;
	}

	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		for (int i = children.size() - 1; i >= 0; i--)
			children.get(i).undo(monitor, info);
		// Here and in redo, the children's statuses are dropped and OK is returned; GMF's
		// composite combines them into its status.
		return Status.OK_STATUS;
	}

	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		for (IUndoableOperation child : children)
			child.redo(monitor, info);
		return Status.OK_STATUS;
	}

	public CommandResult getCommandResult() {
		return result;
	}
}
