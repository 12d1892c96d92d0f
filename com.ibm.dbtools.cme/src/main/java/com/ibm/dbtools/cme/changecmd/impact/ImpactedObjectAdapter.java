package com.ibm.dbtools.cme.changecmd.impact;

import java.util.List;

import org.eclipse.emf.ecore.EObject;

/**
 * Used when executing a change command to provide the list of dependent objects that will be impacted by the change command
 * This allows developers to make backups of the data or otherwise safeguard the dependent objects
 */
public interface ImpactedObjectAdapter {
		
    /**
     * Legal notice constant inherited by every implementation.
     */
    public final static String IBM_COPYRIGHT =
    "Licensed Materials - Property of Acme 5724-X85 " + //$NON-NLS-1$
    "\ufffd Copyright Acme Ltd. 2005, 2010. All Rights " + //$NON-NLS-1$
    "Reserved. US Government Users Restricted Rights - " + //$NON-NLS-1$
    "Use, duplication or disclosure restricted by GSA " + //$NON-NLS-1$
    "ADP Schedule Contract with Acme Ltd."; //$NON-NLS-1$
	
	/**
	 * Called with a drop,  create, or alter emf object representing a database object 
	 * e.g. CREATEFUNCTION , DROPFUNCTION, ALTERFUNCTION ..
	 * This will return all dependent objects that will be affected when the statement is applied.
	 * @param p_impactor
	 */
	public List<EObject> getImpactedObjects(EObject p_impactor);
	
}
