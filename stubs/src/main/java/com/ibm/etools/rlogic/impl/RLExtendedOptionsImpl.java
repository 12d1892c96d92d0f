package com.ibm.etools.rlogic.impl;

import com.ibm.etools.rdbschema.impl.SQLModelObject;
import com.ibm.etools.rlogic.RLExtendedOptions;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.util.EcoreUtil;

/*
 * Stand-in (stubs/) for the implementation of RLExtendedOptions of the old workbench's SQL and routine model
 * (com.ibm.etools.{rlogic,rdbschema}), which is not served. An EMF model built in code (see
 * com.ibm.etools.rlogic.impl.RLogicPackageImpl) with the members Back end calls; saved as XMI.
 */
public class RLExtendedOptionsImpl extends SQLModelObject implements RLExtendedOptions {

	public RLExtendedOptionsImpl() {
		this(RLogicPackageImpl.eClass("RLExtendedOptions"));
	}

	protected RLExtendedOptionsImpl(EClass eClass) {
		super(eClass);
	}

	public String getPreCompileOpts() {
		return (String) get("preCompileOpts");
	}

	public void setPreCompileOpts(String value) {
		set("preCompileOpts", value);
	}

	public String getCompileOpts() {
		return (String) get("compileOpts");
	}

	public void setCompileOpts(String value) {
		set("compileOpts", value);
	}

	public String getLinkOpts() {
		return (String) get("linkOpts");
	}

	public void setLinkOpts(String value) {
		set("linkOpts", value);
	}

	public RLExtendedOptions getCopy() {
		return (RLExtendedOptions) EcoreUtil.copy(this);
	}
}
