package com.ibm.etools.rlogic;

import org.eclipse.emf.ecore.EObject;

/*
 * Stand-in (stubs/) for the model type RLSource of the old workbench's SQL and routine model
 * (com.ibm.etools.{rlogic,rdbschema}), which is not served. An EMF model built in code (see
 * com.ibm.etools.rlogic.impl.RLogicPackageImpl) with the members Back end calls; saved as XMI.
 */
public interface RLSource extends EObject {
	String getFileName();
	void setFileName(String value);
	String getBody();
	void setBody(String value);
	String getPackageName();
	void setPackageName(String value);
	String getDb2PackageName();
	void setDb2PackageName(String value);
}
