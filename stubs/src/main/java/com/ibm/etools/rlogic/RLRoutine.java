package com.ibm.etools.rlogic;

import com.ibm.etools.rdbschema.RDBSchema;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/*
 * Stand-in (stubs/) for the model type RLRoutine of the old workbench's SQL and routine model
 * (com.ibm.etools.{rlogic,rdbschema}), which is not served. An EMF model built in code (see
 * com.ibm.etools.rlogic.impl.RLogicPackageImpl) with the members Back end calls; saved as XMI.
 */
public interface RLRoutine extends EObject {
	String getName();
	void setName(String value);
	String getLanguage();
	void setLanguage(String value);
	int getRoutineType();
	void setRoutineType(int value);
	String getFenced();
	void setFenced(String value);
	String getJarSchema();
	void setJarSchema(String value);
	String getJarName();
	void setJarName(String value);
	String getClassName();
	void setClassName(String value);
	Boolean getDirty();
	void setDirty(Boolean value);
	boolean isDirtyDDL();
	void setDirtyDDL(boolean value);
	RDBSchema getSchema();
	void setSchema(RDBSchema value);
	EList getSource();
	EList getParms();
	EList getExtOptions();
	EList getSupportFile();
	EList getInputParameters();
	String getTitleBarUniqueIdentifier();
	RLRoutine getFullCopy();
}
