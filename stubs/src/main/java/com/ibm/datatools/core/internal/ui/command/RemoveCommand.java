/*
 * Stand-in (stubs/) for the maker's remove command, which is not served: removes a value from a
 * feature of a model object (unsets it when the feature holds one value).
 */
package com.ibm.datatools.core.internal.ui.command;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;

public class RemoveCommand implements IDataToolsCommand {

	private final String label;
	private final EObject owner;
	private final EStructuralFeature feature;
	private final Object value;

	public RemoveCommand(String label, EObject owner, EStructuralFeature feature, Object value) {
		this.label = label;
		this.owner = owner;
		this.feature = feature;
		this.value = value;
	}

	private CommandResult result;

	public IStatus execute() {
		IStatus status = run();
		result = new CommandResult(status, value);
		return status;
	}

	public Collection<EObject> getAffectedObjects() {
		return owner == null ? Collections.<EObject>emptyList() : Collections.singletonList(owner);
	}

	public CommandResult getCommandResult() {
		return result;
	}

	private IStatus run() {
		if (owner == null || feature == null)
			return new Status(IStatus.ERROR, "com.ibm.datatools.core", "Nothing to remove from: " + label); //$NON-NLS-1$ //$NON-NLS-2$
		if (feature.isMany())
			((List) owner.eGet(feature)).remove(value);
		else if (owner.eGet(feature) == value)
			owner.eUnset(feature);
		return Status.OK_STATUS;
	}
}
