/*
 * Shows a read-only block of localized instructions for generating commands, with a check box that
 * lets the user hide the page on later runs. The choice is kept in the plugin's dialog settings
 * under a section of its own. The constructor finds or creates that section, seeding the hide flag
 * to false on first use, so isHideInstruction can be read before the page's controls exist.
 * Toggling the box writes the flag at once, and the page is always complete.
 */
package com.ibm.dbtools.cme.changemgr.ui.wizards.generate;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * This page just provides instruction on Generating commands.  
 * The user can pick not to see this page the next time(s).
 */
public class GenerateCommandsInstructionPage extends WizardPage {

    /**
     * The section name and key address the stored preference; changing either loses choices saved
     * under the old names.
     */
    private static final String DIALOG_SETTINGS_SECTION = "GenerateCommandsInstructionPage"; //$NON-NLS-1$
    private static final String HIDE_INSTRUCTION_ON_GENERATE_COMMANDS = "hide.instruction.on.generate.commands";//$NON-NLS-1$

    private Composite m_parent = null;
    private TextViewer m_viewer ;
    private Button m_buttonHide;
    private IDialogSettings m_dialogSettings;
	private int m_style;
	
	/**
	 * Constructor
	 * @param p_pageName
	 */
	public GenerateCommandsInstructionPage(String p_pageName) {
		
		super(p_pageName);
		setTitle(IAManager.getString("GenerateCommandsWizard.InstructionPage")); //$NON-NLS-1$
		setDescription(IAManager.getString("GenerateCommandsWizardPage.InstructionDescription")); //$NON-NLS-1$
		
		// getSection returns null when the section is absent, so a new one is added and the flag
		// written as false.
		m_dialogSettings = ChgMgrUiPlugin.getDefault().getDialogSettings().getSection(DIALOG_SETTINGS_SECTION);
        if (m_dialogSettings == null) {
             m_dialogSettings = ChgMgrUiPlugin.getDefault().getDialogSettings().addNewSection(DIALOG_SETTINGS_SECTION); //$NON-NLS-1$
	         m_dialogSettings.put(HIDE_INSTRUCTION_ON_GENERATE_COMMANDS, false);
        }	
		 
	}

	/**
     * Create the content for the page: a non-editable text with the
     * instructions and a check box to hide this page next time.
     * @param p_parent the parent composite
     */
    public void createControl(Composite p_parent) { 

    	Composite composite = new Composite(p_parent, SWT.NULL);

    	composite.setLayout(new GridLayout());
    	composite.setLayoutData(new GridData(GridData.FILL_BOTH));
        setControl(composite);
		
		// The style is kept so getStyle can report it: a multi-line, wrapping, bordered text with
		// both scroll bars.
		m_style = SWT.MULTI 
		| SWT.H_SCROLL 
		| SWT.V_SCROLL
		| SWT.WRAP
		| SWT.BORDER
		| SWT.FULL_SELECTION;


		m_viewer = new TextViewer(composite, m_style );
		StyledText sText = m_viewer.getTextWidget();
		sText.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		// The instructions can be read and scrolled but not changed.
		m_viewer.setEditable(false);
		Document doc = new Document();
		m_viewer.setDocument(doc);
        doc.set(IAManager.getString("GenerateCommandsWizardPage.Instructions"));
        
    	
		m_buttonHide = new Button(composite, SWT.CHECK);
		m_buttonHide.setText(IAManager.getString("GenerateCommandsWizardPage.HideInstruction")); //$NON-NLS-1$ //$NON-NLS-2$
		// The box starts from the stored flag, so it shows the choice made in an earlier run.
		m_buttonHide.setSelection(m_dialogSettings.getBoolean(HIDE_INSTRUCTION_ON_GENERATE_COMMANDS));
		m_buttonHide.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				 // The flag is written on every toggle rather than on finish, so the choice holds
				 // even if the wizard is cancelled.
				 m_dialogSettings.put(HIDE_INSTRUCTION_ON_GENERATE_COMMANDS, m_buttonHide.getSelection());
			}
		}
		);

        // There is nothing to enter, so the page is complete as soon as it is built.
        setPageComplete(true);
    }
    
    
    /**
     * Reads the settings rather than the button, so it works before createControl has run.
     */
    public boolean isHideInstruction() {
		return m_dialogSettings.getBoolean(HIDE_INSTRUCTION_ON_GENERATE_COMMANDS);

    }
	public int getStyle() {
		return m_style;
	}
	  
	public static String copyright()
	  {
	    return "Licensed Materials - Property of Sample Software 5724-L29 " +
	             "(C) Copyright Sample Software Corp. 2005. All Rights Reserved. " +
	             "US Government Users Restricted Rights - Use, duplication or disclosure" +
	             " restricted by GSA ADP Schedule Contract with Sample Software Corp.";
	  }

		
}
