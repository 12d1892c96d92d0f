/*
 * Contract for an object that holds the current edit object and the control behind its last
 * change, and tells registered listeners about changes; in EditObjectHyperlinkGroup, setEditObject
 * notifies while resetEditObject only stores the pair.
 */
package com.ibm.dbtools.cme.mdleditor.ui.internal.editor;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.swt.widgets.Control;

public interface EditObjectProvider {
    /** Copyright notice constant. */
    String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor 5724-X85 © Copyright Example Vendor Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.";
    void setEditObject(EObject p_newEditObject, Control e);
    EObject getEditObject();
    void addEditObjectListener(EditObjectChangedListener p_listener);
    void removeEditObjectListener(EditObjectChangedListener p_listener);
	void resetEditObject(EObject newValue, Control newControl);
}
