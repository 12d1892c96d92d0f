/*
 * Stand-in (stubs/) for the GMF notation model's diagram view (not served on Maven Central); only
 * the type is named, as a model object.
 */
package org.eclipse.gmf.runtime.notation;

import org.eclipse.emf.ecore.EObject;

public interface View extends EObject {
}
