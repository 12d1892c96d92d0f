package com.ibm.etools.rdbschema;

import org.eclipse.emf.ecore.EObject;

/*
 * Stand-in (stubs/) for the model type RDBMemberType of the old workbench's SQL and routine model
 * (com.ibm.etools.{rlogic,rdbschema}), which is not served. An EMF model built in code (see
 * com.ibm.etools.rlogic.impl.RLogicPackageImpl) with the members Back end calls; saved as XMI.
 */
public interface RDBMemberType extends EObject {
	String getName();
	void setName(String value);
	String getRenderedString();
	void setRenderedString(String value);
}
