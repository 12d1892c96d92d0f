/*
 * Keeps the first button of a check-box message dialog disabled until the check box is selected.
 * create disables it once the buttons exist, and widgetSelected re-reads the check box on each
 * selection event, enabling the button only while it is checked.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.dialogs;

import com.ibm.datatools.core.ui.dialogs.CheckboxMessageDialog;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Shell;

public class VerifyContinueDialog extends CheckboxMessageDialog{
	
	/*
	********************************************************************
	* Constructors 
	******************************************************************** 
	*/
	
	public VerifyContinueDialog(Shell parentShell, int type,
			String propertiesKey, String title, String message,
			String checkboxLabel, String[] buttonsLabel, int defaultButtonIndex,
			boolean checkboxSelected)
	{
		super(parentShell, type, propertiesKey, title, message, checkboxLabel, buttonsLabel,
				defaultButtonIndex, checkboxSelected);
	}
	
	/*
	********************************************************************
	* Event handlers 
	******************************************************************** 
	*/
	
	public void widgetSelected(SelectionEvent e) {
		// The base handler runs first, so the button state set below follows the current check box
		// state.
		super.widgetSelected(e);
		if(isCheckboxSelected()){
			getButton(0).setEnabled(true);
		}
		else
		{
			getButton(0).setEnabled(false);			
		}
	}

	public void create() {
		super.create();
		// The buttons exist only after super.create, so disabling must come after it; the user
		// must tick the box to enable button 0.
		getButton(0).setEnabled(false);
	}
}
