package com.ibm.dbtools.cme.report.provider;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.schema.Database;

/**
 * Implementations write an HTML report for the named tests run against the given database and
 * connection.
 */
public abstract class DBTestHTMLReportProvider {

	/**
	 * 
	 * @return the IFile containing the report
	 */
	public abstract IFile buildReport(String string, ConnectionInfo ci, String[] testNames, Database database, IProgressMonitor monitor);

	public static String copyright() {
		return "Licensed Materials - Property of IBM 5724-X85 \ufffd Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	}
	
}
