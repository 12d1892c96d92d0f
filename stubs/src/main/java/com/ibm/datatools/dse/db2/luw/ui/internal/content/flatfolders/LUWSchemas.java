/*
 * Stand-in (stubs/) for the maker's platform plug-in class LUWSchemas, which is not served: only the members that Back end calls.
 */
package com.ibm.datatools.dse.db2.luw.ui.internal.content.flatfolders;

import com.ibm.datatools.dse.ui.internal.content.flatfolders.Schemas;

/** The flat folder of the schemas (DB2 LUW) of the object above it. */
public class LUWSchemas extends Schemas {

	public LUWSchemas(Object parent) {
		super(parent);
	}
}
