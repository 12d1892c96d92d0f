package com.ibm.db.parsers.db2.luw.cme.v9;

import java.util.List;

import com.ibm.db.parsers.db2.luw.v9.LuwParserRuntimeException;
import com.ibm.dbtools.cme.sql.internal.parser.ParseError;

/**
 * Stand-in for the V9 DB2 LUW DDL parser manager (not served): the same parser, throwing the V9
 * exception type.
 */
public class CMELuwParserManager extends com.ibm.db.parsers.db2.luw.cme.CMELuwParserManager {

    public static final CMELuwParserManager INSTANCE = new CMELuwParserManager();

    protected CMELuwParserManager() {
    }

    protected com.ibm.db.parsers.db2.luw.LuwParserRuntimeException newException(String p_message, List<ParseError> p_errors) {
        return new LuwParserRuntimeException(p_message, p_errors);
    }
}
