package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.changecmd.ChangeCommandResult;
import com.ibm.dbtools.cme.changecmd.DB2SysChangeCommand;
import com.ibm.dbtools.common.util.persistence.PersistenceManager;

/**
 * The command to execute the db2look command
 *
 *
 */
public class LuwDb2LookCommand extends DB2SysChangeCommand {
	// The name of the database
	private String m_dbName;
	// The command terminator to use
	private char m_terminator;
	// The name of schema to process
	private String m_schemaName;
	// Flag to process extract user-defined logical/physical schema
	private boolean m_includeUserPhysical;
	// Flag to process extract DDL
	private boolean m_extractDDL = true;
	// Flag to process extract DCL
	private boolean m_extractDCL = false;

	/**
	 * Constructor
	 */
	public LuwDb2LookCommand(){
		// ';' is the default terminator, and toString adds -td only for another one.
		this.m_terminator = ';';
		// A null schema name means all user logical schemas; see isAllUserLogical.
		this.m_schemaName = null;
		this.m_includeUserPhysical = false;
	}

	/**
	 * @param p_dbName - the database name
	 */
	public void setDatabaseName(String p_dbName){
		this.m_dbName = p_dbName;
	}

	/**
	 * @return the database name
	 */
	public String getDatabaseName(){
		return this.m_dbName;
	}

	/**
	 * @param p_terminator - the command terminator to use in the schema extraction code
	 */
	public void setTerminator(char p_terminator){
		this.m_terminator = p_terminator;
	}

	/**
	 * @return the terminator - the command terminator used in the schema code
	 */
	public char getTerminator(){
		return this.m_terminator;
	}

	/**
	 * @param p_schemaName - the specific schema to process
	 */
	public void setSchemaName(String p_schemaName){
		this.m_schemaName = p_schemaName;
	}

	/**
	 * @return the schema to process
	 */
	public String getSchemaName(){
		return this.m_schemaName;
	}

	/**
	 * Method to allow processing of all user-defined logical schemas
	 */
	public void setAllUserLogical(){
		this.m_schemaName = null;
	}

	/**
	 * @return Boolean - do we process all user-defined logical schemas
	 */
	public boolean isAllUserLogical(){
		if (this.m_schemaName == null){
			return true;
		}
		return false;
	}

	/**
	 * @param p_flag - process user physical schemas (true/false)
	 */
	public void setUserPhysical(boolean p_flag){
		this.m_includeUserPhysical = p_flag;
	}

	/**
	 * @return Boolean - value of the process user physical flag
	 */
	public boolean isUserPhysical(){
		return this.m_includeUserPhysical;
	}

	/**
	 * Builds the db2look command line from the current settings. For example, database SAMPLE,
	 * schema APP, terminator '@' with the defaults gives "db2look -d SAMPLE -e -z APP -td @ ".
	 */
	public String toString(){
		StringBuffer cmd = new StringBuffer("db2look");

		// database name
		cmd.append(" -d ").append(this.m_dbName);

		// extract DDL?
		if(isExtractDDL())
			cmd.append(" -e");
		
		// extract DCL?
		if(isExtractDCL())
			cmd.append(" -x");

		// user-defined physical schema's to extract (only if we are extracting DDL)
		if(isExtractDDL() && this.isUserPhysical())
			cmd.append(" -l");

		// user-defined logical schema's to extract
		if(this.isAllUserLogical() || getSchemaName().equals(""))
			cmd.append(" -a");
		else
			cmd.append(" -z ").append(this.getSchemaName());

		// ; is the default terminator, only pass a different one
		if (this.m_terminator != ';')
			cmd.append(" -td ").append(this.getTerminator());

		// append a trailing space (to keep everything separated)
		cmd.append(" ");

		return cmd.toString();
	}

	/**
	 * Execute the db2look command
	 * @param p_mgr The persistence manager to use
	 * @return The results of the command
	 */
	public ChangeCommandResult execute(PersistenceManager p_mgr){
		// The database name always comes from the persistence manager and overrides any name set
		// earlier.
		this.setDatabaseName(p_mgr.getDatabaseName());
		return super.execute(p_mgr);
	}
    
    /**
     * Fixed type 3, the same value LuwCreateDatabaseCommand returns.
     */
    public int type() {
        return 3;
    }
    
	/**
     * @return the m_extractDCL
     */
    public boolean isExtractDCL() {
        return m_extractDCL;
    }

    /**
     * @param p_extractDCL the m_extractDCL to set
     */
    public void setExtractDCL(boolean p_extractDCL) {
        m_extractDCL = p_extractDCL;
    }

    /**
     * @return the m_extractDDL
     */
    public boolean isExtractDDL() {
        return m_extractDDL;
    }

    /**
     * @param p_extractDDL the m_extractDDL to set
     */
    public void setExtractDDL(boolean p_extractDDL) {
        m_extractDDL = p_extractDDL;
    }

    /**
	 * @return the copyright.
	 */
	public static String copyright() {
		return "Licensed Materials - Property of Example Corp 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	}

}
