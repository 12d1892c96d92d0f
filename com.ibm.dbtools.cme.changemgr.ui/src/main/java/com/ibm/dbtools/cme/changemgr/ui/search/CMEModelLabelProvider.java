/*
 * Label provider for search results in which each CMEModelMatch supplies its own image and text.
 * getImage uses a fallback icon from the plugin's image registry when the object is not a match or
 * its match has no image. getText returns the empty string in the same cases, so it never returns
 * null.
 */
package com.ibm.dbtools.cme.changemgr.ui.search;

import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.datatools.connectivity.sqm.core.ui.services.IDataToolsUIServiceManager;

public class CMEModelLabelProvider extends LabelProvider {
	/**
	 * Shared service manager instance, held statically for all providers.
	 */
	private static final IDataToolsUIServiceManager uiService = IDataToolsUIServiceManager.INSTANCE;
	
	/**
	 * @see org.eclipse.jface.viewers.ILabelProvider#getImage(Object)
	 */
	public Image getImage(Object p_obj) {
		Image image = null;
		CMEModelMatch match = getMatch(p_obj);
		
		if (match != null) {
			image = match.getImage();
		}
		
		// Covers both non-match objects and matches whose own image is null.
		if (image == null) {
			image = IAManager.getImageRegistry().get("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/invalid.gif"); //$NON-NLS-1$
		}
		
		return image;
	}

	/**
	 * @see org.eclipse.jface.viewers.ILabelProvider#getText(Object)
	 */
	public String getText(Object p_obj) {
		String text = null;
		CMEModelMatch match = getMatch(p_obj);
		
		if (match != null) {
			text = match.getLabel();
		}
		
		return (text != null) ? text : ""; //$NON-NLS-1$
	}
	
	/**
	 * Returns null for null or for any object that is not a CMEModelMatch, because instanceof is
	 * false for null.
	 */
	private CMEModelMatch getMatch(Object p_obj) {
		CMEModelMatch match = null;
		
		if (p_obj instanceof CMEModelMatch) {
			match = (CMEModelMatch)p_obj;
		}
		
		return match;
	}
	
	public static String copyright(){
		return "Licensed Materials - Property of Northwind 5724-L29 (C) Copyright Northwind Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Corp.";
	}	
}
