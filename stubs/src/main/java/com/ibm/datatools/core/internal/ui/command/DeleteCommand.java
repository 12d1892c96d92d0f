/*
 * Stand-in (stubs/) for the maker's delete command, which is not served: takes a model object out
 * of its container and drops the references to it; undo puts it back.
 */
package com.ibm.datatools.core.internal.ui.command;

import java.util.Collection;
import java.util.Collections;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;

public class DeleteCommand extends DataToolsCommand {

	private final EObject object;
	private final EObject container;

	public DeleteCommand(String label, EObject object) {
		super(label);
		this.object = object;
		this.container = object.eContainer();
	}

	/** The object the deleted one was taken from. */
	public Collection<EObject> getAffectedObjects() {
		return container == null ? Collections.<EObject>emptyList() : Collections.singletonList(container);
	}

	protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) {
		recordChanges(object, new Runnable() {
			public void run() {
				EcoreUtil.delete(object, true);
			}
		});
		return new CommandResult(Status.OK_STATUS, object);
	}

	protected CommandResult doUndoWithResult(IProgressMonitor monitor, IAdaptable info) {
		return null;
	}

	protected CommandResult doRedoWithResult(IProgressMonitor monitor, IAdaptable info) {
		return null;
	}
}
