/*
 * Stand-in (stubs/) for the maker's model command manager, which is not served. It runs model
 * changes directly, with no undo history, and runs undoable operations through the platform's
 * operation history under one undo context: only the members that Back end calls.
 */
package com.ibm.datatools.core.services;

import com.ibm.datatools.core.internal.ui.command.IDataToolsCommand;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.core.commands.operations.ObjectUndoContext;
import org.eclipse.core.commands.operations.OperationHistoryFactory;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.command.BasicCommandStack;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.provider.ComposedAdapterFactory;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;

public class CommandManager {

	/** Runs a block of model changes. */
	public void runCommand(Runnable runnable) {
		runnable.run();
	}

	/** Puts a root object into a resource. */
	public void addContents(Resource resource, EObject object) {
		resource.getContents().add(object);
	}

	public IStatus execute(IDataToolsCommand command) {
		return command.execute();
	}

	private final IUndoContext undoContext = new ObjectUndoContext(this, "Data tools"); //$NON-NLS-1$
	private EditingDomain editingDomain;
	private final List<ICommandFlushListener> flushListeners = new ArrayList<ICommandFlushListener>();

	/** Runs an undoable operation in the operation history, under this manager's undo context. */
	public IStatus execute(IUndoableOperation operation) {
		operation.addContext(undoContext);
		try {
			return OperationHistoryFactory.getOperationHistory().execute(operation, null, null);
		} catch (ExecutionException e) {
			return new Status(IStatus.ERROR, "com.ibm.datatools.core", e.getMessage(), e); //$NON-NLS-1$
		}
	}

	/** Runs a command in the operation history, under this manager's undo context. */
	public IStatus execute(org.eclipse.gmf.runtime.common.core.command.ICommand command,
			org.eclipse.core.runtime.IProgressMonitor monitor, org.eclipse.core.runtime.IAdaptable info) {
		command.addContext(undoContext);
		try {
			return OperationHistoryFactory.getOperationHistory().execute(command, monitor, info);
		} catch (ExecutionException e) {
			return new Status(IStatus.ERROR, "com.ibm.datatools.core", e.getMessage(), e); //$NON-NLS-1$
		}
	}

	public IUndoContext getUndoContext() {
		return undoContext;
	}

	public EditingDomain getEditingDomain() {
		if (editingDomain == null)
			editingDomain = new AdapterFactoryEditingDomain(new ComposedAdapterFactory(
					ComposedAdapterFactory.Descriptor.Registry.INSTANCE), new BasicCommandStack());
		return editingDomain;
	}

	public void addFlushListener(ICommandFlushListener listener) {
		if (!flushListeners.contains(listener))
			flushListeners.add(listener);
	}

	public void removeFlushListener(ICommandFlushListener listener) {
		flushListeners.remove(listener);
	}

	/** Forgets the undo history and tells the listeners. */
	public void flush() {
		OperationHistoryFactory.getOperationHistory().dispose(undoContext, true, true, false);
		for (ICommandFlushListener listener : new ArrayList<ICommandFlushListener>(flushListeners))
			listener.flush();
	}
}
