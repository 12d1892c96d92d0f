/*
 * Stand-in (stubs/) for the maker's registry of database resource APIs, which is not served. The
 * API it gives makes a new database of the product and version (DTP's database definitions),
 * copies the objects into it (DatabaseREProvider) and puts it, with the objects that nothing
 * contains, in a new resource at the path.
 */
package com.ibm.datatools.core.ui.services;

import com.ibm.datatools.core.DataToolsPlugin;
import com.ibm.datatools.internal.core.util.DatabaseREProvider;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.internal.core.RDBCorePlugin;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;

public class DatabaseResourceAPIRegistry {

	public static IDatabaseResourceAPI getDatabaseResourceAPI(final String product, final String version) {
		return new IDatabaseResourceAPI() {
			public Resource makeDatabaseResource(SQLObject[] objects, ResourceSet resourceSet, IPath path,
					IProgressMonitor monitor) {
				DatabaseDefinition definition = DataToolsPlugin.getDefault().getDatabaseDefinitionRegistry().getDefinition(product, version);
				Database database = (Database) definition.getDataModelElementFactory().create(SQLSchemaPackage.eINSTANCE.getDatabase());
				database.setVendor(product);
				database.setVersion(version);
				new DatabaseREProvider().reverseEngineer(database, 0, null, objects, monitor);
				URI uri = URI.createPlatformResourceURI(path.toString(), true);
				Resource resource = resourceSet.getResource(uri, false);
				if (resource == null) {
					resource = new XMIResourceImpl(uri);
					resourceSet.getResources().add(resource);
				}
				resource.getContents().add(database);
				// a model file keeps the objects that nothing contains (schemas, tables, ...) at its top
				for (Object o : RDBCorePlugin.getDefault().getContainmentService().getAllContainedElements(database))
					if (o instanceof EObject && ((EObject) o).eContainer() == null && ((EObject) o).eResource() == null)
						resource.getContents().add((EObject) o);
				return resource;
			}
		};
	}
}
