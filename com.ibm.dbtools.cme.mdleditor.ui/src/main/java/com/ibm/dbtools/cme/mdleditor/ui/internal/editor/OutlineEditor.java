package com.ibm.dbtools.cme.mdleditor.ui.internal.editor;

import com.ibm.dbtools.cme.mdleditor.ui.internal.actions.EditActionManager;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.ui.IEditorPart;

/**
 * What the model outline page asks of the flat model editor that opens it: the edit object
 * provider it follows and the related-objects menu it shows. The newer editor and com.ibm.dbtools.cme.changemgr.ui's older one
 * both open the outline.
 */
public interface OutlineEditor extends IEditorPart {
	/**
	 * The provider whose edit object the outline follows.
	 */
	EditObjectProvider getEditObjectSelectionProvider();
	/**
	 * The related-objects menu for the outline, built over the given edit actions.
	 */
	MenuManager createRelatedPopup(EditActionManager p_editManager);
}
