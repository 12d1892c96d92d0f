/*
 * Stand-in (stubs/) for the maker's database resource API, which is not served: builds the
 * resource of a model file from model objects.
 */
package com.ibm.datatools.core.ui.services;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;

public interface IDatabaseResourceAPI {

	Resource makeDatabaseResource(SQLObject[] objects, ResourceSet resourceSet, IPath path, IProgressMonitor monitor);
}
