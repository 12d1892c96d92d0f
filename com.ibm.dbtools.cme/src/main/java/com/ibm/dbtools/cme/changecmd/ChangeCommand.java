package com.ibm.dbtools.cme.changecmd;

import com.ibm.dbtools.cme.sql.pkey.PKey;
import com.ibm.dbtools.cme.sql.pkey.PKeyed;
import com.ibm.dbtools.common.util.persistence.PersistenceManager;

/**
 * Base interface for all change commands. Top level abstract implementation of this interface is:
 * AbstractChangeCommand.
 * 
 */
public interface ChangeCommand extends PKeyed {
	/**
	 * The numeric order of these codes is the default execution order through priority().
	 * Renumbering them changes how commands are sorted.
	 */
	public static final int CMD_UNLOAD = 0;
	public static final int CMD_DROP = 1;
	public static final int CMD_RENAME = 2;
	public static final int CMD_CREATE = 3;
	public static final int CMD_ALTER = 4;
	public static final int CMD_CREATE_INDEX = 5;
	public static final int CMD_CREATE_CONSTRAINT = 6;
	public static final int CMD_CREATE_FOREIGNKEY = 7;
	public static final int CMD_GRANT = 8;
	public static final int CMD_REVOKE = 9;
	public static final int CMD_RELOAD = 10;
	public static final int CMD_REBIND = 11;
	public static final int CMD_BIND = 12;
	public static final int CMD_ADD_PARTNUM = 13;
	public static final int CMD_DROP_PARTNUM = 14;
	public static final int CMD_REORG = 15;
	public static final int CMD_QUIESCE = 16;
	public static final int CMD_UNQUIESCE = 17;
	public static final int CMD_SELECT = 18;
	public static final int CMD_UPDATE = 19;
	public static final int CMD_DELETE = 20;
	public static final int CMD_DML = 21;
	public static final int CMD_SET = 22;
	public static final int CMD_COMMENT = 23;
	public static final int CMD_COMMIT = 24;
	public static final int CMD_TERMINATE = 25;
	public static final int CMD_CONNECT = 26;
	public static final int CMD_OTHER = 27;

	// maximum change command number +1
	public static final int MAX_CHANGE_COMMAND = 28;

	/**
	 * The type is a value from: CMD_ useful for sorting the commands are action taken
	 */
	public int type();

	/**
	 * the unique primary key for this command
	 */
	public PKey pkey();

	/**
	 * Pass in a database wrapper, and this will perform / create this command.
	 * @param p_mgr
	 */
	public ChangeCommandResult execute(PersistenceManager p_mgr);

	/**
	 * returns the string for this command. This string MUST be a valid SQL or DB2 statement.
	 */
	public String toString();

	/**
	 * Gets the priority of this ChangeCommand along with any needed data input.
	 */
	public int priority(Object data);
	
	/**
	 * This has no data argument; AbstractChangeCommand derives it as type() * 1000.
	 */
	public int priority();
	
	/**
	 * Copyright notice
	 */
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp. (C) Copyright Example Corp. 2005. All Rights Reserved.";
}
