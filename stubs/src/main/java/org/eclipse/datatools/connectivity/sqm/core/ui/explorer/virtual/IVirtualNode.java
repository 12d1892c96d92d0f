/*
 * Stand-in (stubs/) for DTP UI class IVirtualNode, which is not served: only the members that Back end calls.
 */
package org.eclipse.datatools.connectivity.sqm.core.ui.explorer.virtual;

public interface IVirtualNode {
}
