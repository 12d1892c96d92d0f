package com.ibm.dbtools.common.dialogs;

import com.ibm.dbtools.common.i18n.IAManager;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class UnavailableDialog extends Dialog {
	public static String copyright() {
		return "Licensed Materials - Property of IBM 5724-X85 \ufffd Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; 
	}
	
	/**
	 * Starts as an empty string, so open() returns "" rather than null unless Cancel is pressed.
	 */
	private String input = new String();
	
	public UnavailableDialog(Shell parent) {
		// Application modal, so the rest of the application is blocked while the prompt is shown.
		this(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		
	}
	
	public UnavailableDialog(Shell parent, int style) {
		super(parent, style);
		setText(IAManager.SSH_ERROR_DIALOG_TITLE);
	}
	
	public String getInput() {
		return input;
	}
	
	public void setInput(String input) {
		this.input = input;
	}
	
	/**
	 * Blocks in its own event loop until the shell is disposed, then returns the edited text on
	 * OK, or null on Cancel.
	 */
	public String open() {
		Shell shell = new Shell(getParent(), getStyle());
		shell.setText(getText());
		
		//Set up dialog content
		createContents(shell);
		
        //Adjust to fit
		shell.pack();
		
		shell.open();
		Display display = getParent().getDisplay();
		
		// Closing the window through the title bar leaves input unchanged, so the caller gets the
		// value it passed in, not null.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		
		return input;
	}
	
	private void createContents(final Shell shell) {
		//Use a layout that will automatically rearrange components when
		//the dialog is resized
		shell.setLayout(new GridLayout(2, true));
		
		// Message section
		Label messageLabel = new Label(shell, SWT.WRAP);
		messageLabel.setText(IAManager.ERROR_NO_SSH_CONNECTION); 
		GridData messageData = new GridData();
		messageData.horizontalSpan = 2;
		messageLabel.setLayoutData(messageData);
		
		//Create location label
		Label label = new Label(shell, SWT.NONE);
		label.setText(IAManager.SSH_ERROR_DIALOG_LOCATION);
		GridData data = new GridData();
		data.horizontalSpan = 2;
		label.setLayoutData(data);
		
		
		//Create input box = a text field
		final Text text = new Text(shell, SWT.BORDER);
		//If the input has been set, display it
		if (input != null) {
			text.setText(input);
		}
		
		//Make text wide and with minimum width
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 2;
		// Keeps the field at least 400 pixels wide even when the message text is short.
		data.minimumWidth = 400;
		text.setLayoutData(data);
		
		//Create OK button
		Button ok = new Button(shell, SWT.PUSH);
		ok.setText(IDialogConstants.OK_LABEL);
		data = new GridData(GridData.FILL_HORIZONTAL);
		ok.setLayoutData(data);
		ok.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				//Set input to content of text field
				input = text.getText();
				shell.close();
			}
		});
		
		//Create cancel button
		Button cancel = new Button(shell, SWT.PUSH);
		cancel.setText(IDialogConstants.CANCEL_LABEL);
		data = new GridData(GridData.FILL_HORIZONTAL);
		cancel.setLayoutData(data);
		cancel.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				//Set input to null
				input = null;
				shell.close();
			}
		});
		
		//Make OK button default
		shell.setDefaultButton(ok);
	}
	
	/**
	 * Same effect as setInput; it prefills the location field.
	 */
	public void setFilterPath(String path) {
		this.input = path;
	}   
}
