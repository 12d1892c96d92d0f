package com.ibm.dbtools.cme.dbtest.internal.gen;

public class DatabaseTestConstants {

	/**
	 * These are compared as plain text, so a match must use the same case and spacing. Several
	 * values contain spaces, for example "PRIMARY KEY" and "INDEX MEMBER".
	 */
	public static final String SQL_OBJECT_TYPE_SEQUENCE = "SEQUENCE";
	public static final String SQL_OBJECT_TYPE_TABLE = "TABLE";
	public static final String SQL_OBJECT_TYPE_BPOOL = "BUFFERPOOL";
	public static final String SQL_OBJECT_TYPE_COLUMN = "COLUMN";
	public static final String SQL_OBJECT_TYPE_ALIAS = "ALIAS";
	public static final String SQL_OBJECT_TYPE_INDEX = "INDEX";
	public static final String SQL_OBJECT_TYPE_METHOD = "METHOD";
	public static final String SQL_OBJECT_TYPE_PROCEDURE = "PROCEDURE";
	public static final String SQL_OBJECT_TYPE_TBSPACE = "TABLESPACE";
	public static final String SQL_OBJECT_TYPE_TRIGGER = "TRIGGER";
	/**
	 * This value ends with the full text of the plain user-defined type name below. A suffix or
	 * contains test on "USER DEFINED TYPE" therefore also matches this one, so use an equality
	 * test to tell them apart.
	 */
	public static final String SQL_OBJECT_TYPE_STR_TYPE = "STRUCTURED USER DEFINED TYPE";
	public static final String SQL_OBJECT_TYPE_VIEW = "VIEW";
	public static final String SQL_OBJECT_TYPE_UDT = "USER DEFINED TYPE";
	public static final String SQL_OBJECT_TYPE_MQT = "MQT";
	public static final String SQL_OBJECT_TYPE_PKEY = "PRIMARY KEY";
	public static final String SQL_OBJECT_TYPE_FKEY = "FOREIGN KEY";
	public static final String SQL_OBJECT_TYPE_CHK_CONST = "CHECK CONSTRAINT";
	public static final String SQL_OBJECT_TYPE_ROUTINE = "ROUTINE";
	public static final String SQL_OBJECT_TYPE_PACKAGE = "PACKAGE";
	public static final String SQL_OBJECT_TYPE_SCHEMA = "SCHEMA";
	public static final String SQL_OBJECT_TYPE_UDF = "UDF";
	public static final String SQL_OBJECT_TYPE_IDX_MEMBER = "INDEX MEMBER";
	public static final String SQL_OBJECT_TYPE_DISTINCT_TYPE = "DISTINCT TYPE";
	public static final String SQL_OBJECT_TYPE_PARAMETER = "PARAMETER";
	public static final String SQL_OBJECT_TYPE_PARTITIONGRP = "PARTITION GROUP";
	public static final String SQL_OBJECT_TYPE_DB_CONTAINER = "DATABASE CONTAINER";
	public static final String SQL_OBJECT_TYPE_DB_PARTITION = "DATABASE PARTITION";
	// add more object types above this line ...
	
	public static final String SYS_STR = "SYS";
	/**
	 * Unlike the list above, these four strings are not object kinds. They hold fixed name values,
	 * so keep them out of any loop over type names.
	 */
	public static final String SQLJ_STR = "SQLJ";
	public static final String NULLID_STR = "NULLID";
	public static final String IBMDEFAULT_STR = "IBMDEFAULT";
	
	public static String copyright() {
		   return ("Licensed Materials - Property of Acme Software 5724-X85 "+'©'+" Copyright Acme Software 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software."); //$NON-NLS-1$
	}
}
