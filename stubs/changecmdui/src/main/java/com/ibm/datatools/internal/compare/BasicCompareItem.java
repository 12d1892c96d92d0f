/*
 * Stand-in (stubs/) for the compare item the maker's compare descriptors make (not served): a node of a compare
 * item tree whose values are read through its descriptor.
 */
package com.ibm.datatools.internal.compare;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;

import com.ibm.datatools.compare.CompareItemDescriptor;
import com.ibm.dbtools.common.compare.CompareItem;

public class BasicCompareItem implements CompareItem {

	private final CompareItemDescriptor descriptor;
	private EObject left;
	private EObject right;
	private EObject ancestor;
	private CompareItem parent;
	private final List children = new ArrayList() {
		public boolean add(Object o) {
			((CompareItem) o).setParent(BasicCompareItem.this);
			return super.add(o);
		}
	};

	public BasicCompareItem(CompareItemDescriptor descriptor, EObject left, EObject right, EObject ancestor) {
		this.descriptor = descriptor;
		this.left = left;
		this.right = right;
		this.ancestor = ancestor;
	}

	public String getName() {
		return descriptor.getName();
	}

	public CompareItem getParent() {
		return parent;
	}

	public void setParent(CompareItem parent) {
		this.parent = parent;
	}

	public List getChildren() {
		return children;
	}

	public boolean isLeaf() {
		return children.isEmpty();
	}

	public Object getLeftValue() {
		return left == null ? null : descriptor.getValue(left);
	}

	public Object getRightValue() {
		return right == null ? null : descriptor.getValue(right);
	}

	public Object getAncestorValue() {
		return ancestor == null ? null : descriptor.getValue(ancestor);
	}

	public EObject getAncestor() {
		return ancestor;
	}

	public EObject getLeft() {
		return left;
	}

	public EObject getRight() {
		return right;
	}

	public void setLeft(EObject left) {
		this.left = left;
	}

	public void setRight(EObject right) {
		this.right = right;
	}

	public void setAncestor(EObject ancestor) {
		this.ancestor = ancestor;
	}

	public CompareItem getRootItem() {
		CompareItem item = this;
		while (item.getParent() != null) item = item.getParent();
		return item;
	}

	public void setResourceModified() {
		EObject[] sides = { left, right };
		for (int i = 0; i < sides.length; i++) {
			Resource r = sides[i] == null ? null : sides[i].eResource();
			if (r != null) r.setModified(true);
		}
	}
}
