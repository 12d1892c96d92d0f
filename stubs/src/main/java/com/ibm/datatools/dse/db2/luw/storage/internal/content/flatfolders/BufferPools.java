/*
 * Stand-in (stubs/) for the maker's platform plug-in class BufferPools, which is not served: only the members that Back end calls.
 */
package com.ibm.datatools.dse.db2.luw.storage.internal.content.flatfolders;

import com.ibm.datatools.dse.ui.internal.content.flatfolders.FlatFolder;

/** The flat folder of the buffer pools of the object above it. */
public class BufferPools extends FlatFolder {

	public BufferPools(Object parent) {
		super("Buffer Pools", parent); //$NON-NLS-1$
	}
}
