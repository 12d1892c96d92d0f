package com.ibm.dbtools.cme.changemgr.ui.wizards;

import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

/**
 * Wizard page for choosing the type of a new change command file.
 */
public class NewChangeCommandTypePage extends WizardPage {
	
	//////////////////////////////////////////////////////////////////////////
	// Static Variables
	//////////////////////////////////////////////////////////////////////////
	
	/** Indicates nothing is selected */
	public static final int UNSELECTED = -1;


	/** Indicates blank change command file */
	public static final int BLANK = 0;

	/** Indicates file to drop */
	public static final int DROP = 1;
	
	/** Indicates file to create */
	public static final int CREATE = 2;
	
	/** Indicates incremental DDL */
	public static final int DELTA_DDL = 3;
	
	/** One past the maximum option id */
	public static final int OPTION_MAX = 4;
	
	//////////////////////////////////////////////////////////////////////////
	// Instance Variables
	//////////////////////////////////////////////////////////////////////////
	
	/** Adapter for handling radio button changes */
	private SelectionAdapter m_radioListener;
	
	/** Radio buttons for selecting the type */
	private Button[] m_choices;
	
	/** Default choice for the wizard */
	private int m_defaultType = 0;
	
	//////////////////////////////////////////////////////////////////////////
	// Public Methods
	//////////////////////////////////////////////////////////////////////////

	/**
	 * Constructor
	 */
	public NewChangeCommandTypePage(String p_pageName) {
		super(p_pageName);
	}
	
	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite p_parent) {
		Composite page = new Composite(p_parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		page.setLayout(layout);
		createRadioGroup(page);
		// Set false here, but isPageComplete is overridden and reads the radio buttons, so a
		// default choice still allows Finish.
		setPageComplete(false);
		setControl(page);
	}
	
	/**
	 * @param p_page Composite to handle radio group
	 */
	protected void createRadioGroup(Composite p_page) {
		Group radioGroup = new Group(p_page, SWT.NONE);
		radioGroup.setText(IAManager.getString("NewChangeCommandTypePage.ChangeCommandOtionGroupLabel")); //$NON-NLS-1$
		GridLayout layout = new GridLayout();
		radioGroup.setLayout(layout);
		layout.numColumns = 1;
		layout.makeColumnsEqualWidth = true;
		layout.marginHeight = 8;
		layout.marginWidth = 8;
		radioGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		m_radioListener = new RadioListener();
		
		String[] radioLabels = new String[] {
                IAManager.getString("NewChangeCommandTypePage.BlankFileLabel"), //$NON-NLS-1$
                IAManager.getString("NewChangeCommandTypePage.DropFileLabel"), //$NON-NLS-1$
                IAManager.getString("NewChangeCommandTypePage.CreateFileLabel"), //$NON-NLS-1$
                IAManager.getString("NewChangeCommandTypePage.DeltaDDLFileLabel") //$NON-NLS-1$
		};
		
		// Buttons are indexed by the type constants, so radioLabels must stay in BLANK, DROP,
		// CREATE, DELTA_DDL order.
		m_choices = new Button[OPTION_MAX];
		for (int i = 0; i < OPTION_MAX; i++) { 
			m_choices[i] = new Button(radioGroup, SWT.RADIO);
			m_choices[i].setText(radioLabels[i]);
			m_choices[i].setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			m_choices[i].pack();
			m_choices[i].addSelectionListener(m_radioListener);
		}
		// m_defaultType must be in 0 to OPTION_MAX - 1, else this throws
		// ArrayIndexOutOfBoundsException.
		m_choices[m_defaultType].setSelection(true);
	}
	
	/**
	 * @return int selection that the user had made as the type to import
	 */
	public int getSelectedCommandType() {
		// Before createControl there are no buttons, so UNSELECTED is returned.
		if (m_choices != null) {
			for (int i = 0; i < OPTION_MAX; i++) {
				if (m_choices[i].getSelection()) {
					// The button index is itself the type constant.
					return i;
				}
			}
			return UNSELECTED;
		}
		else {
			return UNSELECTED;
		}
	}
	
	/**
	 * Set the default command type.  Needs to be called before the page 
	 * is created.
	 * @param p_type int default type
	 */
	public void setDefaultCommandType(int p_type) {
		// Read only in createRadioGroup; setting it after the page is built has no effect.
		m_defaultType = p_type;
	}
	
	
	/**
	 * @see IWizardPage#isPageComplete()
	 */
	public boolean isPageComplete() {
		if (getSelectedCommandType() != UNSELECTED) {
			return true;
		}
		return false;
	}
	
	/**
	 * @see IDialogPage#dispose()
	 */
	public void dispose() {
		super.dispose();
		// Listeners are removed only when the buttons were created.
		if (m_choices != null) {
			for (int i = 0; i < OPTION_MAX; i++) {
				m_choices[i].removeSelectionListener(m_radioListener);
			}
		}
		m_radioListener = null;
	}
	
	//////////////////////////////////////////////////////////////////////////
	// Private Classes
	//////////////////////////////////////////////////////////////////////////
	
	/**
	 * Radio group listener that updates the wizard buttons when the selection changes
	 */
	private class RadioListener extends SelectionAdapter {
		
		/**
		 * @see SelectionAdapter#widgetSelected(SelectionEvent)
		 */
		public void widgetSelected(SelectionEvent e) {
			// Asks the dialog to call isPageComplete again so Next and Finish reflect the new
			// choice.
			getContainer().updateButtons();
		}
	}
	
	/**
	 * @return Copyright String
	 */
	public static String copyright() {
        return "Licensed Materials - Property of Acme Softworks 5724-L29 (C) Copyright Acme Softworks 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Softworks."; //$NON-NLS-1$
	}
	
}
