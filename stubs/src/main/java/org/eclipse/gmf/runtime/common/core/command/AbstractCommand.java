/*
 * Stand-in (stubs/) for GMF runtime AbstractCommand, which is not served: only the members that Back end calls.
 */
package org.eclipse.gmf.runtime.common.core.command;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * A command whose subclass does the work in doExecuteWithResult, doUndoWithResult and
 * doRedoWithResult; the result of the last of them is kept (a null result counts as OK).
 */
public abstract class AbstractCommand extends AbstractOperation implements ICommand {

	private CommandResult result;

	public AbstractCommand(String label) {
		super(label == null ? "" : label); //$NON-NLS-1$
	}

	protected abstract CommandResult doExecuteWithResult(IProgressMonitor progressMonitor, IAdaptable info)
			throws ExecutionException;

	protected abstract CommandResult doUndoWithResult(IProgressMonitor progressMonitor, IAdaptable info)
			throws ExecutionException;

	protected abstract CommandResult doRedoWithResult(IProgressMonitor progressMonitor, IAdaptable info)
			throws ExecutionException;

	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		return keep(doExecuteWithResult(monitor, info));
	}

	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		return keep(doUndoWithResult(monitor, info));
	}

	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		return keep(doRedoWithResult(monitor, info));
	}

	private IStatus keep(CommandResult p_result) {
		result = p_result;
		return p_result == null || p_result.getStatus() == null ? Status.OK_STATUS : p_result.getStatus();
	}

	protected void setResult(CommandResult p_result) {
		result = p_result;
	}

	public CommandResult getCommandResult() {
		return result;
	}
}
