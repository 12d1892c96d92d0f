package com.ibm.etools.rlogic;

/*
 * Stand-in (stubs/) for the model type RLExtOpt390 of the old workbench's SQL and routine model
 * (com.ibm.etools.{rlogic,rdbschema}), which is not served. An EMF model built in code (see
 * com.ibm.etools.rlogic.impl.RLogicPackageImpl) with the members Back end calls; saved as XMI.
 */
public interface RLExtOpt390 extends RLExtendedOptions {
	String getBuildSchema();
	void setBuildSchema(String value);
	String getBuildName();
	void setBuildName(String value);
	String getBuildOwner();
	void setBuildOwner(String value);
	String getPrelinkOpts();
	void setPrelinkOpts(String value);
	String getBindOpts();
	void setBindOpts(String value);
	String getRunTimeOpts();
	void setRunTimeOpts(String value);
	String getWlm();
	void setWlm(String value);
	String getPackageOwner();
	void setPackageOwner(String value);
	String getColid();
	void setColid(String value);
	int getExternalSecurity();
	void setExternalSecurity(int value);
	boolean isVerbose();
	void setVerbose(boolean value);
	boolean isStayResident();
	void setStayResident(boolean value);
}
