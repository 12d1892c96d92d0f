/*
 * Stand-in (stubs/) for the maker's platform plug-in class TableUtilities, which is not served: only the members that Back end calls.
 */
package com.ibm.datatools.core.internal.ui.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.BaseTable;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

public class TableUtilities {

	/** Asks the user for the parent (referenced) table of a new foreign key on the table; null when cancelled. */
	public static BaseTable promptParentTable(BaseTable child) {
		List tables = new ArrayList();
		Schema schema = child.getSchema();
		Database db = schema == null ? null : schema.getDatabase();
		Iterator s = db == null ? java.util.Collections.singleton(schema).iterator() : db.getSchemas().iterator();
		while (s.hasNext()) {
			Schema sc = (Schema) s.next();
			if (sc == null) continue;
			Iterator t = sc.getTables().iterator();
			while (t.hasNext()) {
				Object o = t.next();
				if (o instanceof BaseTable) tables.add(o);
			}
		}
		ElementListSelectionDialog dlg = new ElementListSelectionDialog(Display.getDefault().getActiveShell(), new LabelProvider() {
			public String getText(Object element) {
				return SchemaUtilities.GetFullyQualifiedName((BaseTable) element);
			}
		});
		dlg.setElements(tables.toArray());
		dlg.setMultipleSelection(false);
		if (dlg.open() != Window.OK) return null;
		return (BaseTable) dlg.getFirstResult();
	}
}
