package com.ibm.dbtools.cme.changemgr.ui.search;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Control;

/**
 * Lays the search page's controls out row by row in a grid of the given number of columns, each
 * column with its default grid data.
 */
public class RowLayouter {

	private final int fNumColumns;
	private final GridData[] fDefaults;
	private int fDefaultSpan = 1;

	public RowLayouter(int numColumns) {
		fNumColumns = numColumns;
		// One default per column, each null until set. setDefaultGridData ignores columns outside
		// 0 to numColumns - 1.
		fDefaults = new GridData[numColumns];
	}

	public void setDefaultGridData(GridData gd, int column) {
		if (column >= 0 && column < fNumColumns)
			fDefaults[column] = gd;
	}

	/** Controls laid out alone in a row span all columns. */
	public void setDefaultSpan() {
		fDefaultSpan = fNumColumns;
	}

	public void perform(Control control) {
		// A lone control takes the default span: 1, or every column after setDefaultSpan.
		perform(new Control[] { control }, 0);
	}

	public void perform(Control[] controls, int spanColumn) {
		for (int i = 0; i < controls.length; i++) {
			if (controls[i] == null)
				continue;
			GridData gd = new GridData();
			// Controls past the last column get plain grid data.
			GridData def = i < fNumColumns ? fDefaults[i] : null;
			if (def != null) {
				gd.horizontalAlignment = def.horizontalAlignment;
				gd.verticalAlignment = def.verticalAlignment;
				gd.grabExcessHorizontalSpace = def.grabExcessHorizontalSpace;
			}
			// With 4 columns, 2 controls and spanColumn 1, control 0 spans 1 and control 1 spans 4
			// - 2 + 1 = 3, filling the row. A spanColumn outside the array leaves every control at
			// span 1.
			gd.horizontalSpan = controls.length == 1 ? fDefaultSpan : (i == spanColumn ? fNumColumns - controls.length + 1 : 1);
			controls[i].setLayoutData(gd);
		}
	}
}
