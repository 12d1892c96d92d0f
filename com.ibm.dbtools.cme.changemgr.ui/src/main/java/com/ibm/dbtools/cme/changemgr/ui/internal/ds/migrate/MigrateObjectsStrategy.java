/*
 * Common contract for the sources that build a SQL model Database: createDatabase does the work
 * while reporting to a progress monitor and may return null, and getErrorInfo may then give a
 * message.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.migrate;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.datatools.modelbase.sql.schema.Database;

/**
 * Use this interface to build a mode.sql Database from diffirent sources.
 */
public interface MigrateObjectsStrategy {
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Sample Vendor 5724-X85 \u00A9 Copyright Sample Vendor 2005, 2010. All Rights Reserved. US Government" +
   		" Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.";

	public abstract Database createDatabase(IProgressMonitor p_monitor);

	public abstract String getErrorInfo();
	
}
