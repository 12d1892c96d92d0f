/*
 * Stand-in (stubs/) for the DTP connectivity UI class CPWizardNode, which is not served: only the members that Back end calls.
 * A node of the profile wizard selection page: one profile wizard provider. The wizard that follows is the
 * page's own wizard, so the node makes none.
 */
package org.eclipse.datatools.connectivity.internal.ui.wizards;

import org.eclipse.datatools.connectivity.ui.wizards.IProfileWizardProvider;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardNode;
import org.eclipse.swt.graphics.Point;

public class CPWizardNode implements IWizardNode {

	private final IProfileWizardProvider provider;

	public CPWizardNode(IProfileWizardProvider provider) {
		this.provider = provider;
	}

	public IProfileWizardProvider getProvider() {
		return provider;
	}

	public void dispose() {
	}

	public Point getExtent() {
		return new Point(-1, -1);
	}

	public IWizard getWizard() {
		return null;
	}

	public boolean isContentCreated() {
		return false;
	}
}
