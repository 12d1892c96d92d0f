package com.ibm.etools.rlogic.impl;

import com.ibm.etools.rlogic.RLUDF;
import com.ibm.etools.rlogic.impl.RLRoutineImpl;
import org.eclipse.emf.ecore.EClass;

/*
 * Stand-in (stubs/) for the implementation of RLUDF of the old workbench's SQL and routine model
 * (com.ibm.etools.{rlogic,rdbschema}), which is not served. An EMF model built in code (see
 * com.ibm.etools.rlogic.impl.RLogicPackageImpl) with the members Back end calls; saved as XMI.
 */
public class RLUDFImpl extends RLRoutineImpl implements RLUDF {

	public RLUDFImpl() {
		this(RLogicPackageImpl.eClass("RLUDF"));
	}

	protected RLUDFImpl(EClass eClass) {
		super(eClass);
	}

}
