package com.ibm.dbtools.changecmd;

/**
 * Encapsulators the result of a change command execution.
 * Including return code, resultset, exception  etc.
 */
public interface ChangeCommandResult 
{
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM 5724-L29 \u00a9 Copyright IBM Corp. 2005, 2008. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; 

    /** command successfully executed */
    public static final int CMD_SUCCESS = 0;
    
    /** command results in a warning */
    public static final int CMD_WARNING = 1;
    
    /** command results in an error (exception thrown) */
    public static final int CMD_ERROR = 2;
        
    /** command canceled or skipped */
    public static final int CMD_CANCEL = 4;
                
    /* ChangeCommand return types */
    
    /** no return types */
    final static int RET_NO_RESULT      = 0;
    
    /** command result is an exception */
    final static int RET_EXCEPTION      = 1;
    
    /** command result is a string */
    final static int RET_MESSAGE_STRING = 2;
    
    /** command result is a SQL resultset */
    final static int RET_RESULT_SET     = 4;

    /**
     * Returns the return code (CMD_...) of the execution.
     *
     * @return int the return code
     */
    int getReturnCode();

    /**
     * Returns the result of the execution.
     *
     * @return object - the result of the execution
     */
    Object getResult();

    /**
     * Returns the data type of the result.
     *
     * @return int - the data type (RET_...) of the result
     */
    int  getResultType();
}
