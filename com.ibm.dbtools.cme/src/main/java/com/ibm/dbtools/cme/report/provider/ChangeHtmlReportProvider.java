package com.ibm.dbtools.cme.report.provider;

import com.ibm.dbtools.changecmd.ChangeList;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.schema.Database;

/**
 * Implementations compare originalDB with targetDB through the given ChangeList and write the
 * result as HTML into reportFile.
 */
public abstract class ChangeHtmlReportProvider {

	/**
	 * 
	 * @return the IFile containing the report
	 */
	public abstract IFile buildReport(IProgressMonitor monitor, ConnectionInfo info, String productName, IFile reportFile, Database originalDB, Database targetDB, ChangeList model);

	public static String copyright() {
		return "Licensed Materials - Property of IBM 5724-X85 \ufffd Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	}
	
}
