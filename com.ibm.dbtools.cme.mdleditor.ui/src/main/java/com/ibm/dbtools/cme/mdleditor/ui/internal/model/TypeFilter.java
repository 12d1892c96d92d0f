/*
 * Hides model references whose target type is the configured EClass or a subtype of it, and lets
 * every other element through; delete permission is set per instance and defaults to enabled.
 */
package com.ibm.dbtools.cme.mdleditor.ui.internal.model;

import com.ibm.dbtools.cme.mdleditor.ui.i18n.IAManager;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.osgi.util.NLS;

public class TypeFilter extends SQLObjectFilterImpl{
    EClass m_klass;
    String m_text;
    boolean m_deleteEnabled;
    
    public TypeFilter(EClass p_klass, String p_displayText){
        this(p_klass, p_displayText, true);
    }
    
    public TypeFilter(EClass p_klass, String p_displayText, boolean p_deleteEnabled){
        super(p_displayText);
        m_klass = p_klass;
        m_deleteEnabled = p_deleteEnabled;
    }
    
    public String toString(){
        return NLS.bind(IAManager.TypeFilter_TypeFilterPrefix, super.toString());
    }
    
    public boolean isIncluded(Object p_element){
        if(p_element instanceof EReference){
            EClass klass = ((EReference)p_element).getEReferenceType();
            // isSuperTypeOf is also true for the class itself, so references to the type and to
            // all its subclasses are hidden, while unrelated types stay visible.
            return !m_klass.isSuperTypeOf(klass);
        }
        return true;
    }
    
    public boolean equals(Object p_obj){
        if(p_obj == this) return true;
        if(p_obj instanceof TypeFilter){
            // Only the EClass is compared, so two filters on the same type are equal even with
            // different display text or delete flags.
            return m_klass.equals(((TypeFilter)p_obj).m_klass);
        }
        return false;
    }
    
    public boolean isDeleteEnabled(){
        return m_deleteEnabled;
    }

    public static String copyright() {
        return "Licensed Materials - Property of Example Corp 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    }
}
