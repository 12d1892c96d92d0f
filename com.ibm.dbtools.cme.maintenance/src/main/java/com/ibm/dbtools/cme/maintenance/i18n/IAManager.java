/*
 * Holds the localized strings used by the maintenance wizard pages. The static initializer has NLS
 * fill each public static String field from the messages bundle named by BUNDLE_NAME, matching
 * field names to keys, so the fields are ready once the class is loaded.
 */
package com.ibm.dbtools.cme.maintenance.i18n;

import org.eclipse.osgi.util.NLS;

public class IAManager extends NLS {
    private static final String BUNDLE_NAME = "com.ibm.dbtools.cme.maintenance.i18n.messages"; //$NON-NLS-1$

    /**
     * Each field name must equal its key in the messages bundle; renaming a field without renaming
     * its key means the field no longer gets the intended text.
     */
    public static String Activator_NO_MSG;
    
    public static String MaintCmdsUserInputPage_GEN_REORG_CMDS_STR;
    public static String MaintCmdsUserInputPage_GEN_RUNSTATS_CMD;
    public static String MaintCmdsUserInputPage_GEN_REBIND_CMDS;
    public static String MaintCmdsUserInputPage_GEN_FLUSH_PKGCACHE_CMD;
    public static String MaintCmdsUserInputPage_TITLE;
    public static String MaintCmdsUserInputPage_DESC;

    public static String DatabasePackageSelectionPage_DB_PKG_SELECTION_PG;
    public static String DatabasePackageSelectionPage_PACKAGE_SCHEMA_STR;
    public static String DatabasePackageSelectionPage_WARN_NO_PKGS_AVAIL;
    public static String DatabasePackageSelectionPage_WARN_SELECT_ATLEAST_ONE_PKG;
    public static String DatabasePackageSelectionPage_SELECT_REBIND_FILE_TYPE;
    public static String DatabasePackageSelectionPage_PACKAGE_NAME_STR;
    public static String DatabasePackageSelectionPage_PAGE_DESC;
    
    static {
        NLS.initializeMessages(BUNDLE_NAME, IAManager.class);
    }
    
    public static String copyright() {
        return "Licensed Materials - Property of Acme 5724-X85 © Copyright Acme Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.";
    }
    
}
