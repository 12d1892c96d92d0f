/*
 * Stand-in (stubs/) for EMF Validation's batch validator (not served on Maven Central), with the
 * members Back end calls.
 */
package org.eclipse.emf.validation.service;

import java.util.Collection;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

public interface IBatchValidator {

	void setIncludeLiveConstraints(boolean include);

	void setReportSuccesses(boolean report);

	IStatus validate(Collection<?> objects, IProgressMonitor monitor);
}
