/*
 * Stand-in (stubs/) for the maker's add command, which is not served: adds a value to a feature of
 * a model object (sets it when the feature holds one value).
 */
package com.ibm.datatools.core.internal.ui.command;

import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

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

	public IStatus execute() {
		if (owner == null || feature == null)
			return new Status(IStatus.ERROR, "com.ibm.datatools.core", "Nothing to add to: " + label); //$NON-NLS-1$ //$NON-NLS-2$
		if (feature.isMany())
			((List) owner.eGet(feature)).add(value);
		else
			owner.eSet(feature, value);
		return Status.OK_STATUS;
	}
}
