/*
 * Flattens a tree of compare items into one list in the constructor and then iterates over that
 * list. Parents come before their children, in depth-first order, so changes to the tree after
 * construction are not seen.
 */
package com.ibm.dbtools.cme.compare;

import com.ibm.dbtools.common.compare.CompareItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class IterateDifferences {

	CompareItem m_root = null;
	ArrayList list = new ArrayList();
	Iterator m_iterator ;

	/**
	 * The whole tree is walked here, once.
	 */
	public IterateDifferences(CompareItem p_comp) {
		super();
		m_root = p_comp;
		aggregateDifferences(m_root);
		m_iterator = list.iterator();
	}
	
	private void aggregateDifferences(CompareItem parent)
	{
		// For example, a root with leaf A and non-leaf B holding leaf C yields root, A, B, C.
		list.add(parent);
		Collection children = parent.getChildren();
		Iterator iter = children.iterator();
		while(iter.hasNext())
		{
			CompareItem item = (CompareItem)iter.next();
			if( item.isLeaf() )
			{
				list.add(item);
			}
			else
			{
				aggregateDifferences(item);
			}
			
		}
	}
	
	public boolean hasNext()
	{
		return m_iterator.hasNext();
	}
	
	/**
	 * Calling next past the end throws NoSuchElementException, as the list's iterator does.
	 */
	public CompareItem next()
	{
		return (CompareItem)m_iterator.next();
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
