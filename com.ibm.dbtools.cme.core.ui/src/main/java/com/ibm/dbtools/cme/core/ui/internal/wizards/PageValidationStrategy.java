package com.ibm.dbtools.cme.core.ui.internal.wizards;

/**
 * Checks the values of a wizard page; the page asks it before it lets the wizard go on.
 */
public interface PageValidationStrategy {

	/**
	 * @return <code>true</code> when the page's values are valid
	 */
	boolean isValid();
}
