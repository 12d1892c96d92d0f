package com.ibm.etools.rdbschema;

import com.ibm.etools.rlogic.impl.RLogicPackageImpl;

import org.eclipse.emf.ecore.EPackage;

/*
 * Stand-in (stubs/) for the EMF package of the old workbench's SQL schema model
 * (com.ibm.etools.rdbschema), which is not served. Registered under its namespace URI when first
 * used; its classes are looked up by name.
 */
public interface RDBSchemaPackage extends EPackage {
	String eNAME = "rdbschema"; //$NON-NLS-1$
	String eNS_URI = "http:///com/ibm/etools/rdbschema.ecore"; //$NON-NLS-1$
	String eNS_PREFIX = "RDBSchema"; //$NON-NLS-1$
	RDBSchemaPackage eINSTANCE = RLogicPackageImpl.initSchema();
}
