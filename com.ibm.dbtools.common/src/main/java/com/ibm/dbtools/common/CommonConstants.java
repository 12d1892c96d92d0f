/*
 * Defines shared constants for the common tools code: property keys for reading and writing
 * connection-profile values, pixel sizes for dialog layout, vendor and version labels, and a
 * default SSH port. Because every field in an interface is implicitly public, static and final,
 * and each here is a compile-time constant, classes that read them copy the value into their own
 * compiled code. Changing a value therefore requires recompiling every class that uses it.
 */
package com.ibm.dbtools.common;

/**
 * This interface defines a set of common constants.
 */
public interface CommonConstants
{
    //-------------------------------------------------------------------------------------------------
    //	Static Error/Copyright/Warning/Info message declarations
    //-------------------------------------------------------------------------------------------------
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp 5724-X85 " + '\uFFFD' //$NON-NLS-1$ //$NON-NLS-2$
                                                                + " Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
    public static final String HOSTNAME_BREAK = "://"; //$NON-NLS-1$
    public static final String COLON = ":"; //$NON-NLS-1$
    
    // data tools constants
    
    public static final String USERNAME_PROPERTY = "org.eclipse.datatools.connectivity.db.username"; //$NON-NLS-1$
    /**
     * The keys from here through DRIVER_DEFID_PROPERTY use the org.eclipse.datatools.connectivity
     * namespace. The keys after them use com.ibm.dbtools namespaces, so the two groups cannot
     * collide.
     */
    public static final String PASSWORD_PROPERTY = "org.eclipse.datatools.connectivity.db.password"; //$NON-NLS-1$
    public static final String URL_PROPERTY = "org.eclipse.datatools.connectivity.db.URL"; //$NON-NLS-1$
    public static final String VENDOR_PROPERTY = "org.eclipse.datatools.connectivity.db.vendor"; //$NON-NLS-1$
    public static final String VERSION_PROPERTY = "org.eclipse.datatools.connectivity.db.version"; //$NON-NLS-1$
    public static final String DATABASE_NAME_PROPERTY = "org.eclipse.datatools.connectivity.db.databaseName"; //$NON-NLS-1$
    public static final String DRIVERCLASS_PROPERTY = "org.eclipse.datatools.connectivity.db.driverClass"; //$NON-NLS-1$
    public static final String DRIVER_DEFNTYPE_PROPERTY = "org.eclipse.datatools.connectivity.drivers.defnType"; //$NON-NLS-1$
    public static final String DRIVER_DEFID_PROPERTY = "org.eclipse.datatools.connectivity.driverDefinitionID"; //$NON-NLS-1$
    public static final String SAVE_PASSWORD_PROPERTY = "org.eclipse.datatools.connectivity.db.savePWD"; //$NON-NLS-1$
    public static final String INSTANCE_PROPERTY = "com.ibm.dbtools.cme.db.instance"; //$NON-NLS-1$
    public static final String PARTITION_PROPERTY = "com.ibm.dbtools.cme.db.partition"; //$NON-NLS-1$
    /**
     * Key lookup is case-sensitive, so "logarchmeth1" here and "LogArchMeth1" in LOG_ARCH_METHOD1
     * are separate entries. Use the same constant on both the write side and the read side.
     */
    public static final String LOGARCHMETH1_PROPERTY = "com.ibm.dbtools.cme.db.logarchmeth1"; //$NON-NLS-1$
    public static final String LOGARCHMETH2_PROPERTY = "com.ibm.dbtools.cme.db.logarchmeth2"; //$NON-NLS-1$
    public static final String AUTO_DB_BACKUP_PROPERTY = "com.ibm.dbtools.cme.db.autoDbBackup"; //$NON-NLS-1$
    public static final String AUTO_MAINT_PROPERTY = "com.ibm.dbtools.cme.db.autoMaint"; //$NON-NLS-1$
    public static final String TRACKMOD_PROPERTY = "com.ibm.dbtools.cme.db.trackmod"; //$NON-NLS-1$
    public static final String LAST_BACKUP_TIME_PROPERTY = "com.ibm.dbtools.cme.db.LastBackupTime"; //$NON-NLS-1$
    public static final String FULL_BACKUP_PROPERTY = "com.ibm.dbtools.cme.db.FullBackup"; //$NON-NLS-1$
    public static final String LOG_ARCH_METHOD1 = "com.ibm.dbtools.cme.db.LogArchMeth1"; //$NON-NLS-1$
    public static final String LOG_ARCH_METHOD2 = "com.ibm.dbtools.cme.db.LogArchMeth2"; //$NON-NLS-1$
    /**
     * This key has its own com.ibm.datatools.db2.ui prefix, unlike the keys around it.
     */
    public static final String ALIAS_PROPERTY = "com.ibm.datatools.db2.ui.alias.aliasName"; //$NON-NLS-1$
    public static final String PARTITION_INFORMATION_PROPERTY = "com.ibm.dbtools.cme.db.partitionInformation"; //$NON-NLS-1$
    // Server version
    public static final String SERVER_VERSION_PROPERTY = "com.ibm.dbtools.cme.db.serverVersion"; //$NON-NLS-1$
    /**
     * This key is separate from PARTITION_PROPERTY and PARTITION_INFORMATION_PROPERTY and names a
     * different entry.
     */
    public static final String DPF_PARTITION_PROPERTY = "com.ibm.dbtools.cme.db.dpfInformation"; //$NON-NLS-1$
    
