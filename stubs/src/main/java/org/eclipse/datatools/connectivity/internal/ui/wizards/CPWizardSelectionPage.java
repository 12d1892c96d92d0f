/*
 * Stand-in (stubs/) for the DTP connectivity UI class CPWizardSelectionPage, which is not served: only the members that Back end calls.
 * A wizard page listing the registered connection profile providers; choosing one selects its node.
 */
package org.eclipse.datatools.connectivity.internal.ui.wizards;

import java.util.Iterator;

import org.eclipse.datatools.connectivity.IConnectionProfileProvider;
import org.eclipse.datatools.connectivity.internal.ConnectionProfileManager;
import org.eclipse.jface.wizard.WizardSelectionPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.List;

public class CPWizardSelectionPage extends WizardSelectionPage {

	public CPWizardSelectionPage(String pageName) {
		super(pageName);
	}

	public void createControl(Composite parent) {
		final List list = new List(parent, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL);
		final java.util.List nodes = new java.util.ArrayList();
		Iterator it = ConnectionProfileManager.getInstance().getProviders().values().iterator();
		while (it.hasNext()) {
			IConnectionProfileProvider p = (IConnectionProfileProvider) it.next();
			nodes.add(new CPWizardNode(new ProfileWizardProvider(p.getId(), p.getName())));
			list.add(p.getName());
		}
		list.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				int i = list.getSelectionIndex();
				setSelectedNode(i < 0 ? null : (CPWizardNode) nodes.get(i));
			}
		});
		setControl(list);
	}
}
