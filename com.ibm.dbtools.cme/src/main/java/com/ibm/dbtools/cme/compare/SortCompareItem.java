package com.ibm.dbtools.cme.compare;

import com.ibm.dbtools.common.compare.CompareItemWrapper;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Orders compare items by type index; Collections.sort is stable, so equal indexes keep their
 * order.
 */
public class SortCompareItem implements CompareItemTransform, Comparator
{

	public SortCompareItem()
	{
		super();
	}
	
	/**
	 * Sorts the items by their type index.
	 */
	public void transform(List p_ml)
	{
		// Elements must be CompareItemWrapper, or ClassCastException is thrown.
		Collections.sort(p_ml,this);
	}
	
    /**
     * Compares its two arguments for order.  Returns a negative integer,
     * zero, or a positive integer as the first argument is less than, equal
     * to, or greater than the second.<p>
     *
     * @param o1 the first object to be compared.
     * @param o2 the second object to be compared.
     * @return a negative integer, zero, or a positive integer as the
	 * first argument is less than, equal
     * to, or greater than the second.
     * @throws ClassCastException the arguments cannot be compared.
     */
    public int compare(Object o1, Object o2) {

        CompareItemWrapper lhs = (CompareItemWrapper)o1;
        CompareItemWrapper rhs = (CompareItemWrapper)o2;
        // A null item sorts before any non-null one; two nulls return 1 and break the comparator
        // contract.
        if (rhs == null) return 1;
	    if (lhs == null) return -1;
	    int result = 0;
        // The difference can overflow for widely separated indexes, e.g. a large positive minus a
        // large negative gives the wrong sign.
        result = lhs.getTypeIndex()-rhs.getTypeIndex();
    	return result;
	 }

    public static String copyright()
    {
        return "Licensed Materials - Property of ExampleCo " + //$NON-NLS-1$
                   "5724-X85 " + //$NON-NLS-1$
                   "\ufffd Copyright ExampleCo Inc. 2005, 2010. " + //$NON-NLS-1$
                   "All Rights Reserved. US Government Users Restricted Rights " + //$NON-NLS-1$
                   "- Use, duplication or disclosure restricted by GSA ADP " + //$NON-NLS-1$
                   "Schedule Contract with ExampleCo Inc."; //$NON-NLS-1$
    }

}
