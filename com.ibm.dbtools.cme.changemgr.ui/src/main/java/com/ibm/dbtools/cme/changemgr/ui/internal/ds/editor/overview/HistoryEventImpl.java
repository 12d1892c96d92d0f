/*
 * Holds a single history identifier string behind the HistoryEvent interface. setHistory stores
 * the identifier and getHistory returns it, and the value stays null until it is first set.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor.overview;

import com.ibm.dbtools.cme.changemgr.ui.internal.ds.metadata.HistoryEvent;

public class HistoryEventImpl implements HistoryEvent
{
    private String m_historyId;

    /**
     * Provides the copyright.
     * 
     * @return String
     */
    public static String copyright()
    {
        return "Licensed Materials - Property of Example Corp 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    }

    
    /**
     * The value is stored with no checks, and each call replaces the previous identifier.
     */
    public void setHistory(String p_historyId)
    {
        m_historyId = p_historyId;
    }

    
    
    /* (non-Javadoc)
     * @see com.ibm.dbtools.cme.changemgr.ui.internal.ds.metadata.HistoryEvent#getHistory()
     */
    public String getHistory()
    {
        return m_historyId;
    }
    
    
    
}
