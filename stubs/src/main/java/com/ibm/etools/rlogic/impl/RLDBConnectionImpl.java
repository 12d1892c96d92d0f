/*
 * Each property is read and written by its feature name through SQLModelObject's generic get and
 * set, on the EClass named RLDBConnection from RLogicPackageImpl; getRDBConnection gives the first
 * entry of the linked database's connection list, or null when there is no database or the list is
 * empty.
 */
package com.ibm.etools.rlogic.impl;

import com.ibm.etools.rdbschema.RDBConnection;
import com.ibm.etools.rdbschema.RDBDatabase;
import com.ibm.etools.rdbschema.impl.SQLModelObject;
import com.ibm.etools.rlogic.RLDBConnection;
import java.sql.Connection;
import org.eclipse.emf.ecore.EClass;

/*
 * Stand-in (stubs/) for the implementation of RLDBConnection of the old workbench's SQL and routine model
 * (com.ibm.etools.{rlogic,rdbschema}), which is not served. An EMF model built in code (see
 * com.ibm.etools.rlogic.impl.RLogicPackageImpl) with the members Back end calls; saved as XMI.
 */
public class RLDBConnectionImpl extends SQLModelObject implements RLDBConnection {

	public RLDBConnectionImpl() {
		this(RLogicPackageImpl.eClass("RLDBConnection"));
	}

	protected RLDBConnectionImpl(EClass eClass) {
		super(eClass);
	}

	public String getName() {
		return (String) get("name");
	}

	public void setName(String value) {
		set("name", value);
	}

	public String getUrl() {
		return (String) get("url");
	}

	public void setUrl(String value) {
		set("url", value);
	}

	public String getDriver() {
		return (String) get("driver");
	}

	public void setDriver(String value) {
		set("driver", value);
	}

	public String getOtherDriver() {
		return (String) get("otherDriver");
	}

	public void setOtherDriver(String value) {
		set("otherDriver", value);
	}

	public String getUserid() {
		return (String) get("userid");
	}

	public void setUserid(String value) {
		set("userid", value);
	}

	public String getPassword() {
		return (String) get("password");
	}

	public void setPassword(String value) {
		set("password", value);
	}

	public boolean isDefaultUserId() {
		return ((Boolean) get("defaultUserId")).booleanValue();
	}

	public void setDefaultUserId(boolean value) {
		set("defaultUserId", Boolean.valueOf(value));
	}

	public String getHost() {
		return (String) get("host");
	}

	public void setHost(String value) {
		set("host", value);
	}

	public String getJdkLevel() {
		return (String) get("jdkLevel");
	}

	public void setJdkLevel(String value) {
		set("jdkLevel", value);
	}

	public boolean isOffline() {
		return ((Boolean) get("offline")).booleanValue();
	}

	public void setOffline(boolean value) {
		set("offline", Boolean.valueOf(value));
	}

	public String getDbProductName() {
		return (String) get("dbProductName");
	}

	public void setDbProductName(String value) {
		set("dbProductName", value);
	}

	public String getDbProductVersion() {
		return (String) get("dbProductVersion");
	}

	public void setDbProductVersion(String value) {
		set("dbProductVersion", value);
	}

	public RDBDatabase getRdbDb() {
		return (RDBDatabase) get("rdbDb");
	}

	public void setRdbDb(RDBDatabase value) {
		set("rdbDb", value);
	}

	public RDBConnection getRDBConnection() {
		return getRdbDb() == null || getRdbDb().getConnection().isEmpty() ? null : (RDBConnection) getRdbDb().getConnection().get(0);
	}
}
