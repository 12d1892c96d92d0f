/*
 * Stand-in (stubs/) for the maker's platform plug-in class ObjectListContext, which is not served: only the members that Back end calls.
 * What an object list shows: the objects of a flat folder's kind held under the folder's model element
 * (its first parent that is not a folder).
 */
package com.ibm.datatools.dse.ui.internal.objectlist.prop.impl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.datatools.modelbase.sql.accesscontrol.Group;
import org.eclipse.datatools.modelbase.sql.accesscontrol.Role;
import org.eclipse.datatools.modelbase.sql.accesscontrol.User;
import org.eclipse.datatools.modelbase.sql.constraints.Index;
import org.eclipse.datatools.modelbase.sql.datatypes.UserDefinedType;
import org.eclipse.datatools.modelbase.sql.routines.Procedure;
import org.eclipse.datatools.modelbase.sql.routines.UserDefinedFunction;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.schema.Sequence;
import org.eclipse.datatools.modelbase.sql.tables.BaseTable;
import org.eclipse.datatools.modelbase.sql.tables.Trigger;
import org.eclipse.datatools.modelbase.sql.tables.ViewTable;
import org.eclipse.emf.ecore.EObject;

import com.ibm.datatools.core.DataToolsPlugin;
import com.ibm.datatools.dse.ui.internal.content.flatfolders.*;

public class ObjectListContext {

	private final FlatFolder container;

	private ObjectListContext(FlatFolder container) {
		this.container = container;
	}

	public static ObjectListContext contextForContainer(FlatFolder container) {
		return new ObjectListContext(container);
	}

	public FlatFolder getContainer() {
		return container;
	}

	/** The model objects of the folder's kind under the folder's model element, in model order. */
	public List getObjects() {
		List result = new ArrayList();
		Class type = elementType(container);
		Object owner = container == null ? null : container.getNonFolderParent();
		if (type == null || !(owner instanceof EObject)) return result;
		// DTP holds a database's schemas and a schema's tables by references, not by containment:
		// the containment service knows them
		Iterator it = DataToolsPlugin.getDefault().getContainmentService().getAllContainedElements((EObject) owner).iterator();
		while (it.hasNext()) {
			Object o = it.next();
			if (type.isInstance(o)) result.add(o);
		}
		return result;
	}

	private static Class elementType(FlatFolder f) {
		if (f instanceof Tables) return BaseTable.class;
		if (f instanceof Views) return ViewTable.class;
		if (f instanceof Sequences) return Sequence.class;
		if (f instanceof Schemas) return Schema.class;
		if (f instanceof Indexes) return Index.class;
		if (f instanceof UserDefinedFunctions) return UserDefinedFunction.class;
		if (f instanceof Triggers) return Trigger.class;
		if (f instanceof Roles) return Role.class;
		if (f instanceof Users) return User.class;
		if (f instanceof Groups) return Group.class;
		if (f instanceof StoredProcedures) return Procedure.class;
		if (f instanceof UserDefinedTypes) return UserDefinedType.class;
		return null;
	}
}
