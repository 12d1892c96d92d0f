/*
 * Runs a DB2DASCommand through a DASManager lazily and caches each stage. getMonitor starts
 * execution via executeDB2Cmd, getResult passes that monitor to finish, and getOutput and
 * getFormattedOutput read the result's output data. Whichever getter is called first triggers
 * execution, and stored values are reused afterwards.
 */
package com.ibm.dbtools.common.util.das.db2cmd;

import com.ibm.dbtools.common.util.das.DASManager;
import com.ibm.dbtools.common.util.das.DASResult;
import com.ibm.dbtools.common.util.das.DB2DASCommand;
import com.ibm.dbtools.common.util.thread.JobMonitor;

public class DASDb2CmdScript
{
    protected String                m_ChangeCommandText;

    protected DASManager            m_DASManager;

    protected DASDb2CmdOutput       m_FormattedOutput;

    protected DB2DASCommand         m_Commands;

    protected DASResult             m_Result;

    protected JobMonitor            m_Monitor;

    public DASDb2CmdScript(DASManager p_mgr, DB2DASCommand p_commands)
    {
        super();
        m_DASManager = p_mgr;
        m_Commands = p_commands;
        m_Result = null;
        m_Monitor = null;
    }

    public JobMonitor getMonitor()
    {
        if(m_Monitor == null)
        {
            // Only a null monitor triggers execution, so once stored, the same monitor is handed
            // to finish on every call.
            m_Monitor = m_DASManager.executeDB2Cmd(m_Commands);
        }

        return m_Monitor;
    }

    public DASDb2CmdOutput getFormattedOutput()
    {
        if(m_FormattedOutput == null)
        {
            // Parses the raw output into key/value pairs with DASDb2CmdOutput once; later calls
            // return the same parsed object.
            m_FormattedOutput = new DASDb2CmdOutput(getResult().getOutputData());
        }

        return m_FormattedOutput;
    }

    public String getOutput()
    {
        return getResult().getOutputData();
    }

    protected DASResult getResult()
    {
        if(m_Result == null)
        {
            // Going through getMonitor means asking for the result first also starts the command.
            m_Result = m_DASManager.finish(getMonitor());
        }

        return m_Result;
    }

    public static String copyright()
    {
        return "Licensed Materials - Property of Example Corp. 5724-X85 \ufffd Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
    }
}
