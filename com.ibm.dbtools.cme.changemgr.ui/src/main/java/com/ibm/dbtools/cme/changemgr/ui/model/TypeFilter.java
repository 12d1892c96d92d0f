/*
 * Hides model references whose target type is a given EMF class or one of its subtypes, and keeps
 * every other element. The display text goes to the superclass for toString, and a flag chosen at
 * construction is what isDeleteEnabled reports.
 */
package com.ibm.dbtools.cme.changemgr.ui.model;

import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EReference;

public class TypeFilter extends SQLObjectFilterImpl {

    EClass m_klass;
    String m_text;
    boolean m_deleteEnabled;
    
    public TypeFilter(EClass p_klass, String p_displayText) {
        // Delete is enabled unless the three-argument constructor says otherwise.
        this(p_klass,p_displayText,true); 
    }
    
    public TypeFilter(EClass p_klass, String p_displayText, boolean p_deleteEnabled) {
        super(p_displayText);
        m_klass = p_klass;
        m_deleteEnabled = p_deleteEnabled;
    }

    public String toString() {
        return IAManager.getString("TypeFilter.TypeFilterPrefix", super.toString() ); //$NON-NLS-1$
    }

    public boolean isIncluded(Object p_element) {
        if((p_element instanceof EReference)) {
            EClass klass = ((EReference)p_element).getEReferenceType();
            // isSuperTypeOf is also true for the class itself, so filtering on a type hides
            // references to that type and to all its subtypes.
            return !(m_klass.isSuperTypeOf( klass ));
        }
        // Elements that are not EReferences always pass.
        return true;
    }
    
    public boolean equals(Object p_obj) {
        if(p_obj == this) return true;
        if(p_obj instanceof TypeFilter) {
            // Equality depends only on the EClass; display text and delete flag are ignored.
            return m_klass.equals(((TypeFilter)p_obj).m_klass); 
        }
        return false;
    }
    
    public boolean isDeleteEnabled() {
        return m_deleteEnabled;
    }
    public static String copyright() { return "Licensed Materials - Property of Examplesoft Inc. 5724-L29 (C) Copyright Examplesoft Inc. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc."; } //$NON-NLS-1$
}
