/*
 * Stand-in (stubs/) for the maker's platform plug-in class PartitionGroups, which is not served: only the members that Back end calls.
 */
package com.ibm.datatools.dse.db2.luw.storage.internal.content.flatfolders;

import com.ibm.datatools.dse.ui.internal.content.flatfolders.FlatFolder;

/** The flat folder of the partition groups of the object above it. */
public class PartitionGroups extends FlatFolder {

	public PartitionGroups(Object parent) {
		super("Partition Groups", parent); //$NON-NLS-1$
	}
}
