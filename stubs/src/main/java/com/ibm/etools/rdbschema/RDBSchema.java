package com.ibm.etools.rdbschema;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/*
 * Stand-in (stubs/) for the model type RDBSchema of the old workbench's SQL and routine model
 * (com.ibm.etools.{rlogic,rdbschema}), which is not served. An EMF model built in code (see
 * com.ibm.etools.rlogic.impl.RLogicPackageImpl) with the members Back end calls; saved as XMI.
 */
public interface RDBSchema extends EObject {
	String getName();
	void setName(String value);
	RDBDatabase getDatabase();
	void setDatabase(RDBDatabase value);
	EList getRoutines();
}
