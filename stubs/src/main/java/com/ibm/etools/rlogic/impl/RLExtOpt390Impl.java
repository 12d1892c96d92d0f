/*
 * Each option is stored by its feature name through the generic get and set, on the EClass named
 * RLExtOpt390, which RLogicPackageImpl builds as a subtype of RLExtendedOptions with these extra
 * features.
 */
package com.ibm.etools.rlogic.impl;

import com.ibm.etools.rlogic.RLExtOpt390;
import com.ibm.etools.rlogic.impl.RLExtendedOptionsImpl;
import org.eclipse.emf.ecore.EClass;

/*
 * Stand-in (stubs/) for the implementation of RLExtOpt390 of the old workbench's SQL and routine model
 * (com.ibm.etools.{rlogic,rdbschema}), which is not served. An EMF model built in code (see
 * com.ibm.etools.rlogic.impl.RLogicPackageImpl) with the members Back end calls; saved as XMI.
 */
public class RLExtOpt390Impl extends RLExtendedOptionsImpl implements RLExtOpt390 {

	public RLExtOpt390Impl() {
		this(RLogicPackageImpl.eClass("RLExtOpt390"));
	}

	protected RLExtOpt390Impl(EClass eClass) {
		super(eClass);
	}

	public String getBuildSchema() {
		return (String) get("buildSchema");
	}

	public void setBuildSchema(String value) {
		set("buildSchema", value);
	}

	public String getBuildName() {
		return (String) get("buildName");
	}

	public void setBuildName(String value) {
		set("buildName", value);
	}

	public String getBuildOwner() {
		return (String) get("buildOwner");
	}

	public void setBuildOwner(String value) {
		set("buildOwner", value);
	}

	public String getPrelinkOpts() {
		return (String) get("prelinkOpts");
	}

	public void setPrelinkOpts(String value) {
		set("prelinkOpts", value);
	}

	public String getBindOpts() {
		return (String) get("bindOpts");
	}

	public void setBindOpts(String value) {
		set("bindOpts", value);
	}

	public String getRunTimeOpts() {
		return (String) get("runTimeOpts");
	}

	public void setRunTimeOpts(String value) {
		set("runTimeOpts", value);
	}

	public String getWlm() {
		return (String) get("wlm");
	}

	public void setWlm(String value) {
		set("wlm", value);
	}

	public String getPackageOwner() {
		return (String) get("packageOwner");
	}

	public void setPackageOwner(String value) {
		set("packageOwner", value);
	}

	public String getColid() {
		return (String) get("colid");
	}

	public void setColid(String value) {
		set("colid", value);
	}

	public int getExternalSecurity() {
		return ((Integer) get("externalSecurity")).intValue();
	}

	public void setExternalSecurity(int value) {
		set("externalSecurity", Integer.valueOf(value));
	}

	public boolean isVerbose() {
		return ((Boolean) get("verbose")).booleanValue();
	}

	public void setVerbose(boolean value) {
		set("verbose", Boolean.valueOf(value));
	}

	public boolean isStayResident() {
		return ((Boolean) get("stayResident")).booleanValue();
	}

	public void setStayResident(boolean value) {
		set("stayResident", Boolean.valueOf(value));
	}
}
