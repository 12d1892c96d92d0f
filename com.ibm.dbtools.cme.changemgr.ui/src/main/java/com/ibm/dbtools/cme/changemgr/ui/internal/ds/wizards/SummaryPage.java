/*
 * Shows the rows that the wizard's getSummaryData() returns as a two-column Property and Value
 * table, and rebuilds it each time the page becomes visible. createControl must run before
 * setVisible(true), because setVisible fills the table made there.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards;

import java.util.List;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * The last page of the new change management script wizard: the label and value pairs the
 * wizard's getSummaryData() gives, shown each time the page is shown.
 */
public class SummaryPage extends WizardPage {

	private final NewDeploymentScriptWizard m_wizard;
	private Table m_table;

	public SummaryPage(NewDeploymentScriptWizard p_wizard) {
		super("SummaryPage"); //$NON-NLS-1$
		m_wizard = p_wizard;
	}

	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout());
		m_table = new Table(container, SWT.BORDER | SWT.FULL_SELECTION);
		m_table.setLayoutData(new GridData(GridData.FILL_BOTH));
		m_table.setHeaderVisible(true);
		new TableColumn(m_table, SWT.LEFT).setText("Property"); //$NON-NLS-1$
		new TableColumn(m_table, SWT.LEFT).setText("Value"); //$NON-NLS-1$
		setControl(container);
	}

	public void setVisible(boolean visible) {
		if (visible) {
			// Clearing first keeps the rows from an earlier showing from piling up when the user
			// goes back and forth.
			m_table.removeAll();
			// Each row must be a String array: its first element fills Property and its second
			// fills Value. Any other row makes the cast throw.
			for (Object row : (List<?>) m_wizard.getSummaryData()) {
				new TableItem(m_table, SWT.NONE).setText((String[]) row);
			}
			// Columns are packed after filling so that their widths fit the new text.
			for (TableColumn column : m_table.getColumns()) {
				column.pack();
			}
			// Marks the page complete once its summary has been shown.
			setPageComplete(true);
		}
		super.setVisible(visible);
	}
}
