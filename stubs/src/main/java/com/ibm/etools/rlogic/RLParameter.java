package com.ibm.etools.rlogic;

import com.ibm.etools.rdbschema.RDBMemberType;
import org.eclipse.emf.ecore.EObject;

/*
 * Stand-in (stubs/) for the model type RLParameter of the old workbench's SQL and routine model
 * (com.ibm.etools.{rlogic,rdbschema}), which is not served. An EMF model built in code (see
 * com.ibm.etools.rlogic.impl.RLogicPackageImpl) with the members Back end calls; saved as XMI.
 */
public interface RLParameter extends EObject {
	String getName();
	void setName(String value);
	int getMode();
	void setMode(int value);
	RDBMemberType getType();
	void setType(RDBMemberType value);
	int IN = 1;
	int INOUT = 2;
	int OUT = 4;
}
