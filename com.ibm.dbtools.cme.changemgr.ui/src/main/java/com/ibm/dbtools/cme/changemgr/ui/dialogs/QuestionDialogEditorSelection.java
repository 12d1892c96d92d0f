/*
 * Extends the question dialog with OK and Cancel buttons and a group of two radio buttons, each
 * followed by wrapped, indented description labels, placed above the inherited do-not-show
 * checkbox. The constructor records which radio starts selected and whether the second one can be
 * chosen. createCustomArea applies these settings and seeds useCMEFlag and useDOEFlag, and the
 * radio listeners keep both flags current. Callers read isUseCME and isUseDOE after the dialog
 * closes, when the widgets are gone but the flags remain.
 */
package com.ibm.dbtools.cme.changemgr.ui.dialogs;

import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class QuestionDialogEditorSelection extends QuestionDialog {
	Button useCME, useDOE;
	/**
	 * useCMEFlag and useDOEFlag are overwritten from defaultCMEFlag in createCustomArea, so these
	 * initial values matter only if that method never runs.
	 */
	boolean useCMEFlag = true;
	boolean useDOEFlag = false;
	boolean defaultCMEFlag = true;
	boolean enableDOEButton = true;
	
	public QuestionDialogEditorSelection(Shell parentShell, boolean useCME, boolean enableDOE) {
		// Default button index 0 makes OK the default.
		super(parentShell, IAManager.QuestionDialog_Do_NotShow_Dialog_Title, null, IAManager.AbstractAction_SelectEditorToUse, MessageDialog.QUESTION, new String[] {IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL}, 0);
		// The parameter useCME shadows the Button field of the same name, so only defaultCMEFlag
		// is set here. The button is created later.
		defaultCMEFlag = useCME;
		enableDOEButton = enableDOE;
	}
	
	protected Control createCustomArea( Composite parent ){
		Composite composite = new Composite(parent, SWT.NONE);
		
		GridLayout gl = new GridLayout();
		gl.marginHeight = 1;
		gl.marginWidth = 1;
		gl.horizontalSpacing = 5;
		gl.verticalSpacing = 5;
		composite.setLayout(gl);

		Group buttonGroup = new Group(composite, SWT.NONE);
		buttonGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		GridLayout gridLayout = new GridLayout();
		gridLayout.verticalSpacing = 5;
		buttonGroup.setLayout(gridLayout);
		
		GridData gd;
		
		// Edit with CME button
		useCME = new Button(buttonGroup, SWT.RADIO);
		GridData useCME_gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		useCME.setLayoutData(useCME_gd);
		useCME.setText(IAManager.AbstractAction_useCME);
		useCME.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// When the selection moves between the two radios, SWT notifies both of them, so
				// each listener keeps its own flag in step.
				useCMEFlag = useCME.getSelection();
			}
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);			
			}	
		});
		// setSelection sends no selection event, so the flag is assigned directly on the next
		// line.
		useCME.setSelection(defaultCMEFlag);
		useCMEFlag = defaultCMEFlag;
		
		Label useCMEDesc1 = new Label(buttonGroup, SWT.WRAP);
		useCMEDesc1.setText(IAManager.AbstractAction_useCME_desc1);
		gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd.horizontalIndent = 25;
		useCMEDesc1.setLayoutData(gd);

		Label useCMEDesc2 = new Label(buttonGroup, SWT.WRAP);
		useCMEDesc2.setSize(400, 50);
		useCMEDesc2.setText(IAManager.AbstractAction_useCME_desc2);
		gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd.horizontalIndent = 25;
		useCMEDesc2.setLayoutData(gd);
		
		// Edit with DOE button
		useDOE = new Button(buttonGroup, SWT.RADIO);
		GridData useDOE_gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		useDOE.setLayoutData(useDOE_gd);
		useDOE.setText(IAManager.AbstractAction_useDOE);
		useDOE.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				useDOEFlag = useDOE.getSelection();
			}
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);			
			}	
		});
		// The second radio starts as the opposite of the first, so exactly one is selected. For
		// example, if useCME is false, the DOE radio is selected and useDOEFlag is true.
		useDOE.setSelection(!defaultCMEFlag);
		useDOEFlag = !defaultCMEFlag;

		Label useDOEDesc = new Label(buttonGroup, SWT.WRAP);
		useDOEDesc.setText(IAManager.AbstractAction_useDOE_desc);
		gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd.horizontalIndent = 25;
		useDOEDesc.setLayoutData(gd);
		// Disabling only stops the user from choosing it. If defaultCMEFlag is false, this radio
		// stays selected and useDOEFlag stays true.
		useDOE.setEnabled(enableDOEButton);
		
		// blank label to provide space between custom area and message+checkbox of superclass
		new Label(composite, SWT.NONE);
		
		// The superclass adds its checkbox inside this composite below the spacer label and sets
		// notShowDialogCheckBox. Its return value is not needed because the whole composite is
		// returned.
		super.createCustomArea(composite);
		return composite;
	}

	/**
	 * Returns true by default if createCustomArea never ran.
	 */
	public boolean isUseCME() {
		return useCMEFlag;
	}
	
	public boolean isUseDOE() {
		return useDOEFlag;
	}
    public static String copyright() {
        return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
    }

}
