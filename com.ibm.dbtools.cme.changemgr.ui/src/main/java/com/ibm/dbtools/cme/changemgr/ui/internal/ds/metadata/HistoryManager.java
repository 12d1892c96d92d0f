package com.ibm.dbtools.cme.changemgr.ui.internal.ds.metadata;

import org.eclipse.core.runtime.CoreException;

/**
 * Records named history events for a script, reports the most recent one and notifies registered
 * HistoryListeners of changes.
 */
public interface HistoryManager {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme 5724-X85 © Copyright Acme Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp."; //$NON-NLS-1$

    /** 
     * Remove all history events.
     * 
     * @throws CoreException
     */
    public void removeHistoryEvents() throws CoreException;
    
    /**
     * Records a history event.
     * 
     * @param historyName
     * @throws CoreException
     */
    public void recordHistoryEvent(String historyName) throws CoreException;

    /**
     * Retrieve name of last recorded history event.
     * 
     * @return
     */
    public String getLastHistoryName();

    /**
     * Retrieve id of last recorded history event.
     * 
     * @return
     */
    public String getLastHistoryId();
	
    /**
     * Check to see if history is recorded.
     *  
     * @param historyId
     * @return
     */
    public boolean contains(String historyId);

    /**
     * Add history listener.
     * 
     * @param listener
     */
    public void addHistoryListener(HistoryListener listener);

    /**
     * Remove history listener.
     * @param listener
     */
    public void removeHistoryListener(HistoryListener listener);

}
