/*
 * Unchecked exception that carries the SQL statement text behind an error alongside its message;
 * the syntax and semantic analysis exceptions both extend it.
 */
package com.ibm.dbtools.cme.sql.internal.exception;

public class SqlStatementException extends CMESqlException
{
    /**
     * Package-visible, and null when the no-argument constructor is used.
     */
    String m_sql;
    public SqlStatementException()
    {
    }

    public SqlStatementException(String p_message, String p_sql)
    {
        super(p_message);
        m_sql = p_sql;
    }

    public SqlStatementException(Exception e, String p_sql)
    {
        // The cause's toString and message become the text, as in the parent class; the cause
        // object itself is dropped.
        super(e.toString() + ": " + e.getMessage());
        m_sql = p_sql;
    }
    public String getSqlStatement()
    {
        // Returns the statement exactly as given, which may be null.
        return m_sql;
    }
    public static String copyright()
    {
        return "Licensed Materials - Property of Northwind Systems 5724-L29 (C) Copyright Northwind Systems 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.";
    }
}
