/*
 * Stand-in (stubs/) for the maker's platform plug-in class ObjectListModel, which is not served: only the members that Back end calls.
 * The objects a context (a flat folder) lists that pass the current name filter. Listeners hear of a new
 * context and of reloaded contents.
 */
package com.ibm.datatools.dse.ui.internal.objectlist.editor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

import com.ibm.datatools.dse.ui.internal.dialog.filter.OLFilterExpression;
import com.ibm.datatools.dse.ui.internal.objectlist.prop.impl.ObjectListContext;

public class ObjectListModel implements ObjectListContentSource {

	public final ObjectListFilterer objectListFilterer = new ObjectListFilterer();

	private final List listeners = new ArrayList();
	private ObjectListContext context;
	private Object[] contents = new Object[0];

	public void setContext(ObjectListContext context) {
		this.context = context;
		Object[] l = listeners.toArray();
		for (int i = 0; i < l.length; i++) {
			((ObjectListContentListener) l[i]).contextChanged(context);
		}
	}

	public ObjectListContext getContext() {
		return context;
	}

	public void addContentListener(ObjectListContentListener listener) {
		if (!listeners.contains(listener)) listeners.add(listener);
	}

	/** Reads the context's objects again, keeps those the current filter passes and tells the listeners. */
	public void reloadContents() {
		List result = new ArrayList();
		if (context != null) {
			OLFilterExpression filter = objectListFilterer.getCurrentFilter();
			Iterator it = context.getObjects().iterator();
			while (it.hasNext()) {
				Object o = it.next();
				String name = o instanceof SQLObject ? ((SQLObject) o).getName() : String.valueOf(o);
				if (filter.matches(name)) result.add(o);
			}
		}
		synchronized (this) {
			contents = result.toArray();
		}
		Object[] l = listeners.toArray();
		for (int i = 0; i < l.length; i++) {
			((ObjectListContentListener) l[i]).contentChanged(this);
		}
	}

	public synchronized Object[] getContents() {
		return contents;
	}

	public synchronized int getContentCount() {
		return contents.length;
	}
}
