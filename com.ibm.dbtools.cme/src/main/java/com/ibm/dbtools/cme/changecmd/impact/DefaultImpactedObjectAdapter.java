/*
 * Supplies an impacted-object adapter that never reports dependents; ForwardEngineeringOptions
 * uses it as its fallback.
 */
package com.ibm.dbtools.cme.changecmd.impact;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EObject;

/**
 * Default implementation of ImpactedObjectAdapter
 * Does nothing, no dependent object analysis performed
 */
public class DefaultImpactedObjectAdapter implements ImpactedObjectAdapter {

    public static String copyright(){return "Licensed Materials - Property of Acme 5724-X85 \ufffd Copyright Acme Ltd. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.";} //$NON-NLS-1$

    /**
     * One list is shared by every instance and call, and it is cleared before each return so that
     * every caller receives it empty.
     */
    private final static List<EObject> m_empty = new ArrayList<EObject>();

    /* (non-Javadoc)
	 * @see com.ibm.dbtools.cme.changecmd.impact.ImpactedObjectAdapter#getImpactedObjects(org.eclipse.emf.ecore.EObject)
	 */
	@Override
	public List<EObject> getImpactedObjects(EObject p_impactor) {
		if (m_empty.size() > 0) m_empty.clear();
		return m_empty;
	}

}
