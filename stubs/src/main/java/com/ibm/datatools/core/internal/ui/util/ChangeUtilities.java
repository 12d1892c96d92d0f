/*
 * Stand-in (stubs/) for the maker's change-recorder registry, which is not served: one recorder
 * per model object.
 */
package com.ibm.datatools.core.internal.ui.util;

import java.util.IdentityHashMap;
import java.util.Map;

import org.eclipse.emf.ecore.EObject;

public class ChangeUtilities {

	private static final Map<EObject, DataToolsChangeRecorder> recorders = new IdentityHashMap<EObject, DataToolsChangeRecorder>();

	public static synchronized void createChangeRecorder(EObject object) {
		if (!recorders.containsKey(object))
			recorders.put(object, new DataToolsChangeRecorder(object));
	}

	public static synchronized DataToolsChangeRecorder getChangeRecorder(EObject object) {
		return recorders.get(object);
	}

	/** True when the object has no recorder or its recorder has seen no change yet. */
	public static synchronized boolean isChangesEmpty(EObject object) {
		DataToolsChangeRecorder recorder = recorders.get(object);
		if (recorder == null)
			return true;
		org.eclipse.emf.ecore.change.ChangeDescription changes = recorder.summarize();
		return changes.getObjectChanges().isEmpty() && changes.getObjectsToAttach().isEmpty()
				&& changes.getObjectsToDetach().isEmpty() && changes.getResourceChanges().isEmpty();
	}

	/** Stops and drops the object's recorder; with keepRecording a new one starts in its place. */
	public static synchronized void clear(EObject object, boolean keepRecording) {
		DataToolsChangeRecorder recorder = recorders.remove(object);
		if (recorder != null)
			recorder.dispose();
		if (keepRecording) {
			createChangeRecorder(object);
			recorders.get(object).beginRecording();
		}
	}
}
