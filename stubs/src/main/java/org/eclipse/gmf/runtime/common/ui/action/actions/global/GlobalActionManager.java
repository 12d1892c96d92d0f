/*
 * Stand-in (stubs/) for GMF runtime GlobalActionManager, which is not served: only the members that Back end calls.
 */
package org.eclipse.gmf.runtime.common.ui.action.actions.global;

import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.gmf.runtime.common.ui.action.global.GlobalActionId;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.operations.RedoActionHandler;
import org.eclipse.ui.operations.UndoActionHandler;

/** Makes the undo and redo handlers of a part, on the part's undo context. */
public class GlobalActionManager {

	private static final GlobalActionManager INSTANCE = new GlobalActionManager();

	public static GlobalActionManager getInstance() {
		return INSTANCE;
	}

	public IAction createActionHandler(IWorkbenchPart part, String actionId) {
		IUndoContext context = part.getAdapter(IUndoContext.class);
		if (context == null)
			context = PlatformUI.getWorkbench().getOperationSupport().getUndoContext();
		if (GlobalActionId.UNDO.equals(actionId))
			return new UndoActionHandler(part.getSite(), context);
		if (GlobalActionId.REDO.equals(actionId))
			return new RedoActionHandler(part.getSite(), context);
		// Other ids give null here; GMF also handles copy, cut and paste.
		return null;
	}
}
