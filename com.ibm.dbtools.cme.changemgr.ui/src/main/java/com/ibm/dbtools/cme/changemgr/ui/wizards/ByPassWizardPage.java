package com.ibm.dbtools.cme.changemgr.ui.wizards;

/**
 * A wizard page the wizard may skip; the same page kind as the core UI's
 * {@link com.ibm.dbtools.cme.core.ui.internal.wizards.ByPassWizardPage}, under the name the pages
 * of this package implement.
 */
public interface ByPassWizardPage extends com.ibm.dbtools.cme.core.ui.internal.wizards.ByPassWizardPage {
}
