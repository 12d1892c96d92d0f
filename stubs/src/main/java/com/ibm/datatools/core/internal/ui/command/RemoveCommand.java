/*
 * Stand-in (stubs/) for the maker's remove command, which is not served: removes a value from a
 * feature of a model object (unsets it when the feature holds one value); undo puts it back.
 */
package com.ibm.datatools.core.internal.ui.command;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;

public class RemoveCommand extends DataToolsCommand {

	private final EObject owner;
	private final EStructuralFeature feature;
	private final Object value;

	public RemoveCommand(String label, EObject owner, EStructuralFeature feature, Object value) {
		super(label);
		this.owner = owner;
		this.feature = feature;
		this.value = value;
	}

	public Collection<EObject> getAffectedObjects() {
		return owner == null ? Collections.<EObject>emptyList() : Collections.singletonList(owner);
	}

	protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) {
		if (owner == null || feature == null)
			return new CommandResult(new Status(IStatus.ERROR, "com.ibm.datatools.core", "Nothing to remove from: " + getLabel()), value); //$NON-NLS-1$ //$NON-NLS-2$
		recordChanges(owner, new Runnable() {
			public void run() {
				if (feature.isMany())
					((List) owner.eGet(feature)).remove(value);
				else if (owner.eGet(feature) == value)
					owner.eUnset(feature);
			}
		});
		return new CommandResult(Status.OK_STATUS, value);
	}

	protected CommandResult doUndoWithResult(IProgressMonitor monitor, IAdaptable info) {
		return null;
	}

	protected CommandResult doRedoWithResult(IProgressMonitor monitor, IAdaptable info) {
		return null;
	}
}
