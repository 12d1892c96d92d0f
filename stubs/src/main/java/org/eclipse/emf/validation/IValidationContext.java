/*
 * Stand-in (stubs/) for EMF Validation's validation context (not served on Maven Central), with the
 * members that Back end's constraints call. The validation service hands it in.
 */
package org.eclipse.emf.validation;

import java.util.Collection;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.ecore.EObject;

public interface IValidationContext {

	EObject getTarget();

	IStatus createSuccessStatus();

	IStatus createFailureStatus(Object... messageArguments);

	void addResults(Collection<? extends EObject> eObjects);

	void skipCurrentConstraintFor(EObject eObject);
}
