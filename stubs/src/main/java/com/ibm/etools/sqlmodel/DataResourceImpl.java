package com.ibm.etools.sqlmodel;

import com.ibm.etools.rlogic.RLogicPackage;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;

/*
 * Stand-in (stubs/) for the XMI resource of the old workbench's SQL model (com.ibm.etools.sqlmodel),
 * which is not served: one model file (connection, database, schema or routine) saved as XMI.
 */
public class DataResourceImpl extends XMIResourceImpl {

	static {
		// the model packages must be registered before a file of them is read
		RLogicPackage.eINSTANCE.getName();
	}

	public DataResourceImpl(URI uri) {
		super(uri);
	}
}
