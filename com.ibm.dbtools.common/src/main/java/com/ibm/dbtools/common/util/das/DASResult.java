/*
 * Collects the outcome of one DAS service run, acting both as the service's listener and as a
 * runnable job. The constructor registers it with the service. run(JobMonitor) executes the
 * service unless the monitor is canceled. processReply copies the reply's Sqlca, return code and
 * output data into fields, then submits this object to the IdOutputContainer together with the
 * monitor saved by run. The getters are meaningful only after processReply has stored those
 * values, and once run finishes the service reference is cleared so a second run does nothing.
 */
package com.ibm.dbtools.common.util.das;

import com.ibm.db2.das.core.DasDB2Cmd;
import com.ibm.db2.das.core.DasException;
import com.ibm.db2.das.core.DasService;
import com.ibm.db2.das.core.DasServiceListener;
import com.ibm.db2.das.core.DasSysCmd;
import com.ibm.db2.das.core.Sqlca;
import com.ibm.dbtools.common.util.exception.DMToolsException;
import com.ibm.dbtools.common.util.exception.Debug;
import com.ibm.dbtools.common.util.thread.IdOutputContainer;
import com.ibm.dbtools.common.util.thread.JobMonitor;
import com.ibm.dbtools.common.util.thread.RunnableJob;

public class DASResult implements DasServiceListener, RunnableJob
{
    private Sqlca          m_Sqlca;

    private int            m_ReturnCode;

    private String         m_OutputData;

    private IdOutputContainer      m_Out;

    private DasService     m_Service;

    private JobMonitor     m_Monitor;

    public DASResult(DasService p_service, IdOutputContainer p_Out)
    {
        super();

        m_Out = p_Out;
        m_Service = p_service;
        // Registering in the constructor means replies from the service's first run already reach
        // processReply.
        m_Service.addListener(this);

        // DasDB2Cmd services get continue-on-fail off and auto-commit on before they run; other
        // service types keep their own settings.
        if(m_Service instanceof DasDB2Cmd)
        {
            DasDB2Cmd srvc = (DasDB2Cmd)m_Service;

            srvc.setContinueOnFail(false);
            srvc.setAutoCommit(true);
        }
    }

    public void run(JobMonitor p_monitor)
    {
        if(isRunnable())
        {
            // Stored before the service starts because processReply passes m_Monitor to
            // m_Out.submit.
            m_Monitor = p_monitor;

            // A canceled monitor skips execution but still falls through to detaching the listener
            // and clearing the service, so the job cannot be run later.
            if(!p_monitor.isCanceled())
            {
                m_Service.run();
            }

            //   Release the listener once the service has been run.

            m_Service.removeListener();
            m_Service = null;
        }
    }

    public void processReply(DasService service)
    {
        //  Handle DB2 Command DAS service
        if(service instanceof DasDB2Cmd)
        {
            try
            {
                DasDB2Cmd srvc = (DasDB2Cmd)service;

                setSqlca(srvc.getDasSqlca());

                if(getSqlca().getSqlCode() == 0)
                {
                    setReturnCode(srvc.getCommandReturnCode());
                    setOutputData(srvc.getOutputData());
                }
                else
                {
                    // On a non-zero SQL code the SQL code itself becomes the return code, e.g.
                    // -204 gives getReturnCode() == -204, while the output data is still read.
                    setReturnCode(getSqlca().getSqlCode());
                    setOutputData(srvc.getOutputData());
                }
            }
            catch(DasException e)
            {
                // A DAS failure surfaces as an unchecked DMToolsException carrying the SQL code,
                // so the submit at the end is skipped.
                throw new DMToolsException("Exception: Sqlcode = " //$NON-NLS-1$
                                           + e.getSqlca().getSqlCode());
            }
        }

        //  Handle system command DAS service
        if(service instanceof DasSysCmd)
        {
            try
            {
                DasSysCmd srvc = (DasSysCmd)service;
                Sqlca ca = srvc.getDasSqlca();
                setSqlca(ca);
                if(ca.getSqlCode() == 0)
                {
                    setReturnCode(srvc.getCommandReturnCode());
                    setOutputData(srvc.getOutputData());
                }
                else
                {
                    // Unlike the DasDB2Cmd branch, a failed system command reports -1 and empty
                    // output rather than the SQL code.
                    setReturnCode(-1);
                    setOutputData(""); //$NON-NLS-1$
                }
            }
            catch(DasException e)
            {
                // Debug.fail always throws DMToolsException, so this path also skips the submit.
                Debug.fail("Exception: Sqlcode = " + e.getSqlca().getSqlCode()); //$NON-NLS-1$
            }
        }

        // Reached for any service type; one that is neither DasDB2Cmd nor DasSysCmd is submitted
        // with its fields unchanged.
        m_Out.submit(m_Monitor, this);
    }

    protected Sqlca getSqlca()
    {
        return m_Sqlca;
    }

    public int getSqlCode()
    {
        // Valid only once processReply has stored an Sqlca.
        return getSqlca().getSqlCode();
    }

    public String getSqlMessage()
    {
        return getSqlca().toString();
    }

    protected void setSqlca(Sqlca p_sqlca)
    {
        m_Sqlca = p_sqlca;
    }

    public String getOutputData()
    {
        return m_OutputData;
    }

    public int getReturnCode()
    {
        return m_ReturnCode;
    }

    protected void setOutputData(String outputData)
    {
        m_OutputData = outputData;
    }

    protected void setReturnCode(int returnCode)
    {
        m_ReturnCode = returnCode;
    }

    public boolean isRunnable()
    {
        if(m_Service != null)
        {
            return true;
        }else
        {
            return false;
        }
    }

    public static String copyright()
    {
        return "Licensed Materials - Property of Example Corp. 5724-X85 \ufffd Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
    }
}
