/*
 * Builds and drives the wizard page where the user sets data preservation options for generated
 * deployment commands. Those options are an absolute data file location, an optional separate
 * import location, a cleanup flag, default unload and load providers, export and import command
 * file names, and per-provider command parameters. createControl builds the widget groups in a
 * fixed order, loads saved options from the deployment script model and validates. Every edit
 * listener then reruns validateControls, which sets the page's error message and completion state.
 * Per-provider parameter controls live in DataPreservationCmdParmsUIProvider helpers, kept in a
 * map by provider name and shown one at a time. Results go back through the getters, through
 * isDataPreservationEntriesDirty, which pushes changed parameters into the metadata entries, and
 * through updateCmdOptionsInDSXML, which writes options into the model.
 */
package com.ibm.dbtools.cme.changemgr.ui.wizards.generate;

import com.ibm.dbtools.cme.data.ui.internal.providers.DataPreservationManager;
import com.ibm.dbtools.cme.data.ui.internal.providers.DataPreservationCmdParmsUIProvider;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DataPreservationCommandOptionsNode;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DataPreservationOptionsItemNode;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DataPreservationProviderNode;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptChgCommandsNode;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptEditingModel;
import com.ibm.dbtools.cme.changemgr.ui.wizards.ByPassWizardPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * 
 * Allows the user to enter parameters needed to generate Deploy Data commands
 * 
 */
