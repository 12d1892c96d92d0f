package com.ibm.dbtools.cme.changemgr.ui.modeleditor;

import org.eclipse.emf.ecore.EObject;

/**
 * Gives the object a flat model editor shows, and tells its listeners when another is chosen.
 */
public interface EditObjectProvider {

	void setEditObject(EObject p_newEditObject);

	EObject getEditObject();

	void addEditObjectListener(EditObjectChangedListener p_listener);

	void removeEditObjectListener(EditObjectChangedListener p_listener);
}
