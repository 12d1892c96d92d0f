package com.ibm.db.parsers.sql;

/**
 * Stand-in for the SQL parser's failure (not served): an unchecked exception carrying the cause.
 */
public class SQLParserException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public SQLParserException(String p_message, Throwable p_cause) {
        super(p_message, p_cause);
    }
}
