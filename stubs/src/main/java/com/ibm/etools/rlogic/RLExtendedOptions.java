package com.ibm.etools.rlogic;

import org.eclipse.emf.ecore.EObject;

/*
 * Stand-in (stubs/) for the model type RLExtendedOptions of the old workbench's SQL and routine model
 * (com.ibm.etools.{rlogic,rdbschema}), which is not served. An EMF model built in code (see
 * com.ibm.etools.rlogic.impl.RLogicPackageImpl) with the members Back end calls; saved as XMI.
 */
public interface RLExtendedOptions extends EObject {
	String getPreCompileOpts();
	void setPreCompileOpts(String value);
	String getCompileOpts();
	void setCompileOpts(String value);
	String getLinkOpts();
	void setLinkOpts(String value);
	RLExtendedOptions getCopy();
}
