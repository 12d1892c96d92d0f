package com.ibm.etools.rlogic;

/*
 * Stand-in (stubs/) for the model type RLStoredProcedure of the old workbench's SQL and routine model
 * (com.ibm.etools.{rlogic,rdbschema}), which is not served. An EMF model built in code (see
 * com.ibm.etools.rlogic.impl.RLogicPackageImpl) with the members Back end calls; saved as XMI.
 */
public interface RLStoredProcedure extends RLRoutine {

}
