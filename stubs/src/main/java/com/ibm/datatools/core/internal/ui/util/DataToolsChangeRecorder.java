/*
 * Stand-in (stubs/) for the maker's change recorder, which is not served: EMF's change recorder
 * (served) on one model root.
 */
package com.ibm.datatools.core.internal.ui.util;

import java.util.Collections;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.change.util.ChangeRecorder;

public class DataToolsChangeRecorder extends ChangeRecorder {

	private final EObject root;

	public DataToolsChangeRecorder(EObject root) {
		this.root = root;
	}

	public void beginRecording() {
		beginRecording(Collections.singleton(root));
	}
}
