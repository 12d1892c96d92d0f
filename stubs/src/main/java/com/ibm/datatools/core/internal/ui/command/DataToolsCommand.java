/*
 * Stand-in (stubs/) for the maker's base model command, which is not served: only the members that
 * Back end calls. A subclass does its work in doExecuteWithResult; a change made through
 * recordChanges is kept and is what undo and redo reverse.
 */
package com.ibm.datatools.core.internal.ui.command;

import java.util.Collection;
import java.util.Collections;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.change.ChangeDescription;
import org.eclipse.emf.ecore.change.util.ChangeRecorder;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.gmf.runtime.common.core.command.AbstractCommand;

public abstract class DataToolsCommand extends AbstractCommand implements IDataToolsCommand {

	private ChangeDescription changes;

	protected DataToolsCommand(String label) {
		super(label);
	}

	/** Runs the change, recording what it does to the whole model of the object. */
	protected void recordChanges(EObject object, Runnable change) {
		Resource resource = object.eResource();
		Object root = resource == null ? EcoreUtil.getRootContainer(object)
				: resource.getResourceSet() != null ? resource.getResourceSet() : resource;
		ChangeRecorder recorder = new ChangeRecorder(Collections.singleton(root));
		try {
			change.run();
		} finally {
			changes = recorder.endRecording();
			recorder.dispose();
		}
	}

	public IStatus execute() {
		try {
			return execute(null, null);
		} catch (ExecutionException e) {
			return new Status(IStatus.ERROR, "com.ibm.datatools.core", e.getMessage(), e); //$NON-NLS-1$
		}
	}

	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		if (changes != null)
			changes.applyAndReverse();
		return super.undo(monitor, info);
	}

	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		if (changes != null)
			changes.applyAndReverse();
		return super.redo(monitor, info);
	}

	public Collection<EObject> getAffectedObjects() {
		return Collections.emptyList();
	}
}
