package com.ibm.etools.rdbschema.impl;

import com.ibm.etools.rdbschema.RDBDatabase;
import com.ibm.etools.rdbschema.RDBSchema;
import com.ibm.etools.rlogic.impl.RLogicPackageImpl;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;

/*
 * Stand-in (stubs/) for the implementation of RDBSchema of the old workbench's SQL and routine model
 * (com.ibm.etools.{rlogic,rdbschema}), which is not served. An EMF model built in code (see
 * com.ibm.etools.rlogic.impl.RLogicPackageImpl) with the members Back end calls; saved as XMI.
 */
public class RDBSchemaImpl extends SQLModelObject implements RDBSchema {

	public RDBSchemaImpl() {
		this(RLogicPackageImpl.eClass("RDBSchema"));
	}

	protected RDBSchemaImpl(EClass eClass) {
		super(eClass);
	}

	public String getName() {
		return (String) get("name");
	}

	public void setName(String value) {
		set("name", value);
	}

	public RDBDatabase getDatabase() {
		return (RDBDatabase) get("database");
	}

	public void setDatabase(RDBDatabase value) {
		set("database", value);
	}

	public EList getRoutines() {
		return (EList) get("routines");
	}
}
