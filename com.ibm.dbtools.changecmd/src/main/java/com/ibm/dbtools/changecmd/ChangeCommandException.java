package com.ibm.dbtools.changecmd;

/**
 * exception thrown during change command execution
 */
public class ChangeCommandException extends RuntimeException
{

    /**
     * default constuctor
     */
    public ChangeCommandException()
    {
    }

    /**
     * constructor with message 
     *
     * @param p_message the message
     */
    public ChangeCommandException(String p_message)
    {
        super(p_message);
    }

    /**
     * constructor with a detailedd exception
     *
     * @param exc exception
     */
    public ChangeCommandException(Exception exc)
    {
        // The message joins toString() and getMessage(), so the message text usually appears
        // twice, e.g. "java.io.IOException: disk full: disk full". The original exception is not
        // kept as the cause.
        super(exc.toString() + ": " + exc.getMessage());
    }

    public static String copyright()
    {
        return "Licensed Materials - Property of IBM 5724-V14 \u00a9 Copyright IBM Corp. 2005, 2008. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    }
}
