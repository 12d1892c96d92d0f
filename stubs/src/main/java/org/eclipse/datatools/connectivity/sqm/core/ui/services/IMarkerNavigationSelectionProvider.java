/*
 * Stand-in (stubs/) for the DTP explorer's IMarkerNavigationSelectionProvider, whose UI bundle is not served:
 * only the members that Back end implements.
 */
package org.eclipse.datatools.connectivity.sqm.core.ui.services;

import org.eclipse.core.resources.IMarker;
import org.eclipse.ui.IEditorPart;

/** Takes an editor to the object a marker names. */
public interface IMarkerNavigationSelectionProvider {

	/** Whether this provider navigates to the marker in the editor. */
	boolean provides(IEditorPart editor, IMarker marker);

	/** Shows the object the marker names in the editor last accepted by provides. */
	void doGotoMarker(IMarker marker);
}
