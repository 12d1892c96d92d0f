package com.ibm.dbtools.cme.core.ui.internal.models;

import org.eclipse.ui.model.IWorkbenchAdapter;

/**
 * Provides all the requisite functionality required by Change Manager 
 * for providing the display of objects to UI components.
 */
public interface CmeUIAdapter extends IWorkbenchAdapter {
    
    /**
     * Interface constant, so every implementing class inherits this text.
     */
    public static final String IBM_COPYRIGHT	// copyright statement
        = "Licensed Materials - Property of Example Vendor " //$NON-NLS-1$
    	+ "5724-X85 " //$NON-NLS-1$
    	+ "\u00A9 Copyright Example Vendor 2005, 2010. " //$NON-NLS-1$
        + "All Rights Reserved. " //$NON-NLS-1$
        + "US Government Users Restricted Rights - " //$NON-NLS-1$
        + "Use, duplication or disclosure restricted by " //$NON-NLS-1$
        + "GSA ADP Schedule Contract with Example Vendor."; //$NON-NLS-1$
	
    /**
     * Tells the adapter to determine the current status of whether or not has 
     * children, which takes into consideration the actual contribution's
     * object model capabilities. 
     * 
     * @param element element being checked for children.
     * @return true if it has children, false otherwise.
     */
	public boolean hasChildren(Object element);
	
}
