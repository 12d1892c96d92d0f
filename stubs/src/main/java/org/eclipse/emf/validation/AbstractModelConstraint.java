/*
 * Stand-in (stubs/) for EMF Validation's constraint base class (not served on Maven Central). The
 * validation service that runs constraints is not part of the program; only the type is needed.
 */
package org.eclipse.emf.validation;

import org.eclipse.core.runtime.IStatus;

public abstract class AbstractModelConstraint {

	public abstract IStatus validate(IValidationContext ctx);
}
