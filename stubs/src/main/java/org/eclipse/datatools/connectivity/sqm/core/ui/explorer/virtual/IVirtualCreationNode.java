/*
 * Stand-in (stubs/) for DTP UI IVirtualCreationNode, which is not served: only the members that Back end calls.
 */
package org.eclipse.datatools.connectivity.sqm.core.ui.explorer.virtual;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.jface.resource.ImageDescriptor;

/** A folder node that offers to create objects of some types in its parent. */
public interface IVirtualCreationNode extends IVirtualNode {

	EClass[] getCreateType();

	String[] getCreateLabel();

	ImageDescriptor[] getCreateImageDescriptor();

	boolean shouldDisplayCreate();

	boolean shouldDisplayAdd();
}
