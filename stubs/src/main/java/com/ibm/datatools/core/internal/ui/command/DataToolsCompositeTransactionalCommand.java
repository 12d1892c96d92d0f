/*
 * Stand-in (stubs/) for the maker's platform plug-in class DataToolsCompositeTransactionalCommand, which is not served: only the members that Back end calls.
 */
package com.ibm.datatools.core.internal.ui.command;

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
 * One undoable operation made of several: runs them in order, stops at the first that fails, and
 * undoes them in reverse order. Model commands (IDataToolsCommand) have no undo.
 */
public class DataToolsCompositeTransactionalCommand extends AbstractOperation {

	private final List<Object> children = new ArrayList<Object>();

	public DataToolsCompositeTransactionalCommand(String label) {
		super(label);
	}

	public void compose(IUndoableOperation operation) {
		if (operation != null)
			children.add(operation);
	}

	public void compose(IDataToolsCommand command) {
		if (command != null)
			children.add(command);
	}

	public boolean isEmpty() {
		return children.isEmpty();
	}

	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		for (Object child : children) {
			IStatus status = child instanceof IUndoableOperation
					? ((IUndoableOperation) child).execute(monitor, info)
					: ((IDataToolsCommand) child).execute();
			if (status != null && status.getSeverity() == IStatus.ERROR)
				return status;
		}
		return Status.OK_STATUS;
	}

	public boolean canUndo() {
		for (Object child : children)
			if (!(child instanceof IUndoableOperation) || !((IUndoableOperation) child).canUndo())
				return false;
		return true;
	}

	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		for (int i = children.size() - 1; i >= 0; i--)
			((IUndoableOperation) children.get(i)).undo(monitor, info);
		return Status.OK_STATUS;
	}

	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		for (Object child : children)
			((IUndoableOperation) child).redo(monitor, info);
		return Status.OK_STATUS;
	}
}
