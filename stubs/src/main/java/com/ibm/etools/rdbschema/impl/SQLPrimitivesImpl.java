package com.ibm.etools.rdbschema.impl;

import com.ibm.etools.rdbschema.SQLPrimitives;
import com.ibm.etools.rdbschema.SQLVendorType;
import com.ibm.etools.rlogic.impl.RLogicPackageImpl;
import org.eclipse.emf.ecore.EClass;

/*
 * Stand-in (stubs/) for the implementation of SQLPrimitives of the old workbench's SQL and routine model
 * (com.ibm.etools.{rlogic,rdbschema}), which is not served. An EMF model built in code (see
 * com.ibm.etools.rlogic.impl.RLogicPackageImpl) with the members Back end calls; saved as XMI.
 */
public class SQLPrimitivesImpl extends SQLModelObject implements SQLPrimitives {

	public SQLPrimitivesImpl() {
		this(RLogicPackageImpl.eClass("SQLPrimitives"));
	}

	protected SQLPrimitivesImpl(EClass eClass) {
		super(eClass);
	}

	public SQLVendorType getDomainType() {
		return (SQLVendorType) get("domainType");
	}

	public void setDomainType(SQLVendorType value) {
		set("domainType", value);
	}

	/** The domain's name as shown to the user, e.g. "DB2 UDB V8.2"; empty for an unknown one. */
	public static String getRenderedDomainName(int domainType) {
		SQLVendorType t = SQLVendorType.get(domainType);
		return t == null ? "" : t.getLiteral(); //$NON-NLS-1$
	}
}
