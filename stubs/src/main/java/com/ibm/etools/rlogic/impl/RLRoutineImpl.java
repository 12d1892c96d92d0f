package com.ibm.etools.rlogic.impl;

import com.ibm.etools.rdbschema.RDBSchema;
import com.ibm.etools.rdbschema.impl.SQLModelObject;
import com.ibm.etools.rlogic.RLParameter;
import com.ibm.etools.rlogic.RLRoutine;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.util.EcoreUtil;

/*
 * Stand-in (stubs/) for the implementation of RLRoutine of the old workbench's SQL and routine model
 * (com.ibm.etools.{rlogic,rdbschema}), which is not served. An EMF model built in code (see
 * com.ibm.etools.rlogic.impl.RLogicPackageImpl) with the members Back end calls; saved as XMI.
 */
public abstract class RLRoutineImpl extends SQLModelObject implements RLRoutine {

	protected RLRoutineImpl(EClass eClass) {
		super(eClass);
	}

	public String getName() {
		return (String) get("name");
	}

	public void setName(String value) {
		set("name", value);
	}

	public String getLanguage() {
		return (String) get("language");
	}

	public void setLanguage(String value) {
		set("language", value);
	}

	public int getRoutineType() {
		return ((Integer) get("routineType")).intValue();
	}

	public void setRoutineType(int value) {
		set("routineType", Integer.valueOf(value));
	}

	public String getFenced() {
		return (String) get("fenced");
	}

	public void setFenced(String value) {
		set("fenced", value);
	}

	public String getJarSchema() {
		return (String) get("jarSchema");
	}

	public void setJarSchema(String value) {
		set("jarSchema", value);
	}

	public String getJarName() {
		return (String) get("jarName");
	}

	public void setJarName(String value) {
		set("jarName", value);
	}

	public String getClassName() {
		return (String) get("className");
	}

	public void setClassName(String value) {
		set("className", value);
	}

	public Boolean getDirty() {
		return (Boolean) get("dirty");
	}

	public void setDirty(Boolean value) {
		set("dirty", value);
	}

	public boolean isDirtyDDL() {
		return ((Boolean) get("dirtyDDL")).booleanValue();
	}

	public void setDirtyDDL(boolean value) {
		set("dirtyDDL", Boolean.valueOf(value));
	}

	public RDBSchema getSchema() {
		return (RDBSchema) get("schema");
	}

	public void setSchema(RDBSchema value) {
		set("schema", value);
	}

	public EList getSource() {
		return (EList) get("source");
	}

	public EList getParms() {
		return (EList) get("parms");
	}

	public EList getExtOptions() {
		return (EList) get("extOptions");
	}

	public EList getSupportFile() {
		return (EList) get("supportFile");
	}

	/** The parameters a caller passes in: IN and INOUT (modes 1 and 2). */
	public EList getInputParameters() {
		EList in = new BasicEList();
		for (Object p : getParms())
			if (((RLParameter) p).getMode() != RLParameter.OUT)
				in.add(p);
		return in;
	}

	/** database.schema.name, as the routine's editor title shows it. */
	public String getTitleBarUniqueIdentifier() {
		RDBSchema s = getSchema();
		String db = s == null || s.getDatabase() == null ? null : s.getDatabase().getName();
		return (db == null ? "" : db + ".") + (s == null ? "" : s.getName() + ".") + getName();
	}

	/** A copy with all contained parts, still in the same schema. */
	public RLRoutine getFullCopy() {
		RLRoutine copy = (RLRoutine) EcoreUtil.copy(this);
		copy.setSchema(getSchema());
		return copy;
	}

	public String toString() {
		return getTitleBarUniqueIdentifier();
	}
}
