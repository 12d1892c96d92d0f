/*
 * A step that rewrites a list of compare items in place; SortCompareItem is one such step and
 * sorts the list.
 */
package com.ibm.dbtools.cme.compare;

import java.util.List;

public interface CompareItemTransform 
{
	/**
	 * Works on the given list directly and returns nothing, so callers see the change in their own
	 * list.
	 */
	public void transform(List p_ml);
	
    static final String IBM_COPYRIGHT =  "Licensed Materials - Property of ExampleCo " + //$NON-NLS-1$
        "5724-X85 " + //$NON-NLS-1$
        "\ufffd Copyright ExampleCo Inc. 2005, 2010. " + //$NON-NLS-1$
        "All Rights Reserved. US Government Users Restricted Rights " + //$NON-NLS-1$
        "- Use, duplication or disclosure restricted by GSA ADP " + //$NON-NLS-1$
        "Schedule Contract with ExampleCo Inc."; //$NON-NLS-1$

}
