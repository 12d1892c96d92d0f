/*
 * Stand-in (stubs/) for the maker's platform plug-in class CheckboxMessageDialog, which is not served: only the members that Back end calls.
 * A JFace message dialog with a check box under the message. The type is the SWT style of the
 * message (its ICON_* bit picks the image); the properties key is the caller's own setting.
 */
package com.ibm.datatools.core.ui.dialogs;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class CheckboxMessageDialog extends MessageDialog implements SelectionListener {

	private final String checkboxLabel;
	private boolean checkboxSelected;
	private Button checkbox;

	public CheckboxMessageDialog(Shell parentShell, int type, String propertiesKey, String title, String message,
			String checkboxLabel, String[] buttonsLabel, int defaultButtonIndex, boolean checkboxSelected) {
		super(parentShell, title, null, message, kind(type), buttonsLabel, defaultButtonIndex);
		this.checkboxLabel = checkboxLabel;
		this.checkboxSelected = checkboxSelected;
	}

	private static int kind(int style) {
		if ((style & SWT.ICON_ERROR) != 0)
			return ERROR;
		if ((style & SWT.ICON_WARNING) != 0)
			return WARNING;
		if ((style & SWT.ICON_QUESTION) != 0)
			return QUESTION;
		if ((style & SWT.ICON_INFORMATION) != 0)
			return INFORMATION;
		return NONE;
	}

	protected Control createCustomArea(Composite parent) {
		checkbox = new Button(parent, SWT.CHECK);
		checkbox.setText(checkboxLabel);
		checkbox.setSelection(checkboxSelected);
		checkbox.addSelectionListener(this);
		return checkbox;
	}

	public boolean isCheckboxSelected() {
		return checkboxSelected;
	}

	public void widgetSelected(SelectionEvent e) {
		checkboxSelected = checkbox.getSelection();
	}

	public void widgetDefaultSelected(SelectionEvent e) {
		widgetSelected(e);
	}
}
