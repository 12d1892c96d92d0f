/*
 * Stand-in (stubs/) for the maker's platform plug-in class ObjectListFilterer, which is not served: only the members that Back end calls.
 * Holds the filter an object list model applies to its contents.
 */
package com.ibm.datatools.dse.ui.internal.objectlist.editor;

import com.ibm.datatools.dse.ui.internal.dialog.filter.OLFilterExpression;

public class ObjectListFilterer {

	private final OLFilterExpression currentFilter = new OLFilterExpression();

	public OLFilterExpression getCurrentFilter() {
		return currentFilter;
	}
}
