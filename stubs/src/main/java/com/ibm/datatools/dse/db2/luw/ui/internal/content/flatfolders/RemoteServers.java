/*
 * Stand-in (stubs/) for the maker's platform plug-in class RemoteServers, which is not served: only the members that Back end calls.
 */
package com.ibm.datatools.dse.db2.luw.ui.internal.content.flatfolders;

import com.ibm.datatools.dse.ui.internal.content.flatfolders.FlatFolder;

/** The flat folder of the remote servers of the object above it. */
public class RemoteServers extends FlatFolder {

	public RemoteServers(Object parent) {
		super("Remote Servers", parent); //$NON-NLS-1$
	}
}
