package com.ibm.etools.rdbschema;

import com.ibm.etools.rlogic.RLDBConnection;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/*
 * Stand-in (stubs/) for the model type RDBDatabase of the old workbench's SQL and routine model
 * (com.ibm.etools.{rlogic,rdbschema}), which is not served. An EMF model built in code (see
 * com.ibm.etools.rlogic.impl.RLogicPackageImpl) with the members Back end calls; saved as XMI.
 */
public interface RDBDatabase extends EObject {
	String getName();
	void setName(String value);
	String getDocumentPath();
	void setDocumentPath(String value);
	SQLPrimitives getDomain();
	void setDomain(SQLPrimitives value);
	EList getSchemata();
	EList getConnection();
	RLDBConnection getRlCon();
	void setRlCon(RLDBConnection value);
	RDBSchema findSchema(String name);
	boolean hasRlCon();
}
