/*
 * Stand-in (stubs/) for DTP UI VirtualNode, which is not served: only the members that Back end calls.
 */
package org.eclipse.datatools.connectivity.sqm.core.ui.explorer.providers.content.virtual;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.datatools.connectivity.sqm.core.ui.explorer.virtual.IVirtualNode;

/** A named folder node with a parent and the children added to it. */
public abstract class VirtualNode implements IVirtualNode {

	private final String name;
	private final String displayName;
	private final Object parent;
	private final List<Object> children = new ArrayList<Object>();

	public VirtualNode(String name, String displayName, Object parent) {
		this.name = name;
		this.displayName = displayName;
		this.parent = parent;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public Object getParent() {
		return parent;
	}

	public boolean hasChildren() {
		return !children.isEmpty();
	}

	public void addChildren(Object[] objects) {
		for (Object o : objects)
			children.add(o);
	}

	public Object[] getChildrenArray() {
		return children.toArray();
	}
}
