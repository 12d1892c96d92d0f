/*
 * Stand-in (stubs/) for the DTP connectivity UI class ProfileWizardProvider, which is not served: only the members that Back end calls.
 * The new-profile wizard entry of one connection profile provider.
 */
package org.eclipse.datatools.connectivity.internal.ui.wizards;

import org.eclipse.datatools.connectivity.ui.wizards.IProfileWizardProvider;

public class ProfileWizardProvider implements IProfileWizardProvider {

	private final String profile;
	private final String name;

	public ProfileWizardProvider(String profile, String name) {
		this.profile = profile;
		this.name = name;
	}

	/** The id of the connection profile provider the wizard makes profiles for. */
	public String getProfile() {
		return profile;
	}

	public String getName() {
		return name;
	}
}
