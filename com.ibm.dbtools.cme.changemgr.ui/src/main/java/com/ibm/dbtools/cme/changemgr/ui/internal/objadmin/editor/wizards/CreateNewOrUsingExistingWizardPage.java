package com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.wizards;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.util.DataProjectDeploymentScriptData;
import com.ibm.dbtools.cme.changemgr.ui.util.DeploymentScriptUtil;
import com.ibm.dbtools.cme.changemgr.ui.util.Services;
import com.ibm.dbtools.om.common.ui.dialog.PasteWizard;
import com.ibm.dbtools.om.common.ui.lib.IPasteWizardPage;

import java.util.ArrayList;

import org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormText;

/**
 * CreateNewOrUsingExistingWizardPage This WizardPage is used to choose between
 * creating a new change management file or using an existing deployment
 * script as the target for a paste operation.
 */
public class CreateNewOrUsingExistingWizardPage extends WizardPage implements
		IPasteWizardPage {
	
	public static final String PAGE_ID = "com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards.CreateNewOrUsingExistingWizardPage"; //$NON-NLS-1$

	String m_processId;

	/** button to create CME */
	private Button createNewCME;
	/** button to use of CME using existing File */
	private Button usingExistingCME;
	/** combo list for existing deployment scripts */
	private Combo editorList;
	/** the schema of the target selection */
	private Schema newSchema = null;
	/** the table of the target selection */
	private Table newTable = null;
	/** form description */
	FormText m_description;
	/** the objects to be pasted */
	SQLObject[] objectsToPaste = null;
	/** the target selection for the paste operation */
	IStructuredSelection selectedTarget;
	/** handle to the PasteWizard (parent) */
	PasteWizard parent;
	/** form */
	Form m_form;

	/**
	 * Constructor for the create new or using existing page.
	 */
	public CreateNewOrUsingExistingWizardPage() {
		super(PAGE_ID);
	}

	/**
	 * @param objs
	 *            the objects to be pasted (from the copy buffer)
	 */
	public void setObjectsToPaste(SQLObject[] objs) {
		objectsToPaste = objs;
	}

	/**
	 * @param sel
	 *            the target object or context for paste operation
	 */
	public void setSelectedTarget(IStructuredSelection sel) {
		selectedTarget = sel;
	}

	/**
	 * Create the control for the UI object in the wizard
	 * 
	 * @param p_parent
	 *            Composite
	 */
	public void createControl(Composite p_parent) {
		final Composite oaeComposite = new Composite(p_parent, SWT.NONE);

		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		oaeComposite.setLayout(gridLayout);

		Group editorListGroup = new Group(oaeComposite, SWT.NONE);
		editorListGroup.setLayout(new GridLayout());
		editorListGroup.setLayoutData(new GridData(GridData.FILL,
				GridData.FILL, true, true));
		editorListGroup
				.setText(IAManager.CreateNewOrUseExisting_Choose);

		// Create new CME button
		createNewCME = new Button(editorListGroup, SWT.RADIO);
		GridData gd_copyObjectsAndButton = new GridData(GridData.FILL,
				SWT.CENTER, true, false);
		createNewCME.setLayoutData(gd_copyObjectsAndButton);
		createNewCME
				.setText(IAManager.CreateNewOrUseExisting_Description);

		// Selecting create-new disables the script combo and resets the copy options; the button
		// state is refreshed through the paste wizard when one is attached, otherwise through the
		// wizard container.
		createNewCME.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				editorList.setEnabled(false);
				fillData();
				if (parent != null) {
					parent.enableOKButton();
				} else {
					getContainer().updateButtons();
				}
			}

			public void widgetSelected(SelectionEvent e) {
				widgetDefaultSelected(e);
			}
		});
		createNewCME.setSelection(false);

		// Get the connection info from the selection
		ConnectionInfo targetDataBase = WizardUtilHelper
				.getConnectionInfoFromSelection(selectedTarget);
		SQLObject targetSelection = WizardUtilHelper
				.getSelection(selectedTarget);

		// Use existing CME button
		usingExistingCME = new Button(editorListGroup, SWT.RADIO);
		GridData gd_usingExistingCME = new GridData(GridData.FILL,
				SWT.CENTER, true, false);
		usingExistingCME.setLayoutData(gd_usingExistingCME);
		usingExistingCME
				.setText(IAManager.CreateNewOrUseExisting_UseExisting);

		// Selecting use-existing re-enables the script combo; the copy options are reset just as
		// for create-new.
		usingExistingCME.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				editorList.setEnabled(true);
				fillData();
				if (parent != null) {
					parent.enableOKButton();
				} else {
						getContainer().updateButtons();
				}
			}

			public void widgetSelected(SelectionEvent e) {
				widgetDefaultSelected(e);
			}
		});
		usingExistingCME.setSelection(false);

		// Assumes the target selection yields connection info with a shared database; a null
		// result throws here before any editor list is built.
		Services services = ChgMgrUiPlugin.getDefault()
				.getChangeManagementServices(
						targetDataBase.getSharedDatabase().getVendor(),
						targetDataBase.getSharedDatabase().getVersion());
		newSchema = services.getSchemaFromObject(targetSelection);
		newTable = WizardUtilHelper.getTable(targetSelection);

		Composite editorListComposite = new Composite(editorListGroup,
				SWT.NONE);
		GridLayout gridLayout3 = new GridLayout();
		gridLayout3.numColumns = 3;
		editorListComposite.setLayout(gridLayout3);
		editorListComposite.setLayoutData(new GridData(GridData.FILL,
				GridData.FILL, true, true));
		Label tmp = new Label(editorListComposite, SWT.NONE);
		tmp.setText("  "); //$NON-NLS-1$
		Label editorListLabel = new Label(editorListComposite, SWT.NONE);
		editorListLabel.setText(IAManager.PASTEDIALOG_select_editor);
		editorList = new Combo(editorListComposite, SWT.BORDER | SWT.READ_ONLY | SWT.DROP_DOWN);
		editorList.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				if (parent != null) {
					parent.enableOKButton();
				} else {
					getContainer().updateButtons();
				}
			}

			public void widgetSelected(SelectionEvent e) {
				widgetDefaultSelected(e);
			}
		});

		// Objects set through setObjectsToPaste take precedence; the clipboard is read only when
		// none were given, or after selectionInfo has reset them to null.
		if (objectsToPaste == null) {
			//get the objects which might form the content for copy operation
			objectsToPaste = WizardUtilHelper.retrieveClipboardObjects();
		}
		// The editor list is filled only when at least one object is to be pasted; otherwise it
		// stays empty and only the create-new option remains.
		if (objectsToPaste != null && objectsToPaste.length > 0) {
			// get the editors which might be able to accept the copy \ paste operation
			fillEditorMap(targetDataBase, targetSelection, objectsToPaste);
		}
		//if we could not find any deployment script file -- we do not have
		//any choices but to create a new CME file hence the button needs to be set
		//and the existing file option needs to be disabled
		if (editorList.getItemCount() == 0) {
			usingExistingCME.setEnabled(false);
			editorList.setEnabled(false);
			createNewCME.setSelection(true);
		} else {
			createNewCME.setSelection(false);
			usingExistingCME.setSelection(true);
			editorList.setEnabled(true);

			// With exactly one script it is preselected, so the page is complete without the user
			// touching the combo.
			if (editorList.getItemCount() == 1) {
				editorList.select(0);
			}
		}
		setControl(oaeComposite);
	}

	/**
	 * Fills the editor list with the deployment scripts matching the target
	 * database.
	 * 
	 * @param targetDataBase
	 * @param targetSelection
	 * @param obj
	 */
	private void fillEditorMap(ConnectionInfo targetDataBase,
			SQLObject targetSelection, SQLObject[] obj) {
		DeploymentScriptUtil dsu = new DeploymentScriptUtil();
		// Only the first object decides which database vendor and version supply the services, so
		// all pasted objects are assumed to come from the same catalog database; obj must hold at
		// least one ICatalogObject.
		Database database = ((ICatalogObject) obj[0]).getCatalogDatabase();
		
		Services services = ChgMgrUiPlugin.getDefault()
				.getChangeManagementServices(database.getVendor(),
						database.getVersion());
		// the result of the conversion is not used
		services.fromDataBaseTypeToMetaClass(services.getSourceType(obj[0]));
		
		// This list is filled but not read afterwards in this method.
		ArrayList<Object> array = new ArrayList<Object>();
		for (int i = 0; i < obj.length; i++) {
			array.add(obj[i]);
		}
		ArrayList<DataProjectDeploymentScriptData> d = dsu
				.matchScriptFiles(targetDataBase);
		if (d != null && d.size() > 0) {
			int index = 0;
			// Items are inserted at increasing indexes, so the combo keeps the order returned by
			// matchScriptFiles.
			for (DataProjectDeploymentScriptData node : d) {
				editorList.add(node.getProject().getName(), index);
				// The entry's data is stored under its display text, which
				// getSelectedEditorInformation later reads back through getItem.
				editorList.setData(node.getProject().getName(), node);
				index++;
			}

			return;
		}
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.DialogPage#isPageComplete()
	 */
	@Override
	public boolean isPageComplete() {
		boolean returnValue = false;
		// The page is complete when create-new is chosen or any script is selected, even if the
		// use-existing radio is not checked.
		if (createNewCME.getSelection()
				|| (editorList.getSelectionIndex() >= 0)) {
			returnValue = true;
		}
		return returnValue;
	}

	private boolean noSchemaModificationAllowed = false;
	private final SourceMigrationTabData data = new SourceMigrationTabData();
	private boolean disposed;

	public boolean isNoSchemaModificationAllowed() {
		return noSchemaModificationAllowed;
	}

	public void setNoSchemaModificationAllowed(boolean noSchemaModificationAllowed) {
		this.noSchemaModificationAllowed = noSchemaModificationAllowed;
	}

	public boolean canFlipToNextPage() {
		// Moving on with an existing script is allowed only inside a paste wizard; create-new is
		// always allowed.
		if (((editorList.getSelectionIndex() != -1) && isParentPasteWizard())
				|| isCreateNew()) {
			return true;
		}
		return false;
	}

	private boolean isParentPasteWizard() {
		// The instanceof test also covers the null check, since instanceof is false for null.
		if (parent != null && parent instanceof PasteWizard) {
			return true;
		}
		return false;
	}

	/**
	 * @return true if creating a new CME is selected
	 */
	public boolean needSchemaPage() {
		return createNewCME.getSelection();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.WizardPage#getNextPage()
	 */
	@Override
	public IWizardPage getNextPage() {
		return super.getNextPage();
	}

	public DataProjectDeploymentScriptData getSelectedEditorInformation() {
		DataProjectDeploymentScriptData returnValue = null;
		// Returns null unless use-existing is checked and a script is selected, so a combo
		// selection left over after switching to create-new is ignored.
		if (usingExistingCME.getSelection() && editorList.getSelectionIndex() >= 0) {
			int index = editorList.getSelectionIndex();
			returnValue = (DataProjectDeploymentScriptData) editorList
					.getData(editorList.getItem(index));
		}
		return returnValue;
	}

	public int getNumberEditors() {
		return editorList.getItemCount();
	}

	/**
	 * @return Returns the editorList.
	 */
	public Combo getEditorList() {
		return editorList;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.wizard.WizardPage#getPreviousPage()
	 */
	public IWizardPage getPreviousPage() {
		// While the page is not the current one, the previous page depends on the radio choice:
		// create-new defers to the wizard's next page for this one, otherwise the paste wizard's
		// starting page is used, which needs parent to be set.
		if (!isCurrentPage()) {
			if (createNewCME.getSelection()) {
				return getWizard().getNextPage(this);
			}
			return parent.getStartingPage();
		} else {
			return getWizard().getPreviousPage(this);
		}
	}

	/** 
	 * Resets the copy options of the data model.
	 */
	public void fillData() {
		// All four copy options are cleared every time either radio button is selected, so earlier
		// choices in the data model do not carry over.
		data.setCopyDatabaseObjects(false);
		data.setCopyDepe(false);
		data.setCopyObjectsAnd(false);
		data.setCopyDataOnly(false);
	}

	/**
	 * Returns data model
	 * 
	 * @return an instance of <code>SourceMigrationTabData</code>
	 */
	public SourceMigrationTabData getData() {
		return data;
	}

	/**
	 * Clearing objectsToPaste makes the next createControl read the clipboard again instead of
	 * reusing objects from an earlier paste.
	 */
	public void selectionInfo(PasteWizard pasteWizard,
			IStructuredSelection selection) {
		parent = pasteWizard;
		selectedTarget = selection;
		objectsToPaste = null;
	}

	/**
	 * @return true if creating a new CME is selected
	 */
	public boolean isCreateNew() {
		return createNewCME.getSelection();
	}
	
	@Override
	public void dispose() {
		// The flag is set before the superclass disposes, so it is already true while disposal
		// runs.
		setDisposed(true);
		super.dispose();
	}

	/**
	 * @return the boolean
	 */
	public boolean isDisposed() {
		return disposed;
	}

	/**
	 * Sets the disposed.
	 * 
	 * @param disposed
	 *            The disposed to set
	 */
	public void setDisposed(boolean disposed) {
		this.disposed = disposed;
	}
	
	public static String copyright() {
		return "Licensed Materials - Property of Example Corp. \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	}
}
