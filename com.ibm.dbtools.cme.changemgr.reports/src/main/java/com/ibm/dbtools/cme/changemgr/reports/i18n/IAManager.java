/*
 * Holds the localized report strings used by the change, detail and deploy report builders as
 * public static fields. When the class is first loaded, its static initializer asks Eclipse NLS to
 * fill each field whose name matches a key in the messages bundle. After that, callers simply read
 * fields such as DeployReport_Status. Date_Format_In_Report is not display text but a
 * SimpleDateFormat pattern, so its translated value must stay a valid pattern.
 */
package com.ibm.dbtools.cme.changemgr.reports.i18n;

import java.util.ResourceBundle;

import org.eclipse.osgi.util.NLS;

/**
 *
 * Message catagories are
 * ...
 * Change reports
 * Details reports
 * Deploy reports
 * 
 */

public class IAManager extends NLS {
    /**
     * Base name of the properties bundle, resolved against the class path. Both the NLS load and
     * RESOURCE_BUNDLE depend on it, so renaming or moving the messages file means changing this
     * value.
     */
    private static final String BUNDLE_NAME = "com.ibm.dbtools.cme.changemgr.reports.i18n.messages";//$NON-NLS-1$

    /**
     * Loaded eagerly during class initialization, so if no bundle with this base name exists,
     * getBundle throws MissingResourceException and the class fails to initialize.
     */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
        .getBundle(BUNDLE_NAME);

    public static String BaseReport_Date;

    public static String BaseReport_NameColon;

    public static String BaseReport_MachineURL;

    public static String BaseReport_DB2InstanceName;

    public static String BaseReport_SchemaName;

    public static String BaseReport_Name;

    public static String BaseReport_For;

    public static String BaseReport_objects;
    
    public static String BaseReport_WillBeCreated;
    
    public static String BaseReport_WillBeAltered;

    public static String BaseReport_WillBeDrop;
    
    public static String BaseReport_WillBeRenamed;

    public static String BaseReport_SummaryOfDatabaseObjectsChange;

    public static String BaseReport_DataPreservationAndMaintenanceCommandsIssue;
    
    public static String BaseReport_DataPreservationAndMaintenanceCommandsNoColon;
    
    public static String ChangeReport_Header;
    
    public static String ChangeReport_Report;
    
    public static String ChangeReport_Messages;
    
    public static String DetailReport_ChangeReport;
    
    public static String DetailReport_ERROR;

    public static String DetailReport_PleaseVerifyTrigger;
    
    public static String DetailReport_TriggerBodyToSeeIfItIsStillCorrect;

    public static String DetailReport_WARNING;
    
    public static String DetailReport_INFO;

    public static String DetailReport_ImpactAnalysis;
    
    public static String DetailReport_ImpactAnalysisNoColon;

    public static String DetailReport_Dependent_Object;
    
    public static String DetailReport_Dependent_Object_Type;

    public static String DetailReport_Impactor_Object;
    
    public static String DetailReport_Impactor_Object_Type;

    public static String DetailReport_Relationship_Type;

    public static String DetailReport_Messages;
    
    public static String DeployReport_DeployReport;
    
    public static String DeployReport_Status; 
    
    public static String DeployReport_Command;
    
    public static String DeployReport_ErrorMessage;
    
    public static String DeployReport_Successful;
    
    public static String DeployReport_Cancel;
    
    public static String DeployReport_Failed;
    
    public static String DeployReport_Warning;
    
    /**
     * DeployReport passes this to SimpleDateFormat as the pattern for the report date, so a
     * translation holding an invalid pattern makes that constructor throw
     * IllegalArgumentException.
     */
    public static String Date_Format_In_Report;
    
    
    
    static {
        NLS.initializeMessages(BUNDLE_NAME, IAManager.class);
    }

	public static String copyright() {
        return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
	}
}
