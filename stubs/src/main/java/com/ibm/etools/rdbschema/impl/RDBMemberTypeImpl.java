package com.ibm.etools.rdbschema.impl;

import com.ibm.etools.rdbschema.RDBMemberType;
import com.ibm.etools.rlogic.impl.RLogicPackageImpl;
import org.eclipse.emf.ecore.EClass;

/*
 * Stand-in (stubs/) for the implementation of RDBMemberType of the old workbench's SQL and routine model
 * (com.ibm.etools.{rlogic,rdbschema}), which is not served. An EMF model built in code (see
 * com.ibm.etools.rlogic.impl.RLogicPackageImpl) with the members Back end calls; saved as XMI.
 */
public class RDBMemberTypeImpl extends SQLModelObject implements RDBMemberType {

	public RDBMemberTypeImpl() {
		this(RLogicPackageImpl.eClass("RDBMemberType"));
	}

	protected RDBMemberTypeImpl(EClass eClass) {
		super(eClass);
	}

	public String getName() {
		return (String) get("name");
	}

	public void setName(String value) {
		set("name", value);
	}

	public String getRenderedString() {
		return (String) get("renderedString");
	}

	public void setRenderedString(String value) {
		set("renderedString", value);
	}
}
