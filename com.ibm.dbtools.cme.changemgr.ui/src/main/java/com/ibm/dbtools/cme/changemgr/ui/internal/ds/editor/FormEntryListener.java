package com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor;

/**
 * Interface to receive an event for the FormEntry Text modification.
 * 
 * 
 */
public interface FormEntryListener {
    
    /**
     * Called when the text value of the FormEntry changes.
     * 
     * @param e The FormEntry with the updated text.
     */
    public void textValueChanged(FormEntry e);

    /**
     * Called when an edit to the FormEntry occurs.
     */
    public void editOcurred();
    
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
}
