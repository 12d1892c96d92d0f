package com.ibm.etools.rdbschemagen;

/*
 * Stand-in (stubs/) for the DDL provider interface of the old workbench's DDL generator
 * (com.ibm.etools.rdbschemagen), which is not served.
 */
public interface IDDLContent {
	String getGenerateDDL(Object object, boolean isFullyQualify, boolean isDelimited);

	String getGenerateDropDDL(Object object, boolean isFullyQualify, boolean isDelimited);

	void setFullyQualify(boolean value);

	void setDelimiter(boolean value);
}
