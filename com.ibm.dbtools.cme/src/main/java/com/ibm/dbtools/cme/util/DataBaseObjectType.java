/*
 * Integer codes for the kinds of database object the tool handles, from the database itself down
 * to columns, constraints, security objects and federation objects. The interface holds only
 * constants, so a class that implements it can use the names without a prefix. The codes run in an
 * unbroken sequence from 0 to 33, and UNKNOWN has the highest value. Any code stored or compared
 * elsewhere must keep these values, because changing a number changes the meaning of existing
 * values.
 */
package com.ibm.dbtools.cme.util;

public interface DataBaseObjectType {
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM 5724-X85 " + //$NON-NLS-1$
		"\ufffd" + //$NON-NLS-1$
		" Copyright IBM Corp. 2005, 2012. All Rights Reserved. US Government Users " + //$NON-NLS-1$
		"Restricted Rights - Use, duplication or disclosure restricted by " + //$NON-NLS-1$
		"GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	
	/**
	 * The sequence starts at zero, so a code can be used directly as an index into an array of 34
	 * entries.
	 */
	public static final int DATABASE=0;
	public static final int BUFFERPOOL=1;
	public static final int TABLESPACE=2;
	public static final int PARTITIONGRP=3;
	public static final int TABLE=4;
	public static final int PRIMARYKEY=5;
	public static final int FOREIGNKEY=6;
	/**
	 * This general constraint kind has its own code, separate from the codes for check and unique
	 * constraints further down.
	 */
	public static final int CONSTRAINT=7;
	public static final int ALIAS=8;
	public static final int INDEX=9;
	public static final int METHOD=10;
	public static final int FUNCTION=11;
	public static final int PROCEDURE=12;
	public static final int SEQUENCE=13;
	public static final int TRIGGER=14;
	public static final int SUDTYPE=15;
	public static final int VIEW=16;
	public static final int MQT=17;
	public static final int COLUMN=18;
	public static final int SCHEMA=19;
	public static final int UNIQUECONSTRAINT=20;
	public static final int DUDTYPE=21;
	public static final int ROLE=22;
	public static final int USER=23;
	public static final int GROUP=24;
	public static final int CHECKCONSTRAINT=25;
	public static final int PACKAGE=26;
	public static final int WRAPPER=27;
	public static final int SERVER=28;
	public static final int USERMAPPING=29;
	public static final int NICKNAME=30;
	public static final int FEDPROC=31;
	public static final int STORAGEGROUP=32;
	/**
	 * Fallback code, 33, with the highest value. A new kind added after it would break the rule
	 * that UNKNOWN comes last.
	 */
	public static final int UNKNOWN=33;	 
}
