/*
 * Base filter that includes every element and never allows deletion; it keeps a title, which
 * subclasses wrap in a localized prefix, and an active flag that callers toggle.
 */
package com.ibm.dbtools.cme.mdleditor.ui.internal.model;

public class SQLObjectFilterImpl implements SQLObjectFilter {
    private String m_title;
    /**
     * Starts false, so a new filter stays inactive until setActive(true) is called.
     */
    private boolean m_isActive;
    
    public SQLObjectFilterImpl(String p_title){
        m_title = p_title;
    }
    
    public boolean isDeleteEnabled() {
        return false;
    }
    
    public boolean isIncluded(Object p_element) {
        return true;
    }

    public boolean isActive() {
        return m_isActive;
    }

    public void setActive(boolean p_active) {
        m_isActive = p_active;
    }
    
    public String toString(){
        return m_title;
    }

    public static String copyright() {
        return "Licensed Materials - Property of Example Corp 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    }
}
