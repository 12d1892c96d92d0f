/*
 * Stand-in (stubs/) for the maker's copy command, which is not served: adds a copy of a model
 * object (with its contents) to a feature of another; undo takes the copy out again.
 */
package com.ibm.datatools.core.internal.ui.command;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;

public class CopyCommand extends DataToolsCommand {

	private final EObject source;
	private final EObject owner;
	private final EStructuralFeature feature;
	private EObject copy;

	public CopyCommand(String label, EObject source, EObject owner, EStructuralFeature feature) {
		super(label);
		this.source = source;
		this.owner = owner;
		this.feature = feature;
	}

	public Collection<EObject> getAffectedObjects() {
		return copy == null ? Collections.<EObject>emptyList() : Collections.singletonList(copy);
	}

	protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) {
		recordChanges(owner, new Runnable() {
			public void run() {
				copy = EcoreUtil.copy(source);
				if (feature.isMany())
					((List) owner.eGet(feature)).add(copy);
				else
					owner.eSet(feature, copy);
			}
		});
		return new CommandResult(Status.OK_STATUS, copy);
	}

	protected CommandResult doUndoWithResult(IProgressMonitor monitor, IAdaptable info) {
		return null;
	}

	protected CommandResult doRedoWithResult(IProgressMonitor monitor, IAdaptable info) {
		return null;
	}
}
