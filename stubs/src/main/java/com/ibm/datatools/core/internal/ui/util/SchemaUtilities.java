/*
 * Stand-in (stubs/) for the maker's platform plug-in class SchemaUtilities, which is not served: only the members that Back end calls.
 */
package com.ibm.datatools.core.internal.ui.util;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.emf.ecore.EObject;

public class SchemaUtilities {

	/** The name qualified by the schema that holds the object (SCHEMA.NAME), or the plain name. */
	public static String GetFullyQualifiedName(SQLObject obj) {
		for (EObject c = obj.eContainer(); c != null; c = c.eContainer()) {
			if (c instanceof Schema) return ((Schema) c).getName() + "." + obj.getName(); //-NLS-1$
		}
		Object schema = obj.eClass().getEStructuralFeature("schema") == null ? null //-NLS-1$
				: obj.eGet(obj.eClass().getEStructuralFeature("schema")); //-NLS-1$
		return schema instanceof Schema ? ((Schema) schema).getName() + "." + obj.getName() : obj.getName(); //-NLS-1$
	}
}
