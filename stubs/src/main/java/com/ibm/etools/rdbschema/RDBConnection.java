package com.ibm.etools.rdbschema;

import java.sql.Connection;
import org.eclipse.emf.ecore.EObject;

/*
 * Stand-in (stubs/) for the model type RDBConnection of the old workbench's SQL and routine model
 * (com.ibm.etools.{rlogic,rdbschema}), which is not served. An EMF model built in code (see
 * com.ibm.etools.rlogic.impl.RLogicPackageImpl) with the members Back end calls; saved as XMI.
 */
public interface RDBConnection extends EObject {
	String getName();
	void setName(String value);
	Connection getSQLConnection();
	void setSQLConnection(Connection connection);
	boolean isLive();
}
