/*
 * Base class for builders that produce a ChangeList from buildCommands, holding the inputs a
 * subclass reads while building: the change manager, start and result databases, target connection
 * and copy-data helper. All of these are plain fields stored and read back unchanged; none is
 * checked, so each getter returns null until its setter or initialize runs.
 * CommandService.createBuilder instantiates a subclass and calls initialize with its change
 * manager, leaving the other setters to callers. Subclasses must also supply getAdapter, since
 * IAdaptable is declared but not implemented here.
 */
package com.ibm.dbtools.cme.core.ui.internal.commands;

import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.changemgr.ChangeManager;
import com.ibm.dbtools.cme.core.ui.CmeCoreUiConstants;
import com.ibm.dbtools.cme.util.CopyDataHelper;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.schema.Database;

/**
 * Superclass to command builders.
 *
 */
public abstract class CommandBuilder implements IAdaptable {
    
    /**
     * Changemanager for this delta object
     */
    private ChangeManager m_cm;

    private Database m_startDatabase;
    
    private Database m_resultDatabase;
    
    /**
     * The target connection
     */

    private ConnectionInfo m_targetConnection;
    
    private CopyDataHelper m_copyDataHelper;

    public ChangeManager getChangeManager() {
        return m_cm;
    }
    
    public void setStartDatabase(Database p_start) {
        m_startDatabase = p_start;
    }

    public void setResultDatabase(Database p_result) {
        m_resultDatabase = p_result;
    }
    
    /**
     * The monitor is passed straight to the subclass, which decides how progress is reported.
     */
    public abstract ChangeList buildCommands(IProgressMonitor p_monitor);

    public CopyDataHelper getCopyDataHelper() {
        return m_copyDataHelper;
    }


    public Database getResultDatabase() {
        return m_resultDatabase;
    }

    /**
     * return the start database
     * @return Database the start database
     */
    public Database getStartDatabase() {
        return m_startDatabase;
    }
    
    /**
     * Initializes this builder with a {@link ChangeManager}.
     * 
     * @param p_changemgr The change manager.
     */
    public void initialize(ChangeManager p_changemgr) {
        m_cm = p_changemgr;
    }
    
    public void setCopyDataHelper(CopyDataHelper p_copyDataHelper) {
        m_copyDataHelper = p_copyDataHelper;
    }
    
    public ConnectionInfo getTargetConnectionInfo() {
        return m_targetConnection;
    }
    
    public void setTargetConnectionInfo(ConnectionInfo manager) {
        m_targetConnection = manager;
    }

    public static String copyright() {
        return CmeCoreUiConstants.IBM_COPYRIGHT;
    }

}
