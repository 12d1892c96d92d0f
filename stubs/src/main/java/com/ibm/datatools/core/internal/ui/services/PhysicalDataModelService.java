/*
 * Stand-in (stubs/) for the maker's physical data model service, which is not served: makes the
 * resource of a new model file (<name>.dbm in the project) holding an empty database of the
 * definition's product and version. The caller saves it.
 */
package com.ibm.datatools.core.internal.ui.services;

import com.ibm.datatools.core.DataToolsPlugin;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;

public class PhysicalDataModelService {

	public Resource createPhysicalDataModel(IProject project, DatabaseDefinition definition, String name,
			IProgressMonitor monitor) {
		URI uri = URI.createPlatformResourceURI(project.getFile(name + ".dbm").getFullPath().toString(), true); //$NON-NLS-1$
		ResourceSet set = DataToolsPlugin.getDefault().getResourceSet();
		Resource resource = set.getResource(uri, false);
		if (resource == null) {
			resource = new XMIResourceImpl(uri);
			set.getResources().add(resource);
		} else {
			resource.getContents().clear();
		}
		Database database = (Database) definition.getDataModelElementFactory().create(SQLSchemaPackage.eINSTANCE.getDatabase());
		database.setVendor(definition.getProduct());
		database.setVersion(definition.getVersion());
		database.setName(name);
		resource.getContents().add(database);
		return resource;
	}
}
