/*
 * Stand-in (stubs/) for the maker's model command manager, which is not served. It runs model
 * changes directly, with no undo history: only the members that Back end calls.
 */
package com.ibm.datatools.core.services;

import com.ibm.datatools.core.internal.ui.command.IDataToolsCommand;

import org.eclipse.core.runtime.IStatus;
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
}
