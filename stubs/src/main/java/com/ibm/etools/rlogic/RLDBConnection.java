package com.ibm.etools.rlogic;

import com.ibm.etools.rdbschema.RDBConnection;
import com.ibm.etools.rdbschema.RDBDatabase;
import org.eclipse.emf.ecore.EObject;

/*
 * Stand-in (stubs/) for the model type RLDBConnection of the old workbench's SQL and routine model
 * (com.ibm.etools.{rlogic,rdbschema}), which is not served. An EMF model built in code (see
 * com.ibm.etools.rlogic.impl.RLogicPackageImpl) with the members Back end calls; saved as XMI.
 */
public interface RLDBConnection extends EObject {
	String getName();
	void setName(String value);
	String getUrl();
	void setUrl(String value);
	String getDriver();
	void setDriver(String value);
	String getOtherDriver();
	void setOtherDriver(String value);
	String getUserid();
	void setUserid(String value);
	String getPassword();
	void setPassword(String value);
	boolean isDefaultUserId();
	void setDefaultUserId(boolean value);
	String getHost();
	void setHost(String value);
	String getJdkLevel();
	void setJdkLevel(String value);
	boolean isOffline();
	void setOffline(boolean value);
	String getDbProductName();
	void setDbProductName(String value);
	String getDbProductVersion();
	void setDbProductVersion(String value);
	RDBDatabase getRdbDb();
	void setRdbDb(RDBDatabase value);
	RDBConnection getRDBConnection();
}
