package com.ibm.etools.rdbschema.impl;

import com.ibm.etools.rdbschema.RDBDatabase;
import com.ibm.etools.rdbschema.RDBSchema;
import com.ibm.etools.rdbschema.SQLPrimitives;
import com.ibm.etools.rlogic.RLDBConnection;
import com.ibm.etools.rlogic.impl.RLogicPackageImpl;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;

/*
 * Stand-in (stubs/) for the implementation of RDBDatabase of the old workbench's SQL and routine model
 * (com.ibm.etools.{rlogic,rdbschema}), which is not served. An EMF model built in code (see
 * com.ibm.etools.rlogic.impl.RLogicPackageImpl) with the members Back end calls; saved as XMI.
 */
public class RDBDatabaseImpl extends SQLModelObject implements RDBDatabase {

	public RDBDatabaseImpl() {
		this(RLogicPackageImpl.eClass("RDBDatabase"));
	}

	protected RDBDatabaseImpl(EClass eClass) {
		super(eClass);
	}

	public String getName() {
		return (String) get("name");
	}

	public void setName(String value) {
		set("name", value);
	}

	public String getDocumentPath() {
		return (String) get("documentPath");
	}

	public void setDocumentPath(String value) {
		set("documentPath", value);
	}

	public SQLPrimitives getDomain() {
		return (SQLPrimitives) get("domain");
	}

	public void setDomain(SQLPrimitives value) {
		set("domain", value);
	}

	public EList getSchemata() {
		return (EList) get("schemata");
	}

	public EList getConnection() {
		return (EList) get("connection");
	}

	public RLDBConnection getRlCon() {
		return (RLDBConnection) get("rlCon");
	}

	public void setRlCon(RLDBConnection value) {
		set("rlCon", value);
	}

	public RDBSchema findSchema(String name) {
		for (Object s : getSchemata())
			if (((RDBSchema) s).getName() != null && ((RDBSchema) s).getName().equals(name))
				return (RDBSchema) s;
		return null;
	}

	public boolean hasRlCon() {
		return getRlCon() != null;
	}
}
