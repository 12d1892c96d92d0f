/*
 * Wizard page that collects deployment options: whether to deploy source, whether to deploy
 * binaries (offered only for non-SQL wizards and removed for a DB390 target), one of three
 * error-handling modes and one of two duplicate-handling modes. createControl builds the widgets,
 * while the chosen options live in private boolean flags. updateValues copies widget selections
 * into the flags, and setVisible(true) copies the flags back into the widgets, but only after the
 * wizard has opened a connection. updateButtonStatus keeps the two radio groups consistent, and
 * the wizard reads and restores the options as strings through the paired getters and setters.
 */
package com.ibm.dbtools.db2.deploy.wizards;

import com.ibm.dbtools.db2.deploy.DeployPlugin;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * The options page allows the user to select
 * the direction of the deployment, how Binaries should be handled,
 * and how to handle duplicates.
 */

public class DeployWizardOptionsPage extends WizardPage implements SelectionListener {
	protected Composite					control;
	protected Button					btnDeploySource;
	/**
	 * Stays null when the wizard reports isSQL, and setVisible may dispose it, so updateValues and
	 * setVisible check for both before touching it.
	 */
	protected Button					btnDeployBinaries;
	protected Button					btnDeployAdvanced;
	protected Group						grpErrorHandling;
	protected Group						grpDuplicates;
	protected Button					btnStopErrors;
	protected Button					btnRollback;
	protected Button					btnIgnoreErrors;
	protected Button					btnIgnoreDupl;
	protected Button					btnTreatErrors;
	protected GridLayout				glErrorHandling;
	protected GridLayout				glDuplicates;
	protected GridData					gdDeploySource;
	protected GridData					gdDeployBinaries;
	protected GridData					gdErrorHandling;
	protected GridData					gdDuplicates;
	protected GridData					gdStopErrors;
	protected GridData					gdRollback;
	protected GridData					gdIgnoreErrors;
	protected GridData					gdIgnoreDupl;
	protected GridData					gdTreatErrors;

	/**
	 * These flags mirror the widget selections. updateValues fills them from the widgets and
	 * setVisible(true) writes them back, so they keep their values while the page is hidden. The
	 * string setters can also set them before any widget exists.
	 */
	private boolean isSourceToDB;
	
	private boolean isDeployBinaries;
	
	private boolean isStopErrors;
	
	private boolean isRollback;
	
	private boolean isIgnoreErrors;
	
	private boolean isIgnoreDupl;

	private boolean isTreatErrors;
	
    /**
     * The title string also serves as the page name passed to WizardPage.
     */
    public DeployWizardOptionsPage()
    {
        super(DeployPlugin.getString("DEPLOY_OPTIONS_TITLE"));
        setTitle(DeployPlugin.getString("DEPLOY_OPTIONS_TITLE"));
        setDescription(DeployPlugin.getString("DEPLOY_OPTIONS_DESC"));
    }

