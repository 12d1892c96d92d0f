package com.ibm.dbtools.cme.sql.internal.util;

/**
 * Shared string constants for SQL DDL keywords and catalog values; implementing classes inherit
 * them unqualified, so renaming a field breaks every implementer that refers to it.
 */
public interface CMEConstant
{
	public static final String DEFAULT_BUFFERPOOL_NAME = "IBMDEFAULTBP"; //$NON-NLS-1$
	public static final String DEFAULT_DATABASE_GROUP_NAME = "IBMDEFAULTGROUP";  //$NON-NLS-1$
	
	/**
	 * Single-letter flag values; callers compare them as exact strings, so case matters.
	 */
	public static final String N =  "N"; //$NON-NLS-1$
	public static final String Y =  "Y"; //$NON-NLS-1$
	public static final String C =  "C"; //$NON-NLS-1$
	
	// Sql LANGUAGE
	public static final String JAVA =  "JAVA"; //$NON-NLS-1$
	public static final String COBOL =  "COBOL"; //$NON-NLS-1$
	public static final String DB2SPL = "DB2SPL"; //$NON-NLS-1$
	public static final String DB2DARI = "DB2DARI"; //$NON-NLS-1$
	public static final String HPJ = "HPJ"; //$NON-NLS-1$
    /**
     * Language names are stored as plain uppercase strings and matched literally; a new value
     * needs no other registration here.
     */
    public static final String OLE = "OLE"; //$NON-NLS-1$
    public static final String SQL = "SQL"; //$NON-NLS-1$
    public static final String CLR = "CLR"; //$NON-NLS-1$
    public static final String OLEDB = "OLEDB";//$NON-NLS-1$
    public static final String DB2SQL = "DB2SQL";//$NON-NLS-1$
    public static final String DB2GENERAL = "DB2GENERAL";//$NON-NLS-1$
    public static final String DB2GENRL = "DB2GENRL";//$NON-NLS-1$
    
	// Sql PARAMETER STYLE
	public static final String GENERAL =  "GENERAL"; //$NON-NLS-1$
	public static final String GENERAL_WITH_NULLS =  "GENERAL WITH NULLS"; //$NON-NLS-1$
	public static final String SIMPLE =  "SIMPLE"; //$NON-NLS-1$
	/**
	 * Unlike GENERAL_WITH_NULLS, this value joins its words with an underscore, so it will not
	 * match a space-separated keyword text.
	 */
	public static final String SIMPLE_WITH_NULLS =  "SIMPLE_WITH_NULLS"; //$NON-NLS-1$
	
	// Sql FENCED OPTION
	public static final String FENCED =  "FENCED"; //$NON-NLS-1$
	public static final String NOT_FENCED =  "NOT FENCED"; //$NON-NLS-1$
	
	// Sql THREAD SAFE OPTION
	public static final String THREADSAFE =  "THREADSAFE"; //$NON-NLS-1$
	public static final String NOT_THREADSAFE =  "NOT THREADSAFE"; //$NON-NLS-1$


	public static final String IBM_COPYRIGHT = 
		"Licensed Materials - Property of Example Corp 5724-L29 " +  //$NON-NLS-1$
		"(C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - " +  //$NON-NLS-1$
		"Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
}
