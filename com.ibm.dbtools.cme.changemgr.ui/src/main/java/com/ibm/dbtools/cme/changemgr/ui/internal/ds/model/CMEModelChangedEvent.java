/*
 * Describes one model change sent to listeners: the provider that raised it, the event type, the
 * changed objects and the property involved. The second constructor builds an attribute change of
 * type 3 for a single object and also carries its old and new values.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.model;

 public class CMEModelChangedEvent implements ICMEModelChangedEvent
 {
	private final int eventType;
	private final ICMEModelChangeProvider provider;
	private final Object[] changes;
	/**
	 * Set only by the attribute-change constructor; null for events built with the general
	 * constructor.
	 */
	private Object origValue;
	private Object newValue;
	private final String property;
	
	public static String copyright(){ return "Licensed Materials - Property of Sample Vendor 5724-X85 " + //$NON-NLS-1$
															"\u00A9 Copyright Sample Vendor 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - " + //$NON-NLS-1$
															"Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor."; } //$NON-NLS-1$
	

	/**
	 * General constructor: old and new values stay null, and theChanges may be null.
	 */
	public CMEModelChangedEvent( ICMEModelChangeProvider provider, int type, Object[] theChanges, String property )
	{
		this.eventType = type;
		this.provider = provider;
		this.changes = theChanges;
		this.property = property;
	}
	
	/**
	 * Creates an attribute change event (event type 3) for a single changed object.
	 */
	public CMEModelChangedEvent( ICMEModelChangeProvider provider, Object change, String property, Object origValue, Object newValue )
	{
		this.changes = new Object[] { change };
		this.eventType = 3;
		this.origValue = origValue;
		this.newValue = newValue;
		this.provider = provider;
		this.property = property;
	}
	
	@Override
	public Object[] getChanges()
	{
		// A null change array is reported as an empty array, so callers can loop without a null
		// check.
		return changes == null ? new Object[ 0 ] : changes;
	}

	@Override
	public int getEventType()
	{
		return eventType;
	}

	@Override
	public ICMEModelChangeProvider getProvider()
	{
		return provider;
	}

	@Override
	public Object getOrigValue() {
		return origValue;
	}

	@Override
	public Object getNewValue() {
		return newValue;
	}

	@Override
	public String getProperty() {
		return property;
	}
 }