    /**
     * Lays out a one-column grid: the source checkbox, the optional binaries checkbox, then the
     * error group and the duplicate group. Each button registers this page as its listener, so
     * widgetSelected handles all of them. SWT treats radio buttons that share a parent as one
     * exclusive set, which is why each radio set gets its own Group.
     */
    public void				createControl(Composite parent) {
		control = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();		
		gridLayout.numColumns = 1;
		control.setLayout(gridLayout);

		// deploy source checkbox
		btnDeploySource = new Button(control, SWT.CHECK);
		gdDeploySource = new GridData(GridData.FILL_HORIZONTAL);
		btnDeploySource.setText(DeployPlugin.getString("DEPLOY_OPTIONS_SOURCE"));
		btnDeploySource.setLayoutData(gdDeploySource);
		btnDeploySource.addSelectionListener(this);
		WorkbenchHelp.setHelp(btnDeploySource, "com.ibm.dbtools.db2.deploy.deploy_source");
		
		// deploy binaries checkbox
		if (!((DeployWizard)getWizard()).isSQL()) {
			btnDeployBinaries = new Button(control, SWT.CHECK);
	        gdDeployBinaries = new GridData(GridData.FILL_HORIZONTAL);
			btnDeployBinaries.setText(DeployPlugin.getString("DEPLOY_OPTIONS_BINARIES"));
			btnDeployBinaries.setLayoutData(gdDeployBinaries);
			btnDeployBinaries.addSelectionListener(this);
			WorkbenchHelp.setHelp(btnDeployBinaries, "com.ibm.dbtools.db2.deploy.deploy_binaries");
		}
				
		// error handling group
		grpErrorHandling = new Group(control, SWT.NONE);
		grpErrorHandling.setText(DeployPlugin.getString("DEPLOY_OPTIONS_ERRORHANDLING"));
		gdErrorHandling = new GridData();
		gdErrorHandling.horizontalAlignment = GridData.FILL;
		gdErrorHandling.grabExcessHorizontalSpace = true;
		grpErrorHandling.setLayoutData(gdErrorHandling);
		glErrorHandling = new GridLayout();
		glErrorHandling.horizontalSpacing = 75;
		grpErrorHandling.setLayout(glErrorHandling);

		// stop radio button for error handling
		btnStopErrors = new Button(grpErrorHandling, SWT.RADIO);
		btnStopErrors.setText(DeployPlugin.getString("DEPLOY_OPTIONS_STOP_ON_ERRORS"));
        gdStopErrors = new GridData(GridData.FILL_HORIZONTAL);
		btnStopErrors.setLayoutData(gdStopErrors);
		btnStopErrors.addSelectionListener(this);
		WorkbenchHelp.setHelp(btnStopErrors, "com.ibm.dbtools.db2.deploy.deploy_stop_errors");
		
        // rollback radio button for error handling
		btnRollback = new Button(grpErrorHandling, SWT.RADIO);
		btnRollback.setText(DeployPlugin.getString("DEPLOY_OPTIONS_ROLLBACK"));
        gdRollback = new GridData(GridData.FILL_HORIZONTAL);
		btnRollback.setLayoutData(gdRollback);
		btnRollback.addSelectionListener(this);
		WorkbenchHelp.setHelp(btnRollback, "com.ibm.dbtools.db2.deploy.deploy_rollback");

		// ignore errors radio button for error handling
		btnIgnoreErrors = new Button(grpErrorHandling, SWT.RADIO);
		btnIgnoreErrors.setText(DeployPlugin.getString("DEPLOY_OPTIONS_IGNORE_ERRORS"));
        gdIgnoreErrors = new GridData(GridData.FILL_HORIZONTAL);
		btnIgnoreErrors.setLayoutData(gdIgnoreErrors);
		btnIgnoreErrors.addSelectionListener(this);
		WorkbenchHelp.setHelp(btnIgnoreErrors, "com.ibm.dbtools.db2.deploy.deploy_ignore_errors");

		// duplicate handling group
		grpDuplicates = new Group(control, SWT.NONE);
		grpDuplicates.setText(DeployPlugin.getString("DEPLOY_OPTIONS_DUPLICATES"));
		gdDuplicates = new GridData();
		gdDuplicates.horizontalAlignment = GridData.FILL;
		gdDuplicates.grabExcessHorizontalSpace = true;
		grpDuplicates.setLayoutData(gdDuplicates);
		glDuplicates = new GridLayout();
		glDuplicates.horizontalSpacing = 75;
		grpDuplicates.setLayout(glDuplicates);
		
		btnIgnoreDupl = new Button(grpDuplicates, SWT.RADIO);
		btnIgnoreDupl.setText(DeployPlugin.getString("DEPLOY_OPTIONS_IGNORE_DUPLICATES"));
		gdIgnoreDupl = new GridData(GridData.FILL_HORIZONTAL);
		btnIgnoreDupl.setLayoutData(gdIgnoreDupl);
		btnIgnoreDupl.addSelectionListener(this);
	    WorkbenchHelp.setHelp(btnIgnoreDupl, "com.ibm.dbtools.db2.deploy.deploy_dup_ignore");

		btnTreatErrors = new Button(grpDuplicates, SWT.RADIO);
		btnTreatErrors.setText(DeployPlugin.getString("DEPLOY_OPTIONS_TREAT_AS_ERRORS"));
		gdTreatErrors = new GridData(GridData.FILL_HORIZONTAL);
		btnTreatErrors.setLayoutData(gdTreatErrors);
		btnTreatErrors.addSelectionListener(this);
		WorkbenchHelp.setHelp(btnTreatErrors, "com.ibm.dbtools.db2.deploy.deploy_dup_error");

        setControl(control);		
	}
	
