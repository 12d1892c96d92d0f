/*
 * Stand-in (stubs/) for the maker's platform plug-in class FlatFolder, which is not served: only the members that Back end calls.
 */
package com.ibm.datatools.dse.ui.internal.content.flatfolders;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.datatools.connectivity.sqm.core.ui.explorer.virtual.IVirtualNode;

/**
 * A folder of the Data Source Explorer's flat view: one kind of object (tables, views, ...) of
 * the database or schema above it, with sub-folders.
 */
public class FlatFolder implements IVirtualNode {

	private final String name;
	private final Object parent;
	private final List<FlatFolder> children = new ArrayList<FlatFolder>();
	private boolean noConnection;

	public FlatFolder(String name, Object parent) {
		this.name = name;
		this.parent = parent;
		if (parent instanceof FlatFolder)
			((FlatFolder) parent).children.add(this);
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return name;
	}

	public Object getParent() {
		return parent;
	}

	public String getGroupID() {
		return getClass().getName();
	}

	public boolean hasChildren() {
		return !children.isEmpty();
	}

	public FlatFolder[] getChildren() {
		return children.toArray(new FlatFolder[children.size()]);
	}

	/** The first object above this folder that is not a folder itself. */
	public Object getNonFolderParent() {
		Object p = parent;
		while (p instanceof FlatFolder)
			p = ((FlatFolder) p).parent;
		return p;
	}

	/** Marks the folder as shown without a live connection. */
	public void setNoConnection(boolean noConnection) {
		this.noConnection = noConnection;
	}

	public boolean isNoConnection() {
		return noConnection;
	}

	public String toString() {
		return name;
	}
}
