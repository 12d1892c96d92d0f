/*
 * Shows a read-only two-column table that sums up the export settings chosen on the wizard's other
 * pages. The table is created empty in createControl and filled only in setVisible. Each time the
 * page is shown, setVisible clears it and re-reads the selection page's routine names and the
 * target page's filename, path, drop and zip choices, so going back and changing a setting shows
 * up on return. It reaches those pages through the wizard cast to ExportRoutineWizard, so it only
 * works inside that wizard.
 */
package com.ibm.dbtools.db2.export.wizards;

import com.ibm.dbtools.db2.export.ExportPlugin;

import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class ExportWizardSummaryPage extends WizardPage {
	/**
	 * Created in createControl and rebuilt by setContent on every showing of the page.
	 */
	protected Table tblSummary;

	protected TableItem tblObjects, tblFileName, tblPath, tblDrop, tblZip;

	public ExportWizardSummaryPage() {
		super("Summary Page");
		setTitle(ExportPlugin.getString("EXPORT_SUMMARY_PAGE_TITLE"));
		setDescription(ExportPlugin.getString("EXPORT_SUMMARY_PAGE_DESC"));
	}

	public void createControl(Composite parent) {
		Composite comp = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		comp.setLayout(layout);

		// create table to fill with summary items
		tblSummary = new Table(comp, SWT.FULL_SELECTION | SWT.BORDER
				| SWT.H_SCROLL | SWT.V_SCROLL);
		tblSummary.setLinesVisible(true);
		tblSummary.setHeaderVisible(true);
		GridData gdTable = new GridData();
		// Width and height hints of 1 keep the table's preferred size tiny, so the fill and grab
		// settings below decide its real size rather than its row contents.
		gdTable.widthHint = 1;
		gdTable.heightHint = 1;
		gdTable.horizontalAlignment = GridData.FILL;
		gdTable.verticalAlignment = GridData.FILL;
		gdTable.grabExcessHorizontalSpace = true;
		gdTable.grabExcessVerticalSpace = true;
		tblSummary.setLayoutData(gdTable);

		// create tablelayout and table columns
		TableLayout tblLayout = new TableLayout();

		tblLayout.addColumnData(new ColumnWeightData(1, true));
		TableColumn colSetting = new TableColumn(tblSummary, SWT.NONE);
		colSetting.setText(ExportPlugin
				.getString("EXPORT_SUMMARY_SETTING"));//$NON-NLS-1$

		tblLayout.addColumnData(new ColumnWeightData(3, true));
		TableColumn colValue = new TableColumn(tblSummary, SWT.NONE);
		colValue.setText(ExportPlugin.getString("EXPORT_SUMMARY_VALUE"));//$NON-NLS-1$

		tblSummary.setLayout(layout);

		tblSummary.addListener(SWT.Resize, new Listener() {
			public void handleEvent(Event e) {
				// On each resize the columns are sized by weights 1:4 of the current table width,
				// with integer division truncating. A 500-pixel table gets columns of 100 and 400;
				// a 503-pixel table gets 100 and 402.
				int weights[] = { 1, 4 };
				int weightsum = 0;
				for (int i = 0; i < weights.length; i++)
					weightsum += weights[i];
				TableColumn[] cols = tblSummary.getColumns();
				// Math.min keeps the loop inside both arrays if the table ever has fewer columns
				// than weights.
				int count = Math.min(weights.length, cols.length);
				int tablewidth = tblSummary.getSize().x;
				for (int i = 0; i < count; i++)
					cols[i].setWidth(tablewidth * weights[i] / weightsum);
			}
		});

		setControl(comp);

	}

	/**
	 * 
	 * Override the set visible method to set the contents of the table once the
	 * page becomes visible.
	 * 
	 * @param visible
	 */
	public void setVisible(boolean visible) {
		if (visible) {
			// Rows are rebuilt before the superclass shows the page, so they are current when it
			// appears; hiding the page leaves them untouched.
			setContent(tblSummary);
		}
		super.setVisible(visible);
	}

	/**
	 * 
	 * Add the rows to the summary.
	 * 
	 * @param tbl
	 */
	private void setContent(Table tbl) {
		// Clearing first stops rows piling up on repeat visits. Rows are then added in a fixed
		// order: objects, filename, optional path, drop, optional zip. That gives three rows for a
		// folder target and five for a file-system target.
		this.tblSummary.removeAll();
		createTableItem(tblSummary)
				.setText(
						new String[] {
								ExportPlugin
										.getString("EXPORT_SUMMARY_OBJECTS"),
								((ExportRoutineWizard) this.getWizard()).selectionPage
										.getNames() });

		createTableItem(tblSummary)
				.setText(
						new String[] {
								ExportPlugin
										.getString("EXPORT_SUMMARY_FILENAME"),
								((ExportRoutineWizard) this.getWizard()).targetPage
										.getFilename() });

		// The path row, and the zip row below, appear only for a file-system target, matching the
		// controls the target page enables for that choice.
		if (((ExportRoutineWizard) this.getWizard()).targetPage
				.isTargetFilesystem()) {
			createTableItem(tblSummary)
					.setText(
							new String[] {
									ExportPlugin
											.getString("EXPORT_SUMMARY_PATH"),
									((ExportRoutineWizard) this.getWizard()).targetPage
											.getPath() });
		}

		if (((ExportRoutineWizard) this.getWizard()).targetPage
				.isIncludeDrop()) {
			createTableItem(tblSummary)
					.setText(
							new String[] {
									ExportPlugin
											.getString("EXPORT_SUMMARY_DROP"),
									ExportPlugin.getString("EXPORT_YES") });
		} else {
			createTableItem(tblSummary)
					.setText(
							new String[] {
									ExportPlugin
											.getString("EXPORT_SUMMARY_DROP"),
									ExportPlugin.getString("EXPORT_NO") });
		}

		if (((ExportRoutineWizard) this.getWizard()).targetPage
				.isTargetFilesystem()) {
			if (((ExportRoutineWizard) this.getWizard()).targetPage.isZip()) {
				createTableItem(
						tblSummary)
						.setText(
								new String[] {
										ExportPlugin
												.getString("EXPORT_SUMMARY_ZIP"),
										ExportPlugin.getString("EXPORT_YES") });//$NON-NLS-1$
			} else {
				createTableItem(
						tblSummary)
						.setText(
								new String[] {
										ExportPlugin
												.getString("EXPORT_SUMMARY_ZIP"),
										ExportPlugin.getString("EXPORT_NO") }); //$NON-NLS-1$
			}
		}

	}

	/**
	 * Each call appends a row at the end of the table, so the call order in setContent is the
	 * display order.
	 */
	private TableItem createTableItem(Table parent) {
		return new TableItem(parent, SWT.NONE);
	}
}
