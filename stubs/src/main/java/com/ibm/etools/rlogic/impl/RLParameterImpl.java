package com.ibm.etools.rlogic.impl;

import com.ibm.etools.rdbschema.RDBMemberType;
import com.ibm.etools.rdbschema.impl.SQLModelObject;
import com.ibm.etools.rlogic.RLParameter;
import org.eclipse.emf.ecore.EClass;

/*
 * Stand-in (stubs/) for the implementation of RLParameter of the old workbench's SQL and routine model
 * (com.ibm.etools.{rlogic,rdbschema}), which is not served. An EMF model built in code (see
 * com.ibm.etools.rlogic.impl.RLogicPackageImpl) with the members Back end calls; saved as XMI.
 */
public class RLParameterImpl extends SQLModelObject implements RLParameter {

	public RLParameterImpl() {
		this(RLogicPackageImpl.eClass("RLParameter"));
	}

	protected RLParameterImpl(EClass eClass) {
		super(eClass);
	}

	public String getName() {
		return (String) get("name");
	}

	public void setName(String value) {
		set("name", value);
	}

	public int getMode() {
		return ((Integer) get("mode")).intValue();
	}

	public void setMode(int value) {
		set("mode", Integer.valueOf(value));
	}

	public RDBMemberType getType() {
		return (RDBMemberType) get("type");
	}

	public void setType(RDBMemberType value) {
		set("type", value);
	}
}
