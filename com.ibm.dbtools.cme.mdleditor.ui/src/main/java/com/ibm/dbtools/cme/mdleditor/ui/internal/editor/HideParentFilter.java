/*
 * Filters editor elements so that the parent of the current edit object is not shown. An SQLObject
 * is hidden when it is the very object the shared ContainmentService reports as the edit object's
 * container. An EReference is hidden when its opposite is the same feature that contains the edit
 * object, so it points back to that parent. Either objectChanged overload sets the edit object,
 * and every other element is shown.
 */
package com.ibm.dbtools.cme.mdleditor.ui.internal.editor;

import com.ibm.dbtools.cme.mdleditor.ui.i18n.IAManager;
import com.ibm.dbtools.cme.mdleditor.ui.internal.model.SQLObjectFilterImpl;
import com.ibm.dbtools.cme.sql.CMESqlPlugin;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentService;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.swt.widgets.Control;

/**
 * Hide the parent of the EditObjectProvider object.
 */
public class HideParentFilter extends SQLObjectFilterImpl implements EditObjectChangedListener{

    //Current edit Object;
    EObject m_editObject;
    
    /**
     * Fetched once when the class is initialized and shared by every instance.
     */
    static final ContainmentService s_ContainmentService = CMESqlPlugin.getDefault().getContainmentService();
	
    public HideParentFilter(String p_text) {
        super(p_text);
    }
    
    public boolean isIncluded(Object p_element) {
        if(p_element instanceof SQLObject) {
            // This is an identity check, so an equal but distinct object is still shown.
            if(p_element != s_ContainmentService.getContainer(m_editObject)){
                return true;
            }
            return false;            
        } else if(p_element instanceof EReference){
            EReference ref = (EReference)p_element;
            if(ref != null&& m_editObject != null) {
                // If the edit object sits in its container through feature F and this reference is
                // the opposite of F, the reference leads back to the parent.
                EReference parentRef1 = ref.getEOpposite();
                EReference parentRef2 = (EReference)s_ContainmentService.getContainmentFeature(m_editObject);
                // The two features are compared by identity. A reference with no opposite gives
                // null and is always shown.
                if(parentRef1 != null && parentRef1 == parentRef2){
                    return false;
                }
            }
        }
        return true;
    }

    public void objectChanged(EditObjectProvider p_provider, EObject p_editObj) {
        if(p_editObj == null){
            // The message is only printed; the null is still stored, and afterwards every
            // reference is shown.
            System.out.println(IAManager.getString("HideParentFilter.TRAP_STR")); //$NON-NLS-1$
        }
        m_editObject = p_editObj;
    }

    /**
     * The Control argument is ignored and the call goes to the two-argument overload.
     */
    public void objectChanged(EditObjectProvider p_provider, EObject p_editObj, Control p_delta) {
        objectChanged(p_provider, p_editObj);
    }
    //Copyright
	public static String copyright() { return "Licensed Materials - Property of Example Vendor 5724-L29 (C) Copyright Example Vendor 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor."; }	
}
