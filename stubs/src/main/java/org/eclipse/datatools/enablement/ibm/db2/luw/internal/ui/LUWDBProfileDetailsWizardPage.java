/*
 * Stand-in (stubs/) for DTP UI class LUWDBProfileDetailsWizardPage, which is not served: only the members that Back end calls.
 */
package org.eclipse.datatools.enablement.ibm.db2.luw.internal.ui;

public class LUWDBProfileDetailsWizardPage {
}
