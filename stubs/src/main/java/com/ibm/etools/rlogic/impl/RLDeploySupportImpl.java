package com.ibm.etools.rlogic.impl;

import com.ibm.etools.rdbschema.impl.SQLModelObject;
import com.ibm.etools.rlogic.RLDeploySupport;
import org.eclipse.emf.ecore.EClass;

/*
 * Stand-in (stubs/) for the implementation of RLDeploySupport of the old workbench's SQL and routine model
 * (com.ibm.etools.{rlogic,rdbschema}), which is not served. An EMF model built in code (see
 * com.ibm.etools.rlogic.impl.RLogicPackageImpl) with the members Back end calls; saved as XMI.
 */
public class RLDeploySupportImpl extends SQLModelObject implements RLDeploySupport {

	public RLDeploySupportImpl() {
		this(RLogicPackageImpl.eClass("RLDeploySupport"));
	}

	protected RLDeploySupportImpl(EClass eClass) {
		super(eClass);
	}

	public String getFileName() {
		return (String) get("fileName");
	}

	public void setFileName(String value) {
		set("fileName", value);
	}
}
