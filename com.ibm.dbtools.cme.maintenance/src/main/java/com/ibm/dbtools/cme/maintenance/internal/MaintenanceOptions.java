/*
 * Holds the user's choices for maintenance command generation and the packages they apply to. Four
 * boolean flags, with rebind, reorg and runstats on and flush off by default, are read and written
 * through paired accessors. getOptions folds the flags into one bit mask built from the
 * MaintenanceCmdsConstants GEN_ constants. The package list is created on first request and
 * returned directly, so callers fill it in place.
 */
package com.ibm.dbtools.cme.maintenance.internal;

import com.ibm.dbtools.cme.maintenance.MaintenanceCmdsConstants;
import com.ibm.dbtools.cme.util.persistence.PackageDBObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Collection of Maintenance Options that the user selcts for DB2 - Maintenance Cmds Generation
 *
 */
public class MaintenanceOptions {
    
    public static String copyright() {
    	return "Licensed Materials - Property of Acme 5724-X85 © Copyright Acme Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp."; //$NON-NLS-1$
    }
    
    private boolean m_flush       = false;
    private boolean m_rebind      = true;
    private boolean m_reorg       = true;
    private boolean m_runstats    = true;
    private List<PackageDBObject> m_packages;
    
    /**
     * Example: with the defaults the mask is REBIND 0x01 | RUNSTATS 0x02 | REORG 0x04 = 0x07; also
     * turning flush on gives 0x0F, and all flags off gives 0.
     */
    public int getOptions() {
        int options = 0;
        if(isGenerateFlushPkgCacheCmdSelected())
            options |= MaintenanceCmdsConstants.GEN_FLUSH_CACHE_CMD;
        if(isGenerateRebindCommandsSelected())
            options |= MaintenanceCmdsConstants.GEN_REBIND_CMD;
        if(isGenerateReorgCommandsSelected())
            options |= MaintenanceCmdsConstants.GEN_REORG_CMD;
        if(isGenerateRunstatsCommandsSelected())
            options |= MaintenanceCmdsConstants.GEN_RUNSTATS_CMD;
        return options;
    }
    
    public boolean isGenerateFlushPkgCacheCmdSelected() {
        return m_flush;
    }
    
    public boolean isGenerateRebindCommandsSelected() {
        return m_rebind;
    }
    
    public boolean isGenerateReorgCommandsSelected() {
        return m_reorg;
    }
    
    public boolean isGenerateRunstatsCommandsSelected() {
        return m_runstats;
    }
    
    public void setGenerateFlushPkgCacheCmdSelected(boolean p_flush) {
        m_flush = p_flush;
    }
    
    public void setGenerateRebindCommandsSelected(boolean p_rebind) {
        m_rebind = p_rebind;
    }
    
    public void setGenerateReorgCommandsSelected(boolean p_reorg) {
        m_reorg = p_reorg;
    }
    
    public void setGenerateRunstatsCommandsSelected(boolean p_runstats) {
        m_runstats = p_runstats;
    }

    /**
     * Never returns null: the first call creates an empty list and every later call returns that
     * same list, so additions made by a caller stay in this object.
     */
    public List<PackageDBObject> getPackages() {
        if(m_packages==null){
            m_packages = new ArrayList<PackageDBObject>();
        }
        return m_packages;
    }
}
