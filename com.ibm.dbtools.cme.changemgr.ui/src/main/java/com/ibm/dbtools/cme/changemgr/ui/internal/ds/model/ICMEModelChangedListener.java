package com.ibm.dbtools.cme.changemgr.ui.internal.ds.model;

/**
 * 
 * Listens for changes made to the children of an ICMENode 
 * 
 */
public interface ICMEModelChangedListener {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM 5724-X85 \u00a9 Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	
	/**
	 * Invoked when children of an ICMEModelChangeProvider are added, removed, or changed.
	 * @param changedObject object describing model change
	 */
	public abstract void modelHasChanged(ICMEModelChangedEvent changedObject);
	
}
