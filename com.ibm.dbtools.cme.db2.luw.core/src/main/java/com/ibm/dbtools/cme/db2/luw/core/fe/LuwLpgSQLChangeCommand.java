package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.cme.db2.luw.core.LuwChangeCommand;
import com.ibm.dbtools.sql.pkey.PKey;

import org.eclipse.datatools.modelbase.sql.statements.SQLStatement;

/**
 * A LUW LPG change command, see {@link SQLChangeCommand}
 *
 */
public class LuwLpgSQLChangeCommand extends LuwChangeCommand 
{
	/**
	 * Defaults to 3, the same default as the DB2 command form.
	 */
	private int m_type=3;

	/**
	 * @param p_Command
	 */
	public LuwLpgSQLChangeCommand(String p_Command) {
		super(p_Command);
	}

	/**
	 * @param p_command
	 * @param p_pkey
	 */
	public LuwLpgSQLChangeCommand(String p_command, PKey p_pkey) {
		super(p_command, p_pkey);
	}

	/**
	 * Set the type
	 * 
	 * @param p_type
	 *            int
	 */
	public void setType(int p_type) {
		m_type = p_type;
	}

	/**
	 * Get the type: the command class the statement stands for, from the kind set by setType
	 * (type() keeps the kind itself)
	 * 
	 * @return Class
	 */
	public Class getType() {
		switch (m_type) {
		case 1: // drop
			return LUWSQLDropCommand.class;
		case 2: // rename
			return LuwRenameTableCommand.class;
		case 3: // create
			return LUWSQLCreateCommand.class;
		case 4: // alter
			return LUWSQLAlterCommand.class;
		case 23: // comment
			return LuwCommentCommand.class;
		default:
			return getClass();
		}
	}

	public int type()
	{
		return m_type;
	}

	/**
	 * The parsed statement the command was made from, if it was kept
	 */
	private SQLStatement m_statement;

	public SQLStatement getSQLStatement() {
		return m_statement;
	}

	public void setSQLStatement(SQLStatement p_statement) {
		m_statement = p_statement;
	}

	public static String copyright() {
		return "Licensed Materials - Property of Examplesoft 5724-L29 (C) Copyright Examplesoft Inc. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.";
	}

}
