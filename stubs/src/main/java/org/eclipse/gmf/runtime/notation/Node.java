/*
 * Stand-in (stubs/) for the GMF notation model's diagram node (not served on Maven Central): a
 * diagram view that shows one model element.
 */
package org.eclipse.gmf.runtime.notation;

import org.eclipse.emf.ecore.EObject;

public interface Node extends View {

	/** The model element the node shows. */
	EObject getElement();
}
