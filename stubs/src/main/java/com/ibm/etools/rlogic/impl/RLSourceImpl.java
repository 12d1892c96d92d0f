package com.ibm.etools.rlogic.impl;

import com.ibm.etools.rdbschema.impl.SQLModelObject;
import com.ibm.etools.rlogic.RLSource;
import org.eclipse.emf.ecore.EClass;

/*
 * Stand-in (stubs/) for the implementation of RLSource of the old workbench's SQL and routine model
 * (com.ibm.etools.{rlogic,rdbschema}), which is not served. An EMF model built in code (see
 * com.ibm.etools.rlogic.impl.RLogicPackageImpl) with the members Back end calls; saved as XMI.
 */
public class RLSourceImpl extends SQLModelObject implements RLSource {

	public RLSourceImpl() {
		this(RLogicPackageImpl.eClass("RLSource"));
	}

	protected RLSourceImpl(EClass eClass) {
		super(eClass);
	}

	public String getFileName() {
		return (String) get("fileName");
	}

	public void setFileName(String value) {
		set("fileName", value);
	}

	public String getBody() {
		return (String) get("body");
	}

	public void setBody(String value) {
		set("body", value);
	}

	public String getPackageName() {
		return (String) get("packageName");
	}

	public void setPackageName(String value) {
		set("packageName", value);
	}

	public String getDb2PackageName() {
		return (String) get("db2PackageName");
	}

	public void setDb2PackageName(String value) {
		set("db2PackageName", value);
	}

	public String toString() {
		return getFileName();
	}
}
