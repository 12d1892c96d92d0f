/*
 * Shared constants for report generation. They cover integer codes for database object kinds that
 * count up from zero and a parallel array of display names indexed by those codes. They also cover
 * action and report-kind keywords, file-name pieces, and style names that report-building code
 * resolves in the report design. Nothing here holds state or runs code; callers read the values
 * directly.
 */
package com.ibm.dbtools.cme.report.internal.core;

public interface ReportConstants {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Northwind Traders 5724-X85 " + 
			"\u00a9 Copyright Northwind Traders 2005, 2010. All Rights Reserved. " + 
			"US Government Users Restricted Rights - " +
			"Use, duplication or disclosure restricted by GSA ADP Schedule " +
			"Contract with Northwind Traders."; 

	//Database object types
	public static final int DATABASE = 0;
	/**
	 * Each code is the previous code plus one. Inserting a kind therefore shifts every later code,
	 * and OBJECTTYPE needs a matching entry at the same position; for example TABLE is 4 and
	 * OBJECTTYPE[4] is "TABLE".
	 */
	public static final int BUFFERPOOL = DATABASE + 1;
	public static final int TABLESPACE = BUFFERPOOL + 1;
	public static final int PARTITIONGRP = TABLESPACE + 1;
	public static final int TABLE = PARTITIONGRP + 1;
	public static final int PRIMARYKEY = TABLE + 1;
	public static final int FOREIGNKEY = PRIMARYKEY + 1;
	public static final int CHECKCONSTRAINT = FOREIGNKEY + 1;
	public static final int ALIAS = CHECKCONSTRAINT + 1;
	public static final int INDEX = ALIAS + 1;
	public static final int METHOD = INDEX + 1;
	public static final int FUNCTION = METHOD + 1;
	public static final int PROCEDURE = FUNCTION + 1;
	public static final int SEQUENCE = PROCEDURE + 1;
	public static final int TRIGGER = SEQUENCE + 1;
	public static final int UDTYPE = TRIGGER + 1;
	public static final int VIEW = UDTYPE + 1;
	public static final int MQT = VIEW + 1;
	public static final int COLUMN = MQT + 1;
	public static final int SCHEMA = COLUMN + 1;
	public static final int UNKNOWN = SCHEMA + 1;
	/**
	 * DB_OBJECTS_SIZE is UNKNOWN + 1, which is 21, the number of kinds and the length of
	 * OBJECTTYPE, so it can size arrays indexed by these codes.
	 */
	public static final int DB_OBJECTS_SIZE = UNKNOWN + 1;
	
	//Display names of the object types, indexed by the constants above
	public static final String[] OBJECTTYPE = {"DATABASE", 
										"BUFFERPOOL",
										"TABLESPACE",
										"PARTITION GROUP",
										"TABLE",
										"PRIMARY KEY",
										"FOREIGN KEY", 
										"CHECK CONSTRAINT", 
										"ALIAS", 
										"INDEX", 
										"METHOD", 
										"FUNCTION", 
										"PROCEDURE", 
										"SEQUENCE", 
										"TRIGGER", 
										"TYPE", 
										"VIEW", 
										"MQTABLE", 
										"COLUMN", 
										"SCHEMA",
										"UNKNOWN"};
	
	/**
	 * Uppercase action keywords; IMPORT and EXPORT have lowercase counterparts IMPORTL and EXPORTL
	 * further down, and the two spellings are distinct strings.
	 */
	public static final String REORG = "REORG";
	public static final String RUNSTATS = "RUNSTATS";
	public static final String REBIND = "REBIND";
	public static final String IMPORT = "IMPORT";
	public static final String EXPORT = "EXPORT";
	public static final String RELOAD = "RELOAD";
	public static final String UNLOAD = "UNLOAD";
	public static final String FLUSH = "FLUSH";
	/**
	 * Cell text marking a selected entry; DynamicTable compares each row value against it.
	 */
	public static final String SELECTED = "X";
	/**
	 * BLANK is the empty string and serves as an empty cell value.
	 */
	public static final String BLANK = "";
	public static final String CREATE = "CREATE";
	public static final String ALTER = "ALTER";
	public static final String DROP = "DROP";
	public static final String RENAME = "RENAME";
	public static final String GRANT = "GRANT";
	public static final String REVOKE = "REVOKE";
	/**
	 * Lowercase keywords naming report kinds, kept separate from the uppercase action names above.
	 */
	public static final String SUMMARY = "summary";
	public static final String DETAIL = "detail";
	public static final String MAINT = "maint";
	public static final String IMPORTL= "import";
	public static final String EXPORTL = "export";
	/**
	 * rptdesign is the extension of BIRT report design files; UNDERSCORE and PERIOD are the
	 * separators for joining name parts with an extension.
	 */
	public static final String RPTDESIGN = "rptdesign";
	public static final String CHX_EXTENSION = "chx";
	public static final String UNDERSCORE = "_";
	public static final String PERIOD = ".";
	
	/**
	 * Lowercase keywords for deploy, undo and change.
	 */
	public static final String DEPLOY = "deploy";
	public static final String UNDO = "undo";
	public static final String CHANGE = "change";
	
	/**
	 * SPACE is the URL percent-encoding of a space, not a literal space character.
	 */
	public static final String SPACE = "%20";
	//Style names
	public static final String TITLESTYLE = "TITLESTYLE";
	/**
	 * Style lookups use the string value, not the constant name, and for some entries the two
	 * differ, for example MIDTEXTSTYLE holds "MIDTEXTSYLE". A style is found only when the design
	 * defines one under exactly that value.
	 */
	public static final String ERRORTEXTSTYLE = "ERRORTEXTSTYLE";
	public static final String WARNINGTTEXTSTYLE = "WARNINGTTEXTSTYLE";
	public static final String INFOTEXTSTYLE = "INFOTEXTSTYLE";
	public static final String MIDTEXTSTYLE = "MIDTEXTSYLE";
	public static final String HEADERTEXTSTYLE = "headerText";
	public static final String SUB1DESCRBOLD = "sub1DescrBold";
	public static final String SUB1DESCR = "sub1Descr";
	public static final String SUBSECTABLESTYLE = "subSecTable";
	/**
	 * The tr and td styles are the ones DynamicTable applies to header rows, alternating detail
	 * rows and individual cells.
	 */
	public static final String TRHEADERSTYLE = "trHeader";
	public static final String TRCELLWHITESTYLE = "trCellWhite";
	public static final String TRCELLGREYSTYLE = "trCellGrey";
	public static final String TDSTYLE = "tdStyle";
	public static final String NAVTITLESTYLE = "navTitle";
	public static final String NAVTEXTSTYLE = "navText";
	public static final String TABLESUMMARYSTYLE = "TABLESUMMARYSTYLE";
	public static final String HEADERSTYLE = "HEADERSTYLE";
	
}
