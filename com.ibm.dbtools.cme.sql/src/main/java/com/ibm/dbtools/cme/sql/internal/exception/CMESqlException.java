/*
 * Unchecked base exception for errors raised by the SQL code; since it extends RuntimeException,
 * callers need not declare or catch it.
 */
package com.ibm.dbtools.cme.sql.internal.exception;

public class CMESqlException extends RuntimeException
{
    public CMESqlException()
    {
    }

    public CMESqlException(String p_message)
    {
        super(p_message);
    }

    public CMESqlException(Exception e)
    {
        // Builds the text from the cause's toString and message: an IOException with message
        // "disk" gives "java.io.IOException: disk: disk". The cause is not chained, so getCause
        // returns null, and a null argument throws NullPointerException here.
        super(e.toString() + ": " + e.getMessage());
    }
    public static String copyright()
    {
        return "Licensed Materials - Property of Northwind Systems 5724-L29 (C) Copyright Northwind Systems 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.";
    }
}
