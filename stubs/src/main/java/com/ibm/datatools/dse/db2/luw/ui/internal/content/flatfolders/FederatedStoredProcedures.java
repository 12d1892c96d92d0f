/*
 * Stand-in (stubs/) for the maker's platform plug-in class FederatedStoredProcedures, which is not served: only the members that Back end calls.
 */
package com.ibm.datatools.dse.db2.luw.ui.internal.content.flatfolders;

import com.ibm.datatools.dse.ui.internal.content.flatfolders.FlatFolder;

/** The flat folder of the federated stored procedures of the object above it. */
public class FederatedStoredProcedures extends FlatFolder {

	public FederatedStoredProcedures(Object parent) {
		super("Federated Stored Procedures", parent); //$NON-NLS-1$
	}
}
