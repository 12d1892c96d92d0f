/*
 * Abstract base for report builders that take a resource file, a raw list of deploy items, a
 * persistence manager and a showUnchecked flag, and return the file holding the report.
 */
package com.ibm.dbtools.cme.report.provider;

import com.ibm.dbtools.common.util.persistence.PersistenceManager;

import java.util.List;

import org.eclipse.core.resources.IFile;

public abstract class DeployHTMLReportProvider {

	/**
	 * 
	 * @return the IFile containing the report
	 */
	public abstract IFile buildReport(IFile resource, List deployItems, PersistenceManager persistenceManager, boolean showUnchecked);

	public static String copyright() {
		return "Licensed Materials - Property of IBM 5724-X85 \ufffd Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	}
	
}
