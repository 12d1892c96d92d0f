package com.ibm.dbtools.cme.sql.internal.util;

import org.eclipse.emf.ecore.EObject;

/**
 * Composite model filter that delegates calls to isIncluded and isPruning
 * to an array of base filters.<br><br>
 * isIncluded returns a result whose value is the logical AND of the EObject 
 * against each base filter.
 * isPruning returns a result whose value is the logical OR of the 
 * result from each base filter. 
 */
public class CompositeFilter implements ModelFilter {
    /**
     * The array is used as given, so a null array throws in the methods below.
     */
    protected ModelFilter[] m_filters;

    /**
     * Creates a new  CompositeFilter with the given base filters.
     * @param filters ModelFilter array
     */
    public CompositeFilter(ModelFilter[] filters) {
        m_filters = filters;
    }

    /**
     * Returns a result whose value is the logical AND of whether or not 
     * the EObject should be included in the traversal.
     */
    public boolean isIncluded(EObject anEobject) {
        boolean included = true;
        // Stops at the first filter that excludes, so later filters are not asked. An empty array
        // includes everything.
        for (int i = 0; i < m_filters.length && included; i++) {
            included = included && m_filters[i].isIncluded(anEobject);
        }
        return included;
    }

    /**
     * Returns a result whose value is the logical OR of whether or not 
     * the containment hierarchy of the EObject can be skipped.
     */
    public boolean isPruning() {
        boolean pruning = false;
        // Stops at the first filter that prunes. An empty array never prunes.
        for (int i = 0; i < m_filters.length && !pruning; i++) {
            pruning = pruning || m_filters[i].isPruning();
        }
        return pruning;
    }
    /**
     * Provide copyright.
     * @return java.lang.String
     */
    public static String copyright()
    {
        return "Licensed Materials - Property of IBM 5724-L29 (C) Copyright IBM Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

    }
}
