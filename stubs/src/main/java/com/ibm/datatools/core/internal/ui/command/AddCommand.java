/*
 * Stand-in (stubs/) for the maker's add command, which is not served: adds a value to a feature of
 * a model object (sets it when the feature holds one value); undo takes it out again.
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

public class AddCommand extends DataToolsCommand {

	private final EObject owner;
	private final EStructuralFeature feature;
	private final Object value;

	public AddCommand(String label, EObject owner, EStructuralFeature feature, Object value) {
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
			return new CommandResult(new Status(IStatus.ERROR, "com.ibm.datatools.core", "Nothing to add to: " + getLabel()), value); //$NON-NLS-1$ //$NON-NLS-2$
		recordChanges(owner, new Runnable() {
			public void run() {
				if (feature.isMany())
					((List) owner.eGet(feature)).add(value);
				else
					owner.eSet(feature, value);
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
