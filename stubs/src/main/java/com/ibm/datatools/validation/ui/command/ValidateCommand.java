/*
 * Stand-in (stubs/) for the maker's platform plug-in class ValidateCommand, which is not served: only the members that Back end calls.
 * Validates model elements (or a whole model from its root) with the EMF validation batch validator;
 * the command result's value is the validation status.
 */
package com.ibm.datatools.validation.ui.command;

import java.util.Collections;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.validation.model.EvaluationMode;
import org.eclipse.emf.validation.service.IBatchValidator;
import org.eclipse.emf.validation.service.ModelValidationService;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.common.core.command.ICommand;

public class ValidateCommand extends AbstractOperation implements ICommand {

	private final List<?> elements;
	private CommandResult result;

	public ValidateCommand(String label, List<?> elements) {
		super(label);
		this.elements = elements;
	}

	public ValidateCommand(String label, EObject model) {
		this(label, Collections.singletonList(model));
	}

	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		IBatchValidator validator = ModelValidationService.getInstance().newValidator(EvaluationMode.BATCH);
		validator.setIncludeLiveConstraints(true);
		IStatus status = validator.validate(elements, monitor);
		result = new CommandResult(status, status);
		return status;
	}

	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		return execute(monitor, info);
	}

	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		return result.getStatus();
	}

	public boolean canUndo() {
		return false;
	}

	public CommandResult getCommandResult() {
		return result;
	}
}
