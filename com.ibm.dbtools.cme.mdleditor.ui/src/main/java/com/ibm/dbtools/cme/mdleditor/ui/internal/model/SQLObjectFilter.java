package com.ibm.dbtools.cme.mdleditor.ui.internal.model;

public interface SQLObjectFilter {
    String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    
    /**
     * Returns <code>true</code> if the given element is included in the view.
     * 
     * @param p_element
     * @return <code>true</code> if the element should be included in the view,
     *         <code>false</code> otherwise.
     */
    boolean isIncluded(Object p_element);
    
    /**
     * Subclasses that hold user-entered criteria return true here; the base implementation returns
     * false.
     */
    boolean isDeleteEnabled();
    
    /**
     * The active flag is stored only; filtering in these classes does not consult it.
     */
    void setActive(boolean p_active);
    boolean isActive();
}
