/*
 * Stand-in (stubs/) for DTP UI IVirtualNode, which is not served: only the members that Back end calls.
 */
package org.eclipse.datatools.connectivity.sqm.core.ui.explorer.virtual;

/** A folder node of the Data Source Explorer that groups the children of a model object. */
public interface IVirtualNode {

	String getName();

	String getDisplayName();

	Object getParent();

	String getGroupID();

	boolean hasChildren();
}
