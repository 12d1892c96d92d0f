/*
 * Stand-in (stubs/) for EMF Validation's model validation service (not served on Maven Central).
 * The program contributes no model constraints to EMF Validation (its constraint classes are not
 * registered), so a validation has no constraint to evaluate: its result is an OK multi-status
 * with one child per object when successes are reported, none otherwise.
 */
package org.eclipse.emf.validation.service;

import java.util.Collection;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.validation.model.EvaluationMode;

public class ModelValidationService {

	private static final String PLUGIN_ID = "org.eclipse.emf.validation"; //$NON-NLS-1$

	private static final ModelValidationService INSTANCE = new ModelValidationService();

	public static ModelValidationService getInstance() {
		return INSTANCE;
	}

	public IBatchValidator newValidator(EvaluationMode mode) {
		return new IBatchValidator() {
			private boolean reportSuccesses;

			public void setIncludeLiveConstraints(boolean include) {
			}

			public void setReportSuccesses(boolean report) {
				reportSuccesses = report;
			}

			public IStatus validate(Collection<?> objects, IProgressMonitor monitor) {
				MultiStatus result = new MultiStatus(PLUGIN_ID, 0, "Validation of " + objects.size() + " objects", null); //$NON-NLS-1$ //$NON-NLS-2$
				if (reportSuccesses)
					for (Object o : objects)
						result.add(new Status(IStatus.OK, PLUGIN_ID, String.valueOf(o)));
				return result;
			}
		};
	}
}
