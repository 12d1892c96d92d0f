/*
 * Reports a semantic error in an SQL statement; every constructor passes straight to
 * SqlStatementException, which keeps the statement text for getSqlStatement.
 */
package com.ibm.dbtools.cme.sql.internal.exception;

public class SemanticAnalysisException extends SqlStatementException
{
    public SemanticAnalysisException()
    {
    }

    public SemanticAnalysisException(String p_message, String p_sql)
    {
        super(p_message, p_sql);
    }

    public SemanticAnalysisException(Exception e, String p_sql)
    {
        // The superclass turns the cause into message text only, so the original exception object
        // is not kept.
        super(e, p_sql);
    }
    public static String copyright()
    {
        return "Licensed Materials - Property of Northwind Systems 5724-L29 (C) Copyright Northwind Systems 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.";
    }
}
