/*
 * Stand-in (stubs/) for the maker's add command, which is not served: adds a value to a feature of
 * a model object (sets it when the feature holds one value).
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

public class AddCommand implements IDataToolsCommand {

	private final String label;
	private final EObject owner;
	private final EStructuralFeature feature;
	private final Object value;

	public AddCommand(String label, EObject owner, EStructuralFeature feature, Object value) {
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
			return new Status(IStatus.ERROR, "com.ibm.datatools.core", "Nothing to add to: " + label); //$NON-NLS-1$ //$NON-NLS-2$
		if (feature.isMany())
			((List) owner.eGet(feature)).add(value);
		else
			owner.eSet(feature, value);
		return Status.OK_STATUS;
	}
}
