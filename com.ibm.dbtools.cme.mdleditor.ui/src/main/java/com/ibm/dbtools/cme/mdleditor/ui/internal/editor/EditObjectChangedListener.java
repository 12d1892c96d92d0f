package com.ibm.dbtools.cme.mdleditor.ui.internal.editor;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.swt.widgets.Control;

/**
 * Receives notice that an edited model object changed so the UI can refresh.
 */
public interface EditObjectChangedListener {

	String IBM_COPYRIGHT =
			"Licensed Materials - Property of Sample Vendor 5724-X85 " + //$NON-NLS-1$
			"© Copyright Sample Vendor 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - " + //$NON-NLS-1$
			"Use, duplication or disclosure restricted by GSA ADP Schedule " + //$NON-NLS-1$
			"Contract with Sample Vendor.";  //$NON-NLS-1$

	/**
	 * called when EObject target is changed, so UI can be refreshed
	 * @param p_provider
	 * @param p_target
	 */
	void objectChanged(EditObjectProvider p_provider, EObject p_target);
	
	/**
	 * called when EObject target is changed, so UI can be refreshed
	 * @param p_provider
	 * @param p_target
	 * @param p_delta Control with contains delta information
	 */
	void objectChanged(EditObjectProvider p_provider, EObject p_target, Control p_delta);
}
