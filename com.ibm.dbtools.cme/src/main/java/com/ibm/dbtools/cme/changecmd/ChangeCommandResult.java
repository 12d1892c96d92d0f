/*
 * Defines what executing a change command returns: a return code, a tag naming the kind of
 * payload, and the payload itself.
 */
package com.ibm.dbtools.cme.changecmd;

/**
 * Captures the results of executing a ChangeCommand.
 *
 */
public interface ChangeCommandResult {
	
	// return codes
	public static int CMD_SUCCESS = 0;
	/**
	 * The return codes 0, 1, 2 and 4 each use a separate bit, so callers can test them with masks.
	 */
	public static int CMD_WARNING = 1;
	public static int CMD_ERROR = 2;
	public static int CMD_CANCEL = 4;
	
	//result types
	public static final int RET_NO_RESULT = 0;
	/**
	 * This type tells how to cast getResult(): a Throwable, a String or a ResultSet respectively.
	 */
	public static final int RET_EXCEPTION = 1;
	public static final int RET_MESSAGE_STRING = 2;
	public static final int RET_RESULT_SET = 4;

	
	public int getReturnCode();
	public int getResultType();
	public Object getResult();
	
	/**
	 * Copyright notice
	 */
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp. (C) Copyright Example Corp. 2005. All Rights Reserved.";

}
