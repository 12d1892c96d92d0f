package com.ibm.dbtools.cme.sql.internal.util;

import com.ibm.dbtools.sql.pkey.PKey;
import com.ibm.dbtools.sql.pkey.PKeyProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EObject;

/**
 * Walks two containment trees together, pairing children by key and calling compare on each pair.
 * Subclasses stop the walk with setWalking or skip a subtree with setPruning.
 */
public abstract class CompareWalker {

	/**
	 * Creates a new walker that starts in the walking, non-pruning state.
	 */
	public CompareWalker() {
		m_walking = true;
		m_pruning = false;
		visited = new HashSet();
	}
	
	/**
	 * Compares the two EObject for equality.  Should not be called directly.
	 * @param leftEObject left EObject to be compared
	 * @param rightEObject right EObject to be compared
	 */
	protected abstract void compare(EObject leftEObject, EObject rightEObject);

	protected abstract PKeyProvider getPKeyProvider();
	
	protected abstract void pkeyUnsupportedHook(boolean isLeft, EObject eObj);

	protected void walk(EObject leftEObject, EObject rightEObject) {

		// Don't attempt to process null/null args
		if (leftEObject == null && rightEObject == null) {
			return;
		}
		compare(leftEObject, rightEObject);
		if (leftEObject != null)
		{
			// Objects are marked as visited after compare, so an object reached again through
			// another parent is not walked twice.
			visited.add(leftEObject);
		}
		if (rightEObject != null)
		{
			visited.add(rightEObject);
		}

		Collection leftChildren, rightChildren;

		// Pruning set by compare skips only this node's children, and it is reset at the end of
		// walk.
		if (isWalking() && !isPruning()) {
			leftChildren = (leftEObject != null) ? getChildren(leftEObject) : new ArrayList();
			rightChildren = (rightEObject != null) ? getChildren(rightEObject)  : new ArrayList();
			walk(leftChildren != null ? new ArrayList(leftChildren) : null,
					rightChildren != null ? new ArrayList(rightChildren) : null);
		}
		setPruning(false);
		
	}

	/**
	 * Pairs the children of a walked pair and walks each pair, then the right children that have
	 * no left partner.
	 */
	protected void walk(List leftChildren, List rightChildren) {

		if (leftChildren != null) {
			// The loop checks m_walking on each pass, so stopping takes effect between
			// children.
			for (Iterator leftContained = leftChildren.iterator();leftContained.hasNext() && m_walking;) {
				EObject left_child = (EObject)leftContained.next();
				if (!visited.contains(left_child))
				{
					PKey pkey = getPKeyProvider().identify(left_child);

					if (pkey == null) {
						pkeyUnsupportedHook(true, left_child);
					} else {
						EObject match = null;
						if (rightChildren != null && (rightChildren.size() > 0)) {
							// use the PKey to find the corresponding right child
							match  = pkey.find(rightChildren); 
							if (match != null) {
								// A matched right child is removed so that the right-side loop
								// below does not walk it again as unmatched.
								rightChildren.remove(match);
							}
							walk(left_child,match);
						}else{
							walk(left_child, null);
						}
					}
				}
			}
		}

		// Right children left over have no left partner and are walked one-sided.
		if (rightChildren != null) {
			for (Iterator rightContained = rightChildren.iterator();rightContained.hasNext() && m_walking;) {
				EObject right_child = (EObject)rightContained.next();
				if (!visited.contains(right_child))
				{
					PKey pkey = getPKeyProvider().identify(right_child);
					if (pkey == null) {
						// Reports with isLeft set to false since this is a right child.
						pkeyUnsupportedHook(false, right_child);
					} else {
						walk(null, right_child);
					}
				}
			}
		}
	}

	protected abstract Collection getChildren(EObject leftEObject);

	protected boolean m_walking;
	protected void setWalking(boolean walking) {
		m_walking = walking;
	}

	protected boolean isWalking() {
		return m_walking;
	}
	protected boolean m_pruning;
	protected void setPruning(boolean pruning) {
		m_pruning = pruning;
	}

	protected boolean isPruning() {
		return m_pruning;
	}

	/**
	 * Provide copyright.
	 * @return java.lang.String
	 */
	public static String copyright()
	{
		return "Licensed Materials - Property of IBM 5724-L29 (C) Copyright IBM Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	}
	// ensures for efficiency that we don't visit the same EObject twice
	protected Set visited;
}
