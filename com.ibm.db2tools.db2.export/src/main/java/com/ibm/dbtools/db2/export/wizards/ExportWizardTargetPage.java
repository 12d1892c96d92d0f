/*
 * Collects where and how the export is written: a filename, a target that is either a file-system
 * directory or a folder, and the drop-statement and zip options. Text edits and button clicks all
 * go through determinePageCompletion, which sets the wizard's error message and returns the flag
 * passed to setPageComplete. Choosing between the two radio targets enables or disables the path,
 * browse and zip controls. Other pages read the result through the public getters, such as
 * getPath, which adds a trailing separator.
 */
package com.ibm.dbtools.db2.export.wizards;

import com.ibm.dbtools.db2.export.ExportPlugin;
import com.ibm.etools.rlogic.RLStoredProcedure;

import java.io.File;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.help.WorkbenchHelp;

public class ExportWizardTargetPage extends WizardPage implements
		ModifyListener, SelectionListener {

	private GridData gdButton;
	private RLStoredProcedure theSP;
	private Button btnBrowse;
	private Button btnTargetFileSystem;
	private Button btnTargetFolder;
	private Button btnOptionDrop;
	private Button btnOptionZip;
	private Button btnOptionQualifiedName;
	private Text txtFilename;
	private Text txtPath;
	private DirectoryDialog dirDialog;
	/**
	 * Last result of the browse dialog, or null if that dialog was cancelled.
	 */
	private String dirName;
	private String path;
	private Composite page;

	/**
	 * ExportWizardTargetPage constructor.
	 * 
	 * @param type
	 *            java.lang.String, not used
	 */
	public ExportWizardTargetPage(String type) {
		super("TargetPage"); //$NON-NLS-1$
		setTitle(ExportPlugin.getString("EXPORT_TARGET_PAGE_TITLE")); //$NON-NLS-1$

		setDescription(ExportPlugin.getString("EXPORT_TARGET_PAGE_DESC")); //$NON-NLS-1$
	}

	public void createControl(Composite parent) {
		page = new Composite(parent, SWT.NONE);
		GridLayout gl = new GridLayout();
		gl.verticalSpacing = 12;
		// Five columns let the filename label take one cell and its text field the other four,
		// while both groups span all five.
		gl.numColumns = 5;
		page.setLayout(gl);
		page.setLayoutData(new GridData(GridData.FILL_BOTH));

		Label lblFileName = new Label(page, SWT.NONE);
		lblFileName.setText(ExportPlugin.getString("EXPORT_FILENAME")); //$NON-NLS-1$
		GridData gdLblFilename = new GridData();
		lblFileName.setLayoutData(gdLblFilename);

		txtFilename = new Text(page, SWT.SINGLE | SWT.BORDER);
		txtFilename.addModifyListener(this);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 4;
		txtFilename.setLayoutData(gd);
		txtFilename.addModifyListener(this);
		WorkbenchHelp.setHelp(txtFilename,
				"com.ibm.dbtools.db2.export.export_filename"); //$NON-NLS-1$

		Group grpTarget = new Group(page, SWT.NONE);
		grpTarget.setText(ExportPlugin.getString("EXPORT_TARGET_LOCATION")); //$NON-NLS-1$
		GridData gdTarget = new GridData();
		gdTarget.horizontalSpan = 5;
		gdTarget.horizontalAlignment = GridData.FILL;
		gdTarget.grabExcessHorizontalSpace = true;
		grpTarget.setLayoutData(gdTarget);
		GridLayout glTarget = new GridLayout();
		glTarget.numColumns = 3;
		grpTarget.setLayout(glTarget);

		// Target
		btnTargetFileSystem = new Button(grpTarget, SWT.RADIO);
		btnTargetFileSystem.setText(ExportPlugin.getString("EXPORT_FILESYSTEM")); //$NON-NLS-1$
		// File system is the starting target, so the path, browse and zip controls begin enabled,
		// consistent with setTargetFileSystem(true).
		btnTargetFileSystem.setSelection(true);
		GridData gdBtnFileSystem = new GridData();
		gdBtnFileSystem.horizontalSpan = 3;
		btnTargetFileSystem.setLayoutData(gdBtnFileSystem);
		btnTargetFileSystem.addSelectionListener(this);
		WorkbenchHelp.setHelp(btnTargetFileSystem,
				"com.ibm.dbtools.db2.export.export_file_system"); //$NON-NLS-1$

		Label lblPath = new Label(grpTarget, SWT.NONE);
		lblPath.setText(ExportPlugin.getString("EXPORT_PATH")); //$NON-NLS-1$
		GridData gdLblPath = new GridData();
		gdLblPath.horizontalSpan = 1;
		// The 18-pixel indent places the path row under the file-system radio button it belongs
		// to.
		gdLblPath.horizontalIndent = 18;
		lblPath.setLayoutData(gdLblPath);

		txtPath = new Text(grpTarget, SWT.SINGLE | SWT.BORDER);
		GridData gd2 = new GridData(GridData.FILL_HORIZONTAL);
		gd2.horizontalSpan = 1;
		txtPath.setLayoutData(gd2);
		txtPath.addModifyListener(this);
		WorkbenchHelp.setHelp(txtPath, "com.ibm.dbtools.db2.export.export_path"); //$NON-NLS-1$

		btnBrowse = new Button(grpTarget, SWT.NONE);
		gdButton = new GridData(GridData.HORIZONTAL_ALIGN_END);
		btnBrowse.setText(ExportPlugin.getString("EXPORT_BROWSE")); //$NON-NLS-1$
		btnBrowse.setLayoutData(gdButton);
		btnBrowse.addSelectionListener(this);
		btnBrowse.setToolTipText(ExportPlugin.getString("TT_EXPORT_BROWSE"));//$NON-NLS-1$

		btnTargetFolder = new Button(grpTarget, SWT.RADIO);
		btnTargetFolder.setText(ExportPlugin.getString("EXPORT_FOLDER")); //$NON-NLS-1$
		GridData gdBtnTargetFolder = new GridData();
		gdBtnTargetFolder.horizontalSpan = 3;
		btnTargetFolder.setLayoutData(gdBtnTargetFolder);
		btnTargetFolder.addSelectionListener(this);
		WorkbenchHelp
				.setHelp(
						btnTargetFolder,
						"com.ibm.dbtools.db2.export.export_script_folder"); //$NON-NLS-1$

		// Options
		Group grpOptions = new Group(page, SWT.NONE);
		grpOptions.setText(ExportPlugin.getString("EXPORT_OPTIONS")); //$NON-NLS-1$
		GridData gdOptions = new GridData();
		gdOptions.horizontalSpan = 5;
		gdOptions.horizontalAlignment = GridData.FILL;
		gdOptions.grabExcessHorizontalSpace = true;
		grpOptions.setLayoutData(gdOptions);
		GridLayout glOptions = new GridLayout();
		glOptions.numColumns = 1;
		grpOptions.setLayout(glOptions);

		// The option checkboxes get no listener; their states are only read on demand through
		// isIncludeDrop and isZip.
		btnOptionDrop = new Button(grpOptions, SWT.CHECK);
		btnOptionDrop.setText(ExportPlugin.getString("EXPORT_INCLUDE_DROP_STMT")); //$NON-NLS-1$
		GridData gdDrop = new GridData(GridData.FILL_HORIZONTAL);
		btnOptionDrop.setLayoutData(gdDrop);
		WorkbenchHelp
				.setHelp(btnOptionDrop, "com.ibm.dbtools.db2.export.export_drop"); //$NON-NLS-1$

		btnOptionZip = new Button(grpOptions, SWT.CHECK);
		btnOptionZip.setText(ExportPlugin.getString("EXPORT_ZIP_FILES")); //$NON-NLS-1$
		GridData gdZip = new GridData(GridData.FILL_HORIZONTAL);
		btnOptionZip.setLayoutData(gdZip);
		WorkbenchHelp.setHelp(btnOptionZip,
				"com.ibm.dbtools.db2.export.export_zip"); //$NON-NLS-1$

		setControl(page);

		// The page starts incomplete because the filename is still empty; the first edit or click
		// recomputes the flag.
		setPageComplete(false);

	}

	/**
	 * isTargetFilesystem method
	 * 
	 * @return boolean
	 */
	protected boolean isTargetFilesystem() {
		return btnTargetFileSystem.getSelection();
	}

	/**
	 * getFilename method
	 * 
	 * @return java.lang.String
	 */
	public String getFilename() {
		return txtFilename.getText();
	}

	/**
	 * getPath method
	 * 
	 * @return java.lang.String
	 */
	public String getPath() {
		// A separator is appended unless the text already ends with one. For example, with "/" as
		// separator, "/tmp/out" becomes "/tmp/out/" and "/tmp/out/" is returned unchanged. For
		// empty text, lastIndexOf gives -1, which equals length minus 1, so the empty string comes
		// back as is.
		if (txtPath.getText().lastIndexOf(File.separator) != txtPath.getText()
				.length() - 1) {
			return txtPath.getText() + File.separator;
		}
		return txtPath.getText();
	}

	/**
	 * isZip method
	 * 
	 * @return boolean
	 */
	public boolean isZip() {
		return btnOptionZip.getSelection();
	}

	/**
	 * isIncludeDrop method
	 * 
	 * @return boolean
	 */
	public boolean isIncludeDrop() {
		return btnOptionDrop.getSelection();
	}

	/**
	 * getDirectoryDialog method
	 * 
	 * @return DirectoryDialog
	 */
	protected DirectoryDialog getDirectoryDialog() {
		// The dialog is built on the first browse and reused afterwards. It is parented to the
		// page's shell, so createControl must already have run.
		if (dirDialog == null) {
			dirDialog = new DirectoryDialog(page.getShell(),
					SWT.OPEN);
			dirDialog.setMessage(ExportPlugin
					.getString("EXPORT_DIRECTORY_DIALOG_TITLE")); //$NON-NLS-1$
		}
		return dirDialog;
	}

	/**
	 * @see SelectionListener#widgetSelected(SelectionEvent)
	 */
	public void widgetSelected(SelectionEvent e) {
		if (e.getSource().equals(btnBrowse)) {
			// open returns null when the user cancels, and the path field is then left as it was.
			// Setting a chosen directory into txtPath also fires modifyText.
			dirName = getDirectoryDialog().open();
			if (dirName != null) {
				txtPath.setText(dirName);
			}
		} else if (e.getSource().equals(btnTargetFileSystem)
				|| e.getSource().equals(btnTargetFolder)) {
			// The state is read from the file-system button rather than from whichever radio was
			// clicked. Both radios can report a selection event when the choice changes, and
			// reading the state gives the same answer for either.
			setTargetFileSystem(isTargetFilesystem());
		}

		setPageComplete(determinePageCompletion());
	}

	/**
	 * setTargetFileSystem method
	 * 
	 * @param b
	 *            boolean
	 */
	private void setTargetFileSystem(boolean b) {
		// The path text is only disabled, not cleared, so switching back to the file system
		// restores it. The drop option is left enabled for both targets.
		btnBrowse.setEnabled(b);
		txtPath.setEnabled(b);
		btnOptionZip.setEnabled(b);
	}

	/**
	 * @see ModifyListener#modifyText(ModifyEvent)
	 */
	public void modifyText(ModifyEvent e) {
		setPageComplete(determinePageCompletion());
	}

	public void handleEvent(Event e) {
		// Recomputes completion the same way modifyText does.
		setPageComplete(determinePageCompletion());
	}

	/**
	 * @see SelectionListener#widgetDefaultSelected(SelectionEvent)
	 */
	public void widgetDefaultSelected(SelectionEvent e) {
	}

	/**
	 * determinePageCompletion method
	 * 
	 * @return boolean
	 */
	protected boolean determinePageCompletion() {

		// Checks run in order, and the first failure sets its message and returns false: an empty
		// filename, then a filename containing a dot, then, only for a file-system target, an
		// empty path. For example, "procs.sql" fails the second check. A folder target passes with
		// no path at all, and every passing route clears the error message.
		if (txtFilename.getText().length() == 0) {
			setErrorMessage(ExportPlugin.getString("EXPORT_MSG_NO_FILENAME")); //$NON-NLS-1$
			return false;
		}

		if (!validateFileName()) {
			setErrorMessage(ExportPlugin.getString("EXPORT_MSG_QUALIFIED_NAME")); //$NON-NLS-1$
			return false;
		}

		if (btnTargetFileSystem.getSelection()) {
			if (txtPath.getText().length() == 0) {
				setErrorMessage(ExportPlugin.getString("EXPORT_MSG_NO_PATH")); //$NON-NLS-1$
				return false;
			} else {
				setErrorMessage(null);
				return true;
			}
		} else {
			setErrorMessage(null);
			return true;
		}
	}

	/**
	 * 
	 * @return boolean
	 */
	private boolean validateFileName() {
		// A dot anywhere rejects the name, as in "my.proc" or "out."; a name with no dot passes
		// whatever other characters it holds.
		if (txtFilename.getText().indexOf(".") > -1) //$NON-NLS-1$
			return false;
		return true;
	}

	protected void setPageDefaults() {

	}
}
