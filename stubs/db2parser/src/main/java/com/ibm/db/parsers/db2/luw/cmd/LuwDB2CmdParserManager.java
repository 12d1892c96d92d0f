package com.ibm.db.parsers.db2.luw.cmd;

import java.io.IOException;
import java.io.Reader;

import org.eclipse.emf.common.util.EList;

import com.ibm.db.models.db2.luw.commands.LuwCommand;
import com.ibm.db.models.db2.luw.commands.LuwCommands;
import com.ibm.db.parsers.db2.luw.cme.CMELuwParserManager;

/**
 * Stand-in for the DB2 LUW command parser manager (not served): parses a script of DB2 utility
 * commands (EXPORT, IMPORT, LOAD, REORG, RUNSTATS, ...) with the same parser as the DDL manager;
 * statements that are no utility command are left out.
 */
public class LuwDB2CmdParserManager {

    public static LuwCommands makeAST(Reader p_reader, String p_sourceName, char p_terminator, boolean p_ignoreErrors) throws IOException {
        EList statements = CMELuwParserManager.INSTANCE.makeAST(p_reader, p_sourceName, p_terminator, p_ignoreErrors);
        LuwCommands commands = new LuwCommands();
        for (Object statement : statements) {
            if (statement instanceof LuwCommand) {
                commands.getCommands().add((LuwCommand) statement);
            }
        }
        return commands;
    }
}
