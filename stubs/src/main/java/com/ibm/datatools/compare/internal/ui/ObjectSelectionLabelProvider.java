/*
 * Stand-in (stubs/) for the maker's compare UI class ObjectSelectionLabelProvider, which is not served: only the
 * members that Back end calls. Labels a model object by its name.
 */
package com.ibm.datatools.compare.internal.ui;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.jface.viewers.LabelProvider;

public class ObjectSelectionLabelProvider extends LabelProvider {

	public String getText(Object element) {
		return element instanceof SQLObject ? ((SQLObject) element).getName() : super.getText(element);
	}
}
