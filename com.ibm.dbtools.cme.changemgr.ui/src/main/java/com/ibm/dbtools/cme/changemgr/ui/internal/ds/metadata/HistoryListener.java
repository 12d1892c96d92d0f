package com.ibm.dbtools.cme.changemgr.ui.internal.ds.metadata;

/**
 * Callback interface registered through HistoryManager to be told of history changes.
 */
public interface HistoryListener {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme 5724-X85 © Copyright Acme Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp."; //$NON-NLS-1$

	/**
	 * The history has changed.
	 * @param event The HistoryEvent which caused this event to be fired.
	 */
	public void historyChanged(HistoryEvent event);
}
