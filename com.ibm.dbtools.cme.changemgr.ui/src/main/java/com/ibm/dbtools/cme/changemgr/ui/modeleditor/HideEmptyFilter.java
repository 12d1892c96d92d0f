/*
 * Filters the elements of a model editor tree so that empty references of the current edit object
 * are hidden. An EReference is shown only when the edit object holds a non-empty list for a
 * many-valued reference, or a referenced SQLObject with a non-blank name for a single-valued one.
 * Every other element passes. The edit object comes from objectChanged, and until it is set every
 * element is included.
 */
package com.ibm.dbtools.cme.changemgr.ui.modeleditor;

import com.ibm.dbtools.cme.changemgr.ui.model.SQLObjectFilterImpl;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

public class HideEmptyFilter extends SQLObjectFilterImpl implements EditObjectChangedListener{

    String m_text;
    EObject m_editObject;
    
    public HideEmptyFilter(String p_text) {
        super(p_text);
    }
    
    public boolean isIncluded(Object p_element) {
        if(p_element instanceof EReference){
            EReference ref = (EReference)p_element;
            if(ref != null&& m_editObject != null) {
                if(ref.isMany()) {
                    // The cast assumes a many-valued feature returns an EList; for example a list
                    // of size 0 returns false and the reference is hidden.
                    EList list = (EList)m_editObject.eGet(ref);
                    if(list != null && list.size() > 0){
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    //hide if the referenced object is null or its name is empty
                    SQLObject child = (SQLObject)m_editObject.eGet(ref);
                    // The name is trimmed, so a name of "  " counts as empty and the reference is
                    // hidden.
                    if(child != null && child.getName() != null && !"".equals(child.getName().trim())){
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        }
        // Non-reference elements, and references seen while no edit object is set, are always
        // included.
        return true;
    }

    public void objectChanged(EditObjectProvider p_provider, EObject p_editObj) {
        m_editObject = p_editObj;
    }

    //Copyright
	public static String copyright() { return "Licensed Materials - Property of Example Vendor 5724-L29 (C) Copyright Example Vendor 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor."; }	
}