	/**
	 * Set the defaults for the page.
	 */
	void						setPageDefaults() {
		btnRollback.setSelection(true);
		btnIgnoreDupl.setSelection(true);
		btnIgnoreErrors.setEnabled(false);
	}
	
	/**
	 * The source checkbox only updates its flag, while the binaries checkbox also passes its value
	 * to the wizard at once through setBinaries. Any radio click re-reads every widget and then
	 * re-applies the enable rules. SWT fires a selection event for the radio being cleared as well
	 * as the one being set, so reading all buttons keeps the flags consistent whichever event
	 * arrives.
	 */
	public void	widgetSelected(SelectionEvent e) 
	{
		if (e.getSource().equals(btnDeploySource))
		{
			isSourceToDB = btnDeploySource.getSelection();
		}
		else if (e.getSource().equals(btnDeployBinaries))
		{
			isDeployBinaries = btnDeployBinaries.getSelection();
			((DeployWizard)getWizard()).setBinaries(isDeployBinaries);
		}
		else if (e.getSource().equals(btnStopErrors) || 
				e.getSource().equals(btnRollback) || 
				e.getSource().equals(btnIgnoreErrors) || 
				e.getSource().equals(btnIgnoreDupl) || 
				e.getSource().equals(btnTreatErrors) )
		{
			updateValues();
			updateButtonStatus();
		}
	}
	
	public void 			widgetDefaultSelected(SelectionEvent e) {}
	
    /**
     * On show, the wizard must first open a connection. On failure an error dialog appears, the
     * wizard jumps to its connection page with no previous page, and this method returns before
     * super.setVisible. On success the flags are pushed into the widgets. On hide, the widgets are
     * pulled into the flags so a later show restores them.
     */
    public void 			setVisible(boolean visible) {
		if (visible) {
			DeployWizard		dw = (DeployWizard) getWizard();
			if (!dw.createConnection()) {
				MessageDialog.openError(getShell(), DeployPlugin.getString("MSG_ERROR"), DeployPlugin.getString("DEPLOY_CONNECT_FAILURE") + "\n" + dw.getConnectionError());
				getContainer().showPage(dw.connectionPage);
				((IWizardPage) dw.connectionPage).setPreviousPage(null);
				return;
			}

			// Use member vars to set values
			btnDeploySource.setSelection(isSourceToDB);
			// Binaries stay offered only when the target is not DB390. Otherwise the checkbox is
			// disposed and the composite is laid out again so its row closes, and later calls skip
			// it through the isDisposed check.
			if ((btnDeployBinaries != null) && (!btnDeployBinaries.isDisposed())) {
				if (!((DeployWizard)getWizard()).getDbNameVersion().isDB390()) {
					btnDeployBinaries.setEnabled(true);
					btnDeployBinaries.setSelection(isDeployBinaries);
				} else {
					btnDeployBinaries.dispose();
					((Composite)getControl()).layout(true);
				}
			}
			btnStopErrors.setSelection(isStopErrors);
			btnRollback.setSelection(isRollback);
			btnIgnoreErrors.setSelection(isIgnoreErrors);
			btnIgnoreDupl.setSelection(isIgnoreDupl);
			btnTreatErrors.setSelection(isTreatErrors);
			
			// Runs after the selections are restored because it decides enablement from the flags,
			// not from the widgets.
			updateButtonStatus();
		}
		else {
			// Update local variables from the current selections
			updateValues();
		}
		
		super.setVisible(visible);
	}
	
	/**
	 * Copies every widget into its flag; isDeployBinaries keeps its last value when the checkbox
	 * is absent or disposed.
	 */
	private void updateValues() {
		isSourceToDB = btnDeploySource.getSelection();
		if ((btnDeployBinaries != null) && (!btnDeployBinaries.isDisposed())) {
			isDeployBinaries = btnDeployBinaries.getSelection(); 
		}
		isStopErrors = btnStopErrors.getSelection();
		isRollback = btnRollback.getSelection();
		isIgnoreErrors = btnIgnoreErrors.getSelection();
		isIgnoreDupl = btnIgnoreDupl.getSelection();
		isTreatErrors = btnTreatErrors.getSelection();
	}
	
