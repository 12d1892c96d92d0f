package com.ibm.dbtools.cme.changemgr.ui.modeleditor;

import org.eclipse.emf.ecore.EObject;

/**
 * Told by an EditObjectProvider which object is now shown.
 */
public interface EditObjectChangedListener {

	void objectChanged(EditObjectProvider p_provider, EObject p_target);
}
