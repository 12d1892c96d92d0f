/*
 * Contract for a paste wizard page that is given the owning PasteWizard and the current structured
 * selection through selectionInfo.
 */
package com.ibm.dbtools.om.common.ui.lib;

import com.ibm.dbtools.om.common.ui.dialog.PasteWizard;

import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * Interface for all pages included in the WizardUI class
 * 
 */
public interface IPasteWizardPage {
	public void selectionInfo(PasteWizard parent,
			IStructuredSelection selection);

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Software Ltd. 5724-X85 \u00a9" + " Copyright Example Software Ltd. 2005, 2010. All Rights Reserved." + " US Government Users Restricted Rights - Use, duplication or" + " disclosure restricted by GSA ADP Schedule Contract with Example Software Ltd.";
}
