package com.ibm.etools.rlogic;

import com.ibm.etools.rlogic.impl.RLogicPackageImpl;

import org.eclipse.emf.ecore.EPackage;

/*
 * Stand-in (stubs/) for the EMF package of the old workbench's routine model
 * (com.ibm.etools.rlogic), which is not served. Registered under its namespace URI when first
 * used; its classes are looked up by name.
 */
public interface RLogicPackage extends EPackage {
	String eNAME = "rlogic"; //$NON-NLS-1$
	String eNS_URI = "http:///com/ibm/etools/rlogic.ecore"; //$NON-NLS-1$
	String eNS_PREFIX = "RLogic"; //$NON-NLS-1$
	RLogicPackage eINSTANCE = RLogicPackageImpl.init();
}
