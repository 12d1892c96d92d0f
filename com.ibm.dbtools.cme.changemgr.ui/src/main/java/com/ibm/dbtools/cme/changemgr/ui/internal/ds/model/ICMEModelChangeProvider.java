package com.ibm.dbtools.cme.changemgr.ui.internal.ds.model;

/**
 * A model that tells its listeners about the changes made to it.
 */
public interface ICMEModelChangeProvider {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM 5724-X85 \u00a9 Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	/**
	 * Listeners are told through fireModelChanged; removing one that was never added is allowed by
	 * the ListenerList behind XMLEditingModel.
	 */
	public void addModelChangedListener(ICMEModelChangedListener listener);

	public void removeModelChangedListener(ICMEModelChangedListener listener);

	public void fireModelChanged(ICMEModelChangedEvent event);
}
