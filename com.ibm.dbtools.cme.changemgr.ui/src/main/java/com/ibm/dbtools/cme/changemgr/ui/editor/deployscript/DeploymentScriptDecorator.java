/*
 * Decorates the deployment script editor's form pages as a lightweight label decorator. The
 * overview page gets a bracketed suffix with the last history event, plus a checkmark overlay when
 * a "new" event is recorded. Each other known page type gets the checkmark overlay when the
 * model's history event nodes contain the event id linked to that page. getDecorator and
 * refreshDecorator reach this decorator through the workbench decorator manager by its registered
 * id, and they return null or do nothing while it is disabled. Label-change events are posted
 * asynchronously to the display thread.
 */
package com.ibm.dbtools.cme.changemgr.ui.editor.deployscript;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptBaseNode;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptHistoryEventNode;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptHistoryParentNode;

import java.text.MessageFormat;

import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.ILightweightLabelDecorator;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.LabelProviderChangedEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IDecoratorManager;
import org.eclipse.ui.forms.editor.IFormPage;

public class DeploymentScriptDecorator extends LabelProvider implements ILightweightLabelDecorator {

	/**
	 * A MessageFormat pattern: a last event of "deploy" formats to " [deploy]".
	 */
	public static final String EVENT_MESSAGE = " [{0}]"; //$NON-NLS-1$

	/**
	 * Returns null whenever the decorator is disabled in the workbench, so callers must check for
	 * null. The cast expects the provider registered under this id to be this class.
	 */
	public static DeploymentScriptDecorator getDecorator() {
		IDecoratorManager decoratorManager = getDecoratorManager();
		if (decoratorManager.getEnabled("com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.deployScriptDecorator")) {
			return (DeploymentScriptDecorator) decoratorManager.getBaseLabelProvider("com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.deployScriptDecorator");
		}
		return null;
	}

	/**
	 * Asks the manager to recompute this decorator's decorations, but only while the decorator is
	 * enabled.
	 */
	public static void refreshDecorator() {
		IDecoratorManager decoratorManager = getDecoratorManager();
		if (decoratorManager.getEnabled("com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.deployScriptDecorator")) {
			decoratorManager.update("com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.deployScriptDecorator");
		}
	}

	private static IDecoratorManager getDecoratorManager() {
		return ChgMgrUiPlugin.getDefault().getWorkbench().getDecoratorManager();
	}

	/**
	 * Does a linear scan of the model's history event nodes by event id. A null node array means
	 * no events are recorded, so the result is false. Calling equals on p_id tolerates nodes whose
	 * event id is null.
	 */
	private boolean contains (DeploymentScriptEditor p_editor, String p_id) {
		DeploymentScriptBaseNode base = p_editor.getInputContext().getModel().getDeploymentScriptBase();
		DeploymentScriptHistoryEventNode[] nodes = base.getHistoryEventNodes();
		if (nodes != null) {
			for (int i = 0; i < nodes.length; i++) {
				if (p_id.equals(nodes[i].getEventId())) {
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}

	/**
	 * Maps both a null and an empty last event to null, so the overview page then gets neither the
	 * suffix nor the checkmark.
	 */
	private String getHistoryEventDecoration(DeploymentScriptEditor p_editor) {
		DeploymentScriptHistoryParentNode hpn = getHistoryParentNode(p_editor);
		String lastEvent = hpn.getLastHistoryEvent();
		if (lastEvent != null && !("".equals(lastEvent))) { //$NON-NLS-1$
			return lastEvent;
		} else {
			return null;
		}
	}

    private DeploymentScriptHistoryParentNode getHistoryParentNode(DeploymentScriptEditor p_editor) {
		DeploymentScriptBaseNode base = p_editor.getInputContext().getModel().getDeploymentScriptBase();
		return base.getHistoryParentNode();
	}

	/**
	 * Decorate the editor's form pages.
	 */
	public void decorate(Object p_object, IDecoration p_decoration) {
		// Anything that is not a form page, and any unlisted page type, is left undecorated. The
		// models page checks both "model" and "deploy", but both add the same overlay.
		if (p_object instanceof IFormPage) {
			if (p_object instanceof DeploymentScriptOverviewPage) {
				handleOverviewPage(p_object, p_decoration, (DeploymentScriptOverviewPage) p_object);
			} else if (p_object instanceof DeploymentScriptModelsPage) {
				DeploymentScriptModelsPage msPage = (DeploymentScriptModelsPage) p_object;
				handleCheckDecoration(p_object, p_decoration, (DeploymentScriptEditor) msPage.getEditor(), "model");
				handleCheckDecoration(p_object, p_decoration, (DeploymentScriptEditor) msPage.getEditor(), "deploy");
			} else if (p_object instanceof DeploymentScriptChangeCommandsPage) {
				DeploymentScriptChangeCommandsPage ccPage = (DeploymentScriptChangeCommandsPage) p_object;
				handleCheckDecoration(p_object, p_decoration, (DeploymentScriptEditor) ccPage.getEditor(), "deploy");
			} else if (p_object instanceof DeploymentScriptUndoPage) {
				DeploymentScriptUndoPage undoPage = (DeploymentScriptUndoPage) p_object;
				handleCheckDecoration(p_object, p_decoration, (DeploymentScriptEditor) undoPage.getEditor(), "undo");
			} else if (p_object instanceof DeploymentScriptMultipleProvisionPage) {
				DeploymentScriptMultipleProvisionPage mpPage = (DeploymentScriptMultipleProvisionPage) p_object;
				handleCheckDecoration(p_object, p_decoration, (DeploymentScriptEditor) mpPage.getEditor(), "provision");
			}
		}
	}

	/**
	 * The "new" checkmark is considered only when a last event exists, so a page with no history
	 * shows no overlay at all.
	 */
	private void handleOverviewPage(Object p_object, IDecoration p_decoration, DeploymentScriptOverviewPage overview) {
		DeploymentScriptEditor editor = (DeploymentScriptEditor) overview.getEditor();
		String lastEvent = getHistoryEventDecoration(editor);
		if (lastEvent != null) {
			p_decoration.addSuffix(MessageFormat.format(EVENT_MESSAGE, new Object[] { lastEvent }));
			handleCheckDecoration(p_object, p_decoration, editor, "new");
		}
	}

	/**
	 * Every event id maps to the same checkmark image. Only the presence of the id in the history
	 * decides whether it is shown.
	 */
	private void handleCheckDecoration(Object p_object, IDecoration p_decoration, DeploymentScriptEditor editor, String p_eventId) {
		if (contains(editor, p_eventId)) {
			p_decoration.addOverlay(IAManager.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/checkmark_decorator.gif"));
		}
	}

	/**
	 * Recompute the decoration for the specified element.
	 */
	public void refreshDecoration(Object p_object) {
		// Wraps the element in an event and routes it through the overridden
		// fireLabelChangedEvent, so the null-element check and the thread hop apply here too.
		fireLabelChangedEvent(new LabelProviderChangedEvent(this, p_object));
	}

	/**
	 * Fires the event asynchronously on the display thread, skipping events
	 * whose only element is null.
	 */
	protected void fireLabelChangedEvent(final LabelProviderChangedEvent p_event) {
		if ((p_event.getElements().length == 1) && (p_event.getElements()[0] == null)) {
			return;
		}
		// asyncExec returns at once and runs the listeners later on the UI thread, so this method
		// can be called from any thread.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				fireLabelProviderChanged(p_event);
			}
		});
	}

	public static String copyright() {
		return "Licensed Materials - Property of Example Vendor 5724-L29 (C) Copyright Example Vendor 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
	}
}
