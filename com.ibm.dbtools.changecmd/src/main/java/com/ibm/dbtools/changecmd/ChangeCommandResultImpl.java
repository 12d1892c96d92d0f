package com.ibm.dbtools.changecmd;

import java.sql.ResultSet;

/**
 * Default implementation of the ChangeCommandResult interface
 */
public class ChangeCommandResultImpl implements ChangeCommandResult
{
    protected int    m_rc;
    protected int    m_type;
    /**
     * This stays null when the (rc, type) constructor is used, which matches RET_NO_RESULT.
     */
    protected Object m_result;

    /**
     * Constructor with return code and return type.
     * Does not set the result
     *
     * @param rc command return code
     * @param type type of return
     */
    public ChangeCommandResultImpl(int rc, int type)
    {
        m_rc = rc;
        m_type = type;
    }

    /**
     * Constructor when an exception is returned
     *
     * @param exc The exception that was returned
     */
    public ChangeCommandResultImpl(Throwable exc)
    {
        // An exception result always carries CMD_ERROR, whatever the caller would otherwise pass.
        this(CMD_ERROR, RET_EXCEPTION);
        m_result = exc;
    }

    /**
     * Constructor when a string message is returned
     *
     * @param rc The return code
     * @param msg the message returned
     */
    public ChangeCommandResultImpl(int rc, String msg)
    {
        // The return code is up to the caller, so a message can go with a success, a warning or an
        // error.
        this(rc, RET_MESSAGE_STRING);
        m_result = msg;
    }

    /**
     * Constructor when a result set is returned
     *
     * @param rc The return code
     * @param rs The result set
     */
    public ChangeCommandResultImpl(int rc, ResultSet rs)
    {
        // The ResultSet is held as given and is not read or closed here; its lifetime stays with
        // the caller.
        this(rc, RET_RESULT_SET);
        m_result = rs;
    }

    /**
     * @see com.ibm.dbtools.changecmd.ChangeCommandResult#getReturnCode()
     */
    public int getReturnCode()
    {
        return m_rc;
    }

    /**
     * @see com.ibm.dbtools.changecmd.ChangeCommandResult#getResult()
     */
    public Object getResult()
    {
        return m_result;
    }

    /** 
     * @see com.ibm.dbtools.changecmd.ChangeCommandResult#getResultType()
     */
    public int getResultType()
    {
        return m_type;
    }

    public static String copyright()
    {
        return "Licensed Materials - Property of IBM 5724-V14 \u00a9 Copyright IBM Corp. 2005, 2008. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    }
}
