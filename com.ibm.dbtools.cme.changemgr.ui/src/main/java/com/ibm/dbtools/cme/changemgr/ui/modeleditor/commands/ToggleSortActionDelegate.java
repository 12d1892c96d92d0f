/*
 * Toggles sorting in the active flat physical model editor by asking the editor for its
 * relationship actions adapter and forwarding the toggle to it; nothing happens when there is no
 * editor or no adapter.
 */
package com.ibm.dbtools.cme.changemgr.ui.modeleditor.commands;

import com.ibm.dbtools.cme.mdleditor.ui.internal.editor.FlatPhysicalModelEditor;
import com.ibm.dbtools.cme.changemgr.ui.modeleditor.PhysicalRelationshipDetailPart;

import org.eclipse.jface.action.IAction;

/**
 * Action delegate that toggles sorting through the editor's relationship actions.
 *
 */
public class ToggleSortActionDelegate extends BaseCommandActionDelegate {

	public void run(IAction p_action) {
		FlatPhysicalModelEditor editor = getEditor();
		if (editor != null) {
			// The adapter lookup is keyed by class, so the cast matches the requested type; a null
			// result is skipped below rather than treated as an error.
			PhysicalRelationshipDetailPart.RelationshipActions actions = (PhysicalRelationshipDetailPart.RelationshipActions)editor.getAdapter(PhysicalRelationshipDetailPart.RelationshipActions.class);
			if (actions != null) {
				actions.toggleSort();
			}
		}
	}
	
	/**
	 * @return String containing copyright msg
	 */
	public static String copyright() {
		return "Licensed Materials - Property of Sample Software Ltd. 5724-L29 (C) Copyright Sample Software Ltd. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Software Ltd.";
	}
}
