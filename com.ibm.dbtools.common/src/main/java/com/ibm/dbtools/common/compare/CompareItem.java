package com.ibm.dbtools.common.compare;

import java.util.List;

import org.eclipse.emf.ecore.EObject;

/**
 * A node of a comparison between a left, a right and an ancestor model.
 */
public interface CompareItem {

    /**
     * Legal notice text held as a constant so it is carried in the compiled interface; nothing in
     * the comparison reads it.
     */
    public static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of Example Vendor 5724-X85 " + //$NON-NLS-1$
        "\ufffd Copyright Example Vendor Inc. 2005, 2010. All Rights Reserved. " +   //$NON-NLS-1$
        "US Government Users Restricted Rights - Use, duplication or disclosure " + //$NON-NLS-1$
        "restricted by GSA ADP Schedule Contract with Example Vendor Inc."; //$NON-NLS-1$

	/**
	 * @return the name of this item.  This is useful in UIs
	 */
	public String getName();

	/** 
	 * @return this node's parent
	 */
	public CompareItem getParent();

	/**
	 * this is the reverse of getParent().
	 * @return all children
	 */
	public List getChildren();
	/**
	 * @return this true if this node has no children
	 */
	public boolean isLeaf();
	/**
	 * The three value getters return the raw compared values, which need not be model objects,
	 * unlike getLeft, getRight and getAncestor.
	 */
	public Object getLeftValue(); 
	public Object getRightValue(); 
	public Object getAncestorValue(); 
	/**
	 * @return the ancestor as  a model component
	 */
	public EObject getAncestor();
	/** this is the left model component
	 * @return the left as  a model component
	 */
	public EObject getLeft();
	/** this is the right model component
	 * @return the right as  a model component
	 */
	public EObject getRight();
	
	/**
	 * The setters replace a side of the comparison; a null side means the component exists only on
	 * the other side.
	 */
	public void setLeft(EObject left);
	public void setRight(EObject right);
	public void setAncestor(EObject ancestor);
	public CompareItem getRootItem();
    /**
     * Must stay consistent with getChildren of the new parent, since the two are defined as
     * reverses of each other.
     */
    public void setParent(CompareItem parent);

	/**
	 * marks the underlying resource as modified
	 */
	public void setResourceModified();
}
