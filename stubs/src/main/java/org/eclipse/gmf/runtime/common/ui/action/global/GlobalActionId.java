/*
 * Stand-in (stubs/) for GMF runtime GlobalActionId, which is not served: only the members that Back end calls.
 */
package org.eclipse.gmf.runtime.common.ui.action.global;

import org.eclipse.ui.actions.ActionFactory;

/** Ids of the workbench's global actions. */
public class GlobalActionId {

	public static final String UNDO = ActionFactory.UNDO.getId();

	public static final String REDO = ActionFactory.REDO.getId();
}
