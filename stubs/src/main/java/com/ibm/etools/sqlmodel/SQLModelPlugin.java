package com.ibm.etools.sqlmodel;

import com.ibm.etools.rdbschema.RDBSchemaPackage;

import java.io.IOException;
import java.util.Collections;

import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;

/*
 * Stand-in (stubs/) for the plug-in class of the old workbench's SQL model
 * (com.ibm.etools.sqlmodel), which is not served: the shared resource set the model files are
 * loaded into, the schema package, and saving of a model file.
 */
public class SQLModelPlugin {

	private static ResourceSet resourceSet;

	public static synchronized ResourceSet getResourceSet() {
		if (resourceSet == null)
			resourceSet = new ResourceSetImpl();
		return resourceSet;
	}

	public static synchronized void setResourceSet(ResourceSet set) {
		resourceSet = set;
	}

	public static RDBSchemaPackage getRDBSchemaPackage() {
		return RDBSchemaPackage.eINSTANCE;
	}

	public static void save(Resource resource) throws IOException {
		resource.save(Collections.EMPTY_MAP);
	}
}
