/*
 * Stand-in (stubs/) for the maker's platform plug-in class ObjectListContentListener, which is not served: only the members that Back end calls.
 * Told when an object list model gets a new context or new contents.
 */
package com.ibm.datatools.dse.ui.internal.objectlist.editor;

import com.ibm.datatools.dse.ui.internal.objectlist.prop.impl.ObjectListContext;

public interface ObjectListContentListener {

	public void contextChanged(ObjectListContext context);

	public void contentChanged(ObjectListContentSource source);
}
