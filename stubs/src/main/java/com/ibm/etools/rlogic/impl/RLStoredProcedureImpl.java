package com.ibm.etools.rlogic.impl;

import com.ibm.etools.rlogic.RLStoredProcedure;
import com.ibm.etools.rlogic.impl.RLRoutineImpl;
import org.eclipse.emf.ecore.EClass;

/*
 * Stand-in (stubs/) for the implementation of RLStoredProcedure of the old workbench's SQL and routine model
 * (com.ibm.etools.{rlogic,rdbschema}), which is not served. An EMF model built in code (see
 * com.ibm.etools.rlogic.impl.RLogicPackageImpl) with the members Back end calls; saved as XMI.
 */
public class RLStoredProcedureImpl extends RLRoutineImpl implements RLStoredProcedure {

	public RLStoredProcedureImpl() {
		this(RLogicPackageImpl.eClass("RLStoredProcedure"));
	}

	protected RLStoredProcedureImpl(EClass eClass) {
		super(eClass);
	}

}
