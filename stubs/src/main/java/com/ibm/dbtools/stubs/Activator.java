/*
 * Start of the stand-ins' bundle. DTP's DB2 model as Maven Central serves it
 * (org.eclipse.datatools.enablement.ibm.db2 1.1.0.201603142002) leaves two references of DB2Schema
 * unfinished: modules and globalVariables have no name and no type, a DB2 schema answers null for
 * them and a schema of the DB2 LUW catalog throws on them. Every walk over the features of a DB2
 * schema (copies, compares, model loaders, the flat model editor's relationship panes) meets them.
 * The bundle takes them out of DB2Schema when it starts, once DTP's DB2 and LUW packages, which name
 * them, are made: the walks see a DB2 schema with no modules and no global variables.
 */
package com.ibm.dbtools.stubs;

import java.util.Arrays;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPackage;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2ModelPackage;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {

	public void start(BundleContext context) {
		// the LUW package names them as the opposites of its modules' and global variables' schema
		LUWPackage.eINSTANCE.getLUWModule();
		DB2ModelPackage.eINSTANCE.getDB2Schema().getEStructuralFeatures().removeAll(
				Arrays.asList(DB2ModelPackage.Literals.DB2_SCHEMA__MODULES, DB2ModelPackage.Literals.DB2_SCHEMA__GLOBAL_VARIABLES));
	}

	public void stop(BundleContext context) {
	}
}
