/*
 * Stand-in (stubs/) for the maker's platform plug-in class IDnDTransfer, which is not served: only the members that Back end calls.
 */
package com.ibm.datatools.core.ui.services;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

public interface IDnDTransfer {

	/**
	 * Moves (DND.DROP_MOVE in the operations) or else copies (DND.DROP_COPY) the sources into the
	 * target under the parent reference; the child reference is the sources' side of it.
	 */
	void transfer(EObject[] sources, EObject target, EReference childReference, EReference parentReference, int operations,
			IProgressMonitor monitor, boolean option1, boolean option2, boolean option3);
}
