/*
 * Event passed to HistoryListener.historyChanged; the only thing it exposes is a history string.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.metadata;

public interface HistoryEvent {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme 5724-X85 © Copyright Acme Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp."; //$NON-NLS-1$

    public String getHistory();
}
