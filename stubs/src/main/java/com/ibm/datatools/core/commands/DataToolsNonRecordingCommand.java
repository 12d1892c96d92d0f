/*
 * Stand-in (stubs/) for the maker's non-recording model command, which is not served: runs a block
 * of model changes as one step. The changes are recorded as a whole on the models of the resource
 * set, so undo and redo reverse them at once.
 */
package com.ibm.datatools.core.commands;

import com.ibm.datatools.core.DataToolsPlugin;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.ecore.change.ChangeDescription;
import org.eclipse.emf.ecore.change.util.ChangeRecorder;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.common.core.command.ICommand;

public class DataToolsNonRecordingCommand extends AbstractOperation implements ICommand {

	private final Runnable runnable;
	private ChangeDescription changes;
	private CommandResult result;

	public DataToolsNonRecordingCommand(Runnable runnable) {
		super(""); //$NON-NLS-1$
		this.runnable = runnable;
	}

	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		ChangeRecorder recorder = new ChangeRecorder(DataToolsPlugin.getDefault().getResourceSet());
		try {
			runnable.run();
		} finally {
			changes = recorder.endRecording();
			recorder.dispose();
		}
		result = CommandResult.newOKCommandResult(null);
		return Status.OK_STATUS;
	}

	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		changes.applyAndReverse();
		return Status.OK_STATUS;
	}

	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		changes.applyAndReverse();
		return Status.OK_STATUS;
	}

	public CommandResult getCommandResult() {
		return result;
	}
}
