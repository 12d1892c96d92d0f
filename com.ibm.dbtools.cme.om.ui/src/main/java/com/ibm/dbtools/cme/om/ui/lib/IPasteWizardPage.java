package com.ibm.dbtools.cme.om.ui.lib;

import com.ibm.dbtools.cme.om.ui.dialog.PasteWizard;

import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * Implemented by wizard pages that need the parent wizard and the selection made on earlier pages.
 */
public interface IPasteWizardPage {
    
	/**
	 * Interface to get the selection and the details from the left panels of paste wizard
	 * 
	 * @param parent This is the parent PasteWizard object
	 * @param selection This is the selection from the previous paste wizard page to help pages navigate to the last pages.
	 */
    void selectionInfo(PasteWizard parent, IStructuredSelection selection) ;
    
    
}
