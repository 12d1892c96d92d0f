/*
 * Shared constants for maintenance command generation: command-file suffixes, a data-file prefix,
 * command-file type names, and the bit flags that MaintenanceOptions.getOptions combines into one
 * mask.
 */
package com.ibm.dbtools.cme.maintenance;

public interface MaintenanceCmdsConstants {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme 5724-X85 © Copyright Acme Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.";

    
    public static final String DEFAULT_AUTH_CMDFILE_SUFFIX = "_auth";
    
    public static final String DEFAULT_UNDO_AUTH_CMDFILE_SUFFIX = "_undoauth";
    
    public static final String REBIND_CMDFILE_TYPE = "rebind";
    
    public static final String DEFAULT_DATAFILE_PREFIX = "default_";
    
    public static final String MAINT_CMDFILE_TYPE = "maint";
    
    /**
     * Each flag is a distinct power of two, so flags combine with | and are tested with &; all
     * four together give 0x0F.
     */
    int GEN_REBIND_CMD          = 0x01;
    int GEN_RUNSTATS_CMD        = 0x02;
    int GEN_REORG_CMD           = 0x04;
    int GEN_FLUSH_CACHE_CMD     = 0x08;
    
    
}
