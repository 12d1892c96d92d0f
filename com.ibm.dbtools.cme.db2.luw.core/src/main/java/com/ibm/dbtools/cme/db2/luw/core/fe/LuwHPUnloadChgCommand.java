package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.changecmd.ChangeCommandVisitor;
import com.ibm.dbtools.cme.db2.luw.core.visitor.LuwCmdChangeCommandVisitor;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTable;
import com.ibm.db.models.db2.luw.commands.LuwCommand;
import com.ibm.db.models.db2.luw.commands.LuwHPUCommand;
import com.ibm.dbtools.changecmd.ChangeCommandResult;
import com.ibm.dbtools.changecmd.ChangeCommandResultImpl;
import com.ibm.dbtools.cme.db2.luw.core.LuwCmdChangeCommand;
import com.ibm.dbtools.cme.changemgr.i18n.IAManager;
import com.ibm.dbtools.sql.pkey.PKey;
import com.ibm.dbtools.cme.util.exception.Debug;
import com.ibm.dbtools.common.util.persistence.PersistenceManager;
import com.ibm.dbtools.common.util.das.DASCommand;
import com.ibm.dbtools.common.util.das.DASOperationException;
import com.ibm.dbtools.common.util.das.DASResult;
import com.ibm.dbtools.common.util.das.DASRuntimeException;
import com.ibm.dbtools.common.util.das.SysCommand;

import java.util.ArrayList;
import java.util.Collection;

public class LuwHPUnloadChgCommand extends LuwCmdChangeCommand {
    protected LuwHPUCommand m_hpuCmd;

    LUWTable m_table;

    Collection m_tableKeys;

    public LuwCommand getCommandObject() {
        return m_hpuCmd;
    }

    /**
     * Constructor
     * 
     * @param p_cmd
     */
    public LuwHPUnloadChgCommand(LuwHPUCommand p_cmd) {
        this(p_cmd, null, new ArrayList());
    }

    /**
     * Constructor
     * 
     * @param p_cmd
     * @param pkey
     * @param keys
     */
    public LuwHPUnloadChgCommand(LuwHPUCommand p_cmd, PKey pkey, Collection keys) {
        super(pkey);
        m_hpuCmd = p_cmd;
        m_tableKeys = keys;
    }

    public int type() {
        return 0;
    }

    /**
     * Get command statement
     * 
     * @return the command text on a single line
     */
    public String toString() {
        String cmd = m_hpuCmd.getCommand();
        // Newlines are replaced with spaces because the text is passed through echo on one shell
        // line.
        cmd = cmd.replace('\n', ' ');
        return cmd;
    }

    /**
     * Get the table
     * 
     * @return LUWTable
     */
    public LUWTable getTable() {
        return m_table;
    }

    /**
     * Get the DAS command.
     * 
     * @return the DAS command
     */
    public DASCommand getDASCommand() {
        // Runs as an operating system command rather than a DB2 command script, because the unload
        // utility reads its control text from standard input.
        SysCommand cmd = new SysCommand();

        String msgFileName = getMessageFileName();

        /*
         * 1st, pipe the 'hpu' command to the command line, 2nd, add DB name and Instance info
         * 3rd, add -f stdin option to read the command from standard input
         * 4th, specify the msg file name
         */
        cmd.addCommand("echo '" + toString().replaceAll("'", "'\\\\''") + ";' | " + "db2hpu -d " + m_PersistenceManager.getDatabaseName() + " -i "
                + m_PersistenceManager.getInstanceName() + " -f stdin -m \"" + msgFileName + "\"");

        return cmd;
    }

    /**
     * Builds the message file name from the output file: an opening quote is removed and the name
     * is cut at the first dot. Example: "data.del" gives data_msg.out, and noext gives
     * noext_msg.out. A null file name throws.
     */
    private String getMessageFileName() {

        // Retrieve the output file name from the LuwHPUCommand
        String filename = ((LuwHPUCommand)getCommandObject()).getFilename();

        // Test whether the filename starts with a double quote
        if (filename.startsWith("\"")) {
            // Only the opening quote is removed; the closing quote is cut off when the name is cut
            // at the first dot.
            filename = filename.substring(1, filename.length());
        }

        // Extract the basic file name
        int idx = filename.indexOf(".");
        // With no dot, the whole name is kept.
        if (idx < 0) {
            idx = filename.length();
        }

        // Generate the msg file for HPU
        String logFileName = new StringBuffer(filename.substring(0, idx)).append("_msg.out").toString();
        return logFileName;
    }

    public ChangeCommandResult execute(PersistenceManager p_mgr) {
        Debug.assertion("PersistenceManager cannot be null", p_mgr != null);

        // The manager is stored here because getDASCommand reads the database and instance names
        // from it.
        m_PersistenceManager = p_mgr;
        m_DASManager = p_mgr.getDASManager();
        Debug.assertion("DASManager cannot be null", m_DASManager != null);

        DASResult result = null;
        try {

            result = m_DASManager.finish(m_DASManager.executeSysCmd((SysCommand)getDASCommand()));

            // For command files, there may or may not be output FROM the command line
            if (result != null) {
                // The larger of the SQL code and the return code, as chosen by
                // determineMaxReturnCode, becomes the result code.
                int rc = determineMaxReturnCode(result.getSqlCode(), 0);
                rc = determineMaxReturnCode(result.getReturnCode(), rc);
                return new ChangeCommandResultImpl(rc, IAManager.getString("DB2CmdChangeCommand.db2CommandResultMessage", new Object[] {
                        result.getSqlMessage(), new Integer(result.getReturnCode()), result.getOutputData()}));
            }
        } catch (DASOperationException e0) {
            // Only a DASRuntimeException with SQL code -22220 and token "8" is reported;
            // any other DASRuntimeException is treated as success
            if (e0.getCause() instanceof DASRuntimeException) {

                if (((DASRuntimeException) e0.getCause()).getSqlCode() == -22220) {

                    if (((DASRuntimeException) e0.getCause()).getTokens().equals("8")) {
                        return new ChangeCommandResultImpl((DASRuntimeException) e0.getCause());
                    } else
                        // all others, we will bypass
                        return new ChangeCommandResultImpl(ChangeCommandResult.CMD_SUCCESS, "");
                } else
                    // all others, we will bypass
                    return new ChangeCommandResultImpl(ChangeCommandResult.CMD_SUCCESS, "");
            } else {
                // A failure with any other kind of cause is returned as an error result.
                return new ChangeCommandResultImpl(e0);
            }
        }

        // if we reached here, it means that no-rc set
        return new ChangeCommandResultImpl(ChangeCommandResult.CMD_SUCCESS, "");
    }

    public Collection getTableKeys() {
        return m_tableKeys;
    }

    /**
     * Copyright method.
     * 
     * @return the copyright text
     */
    public static String copyright() {
        return "Licensed Materials - Property of Examplesoft 5724-L29 (C) Copyright Examplesoft Inc. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.";
    }

	public void accept(ChangeCommandVisitor visitor, Object data) {
		if (visitor instanceof LuwCmdChangeCommandVisitor) {
			((LuwCmdChangeCommandVisitor) visitor).visit(this, data);
		} else {
			super.accept(visitor, data);
		}
	}
}