    public static final String DATASERVER_OS_PROPERTY = "com.ibm.dbtools.cme.db.dataServerOS"; //$NON-NLS-1$
    
    // Property for hadr setup
    public static final String HADR_SETUP_PROPERTY = "com.ibm.dbtools.cme.db.hadr_setup"; //$NON-NLS-1$
    
    public static final String NUMBER_OF_PARTITIONS = "com.ibm.dbtools.cme.db.numberOfPartitions"; //$NON-NLS-1$

    // pure scale prereqs
    public static final String SDCLUSTER_INFORMATION_PROPERTY = "com.ibm.dbtools.cme.db.sdClusterInformation"; 

    /**
     * These keys and the two at CREATE_DB_ON_PATH_PROPERTY use the com.ibm.dbtools.common prefix
     * instead of com.ibm.dbtools.cme.db.
     */
    public static final String DATABASE_FIX_PACK_LEVEL = "com.ibm.dbtools.common.databaseFixPackLevel"; //$NON-NLS-1$
    public static final String PROPERTIES_LAST_REFRESH_TIME = "com.ibm.dbtools.common.propertiesLastRefreshTime"; //$NON-NLS-1$
    
    public static final String CREATE_DB_ON_PATH_PROPERTY = "com.ibm.dbtools.common.createDbOnPath"; //$NON-NLS-1$
    public static final String ALL_PROPERTIES_UPDATED = "com.ibm.dbtools.common.allPropertiesUpdated"; //$NON-NLS-1$
    
    //-------------------------------------------------------------------------------------------------
    //	UI Dimension Constants (In Pixels)
    //-------------------------------------------------------------------------------------------------
    public static final int HORIZONTAL_LEFT_MARGIN = 10;
    /**
     * The margins and spacings are pixel counts.
     */
    public static final int VERTICAL_TOP_MARGIN = 10;
    public static final int HORIZONTAL_LEFT_RIGHT_SPACING = 7;
    public static final int VERTICAL_TOP_BOTTOM_SPACING = 7;
    /**
     * The default width is also in pixels.
     */
    public static final int DEFAULT_UI_WIDTH = 600;

    //-------------------------------------------------------------------------------------------------
    //	Misc String constants
    //-------------------------------------------------------------------------------------------------
    public static final String EMPTY_STRING = "";
    public static final String SPACE = " ";
    /**
     * This is the vendor label, kept as the exact text "DB2 UDB" including the space.
     */
    public static final String DB2_UDB_VENDOR = "DB2 UDB";
    /**
     * The version labels are a "V" followed by major.minor. String order does not match version
     * order: compareTo puts "V10.1" before "V9.1" because '1' sorts before '9'.
     */
    public static final String DB2V91 = "V9.1";
    public static final String DB2V95 = "V9.5";
    public static final String DB2V97 = "V9.7";
    public static final String DB2V98 = "V9.8";
    public static final String DB2V101 = "V10.1";
    //-------------------------------------------------------------------------------------------------
    //	Misc other integer constants
    //-------------------------------------------------------------------------------------------------
    
    // Default ssh port
    public static final int DEFAULT_SSH_PORT = 22;
}
