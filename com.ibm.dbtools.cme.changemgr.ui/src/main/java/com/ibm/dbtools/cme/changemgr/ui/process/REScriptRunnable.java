package com.ibm.dbtools.cme.changemgr.ui.process;

import com.ibm.dbtools.cme.changemgr.ChangeManager;
import com.ibm.dbtools.cme.changemgr.ChangeServices;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;

import java.io.Reader;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.osgi.util.NLS;

/**
  * This class converts a text script into an SQL Schema Database model object.
  * It serves as an adapter between reverse engineering and the runtime model
  * object created from an arbitrary SQL script.
  */
public class REScriptRunnable implements IRunnableWithProgress
{
    private Reader   m_script = null;
    private Database m_target = null;
    private String m_name = null;
    /**
     * Never assigned in this class, so getException always returns null and isOK depends only on
     * m_target.
     */
    private Throwable m_error = null;
    
    /**
     * Constructor
     * @param p_script The script to process as a reader (which can be a direct connection
     * to a stream, or not.)
     * @param p_name The database name to assign to the model.
     * @param p_target A database object to populate with the elements from the script.
     */
    public REScriptRunnable(Reader p_script, String p_name, Database p_target)
    {
        m_script = p_script;
        m_target = p_target;
        m_name = p_name;
    }
    
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.operation.IRunnableWithProgress#run(org.eclipse.core.runtime.IProgressMonitor)
	 */
    public void run(IProgressMonitor monitor) 
    {    
        try
        {
            // The task is sized at 100 units, but only 5 are ever reported; done() in the finally
            // block closes the task whether or not conversion ran.
            monitor.beginTask(NLS.bind(IAManager.NewCommandsProgress, m_name),
            100);
            monitor.worked(5);

            ChangeManager cm = ChangeServices.getChangeManager();
    
            // A null script skips conversion entirely, leaving m_target as passed in, possibly
            // still null.
            if (m_script != null)
            {
                // A target is created only when the caller gave none, so a supplied Database is
                // populated rather than replaced.
                if (m_target == null)
                {
                    m_target = cm.createDatabase();
                }
                
                // The result of toModel replaces m_target, so getDatabase returns what the change
                // manager hands back, not necessarily the object passed to the constructor.
                m_target = cm.toModel(
                		m_target, 
                		m_script, 
                		m_name,
                		ChgMgrUiPlugin.getDefault().getDefaultScriptTerminator()); // $codepro.audit.disable com.instantiations.assist.eclipse.analysis.deserializeProblem
            }
        }
        finally
        {
        	monitor.done();
        }
    }
    
    /**
     * Access the resulting converted database object.
     * @return Returns the resulting database.
     */
    public Database getDatabase()
    {
        return m_target;
    }
    
	/**
	* Did the operation execute with no error that can be returned
	* @return Returns true if the operation succeeded.
	*/
    public boolean isOK() 
    {
        // True only when a model exists and no error was recorded; a null script with a null
        // target yields false.
        if (m_target != null && m_error == null)
        {
            return true;
        }
        return false;
    }

	/**
	* If an exception occurs, get it to handle.
	* @return Returns the Throwable that caused the exception. If it was not an exception
	* nor a problem that occurred as an anomaly, or if there was not error, then
	* this will be null.
	*/
    public Throwable getException() 
    {
        return m_error;
    }
    
    /**
     * @return The copyright notice.
     */
    public static String copyright() { return "Licensed Materials - Property of Example 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; }
}
