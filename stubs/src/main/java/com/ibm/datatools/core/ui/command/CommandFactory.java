/*
 * Stand-in (stubs/) for the maker's platform plug-in class CommandFactory, which is not served: only the members that Back end calls.
 * Builds undoable model commands: each records its model changes (EMF's ChangeRecorder) and undoes
 * or redoes them by reversing the recording.
 */
package com.ibm.datatools.core.ui.command;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.ecore.ENamedElement;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.change.ChangeDescription;
import org.eclipse.emf.ecore.change.util.ChangeRecorder;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.common.core.command.ICommand;

public class CommandFactory {

	public static final CommandFactory INSTANCE = new CommandFactory();

	/** Deletes the object from its container and drops the references to it and its contents. */
	public ICommand createDeleteCommand(String label, final EObject object) {
		return new ModelCommand(label, object) {
			protected void change() {
				EcoreUtil.delete(object, true);
			}
		};
	}

	public ICommand createSetCommand(String label, final EObject owner, final EStructuralFeature feature, final Object value) {
		return new ModelCommand(label, owner) {
			protected void change() {
				owner.eSet(feature, value);
			}
		};
	}

	/** The base name followed by the first number (from 1) no named element in the collection has. */
	public String createUniqueName(Collection elements, String base) {
		Set<String> names = new HashSet<String>();
		for (Object element : elements)
			if (element instanceof ENamedElement)
				names.add(((ENamedElement) element).getName());
		for (int i = 1;; i++)
			if (!names.contains(base + i))
				return base + i;
	}

	/** As createUniqueName(elements, base), the base cut so the name fits in maxLength. */
	public String createUniqueName(Collection elements, String base, int maxLength) {
		String name = createUniqueName(elements, base);
		while (name.length() > maxLength && base.length() > 0) {
			base = base.substring(0, base.length() - 1);
			name = createUniqueName(elements, base);
		}
		return name;
	}

	/** A command whose change is recorded on the whole model of its object. */
	private abstract static class ModelCommand extends AbstractOperation implements ICommand {

		private final EObject object;
		private ChangeDescription changes;
		private CommandResult result;

		ModelCommand(String label, EObject object) {
			super(label);
			this.object = object;
		}

		protected abstract void change();

		public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
			Resource resource = object.eResource();
			Object root = resource == null ? EcoreUtil.getRootContainer(object)
					: resource.getResourceSet() != null ? resource.getResourceSet() : resource;
			ChangeRecorder recorder = new ChangeRecorder(java.util.Collections.singleton(root));
			try {
				change();
			} finally {
				changes = recorder.endRecording();
				recorder.dispose();
			}
			result = CommandResult.newOKCommandResult(object);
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
}