	/**
	 * This enforces the rule that ignoring errors excludes treating duplicates as errors. The error
	 * mode is applied first, and the duplicate choice then decides whether ignoring errors is
	 * enabled.
	 */
	private void updateButtonStatus() {
		// set ignore and treat button's enabled property
		if (isStopErrors) {
			btnTreatErrors.setEnabled(true);
		} else if(isRollback) {
			btnTreatErrors.setEnabled(true);
		} else if (isIgnoreErrors) {
			btnIgnoreDupl.setEnabled(true);
			btnIgnoreDupl.setSelection(true);
			btnTreatErrors.setSelection(false);
			btnTreatErrors.setEnabled(false);
		}
		// Example: Rollback with Treat as errors gives isIgnoreDupl false and isTreatErrors true,
		// so Ignore errors is disabled, and choosing Ignore duplicates enables it again. When
		// neither duplicate flag is set and the error mode is not ignore, the enabled state stays
		// as it was.
		if (isIgnoreDupl || isIgnoreErrors) {
			btnIgnoreErrors.setEnabled(true);
		} else if (isTreatErrors) {
			btnIgnoreErrors.setEnabled(false);
		}
	}
	
	/**
	 * Reports the flag as the string "true" or "false" for the wizard.
	 */
	public String				isDeploySource() {
		if (isSourceToDB) return "true";
		return "false";
	}
	
	/**
	 * Matching is case-insensitive, and any other value leaves the flag unchanged. value must be
	 * non-null because equalsIgnoreCase is called on it.
	 */
	public void					setIsDeploySource(String value) {
		if (value.equalsIgnoreCase("false")) isSourceToDB = false;
		else if (value.equalsIgnoreCase("true")) isSourceToDB = true; 
	}
	
	public String				isDeployBinaries() {
		if (isDeployBinaries) return "true";
		return "false";
	
	}
	
	public void					setIsDeployBinaries(String value) {
		if (value.equalsIgnoreCase("false")) isDeployBinaries = false;
		else if (value.equalsIgnoreCase("true")) isDeployBinaries = true; 		
	}
	
	/**
	 * Maps the first set flag, checked in the order stop, rollback, ignore, to STOP, STOP_ROLLBACK
	 * or IGNORE, and returns an empty string when none is set.
	 */
	public String				getErrorHandling() {
		String	returnString = "";
		if (isStopErrors) {
			returnString = "STOP";
		} else if (isRollback) {
			returnString = "STOP_ROLLBACK";
		} else if (isIgnoreErrors) {
			returnString = "IGNORE";
		}
		return returnString;
	}
	
	/**
	 * Sets only the matching flag to true and clears none. If more than one flag ends up true,
	 * getErrorHandling reports the first one in its order.
	 */
	public void					setErrorHandling(String value) {
		if (value.equalsIgnoreCase("STOP")) isStopErrors = true;
		else if (value.equalsIgnoreCase("STOP_ROLLBACK")) isRollback = true;
		else if (value.equalsIgnoreCase("IGNORE")) isIgnoreErrors = true;	
	}
	
	/**
	 * Ignore takes priority over errors, and the result is an empty string when neither flag is
	 * set.
	 */
	public String				getDuplicateHandling() {
		String	returnString = "";
		if (isIgnoreDupl) { 
			returnString = "IGNORE";
		} else if (isTreatErrors) {
			returnString = "ERRORS";
		}
		return returnString;
	}
	
	/**
	 * Like setErrorHandling, this only sets the matching flag, so getDuplicateHandling prefers
	 * IGNORE if both end up true.
	 */
	public void					setDuplicateHandling(String value) {
		if (value.equalsIgnoreCase("IGNORE")) isIgnoreDupl = true;
		else if (value.equalsIgnoreCase("ERRORS")) isTreatErrors = true; 
	}

}
