package com.ibm.dbtools.cme.core.ui.internal.wizards;

/**
 * A wizard page that the wizard may pass over with the Next button.
 */
public interface ByPassWizardPage {

	/**
	 * @return <code>true</code> when Next may skip this page
	 */
	boolean canSkipPage();
}
