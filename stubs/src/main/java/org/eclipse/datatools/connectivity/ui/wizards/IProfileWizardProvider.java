/*
 * Stand-in (stubs/) for DTP UI class IProfileWizardProvider, which is not served: only the members that Back end calls.
 */
package org.eclipse.datatools.connectivity.ui.wizards;

public interface IProfileWizardProvider {
}
