/*
 * Stand-in (stubs/) for DTP UI class VirtualNode, which is not served: only the members that Back end calls.
 */
package org.eclipse.datatools.connectivity.sqm.core.ui.explorer.providers.content.virtual;

public class VirtualNode {
}
