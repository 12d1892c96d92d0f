package com.ibm.dbtools.cme.changemgr.ui.internal.ds.model;

/**
 *
 *  Describes changes made to an ICMEModel object.
 *
 */
public interface ICMEModelChangedEvent {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM 5724-X85 \u00a9 Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	/**
	 * These are the event type codes returned by getEventType. AlLCHANGED is kept apart at 99,
	 * away from the 1 to 3 used for single-item changes.
	 */
	public final static int INSERT = 1;
	public final static int REMOVE = 2;
	public final static int CHANGE = 3;
	public final static int AlLCHANGED = 99;

	/**
	 * Returns the ICMEModelChangeProvider that changed.
	 * @return Returns the ICMEModelChangeProvider that changed.
	 */
	public abstract ICMEModelChangeProvider getProvider();

	/**
	 * Returns the property that changed.
	 * @return Returns the property that changed.
	 */
	public abstract String getProperty();

	/**
	 * Returns the type of event.
	 *  Event types are:
	 *  	CHANGE: A property of the model object was changed.
	 * @return Returns the type of change to the model object.
	 */
	public abstract int getEventType();

	/**
	 * Returns the original value.
	 * @return Returns the original value.
	 */
	public abstract Object getOrigValue();

	/**
	 * Returns the new value.
	 * @return Returns the new value.
	 */
	public abstract Object getNewValue();
	
	/**
	 * Meant for events that carry more than one change at once, as opposed to the single orig/new
	 * value pair.
	 */
	public abstract Object[] getChanges();
	
}
