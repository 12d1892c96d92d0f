package com.ibm.dbtools.cme.mdleditor.ui.internal.model;

import com.ibm.dbtools.cme.mdleditor.ui.i18n.IAManager;

import java.util.regex.Pattern;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.osgi.util.NLS;

/**
 * Exclusion filter that hides elements whose whole name matches the pattern.
 */
public class SQLObjectPatternFilter extends SQLObjectFilterImpl {
    Pattern m_pattern;
    
    public SQLObjectPatternFilter(String p_pattern){
        super(p_pattern);
        m_pattern = Pattern.compile(p_pattern);
    }
    
    public String toString(){
        return NLS.bind(IAManager.PatternFilter_NameFilterPrefix, super.toString());
    }
    
    /**
     * Returns <code>true</code> if the given element is included in the view.
     * 
     * @param p_element
     * @return <code>true</code> if the element should be included in the view,
     *         <code>false</code> otherwise.
     */
    public boolean isIncluded(Object p_element){
        if(p_element instanceof SQLObject){
            String name = ((SQLObject)p_element).getName();
            // A SQLObject with a null name stays visible.
            return (name != null) ? !m_pattern.matcher(name).matches() : true;
        }else if(p_element instanceof IAdaptable){
            // As in the branch above, a null adapter result or a null name stays visible.
            SQLObject sqlObj = (SQLObject)((IAdaptable)p_element).getAdapter(SQLObject.class);
            String name = (sqlObj != null) ? sqlObj.getName() : null;
            return (name != null) ? !m_pattern.matcher(name).matches() : true;
        }
        // Elements that are neither SQLObject nor IAdaptable are never hidden.
        return true;
    }
    
    /**
     * Equal when the display strings match, which embed the pattern text.
     */
    public boolean equals(Object p_obj){
        if(p_obj == this) return true;
        if(p_obj instanceof SQLObjectPatternFilter){
            return p_obj.toString().equals(toString());
        }
        return false;
    }

    public boolean isDeleteEnabled() {
        return true;
    }

    public static String copyright() {
        return "Licensed Materials - Property of Example Corp 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    }
}
