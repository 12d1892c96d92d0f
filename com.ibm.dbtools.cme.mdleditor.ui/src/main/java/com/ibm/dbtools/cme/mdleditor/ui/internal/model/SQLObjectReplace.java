package com.ibm.dbtools.cme.mdleditor.ui.internal.model;

/**
 * Renames the SQL object behind an element according to the implementing criteria.
 */
public interface SQLObjectReplace {
    String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    
    /**
     * Return <code>true</code> if the name was modified.
     * @param p_element
     * @param p_replace
     * @return <code>true</code> if the name was modified.
     */
    boolean replace(Object p_element, String p_replace);
}
