/*
 * A modal dialog that asks for a user name and password, optionally showing a read-only message
 * above the fields, and keeps the typed values in string fields. The one- and no-argument
 * constructors chain to the two-argument one, which parents the dialog on the current display's
 * active shell. When the dialog opens, createDialogArea builds a margined composite through
 * createDialogComposite, then adds the message and a two-column label/field grid. Modify listeners
 * copy each field's text on every edit, so the getters return the latest values even after the
 * widgets are disposed.
 */
package com.ibm.dbtools.cme.changemgr.ui.dialogs;

import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog used to retrieve identifiable information for connecting to a remote
 * environment.
 */

public class RemoteUserIdentification extends Dialog {
	/**
	 * These labels are read once, when the class is initialized.
	 */
	private static final String USER_NAME = IAManager.RemoteUserIdentification_UserIndentificationTextboxLabel;
	private static final String PASSWORD = IAManager.RemoteUserIdentification_UserPasswordTextboxLabel;
	private static final String HEADER_TITLE = IAManager.RemoteUserIdentification_UserIdentificationHeaderTitle;
	
	/**
	 * An optional message to put at the top of the dialog.
	 */
	private Text message;
	private Text userName;
	private Text password;
	
	private String messageText;
	private String userNameText;
	private String passwordText;

	/**
	 * Creates the dialog with an optional preset user name and an optional message.
	 */

	public RemoteUserIdentification() {
		this(null, null);
	}
	
	public RemoteUserIdentification(String userNameText) {
		this(userNameText, null);
	}
	public RemoteUserIdentification(String userNameText, String message) {
		// Must be constructed on the UI thread, because Display.getCurrent() returns null on other
		// threads.
		super(Display.getCurrent().getActiveShell());
		
		// APPLICATION_MODAL blocks input to the application's other windows while the dialog is
		// open. No RESIZE bit is given.
		setShellStyle(SWT.CLOSE | SWT.APPLICATION_MODAL | SWT.BORDER	| SWT.TITLE);
		
		this.userNameText = userNameText;
		this.messageText = message;
	}

	protected void createMessage(Composite parentComposite) {
		// An empty message creates no widget. createDialogArea already skips a null one.
		if (messageText != null && messageText.length() > 0) {
			message = new Text(parentComposite, SWT.MULTI | SWT.READ_ONLY
					| SWT.WRAP);			
			parentComposite.getDisplay();
			message.setFont(JFaceResources.getDialogFont());
			message.setText(messageText);
			GridData gd = new GridData(GridData.FILL_HORIZONTAL);
			// The GC measures text in the message widget's font and is disposed right away because
			// it holds a native resource.
			GC gc = new GC(message);
    		Point e = gc.textExtent(messageText);
    		gc.dispose();
			// For example, text measuring 15 pixels tall gives a 45-pixel height hint, leaving
			// room for the message to wrap onto more lines.
			gd.heightHint = 3 * e.y;
			message.setLayoutData(gd);
		}
	}

	protected void createUserPasswordInformation(Composite parentComposite) {		
		// create composite
		// create Text widget
		
		Composite composite = new Composite(parentComposite, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		// Each row holds a label followed by its field.
		gridLayout.numColumns = 2;

		composite.setLayout(gridLayout);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		composite.setLayoutData(data);

		Label label = new Label(composite, SWT.NONE);
		label.setText(USER_NAME);
		
		userName = new Text(composite, SWT.SINGLE | SWT.BORDER);
		data = new GridData(GridData.FILL_HORIZONTAL);
		userName.setLayoutData(data);
		// The listener is added after this call, so setting the preset does not go through it.
		// userNameText already holds the preset anyway.
		if(userNameText != null){
			userName.setText(userNameText);
		}
		userName.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				// Updated on every edit, so the value survives disposal of the text widget.
				userNameText = userName.getText();
			}
		});
		
		label = new Label(composite, SWT.NONE);
		label.setText(PASSWORD);
		
		// SWT.PASSWORD masks the typed characters. There is no preset for this field.
		password = new Text(composite, SWT.SINGLE | SWT.BORDER | SWT.PASSWORD);
		data = new GridData(GridData.FILL_HORIZONTAL);
		password.setLayoutData(data);
		password.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				passwordText = password.getText();
			}
		});
	}
	
	/* (non-Javadoc)
	 * Method declared on Dialog.
	 */
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(HEADER_TITLE);
		
	}	

	protected Control createDialogArea(Composite parent) {
		Composite parentComposite = createDialogComposite(parent);
		
		GridData data = new GridData(GridData.GRAB_HORIZONTAL
				| GridData.GRAB_VERTICAL
				| GridData.FILL_BOTH);
		// A width hint of 250 pixels caps the preferred width, so a long message wraps instead of
		// widening the dialog.
		data.widthHint=250;
		parentComposite.setLayoutData(data);
		
		if(messageText != null){
			createMessage(parentComposite);
		}
		createUserPasswordInformation(parentComposite);
		return parentComposite;
	}

	protected Composite createDialogComposite(Composite parent) {
		Composite parentComposite = new Composite(parent, SWT.NONE);

		// create a layout with spacing and margins appropriate for the font
		// size.
		GridLayout layout = new GridLayout();
		// Dialog units follow the dialog font, so margins and spacing scale with the font size.
		// This depends on Dialog having initialized its dialog units before createDialogArea runs.
		layout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);		
		layout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
		layout.verticalSpacing = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);
		layout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
		parentComposite.setLayout(layout);
		return parentComposite;
	}
	
	public String getUserNameInformation(){
		// Returns the preset, or the last text typed into the field; it is null if there was no
		// preset and nothing was typed.
		return userNameText;
	}
	
	public String getPasswordInformation(){
		// Null until the user types in the password field, and an empty string if the text was
		// typed and then cleared.
		return passwordText;
	}

    public static String copyright() {
        return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
    }
}
