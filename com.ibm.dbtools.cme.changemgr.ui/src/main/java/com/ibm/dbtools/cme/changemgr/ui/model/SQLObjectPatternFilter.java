/*
 * Hides SQL model objects whose name fully matches a java.util.regex pattern and keeps everything
 * else. isIncluded returns the inverse of the match, taking the name from an SQLObject directly or
 * from the SQLObject an IAdaptable supplies. Elements with no name, or of neither kind, are kept.
 */
package com.ibm.dbtools.cme.changemgr.ui.model;

import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;

import java.util.regex.Pattern;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

public class SQLObjectPatternFilter extends SQLObjectFilterImpl {

    Pattern m_pattern;
    /**
     * Static cache of the SQLObject Class, filled on first adapter use and shared by all
     * instances.
     */
    static Class sqlObjectClass;
    
    public SQLObjectPatternFilter(String p_pattern) {
        super(p_pattern);
        m_pattern = Pattern.compile(p_pattern);
    }

    public String toString() {
        return IAManager.getString("PatternFilter.NameFilterPrefix", super.toString() ); //$NON-NLS-1$
    }

    public boolean isIncluded(Object p_element) {
        if((p_element instanceof SQLObject)) {
            String name = ((SQLObject)p_element).getName();
            // Example: pattern "SYS.*" hides "SYSTABLES" but keeps "MYSYS", since matches() needs
            // the whole name.
            return (name != null) ? !m_pattern.matcher(name).matches() : true;           
        } else if(p_element instanceof IAdaptable) {
            IAdaptable adaptable = (IAdaptable) p_element;
            Class c = sqlObjectClass;
            if (c == null) {
                try{
                    c = Class.forName("org.eclipse.datatools.modelbase.sql.schema.SQLObject");
                } catch (ClassNotFoundException ex) {
                    throw new NoClassDefFoundError(ex.getMessage());
                }
                sqlObjectClass = c; 
            }
            // As in the SQLObject branch, a null adapter or a null name keeps the element.
            SQLObject sqlObj = (SQLObject) adaptable.getAdapter(c);
            String name = (sqlObj != null) ? sqlObj.getName() : null;
            return (name != null) ? !m_pattern.matcher(name).matches() : true;   
        }
        return true;
    }
    
    public boolean equals(Object p_obj) {
        if(p_obj == this) return true;
        if(p_obj instanceof SQLObjectPatternFilter) {
            // Only the toString text is compared; this filter has no case flag.
            return p_obj.toString().equals(toString());   
        }
        return false;
     }

    public boolean isDeleteEnabled() {
        return true;
    }
    public static String copyright() { return "Licensed Materials - Property of Examplesoft Inc. 5724-L29 (C) Copyright Examplesoft Inc. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc."; } //$NON-NLS-1$
}
