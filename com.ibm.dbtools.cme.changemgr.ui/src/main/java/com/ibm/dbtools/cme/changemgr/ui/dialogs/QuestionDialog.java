/*
 * A question dialog that adds a "do not show again" checkbox under the message and records its
 * state so the caller can read it after the dialog closes. The short constructor fixes Yes and No
 * buttons, with Yes (index 0) as the default. The long constructor passes every setting through to
 * MessageDialog. MessageDialog calls createCustomArea while it builds the dialog, and the checkbox
 * listener copies each toggle into notShowingAgain, which isNotShowingAgain returns.
 */
package com.ibm.dbtools.cme.changemgr.ui.dialogs;

import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class QuestionDialog extends MessageDialog {
    /**
     * Set only in createCustomArea, so it is null until the dialog has been built.
     */
    Button notShowDialogCheckBox;
    public static String copyright() {
        return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
    }
    
    /**
     * Stays false unless the user toggles the checkbox, and is kept in a field so it can still be
     * read after the widgets are disposed.
     */
    boolean notShowingAgain = false;

	public QuestionDialog(Shell parentShell, String dialogTitle, String dialogMessage) {
		super(parentShell, dialogTitle, null, dialogMessage, QUESTION, new String[] {IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL}, 0);
	}

	public QuestionDialog(Shell parentShell, String dialogTitle, Image dialogTitleImage, String dialogMessage, int dialogImageType, String[] dialogButtonLabels, int defaultIndex) {
		super(parentShell, dialogTitle,dialogTitleImage, dialogMessage ,dialogImageType, dialogButtonLabels, defaultIndex);
	}
	
	protected Control createCustomArea(Composite parent) {
		// create checkbox
		notShowDialogCheckBox = new Button(parent, SWT.CHECK);
		notShowDialogCheckBox.setText(IAManager.QuestionDialog_Do_Not_Show_Dialog);
		notShowDialogCheckBox.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {		
				// Read on every toggle, so the field always mirrors the last state shown.
				notShowingAgain = notShowDialogCheckBox.getSelection();
			}		
			public void widgetDefaultSelected(SelectionEvent e) {
			}			
		});
		
		// The checkbox fills and grabs spare space in both directions inside the parent's grid.
		GridData gl2 = new GridData(SWT.FILL, SWT.FILL, true, true);
		notShowDialogCheckBox.setLayoutData(gl2);
		notShowDialogCheckBox.setToolTipText(IAManager.QuestionDialog_Do_Not_Show_ToolTip);
		// The checkbox itself is returned as the custom area control.
		return notShowDialogCheckBox;
	}
	public boolean isNotShowingAgain() {
		return notShowingAgain;
	}

}