public class GenDataPresrvUserInputPage extends WizardPage
                    implements ByPassWizardPage {
    /**
     * Localized string passed to the WizardPage constructor as this page's name.
     */
    public static final String PAGEID = IAManager.getString( "GenerateCommandsWizard.DataOptionsPage" );

    /**
     * These localized strings, down to WARNING_DATAFILE_LOC_TYPE_MISSING, either label the file
     * controls or are the error messages validateControls shows. Each check stops at the first
     * failure, so only one message appears at a time.
     */
    private static final String SPECIFY_EXP_IMP_FILE_NAMES = IAManager.getString("DataPreserveUserInputPage.SPECIFY_EXP_IMP_FILE_NAMES"); //$NON-NLS-1$
	private static final String IMPORT_FILE_LABEL_STR = IAManager.getString("DataPreserveUserInputPage.IMPORT_FILE_LABEL_STR"); //$NON-NLS-1$
	private static final String EXPORT_FILE_LABEL_STR = IAManager.getString("DataPreserveUserInputPage.EXPORT_FILE_LABEL_STR"); //$NON-NLS-1$
	private static final String EXP_IMP_DATAFILE_TITLE = IAManager.getString("DataPreserveUserInputPage.EXP_IMP_DATAFILE_TITLE"); //$NON-NLS-1$
	private static final String DATAFILE_LOCATION_LABEL = IAManager.getString("DataPreserveUserInputPage.DATAFILE_LOCATION_LABEL"); //$NON-NLS-1$
	private static final String WARNING_EXPORTCMD_FILENAME_EMPTY = IAManager.getString("DataPreserveUserInputPage.WARNING_EXPORTCMD_FILENAME_EMPTY");//$NON-NLS-1$
	private static final String WARNING_IMPORTCMD_FILENAME_EMPTY = IAManager.getString("DataPreserveUserInputPage.WARNING_IMPORTCMD_FILENAME_EMPTY");//$NON-NLS-1$
	private static final String WARNING_EXPORTFILE_INCORRECT_EXT = IAManager.getString("DataPreserveUserInputPage.WARNING_EXPORTFILE_INCORRECT_EXT");//$NON-NLS-1$
	private static final String WARNING_IMPORTFILE_INCORRECT_EXT = IAManager.getString("DataPreserveUserInputPage.WARNING_IMPORTFILE_INCORRECT_EXT");//$NON-NLS-1$
	private static final String WARNING_SAME_EXPIMP_FILE = IAManager.getString("DataPreserveUserInputPage.WARNING_SAME_EXPIMP_FILE");//$NON-NLS-1$
	private static final String WARNING_DATAFILE_LOC_TYPE_MISSING = IAManager.getString("DataPreserveUserInputPage.WARNING_DATAFILE_LOC_TYPE_MISSING");//$NON-NLS-1$

	/** disable command file related fields **/
	private boolean m_disableCmdFileNames;
	
	/** flag to indicate data revisions in case of dirty changes **/
	private boolean m_dirty = false;
	
	/**
	 * Data object for this page
	 */
	protected GenDataPrersrvCmdsMetadata m_metadata;

	/**
	 * Holds only the last path segment of the export combo text, as stripped by
	 * updateUnloadFileName. getUnloadFileName prepends m_cmdFileContainer when the name has no
	 * slash.
	 */
	private String m_unloadFileName;
	/**
	 * Container path that getUnloadFileName and getReloadFileName join, with a slash, in front of
	 * bare file names.
	 */
	private String m_cmdFileContainer;
	/**
	 * Import counterpart of m_unloadFileName, kept to the last segment by updateReloadFileName.
	 */
	private String m_reloadFileName;
	/**
	 * Text of the separate import data location field; it is copied into m_metadata only when
	 * validation passes.
	 */
	private String m_reloadDataFileLocation;
	/**
	 * Its last path segment seeds the default names in setVisible. For example, prefix
	 * a/b/myscript gives myscript_export.chx and myscript_import.chx.
	 */
	private String m_cmdFileNamePrefix;
	/**
	 * Provider whose parameter controls are shown in the detail area. It is null while
	 * customization is off, which also makes validateControls skip the helper check.
	 */
	private String m_selectedProviderName;
	
	/**
	 * Maps each provider name from getDataProviderTypes to its DataPreservationCmdParmsUIProvider.
	 * It is built in the public constructor and used for dirty tracking, initialization, detail
	 * display and writing options to the model.
	 */
	private HashMap m_commandOptionsUIProviders;
	private Text m_dataFileLocText;
	private Text m_impfilePathText;
	private Combo m_unloadFileCombo;
	private Combo m_reloadFileCombo;
	private Combo m_dataProvidersMasterCombo;
	/**
	 * Cleanup checkbox, created by clearMessageControl inside the data file group; its state goes
	 * to the model as the clean-up attribute.
	 */
	private Button m_overwriteExistingFiles;
	private Button m_impDataFilePathCheckBox;
	private Group m_cmdParmsGrp;
	private Composite m_parent;
	/**
	 * Turning this on enables the master combo and shows one provider's detail controls; turning
	 * it off disables the combo and hides them.
	 */
	private Button m_customizeCmdsSel;
	
	/**
	 * Default providers for unload and load operations
	 */
	private Combo m_defUnloadProviderCombo;
	/**
	 * Both combos are read-only lists filled from DataPreservationManager, and selection changes
	 * are written straight back through its default provider setters.
	 */
	private Combo m_defReloadProviderCombo;

	
	/**
	 * 
	 * Creates the page and a command parameter UI provider for each data provider type
	 * 
	 * @param cmdFileContainer
	 * @param fileNamePrefix
	 * @param p_dsXmlModel
	 * @param p_metadata
	 */
	public GenDataPresrvUserInputPage(String cmdFileContainer, String fileNamePrefix, 
					DeploymentScriptEditingModel p_dsXmlModel, GenDataPrersrvCmdsMetadata p_metadata) {
		// Chaining first sets m_metadata, which the loop below needs for the command context.
		this(p_metadata);
		m_dsXMLModel = p_dsXmlModel;
		m_cmdFileContainer = cmdFileContainer;
		setCommandFileNamePrefix(fileNamePrefix);
		
		// Load providers come first, then unload providers; for a name in both lists, the map
		// keeps the helper from the later put.
		List providers = getDataProviderTypes();
		m_commandOptionsUIProviders = new HashMap();

		for (Iterator it = providers.iterator(); it.hasNext();) {
			String providerName = (String) it.next();
			DataPreservationCmdParmsUIProvider cmdParmsUIHelper = 
									DataPreservationManager.getCommandParmsUIProvider(m_metadata.getDataCommandContext(), providerName);
			m_commandOptionsUIProviders.put(providerName, cmdParmsUIHelper);
		}
	}

	/**
	 * Deployment script model read for saved options and existing command files; when it is null,
	 * the command file lists come back empty.
	 */
	private DeploymentScriptEditingModel m_dsXMLModel;
	/**
	 * Sets only the page name and metadata; the provider map, model, container and prefix are
	 * filled in by the public constructor.
	 */
	protected GenDataPresrvUserInputPage(GenDataPrersrvCmdsMetadata p_metadata) {
		super(PAGEID);
		m_metadata = p_metadata;
	}
	
	/**
	 * Loads saved options from the model's data preservation node into the widgets. It must run
	 * after the data file and file name controls exist, because setting the location text fires
	 * its modify listener, which validates and reads the file name combos. Each provider that has
	 * a node in the model gets its helper initialized from the metadata's command context. A
	 * CoreException is logged and the widgets keep their defaults.
	 */
	private void initializeCmdOptions() {
		try {
			
			DataPreservationCommandOptionsNode parent = m_dsXMLModel.
										getDeploymentScriptBase().getDataPreservationOptionsParentNode(true);
			if (parent != null) {
				// The attribute is a string; Boolean.valueOf treats anything but a
				// case-insensitive "true", including null, as false.
				m_overwriteExistingFiles.setSelection(Boolean.valueOf(parent.getCleanUpExistingFilesAttr()).booleanValue());
				m_dataFileLocText.setText(parent.getDataFileLocationAttr());
				List providers = getDataProviderTypes();

				for (Iterator it = providers.iterator(); it.hasNext();) {
					String providerName = (String) it.next();
					DataPreservationProviderNode providerXMLNode = parent.getProviderNode(providerName, true);
					if (providerXMLNode != null) {
						DataPreservationCmdParmsUIProvider cmdParmsUIHelper = 
								(DataPreservationCmdParmsUIProvider)m_commandOptionsUIProviders.get(providerName);
						cmdParmsUIHelper.initCommandParameters(m_metadata.getDataCommandContext());
					}
				}
			}
		}
		catch (CoreException e) {
			ChgMgrUiPlugin.log(e);
		}
	}

	/** (non-Javadoc)
	 * @see com.ibm.dbtools.cme.changemgr.ui.wizards.ByPassWizardPage#canSkipPage()
	 */
	public boolean canSkipPage() {
		// The wizard may bypass this page whenever data preservation is turned off in the
		// metadata.
		boolean canskip = !m_metadata.isDataPreservationEnabled();
		return canskip;
	}

	/** (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
		// Kept so updateDetailsUI can lay out the whole page again when detail controls are
		// swapped.
		m_parent = parent;
		
		Composite composite = new Composite(m_parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.makeColumnsEqualWidth = true;
	    int numColumns = 2;
	    layout.numColumns = numColumns;
	    composite.setLayout(layout);
	    composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	    composite.setFont(parent.getFont());
	    // This replaces the horizontal-fill layout data set just above, so the composite fills
	    // both directions.
	    GridData gd = new GridData(GridData.FILL_BOTH);
	    composite.setLayoutData(gd);
		// Gives screen readers a name for the otherwise unlabelled composite.
		composite.getAccessible().addAccessibleListener(new AccessibleAdapter() {

    		public void getName( AccessibleEvent e ) {
    			e.result = IAManager.getString( "GenDataPresrvUserInputPage.COMPOSITE_NAME");
    		}
    	});
		// Build order matters here. The data file group creates the location text and cleanup
		// checkbox. The file name combos must exist before initializeCmdOptions sets the location
		// text, because that fires validation, which reads them.
		createDataFileLocation(composite);
		
		createOverrideDefProviders(composite);
		
		if (!m_disableCmdFileNames)
			createFileNameControls(composite);
		
		createMasterDetailControls(composite);
		initializeCmdOptions();
		
		// Validates the initial state, so the page starts incomplete and shows an error when the
		// loaded location is empty or malformed.
		setPageComplete(validateControls());
		setControl(composite);
	}
	
	/**
	 * Builds a group with two read-only combos for the default unload and load providers. A choice
	 * is stored through static DataPreservationManager setters rather than in m_metadata, and
	 * setVisible reads those defaults back to select the matching entries.
	 */
	private void createOverrideDefProviders(Composite composite) {
		Group grp = new Group(composite, SWT.NONE);
		GridLayout layout = new GridLayout();
	    int numColumns = 2;
	    layout.numColumns = numColumns;
	    grp.setLayout(layout);
	    GridData gd = new GridData(GridData.FILL_HORIZONTAL);
	    gd.horizontalSpan = 1;
	    grp.setLayoutData(gd);
	    
	    grp.setText(IAManager.getString("GenDataPresrvUserInputPage.DEF_DATA_PROVIDERS_STR")); //$NON-NLS-1$
	    
	    Label unloadLabel = new Label(grp, SWT.NONE);
	    gd = new GridData();
		gd.horizontalSpan = 1;
		unloadLabel.setLayoutData(gd);
		unloadLabel.setText(IAManager.getString("GenDataPresrvUserInputPage.DATA_UNLOAD_PROVIDER_STR")); //$NON-NLS-1$
		
		m_defUnloadProviderCombo  = new Combo(grp, SWT.DROP_DOWN | SWT.READ_ONLY);
		gd = new GridData(GridData.FILL_HORIZONTAL);
	    gd.horizontalSpan = 1;
	    m_defUnloadProviderCombo.setLayoutData(gd);
	    m_defUnloadProviderCombo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				int idx = m_defUnloadProviderCombo.getSelectionIndex();
				// -1 means nothing is selected; only a real choice changes the default and marks
				// the page dirty.
				if (idx != -1) {
					String providerName = m_defUnloadProviderCombo.getItem(idx);
					com.ibm.dbtools.cme.data.ui.internal.providers.DataPreservationManager.setDefaultUnloadDataProviderName(providerName);
					m_dirty = true;
				}
			}
		});
		
	    List unloadProviders = DataPreservationManager.getUnloadProviderTypes(m_metadata.getDataCommandContext());
		m_defUnloadProviderCombo.setItems((String[]) unloadProviders.toArray(new String[unloadProviders.size()]));
		
	    Label reloadLabel = new Label(grp, SWT.NONE);
	    gd = new GridData();
		gd.horizontalSpan = 1;
		reloadLabel.setLayoutData(gd);
		reloadLabel.setText(IAManager.getString("GenDataPresrvUserInputPage.DATA_LOAD_PROVIDER_STR")); //$NON-NLS-1$
		
		m_defReloadProviderCombo  = new Combo(grp, SWT.DROP_DOWN | SWT.READ_ONLY);
		gd = new GridData(GridData.FILL_HORIZONTAL);
	    gd.horizontalSpan = 1;
	    m_defReloadProviderCombo.setLayoutData(gd);
		m_defReloadProviderCombo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				int idx = m_defReloadProviderCombo.getSelectionIndex();
				if (idx != -1) {
					String providerName = m_defReloadProviderCombo.getItem(idx);
					com.ibm.dbtools.cme.data.ui.internal.providers.DataPreservationManager.setDefaultReloadDataProviderName(providerName);
					m_dirty = true;
				}
			}
		});
		List reloadProviders = DataPreservationManager.getLoadProviderTypes(m_metadata.getDataCommandContext());
		m_defReloadProviderCombo.setItems((String[]) reloadProviders.toArray(new String[reloadProviders.size()]));
	} 
	
	/**
	 * Returns whether anything on the page changed and, as a side effect, copies the parameters of
	 * every dirty provider helper into the matching metadata entries. An entry is matched by its
	 * load provider's extension ID first, and the unload provider is checked only when that
	 * differs, so an entry whose load and unload providers both match gets only the load copy.
	 * m_dirty stays true until resetDataPreservationEntryDirtyFlag clears it.
	 */
	public boolean isDataPreservationEntriesDirty() {
		List providers = getDataProviderTypes();
		for (Iterator it = providers.iterator(); it.hasNext();) {
			String providerName = (String) it.next();
			DataPreservationCmdParmsUIProvider cmdParmsUIHelper = 
				(DataPreservationCmdParmsUIProvider)m_commandOptionsUIProviders.get(providerName);
			if (cmdParmsUIHelper != null && cmdParmsUIHelper.isDirty()) {
				m_dirty = true;
				DataPreservationEntry[] entries =  m_metadata.getDataPreservationEntries(); 
				for (int i=0; i < entries.length; i++) {
					DataPreservationEntry entry = entries[i];
					if (providerName.equals(entry.getDataLoadProvider().getExtensionID())) {
						entry.getDataLoadProvider().setCommandOptions(cmdParmsUIHelper.getCommandParameters()) ;
					}
					else if (providerName.equals(entry.getDataUnloadProvider().getExtensionID())) {
						entry.getDataUnloadProvider().setCommandOptions(cmdParmsUIHelper.getCommandParameters()) ;
					}
				}
			}
		}
		return m_dirty;
	}

	/**
	 * Clears the page flag and each helper's flag, so the next isDataPreservationEntriesDirty call
	 * reports only later edits.
	 */
	public void resetDataPreservationEntryDirtyFlag() {
		m_dirty = false;
		List providers = getDataProviderTypes();
		for (Iterator it = providers.iterator(); it.hasNext();) {
			String providerName = (String) it.next();
			DataPreservationCmdParmsUIProvider providerUI = 
				(DataPreservationCmdParmsUIProvider)m_commandOptionsUIProviders.get(providerName);
			providerUI.setDirty(m_dirty);
		}
	}

	
	/**
	 * Adds a checkbox and an initially hidden text field for a separate import data location. The
	 * checkbox only toggles the field's visibility and revalidates.
	 */
	private void createReloadDataFileControls(Composite p_parent) {
    	m_impDataFilePathCheckBox = new Button(p_parent, SWT.CHECK);
    	m_impDataFilePathCheckBox.setText(IAManager.getString("GenDataPresrvUserInputPage.specifyDiffDataFileDriveForImport"));
		m_impDataFilePathCheckBox.addSelectionListener(new SelectionListener() {

		public void widgetSelected(SelectionEvent e) {
			m_impfilePathText.setVisible(m_impDataFilePathCheckBox.getSelection());
			setPageComplete(validateControls());
		}
	
		public void widgetDefaultSelected(SelectionEvent e) {
		}
	});
    	
    	m_impfilePathText = new Text(p_parent, SWT.BORDER | SWT.LEFT);
    	GridData gd = new GridData(GridData.FILL_BOTH);
	    gd.horizontalSpan = 2;
	    m_impfilePathText.setLayoutData(gd);
	    m_impfilePathText.setEditable(true);
	    m_impfilePathText.addModifyListener(new ModifyListener() {
	        public void modifyText(ModifyEvent e) {
	            // The value reaches m_metadata only when the whole page validates.
	            // validateControls does not inspect this field itself, so any text is accepted
	            // once the other inputs are valid.
	            m_reloadDataFileLocation = m_impfilePathText.getText();
	            m_dirty = true;
	            if (validateControls()) {
	            	m_metadata.setImpDatafileLocation(m_reloadDataFileLocation);
					if (!isPageComplete())
						setPageComplete(true);
	            }
	            else
	            	setPageComplete(false);
	        }
	    });
	    m_impfilePathText.setVisible(false);
    }
	
	/**
	 * Builds the three-column group holding the required data file location, the optional separate
	 * import location when the metadata asks for one, and the cleanup checkbox.
	 */
	private void createDataFileLocation(Composite p_parent) {
		Group expImpDataFileGrp = new Group(p_parent, SWT.V_SCROLL);
		GridLayout layout = new GridLayout();
	    int numColumns = 3;
	    layout.numColumns = numColumns;
	    expImpDataFileGrp.setLayout(layout);
	    GridData gd = new GridData(GridData.FILL_HORIZONTAL);
	    gd.horizontalSpan = 2;
	    expImpDataFileGrp.setLayoutData(gd);
	    
	    expImpDataFileGrp.setText(EXP_IMP_DATAFILE_TITLE);
	    Label dataFileLocationlabel = new Label(expImpDataFileGrp, SWT.WRAP);
	    dataFileLocationlabel.setText(DATAFILE_LOCATION_LABEL);
	    m_dataFileLocText = new Text(expImpDataFileGrp, SWT.BORDER | SWT.LEFT);
	    gd = new GridData(GridData.FILL_BOTH);
	    gd.horizontalSpan = 2;
	    m_dataFileLocText.setLayoutData(gd);
	    m_dataFileLocText.setEditable(true);
	    // Only validation runs here; the text is read later by getUnloadDataFileLocation and
	    // updateCmdOptionsInDSXML rather than being stored.
	    m_dataFileLocText.addModifyListener(new ModifyListener() {
	        public void modifyText(ModifyEvent e) {
	            m_dirty = true;
	            if (validateControls()) {
					if (!isPageComplete())
						setPageComplete(true);
	            }
	            else
	            	setPageComplete(false);
	        }
	    });

	    if (m_metadata.needSeparateImpPath())
	    	createReloadDataFileControls(expImpDataFileGrp);
	    
	    clearMessageControl(expImpDataFileGrp);
	}
	
	/**
	 * Builds the customization checkbox, a read-only master combo listing every provider name, and
	 * the group where the selected provider's detail controls appear. The combo starts disabled,
	 * and only the checkbox enables it.
	 */
	private void createMasterDetailControls(Composite p_parent) {
		
		m_cmdParmsGrp = new Group(p_parent, SWT.V_SCROLL);
		GridLayout layout = new GridLayout();
	    int numColumns = 3;
	    layout.numColumns = numColumns;
	    m_cmdParmsGrp.setLayout(layout);
	    GridData gd = new GridData(GridData.FILL_HORIZONTAL);
	    gd.horizontalSpan = 2;
	    m_cmdParmsGrp.setLayoutData(gd);
	    
	    m_cmdParmsGrp.setText(IAManager.getString("GenDataPresrvUserInputPage.ConfCommandParmsTitle")); //$NON-NLS-1$
	    
	    m_customizeCmdsSel = new Button(m_cmdParmsGrp, SWT.CHECK);
	    gd = new GridData(GridData.FILL_HORIZONTAL);
	    gd.horizontalSpan = 3;
	    m_customizeCmdsSel.setLayoutData(gd);
	    m_customizeCmdsSel.setText(IAManager.getString("GenDataPresrvUserInputPage.CUST_DATA_PRES_OPT"));
	    m_customizeCmdsSel.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent arg0) {
				if (((Button)arg0.widget).getSelection())
					showCustomizationControls();
				else
					hideCustomizationControls();
			}

			private void showCustomizationControls() {
				m_dataProvidersMasterCombo.setEnabled(true);
				// If the user never picked a provider, the first item is selected, which is a load
				// provider because load providers are listed first.
				int idx = m_dataProvidersMasterCombo.getSelectionIndex();
				if (idx == -1) {
					idx = 0;
					m_dataProvidersMasterCombo.setText(m_dataProvidersMasterCombo.getItem(idx));
				}
				
				m_selectedProviderName = m_dataProvidersMasterCombo.getItem(idx);
				// Falls back to the default unload provider when the chosen item is blank.
				if (m_selectedProviderName == null || m_selectedProviderName.trim().equals(""))
					m_selectedProviderName = getDefaultUnloadProviderName();
				updateDetailsUI(null);
			}
		
			private void hideCustomizationControls() {
				m_dataProvidersMasterCombo.setEnabled(false);
				// The previous name is passed on so its controls are hidden before the selection
				// is cleared.
				String prevSel = m_selectedProviderName;
				m_selectedProviderName = null;
				updateDetailsUI(prevSel);
			}
			
			public void widgetDefaultSelected(SelectionEvent arg0) {
			}
		});
	    
	    
	    Label label = new Label(m_cmdParmsGrp, SWT.NONE);
	    gd = new GridData();
	    gd.horizontalSpan = 1;
	    label.setLayoutData(gd);
	    label.setText(IAManager.getString("GenDataPresrvUserInputPage.DataProviderText")); //$NON-NLS-1$
	    
	    m_dataProvidersMasterCombo = new Combo(m_cmdParmsGrp, SWT.DROP_DOWN | SWT.READ_ONLY);

	    gd = new GridData(GridData.FILL_HORIZONTAL);
	    gd.horizontalSpan = 2;
	    m_dataProvidersMasterCombo.setLayoutData(gd);
	    m_dataProvidersMasterCombo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				String previousSelection = m_selectedProviderName;
				// Hides the previously shown provider's controls and shows the new one's.
				m_selectedProviderName = ((Combo)e.widget).getText();
				updateDetailsUI(previousSelection);
			}
		});
	    m_dataProvidersMasterCombo.setItems(getDataProviderTypesAsStringAry());
	    m_dataProvidersMasterCombo.setEnabled(false);
	}

	/**
	 * Swaps the detail area: it hides the controls of previousSelection when that is non-blank,
	 * then asks the selected provider's helper to show its controls in m_cmdParmsGrp. The helper
	 * returns the group to use, which replaces the field. A deep layout of the page parent then
	 * resizes everything around the new controls.
	 */
	private void updateDetailsUI(String previousSelection) {
		if (previousSelection != null && !previousSelection.trim().equals(""))
			((DataPreservationCmdParmsUIProvider)m_commandOptionsUIProviders.get(previousSelection)).hideControls();
		
		if (m_selectedProviderName != null) {
			m_cmdParmsGrp = (Group)((DataPreservationCmdParmsUIProvider)m_commandOptionsUIProviders.get(m_selectedProviderName)).
											showControls(m_cmdParmsGrp);
		}
		
		m_parent.layout(true, true);
	}
	
	/**
	 * Builds the export and import command file combos. Both are editable drop-downs, and
	 * selecting or typing both route through updateUnloadFileName or updateReloadFileName. The
	 * lists are prefilled with existing tool-managed command files from the model.
	 */
	private void createFileNameControls(Composite p_parent) {
		
		ArrayList unload_filenames  = getUnloadCommandFiles();
		ArrayList reload_filenames  = getReloadCommandFiles();
		
		Group grp = new Group(p_parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.makeColumnsEqualWidth = false;
		grp.setLayout(layout);
	    GridData gd = new GridData(GridData.FILL_HORIZONTAL);
	    grp.setLayoutData(gd);
		
		grp.setText(SPECIFY_EXP_IMP_FILE_NAMES);
		Label unloadFilelabel = new Label(grp, SWT.WRAP);
		unloadFilelabel.setText(EXPORT_FILE_LABEL_STR);
		gd = new GridData(GridData.FILL_BOTH);
		gd.horizontalSpan = 1;
		unloadFilelabel.setLayoutData(gd);
		m_unloadFileCombo = new Combo(grp, SWT.DROP_DOWN);
		gd = new GridData(GridData.FILL_BOTH);
		gd.horizontalSpan = 1;
		m_unloadFileCombo.setLayoutData(gd);
		m_unloadFileCombo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
			     updateUnloadFileName();
			}
		});
		m_unloadFileCombo.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
			     updateUnloadFileName();
			}
		});
	   	Label importFilelabel = new Label(grp, SWT.WRAP);
		importFilelabel.setText(IMPORT_FILE_LABEL_STR);
		gd = new GridData(GridData.FILL_BOTH);
		importFilelabel.setLayoutData(gd);
		m_reloadFileCombo = new Combo(grp, SWT.DROP_DOWN);
		gd = new GridData(GridData.FILL_BOTH);
		gd.horizontalSpan = 1;
		m_reloadFileCombo.setLayoutData(gd);
		m_reloadFileCombo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
			     updateReloadFileName();
			}
		});
		m_reloadFileCombo.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
			     updateReloadFileName();
			}
		});

        for (Iterator iter1 = unload_filenames.iterator(); iter1.hasNext();) {
            String filename = (String) iter1.next();
            
            // Same chx suffix filter as in getUnloadCommandFiles and getReloadCommandFiles.
            if (filename.endsWith("chx")) //$NON-NLS-1$
            	m_unloadFileCombo.add(filename);
        }
        for (Iterator iter11 = reload_filenames.iterator(); iter11.hasNext();) {
            String filename = (String) iter11.next();
            
            if (filename.endsWith("chx")) //$NON-NLS-1$
            	m_reloadFileCombo.add(filename);
        }
	}
	
		
    /**
     * Creates only the checkbox for removing existing message files, spanning all three columns of
     * the data file group.
     */
    private void clearMessageControl(Composite p_parent) {
    	
    	m_overwriteExistingFiles = new Button(p_parent, SWT.CHECK);
        GridData gd = new GridData();
        gd.horizontalSpan = 3;
        m_overwriteExistingFiles.setLayoutData(gd);
        m_overwriteExistingFiles.setText(IAManager.getString("GenDataPresrvUserInputPage.RemoveExistingMessageFilesLabel")); //$NON-NLS-1$
    }
    
    /**
     * Reduces the typed or selected export name to its last path segment and writes that back to
     * the combo, so scripts/out/x.chx becomes x.chx. The setText call fires the modify listener
     * again, but the text is then already a single segment, so it stops. Empty text yields a null
     * segment, which validateControls reports as a missing export file name.
     */
    protected void updateUnloadFileName()
    {
    	String str = m_unloadFileCombo.getText();
    	
		// Clears any old error first; validateControls sets a new one if a check fails.
		setErrorMessage(null);
		
    	if (str!= null) {
    		IPath path = new Path(str);
    		m_unloadFileName = path.lastSegment();
    		if (m_unloadFileName != null && !str.equals(m_unloadFileName)) {
    			m_unloadFileCombo.setText(m_unloadFileName);
                m_dirty = true;
    		}
    	}
    	
    	setPageComplete(validateControls());
    }
    
    /**
     * Same steps as updateUnloadFileName, applied to the import combo and m_reloadFileName.
     */
    protected void updateReloadFileName()
    {
    	String str = m_reloadFileCombo.getText();
    	
		setErrorMessage(null);
    	
    	if (str!= null) {
    		IPath path = new Path(str);
            m_reloadFileName = path.lastSegment();
    		if (m_reloadFileName != null && !str.equals(m_reloadFileName)) {
    			m_reloadFileCombo.setText(m_reloadFileName);
                m_dirty = true;
    		}
    	}
    	
		setPageComplete(validateControls());
    }
    
    /**
     * Checks the inputs in a fixed order and stops at the first failure, showing its message and
     * returning false. On success it clears both the message and the error and returns true.
     * Callers pass the result to setPageComplete.
     */
    private boolean validateControls() {
    	String datafilename = m_dataFileLocText.getText();
        
        if (datafilename == null || datafilename.length() == 0) {
        	setErrorMessage(WARNING_DATAFILE_LOC_TYPE_MISSING);
        	return false;
        }
        
		/*
		 * The data file location must be absolute: either a drive path
		 * such as C:\ or a path starting with /.
		 */ 
		String msg = IAManager.getString("DataPreserveUserInputPage.DATA_LOC_CHK_WARNING_MSG");
		// The location must be absolute. The drive form needs a letter, a colon and a backslash,
		// as in C:\data, and the slash form needs at least two characters, as in /d. For example,
		// C: fails the third-character check, and / alone fails the length check.
		if (!datafilename.startsWith("/")) {
			if (datafilename.length() < 2 || datafilename.charAt(1) != ':') {
				setErrorMessage(msg);
				return false;
			}
			if (datafilename.length() < 3 || datafilename.charAt(2) != '\\') {
				setErrorMessage(msg);
				return false;
			}
		}
		else {
			if (datafilename.length() < 2) {
				setErrorMessage(msg);
				return false;
			}
		}
		msg = IAManager.getString(IAManager.getString("DataPreserveUserInputPage.DATA_LOC_CHK_WARNING_MSG_1"));
		// Any dot in the location is rejected, so /data/v1.0 fails even though it is absolute.
		if (datafilename.indexOf('.') != -1) {
			setErrorMessage(msg);
			return false;
		}
    	
		if (!m_disableCmdFileNames) {
	    	if (m_unloadFileName == null || m_unloadFileName.length() == 0) {
	    		setErrorMessage(WARNING_EXPORTCMD_FILENAME_EMPTY);
	    		return false;
	    	}
			String expstr = m_unloadFileCombo.getText();
			// The extension is everything after the first dot. So x.chx passes, a.b.chx yields
			// b.chx and fails, and a name with no dot is compared whole, so chx alone passes.
			int idx = expstr.indexOf('.');
	    	String ext = expstr.substring(idx + 1, expstr.length());
	    	if (!ext.equals("chx")) {
	    		setErrorMessage(WARNING_EXPORTFILE_INCORRECT_EXT);
	    		return false;
	    	}
			
	    	if (m_reloadFileName == null || m_reloadFileName.length() == 0) {
	    		setErrorMessage(WARNING_IMPORTCMD_FILENAME_EMPTY);
	    		return false;
	    	}
	    	String impstr = m_reloadFileCombo.getText();
			idx = impstr.indexOf('.');
	    	ext = impstr.substring(idx + 1, impstr.length());
	    	if (!ext.equals("chx")) {
	    		setErrorMessage(WARNING_IMPORTFILE_INCORRECT_EXT);
	    		return false;
	    	}
	    	
	    	// The two command files must differ, ignoring case, so A.chx and a.chx are rejected
	    	// together.
	    	if (expstr.equalsIgnoreCase(impstr)) {
	    		setErrorMessage(WARNING_SAME_EXPIMP_FILE);
	    		return false;
	    	}
		}
    	
    	// Lets the shown provider's helper check its own controls; this method's return value
    	// comes only from the checks above.
    	if (m_selectedProviderName != null)
			((DataPreservationCmdParmsUIProvider)m_commandOptionsUIProviders.get(m_selectedProviderName)).validateControls();
    	
        setMessage(null);
        setErrorMessage(null);	    	
    	return true;
    }
    

	/** (non-Javadoc)
	 * @see org.eclipse.jface.wizard.WizardPage#canFlipToNextPage()
	 */
	public boolean canFlipToNextPage() {
		// Next is enabled exactly when validation last marked the page complete.
		return isPageComplete();
	}

	/** (non-Javadoc)
	 * @see org.eclipse.jface.wizard.WizardPage#getPreviousPage()
	 */
	public IWizardPage getPreviousPage() {
		// No previous page is offered, so there is no page to go back to from here.
		return null;
	}

	public boolean isRemoveExistingFiles() {
		return m_overwriteExistingFiles.getSelection();
	}

	/**
	 * Joins a bare file name to the command file container with a slash, so container proj/scripts
	 * and proj_export.chx give proj/scripts/proj_export.chx. A name that already contains a slash
	 * is returned as is.
	 */
	public String getUnloadFileName() {
		String unload = m_unloadFileName;
		if (unload.indexOf('/') == -1)
			unload = m_cmdFileContainer + "/" + unload; //$NON-NLS-1$
		return unload;
	}

	/**
	 * Import counterpart of getUnloadFileName, joined the same way.
	 */
	public String getReloadFileName() {
		String reload = m_reloadFileName;
		if (reload.indexOf('/') == -1)
			reload = m_cmdFileContainer + "/" + reload; //$NON-NLS-1$
		return reload;
	}

	/**
	 * Collects the file names of model command nodes that end in chx, have type EXPORT and are
	 * managed by TOOL; a null model gives an empty list.
	 */
	private ArrayList getUnloadCommandFiles() {
   	 
	    ArrayList unloadFileNames  = new ArrayList();
	    if (m_dsXMLModel != null) {
	        Object[] nodes = m_dsXMLModel.getDeploymentScriptBase().getChangeCommands();
	        for (int i = 0; i < nodes.length; i++) {
	            DeploymentScriptChgCommandsNode obj = (DeploymentScriptChgCommandsNode)nodes[i];
	            if (obj.getFileName().endsWith("chx") && //$NON-NLS-1$
	            		obj.getCmdFileType() != null && 
						obj.getCmdFileType().equals("EXPORT") &&  //$NON-NLS-1$
						obj.getCmdManagedBy().equals("TOOL")) { //$NON-NLS-1$
	            	unloadFileNames.add(obj.getFileName());
	            }
	        }
	        return unloadFileNames;
	    }
	    return unloadFileNames;
	}

	/**
	 * Same as getUnloadCommandFiles, but for IMPORT command nodes.
	 */
	private ArrayList getReloadCommandFiles() {
	   	 
	    ArrayList reloadFileNames  = new ArrayList();
	    if (m_dsXMLModel != null) {
	        Object[] nodes = m_dsXMLModel.getDeploymentScriptBase().getChangeCommands();
	        for (int i = 0; i < nodes.length; i++) {
	            DeploymentScriptChgCommandsNode obj = (DeploymentScriptChgCommandsNode)nodes[i];
	            if (obj.getFileName().endsWith("chx") && //$NON-NLS-1$
	            		obj.getCmdFileType() != null && 
						obj.getCmdFileType().equals("IMPORT") &&  //$NON-NLS-1$
						obj.getCmdManagedBy().equals("TOOL")) { //$NON-NLS-1$
	            	reloadFileNames.add(obj.getFileName());
	            }
	        }
	        return reloadFileNames;
	    }
	    return reloadFileNames;
	}
	
	/**
	 * Array form of getDataProviderTypes, with load providers first, for the master combo.
	 */
	private String[] getDataProviderTypesAsStringAry() {
		
		List lst = getDataProviderTypes();
		return (String[]) lst.toArray(new String[lst.size()]);
		
	}

    /**
     * Must call this method when page is shown
     * (non-Javadoc)
     * @see org.eclipse.jface.dialogs.IDialogPage#setVisible(boolean)
     */
    public void setVisible(boolean visible)
    {
    	super.setVisible(visible);
    	
    	// Each time the page is shown, the command file names are reset to defaults built from the
    	// prefix, replacing earlier edits. For example, prefix a/b/myscript gives
    	// myscript_export.chx and myscript_import.chx. setText fires the modify listeners, which
    	// strip and validate the names.
    	if (visible) {
    		if (! m_disableCmdFileNames) {
	    		m_unloadFileCombo.getItemCount();
	    		String prefix = new Path(m_cmdFileNamePrefix).lastSegment();
	    		m_unloadFileName = prefix + "_export" + "." + "chx";
	    		m_unloadFileCombo.setText(m_unloadFileName);
	    		
	    		m_reloadFileName = prefix + "_import" + "." + "chx";
	    		m_reloadFileCombo.setText(m_reloadFileName);
    		}
    		
    		m_overwriteExistingFiles.setSelection(isRemoveExistingFiles());
    		String defUnloadProvider = getDefaultUnloadProviderName();
    		if (defUnloadProvider != null) {
    			// indexOf returns -1 for a name not in the list, and SWT's select ignores an
    			// out-of-range index, so no entry is selected then.
    			int index = m_defUnloadProviderCombo.indexOf(defUnloadProvider);
    			m_defUnloadProviderCombo.select(index);
    		}
    		String defLoadProvider = getDefaultLoadProviderName();
    		if (defLoadProvider != null) {
    			int index = m_defReloadProviderCombo.indexOf(defLoadProvider);
    			m_defReloadProviderCombo.select(index);
    		}
    	}
    }
    
    /**
     * Reads the default unload provider from DataPreservationManager's static state, the same
     * value the unload combo writes.
     */
    private String getDefaultUnloadProviderName() {
    	String defProvider = com.ibm.dbtools.cme.data.ui.internal.providers.DataPreservationManager.getDefaultUnloadDataProviderName();
    	return defProvider;
    }

    /**
     * Reads the default load provider, the same value the load combo writes.
     */
    private String getDefaultLoadProviderName() {
    	String defProvider = com.ibm.dbtools.cme.data.ui.internal.providers.DataPreservationManager.getDefaultReloadDataProviderName();
    	return defProvider;
    }
    
    /**
     * Writes page state into the model's data preservation node: the cleanup flag as true or
     * false, the data file location text, and each provider's command parameters. A parameter that
     * is null, blank or the literal <default> removes any existing option node, so the model keeps
     * only explicit values. Any other value creates or updates its node. A CoreException is logged
     * and the remaining writes are skipped.
     */
    public void updateCmdOptionsInDSXML() {
    	try {
			DataPreservationCommandOptionsNode parent = m_dsXMLModel.
										getDeploymentScriptBase().getDataPreservationOptionsParentNode(true);
			if (parent != null) {
				parent.setCleanUpExistingFilesAttr(Boolean.toString(isRemoveExistingFiles()));
				parent.setDataFileLocationAttr(m_dataFileLocText.getText());
				List providers = getDataProviderTypes();

				for (Iterator it = providers.iterator(); it.hasNext();) {
					String providerName = (String) it.next();
					DataPreservationProviderNode providerXMLNode = parent.getProviderNode(providerName, true);
					if (providerXMLNode != null) {
						DataPreservationCmdParmsUIProvider provider = 
								(DataPreservationCmdParmsUIProvider)m_commandOptionsUIProviders.get(providerName);
						if (provider != null) {
							Properties cmdParms = provider.getCommandParameters();

							Set keys = cmdParms.keySet();
							for (Iterator it1 = keys.iterator(); it1.hasNext();) {
								String key = (String) it1.next();
								String val = cmdParms.getProperty(key);
								if (val == null || val.trim().equals("") || val.equals("<default>")) {
									DataPreservationOptionsItemNode optionNode = providerXMLNode.getOptionItemNode(key, false);
									if (optionNode != null)
										providerXMLNode.remove(optionNode);
								}
								else
									providerXMLNode.getOptionItemNode(key, true).setOptionValue(val);
							}
						} 
					}
				}
			}
		} catch (CoreException e) {
			ChgMgrUiPlugin.logException(e);
		}
    }
    
    /**
     * Returns the location text as typed, without checking it again.
     */
    public String getUnloadDataFileLocation() {
    	return m_dataFileLocText.getText();
    }
    
	/**
	 * Returns load provider names followed by unload provider names; a name in both lists appears
	 * twice.
	 */
	private List getDataProviderTypes() {

		List providers= DataPreservationManager.getLoadProviderTypes(m_metadata.getDataCommandContext());
		providers.addAll(DataPreservationManager.getUnloadProviderTypes(m_metadata.getDataCommandContext()));
		return providers;
	}
	
	/**
	 * 
	 * @return copyright notice
	 */
	public static String copyright() {
    return "Licensed Materials - Property of Example Vendor. All Rights Reserved.";
	}

	public String getCommandFileNamePrefix() {
		return m_cmdFileNamePrefix;
	}

	/**
	 * Only stores the prefix; setVisible turns it into the default file names the next time the
	 * page is shown.
	 */
	public void setCommandFileNamePrefix(String fileNamePrefix) {
		m_cmdFileNamePrefix = fileNamePrefix;
	}
	
}
