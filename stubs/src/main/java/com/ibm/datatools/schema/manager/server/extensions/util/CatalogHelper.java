/*
 * Stand-in (stubs/) for the maker's platform plug-in class CatalogHelper, which is not served: only the members that Back end calls.
 */
package com.ibm.datatools.schema.manager.server.extensions.util;

import java.util.Iterator;

import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.internal.core.RDBCorePlugin;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

public class CatalogHelper {

	/** The DTP definition of the database's vendor and version. */
	public static DatabaseDefinition getDBDef(Database database) {
		return RDBCorePlugin.getDefault().getDatabaseDefinitionRegistry().getDefinition(database);
	}

	/** Reads every containment feature of the object once, so a catalog object loads its children. */
	public static void loadCatalogObjects(EObject obj) {
		Iterator it = obj.eClass().getEAllContainments().iterator();
		while (it.hasNext()) {
			obj.eGet((EReference) it.next());
		}
	}
}
