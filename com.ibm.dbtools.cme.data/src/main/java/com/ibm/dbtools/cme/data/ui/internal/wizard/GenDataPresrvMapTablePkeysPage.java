/*
 * Shows the data preservation entries held in the command metadata as editable rows, each pairing
 * an export (source) table with an import (target) table, and lets the user add, remove, pair,
 * separate and edit them. Change entries go in the first tab; undo entries go in a second tab,
 * which is created only outside data migration. In migration mode, a bulk-mapping group above the
 * table instead creates one entry per table of a chosen source schema. Selection handlers store
 * the chosen row in m_selectedEntry. The detail group, browse button, file name field and provider
 * combos all read that field to know which entry to update. Nearly every change ends in
 * setPageComplete(validateControls()), which first copies each row's checkbox into its entry's
 * enabled flag and then checks for empty entries and data file names.
 */
package com.ibm.dbtools.cme.data.ui.internal.wizard;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTable;
import com.ibm.dbtools.cme.core.ui.internal.wizards.ByPassWizardPage;
import com.ibm.dbtools.cme.data.i18n.IAManager;
import com.ibm.dbtools.cme.data.i18n.IconManager;
import com.ibm.dbtools.cme.data.internal.core.DataPreservationEntry;
import com.ibm.dbtools.cme.data.internal.core.GenDataPrersrvCmdsMetadata;
import com.ibm.dbtools.cme.data.internal.providers.DataLoadCommandProvider;
import com.ibm.dbtools.cme.data.internal.providers.DataUnloadCommandProvider;
import com.ibm.dbtools.cme.data.ui.internal.providers.DataPreservationManager;
import com.ibm.dbtools.cme.sql.internal.util.ModelPrimitives;
import com.ibm.dbtools.cme.util.exception.ChangeManagerException;
import com.ibm.dbtools.sql.internal.pkey.SQLSchemaPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLTablePKey;
import com.ibm.dbtools.sql.pkey.PKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.datatools.modelbase.sql.datatypes.XMLDataType;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.BaseTable;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;

/**
 * This class represents the Data Preservation Table Mapping wizard page. Using this wizard page, the user can enter
 * export and import table pairs.
 */
public class GenDataPresrvMapTablePkeysPage extends WizardPage implements ByPassWizardPage {

	/** The page id of this wizard page */
	public static final String PAGEID = "com.ibm.dbtools.cme.data.ui.wizard.GenDataPresrvMapTablePkeysPage"; //$NON-NLS-1$

	/** Reference to the entry that is currently selected. */
	protected DataPreservationEntry m_selectedEntry;
	
	// Data Preserv Metadata
	/** Reference to the data preservation command metadata */
	private GenDataPrersrvCmdsMetadata m_metadata;

	// Actions
	private ToggleCustomizeAction m_toggleCustomizeAction;
	/**
	 * These action objects are built by createActions, which createControl runs before it builds
	 * any tab. The toolbar and the context menu add these same instances, so they must exist
	 * before createTableMappingsArea runs.
	 */
	private RemoveEntryAction m_removeDataPresrvEntryAction;
	private EditEntryAction m_editDataPresrvEntryAction;
	private PairAction m_pairAction;
	private SeparateAction m_separateAction;
	private AddNewEntryAction m_addNewEntryAction;

	/**
	 * The bulk schema-mapping controls are built only when the metadata is in data migration mode.
	 * Outside that mode this object exists but its controls and the schema combos are never
	 * created.
	 */
	private AddedEntriesByMappingNames m_addMultipleEntries;

	// Label Strings
	private static final String EXPORT_TBL_STR = IAManager.GenDataPresrvMapTablePkeysPage_ExportCommandLabel;
	/**
	 * These labels are also the table viewer's column properties. computeColumnIndex finds a
	 * column by comparing a property with the header text, so the export and import labels must
	 * differ.
	 */
	private static final String IMPORT_TBL_STR = IAManager.GenDataPresrvMapTablePkeysPage_ImportCommandLabel;

	private static final String DETAIL_GROUP_LABEL = IAManager.GenDataPresrvMapTablePkeysPage_DetailGroupLabel;
	private static final String BROWSE_DATAFILE_NAME = IAManager.GenDataPresrvMapTablePkeysPage_BROWSE_OPER;

	// Error Messages
	private static final String ERROR_MISSING_DATAFILE_NAME = IAManager.GenDataPresrvMapTablePkeysPage_DatafileRequiredMessage;
	private static final String ERROR_INVALID_DATAFILE_PATH = IAManager.GenDataPresrvMapTablePkeysPage_InvalidPathMessage;

	/** Message for read-only export entries */
	public static final String EXPORT_READONLY = IAManager.GenDataPresrvMapTablePkeysPage_ExportReadonlyMessage;
	/** Message for customizable export entries */
	public static final String EXPORT_CUSTOMIZABLE = IAManager.GenDataPresrvMapTablePkeysPage_ExportCommandCustomizableMessage;

	// GUI Components
	// Main do table Viewer
	private TableViewer m_tableViewer;

	// Undo table viewer
	private TableViewer m_tableViewerForUndo;
	/**
	 * This stays null in data migration mode because the undo tab is not built then. Every use
	 * outside the undo tab's own setup is guarded by a null check or by the migration flag.
	 */
	private MappingDetails m_mappingDetailsForUndoEntries;
	private MappingDetails m_mappingDetailsForDoEntries;
	/**
	 * These are set by the two schema combos in the bulk-mapping group and stay null until a
	 * schema is picked. mapSchema does nothing when the source schema is null, and maps no target
	 * tables when the target schema is null.
	 */
	protected Schema m_selectedSourceSchema;
	protected Schema m_selectedTargetSchema;
	/**
	 * These combos exist only in data migration mode. setVisible refills them only under the same
	 * flag.
	 */
	private Combo m_srcSchemaLst;
	private Combo m_trgSchemaLst;
	/**
	 * The parent is laid out again whenever the detail group is disposed or rebuilt, so the freed
	 * or new space is taken up.
	 */
	private Composite m_parent;
	private Group m_mappingTblGrp;
	/**
	 * Each map goes from provider extension id to display name and is built once in the
	 * constructor. The combos show the names. getExtensionIdFor*Provider scans the map to turn a
	 * chosen name back into an id, so if two ids share a name, whichever the HashMap yields first
	 * wins.
	 */
	private HashMap m_unloadProviderMapping;
	private HashMap m_loadProviderMapping;

	/**
	 * Creates the page and collects the available unload and load providers
	 * @param p_metadata the data preservation command metadata
	 */
	public GenDataPresrvMapTablePkeysPage(GenDataPrersrvCmdsMetadata p_metadata) {
		super(GenDataPresrvMapTablePkeysPage.PAGEID);
		m_metadata = p_metadata;
		m_addMultipleEntries = new AddedEntriesByMappingNames();		
		
		m_unloadProviderMapping = new HashMap();
		// The provider ids are read once from the command context, and each id is stored with its
		// display name. The MappingDetails combos are filled from these maps, so providers added
		// later would not appear.
		List items = DataPreservationManager.getUnloadProviderTypes(this.m_metadata.getDataCommandContext());
		Iterator it = items.iterator();
		while(it.hasNext()){
			String extnId  = (String) it.next();
			String extnName = DataPreservationManager.getProviderName(this.m_metadata.getDataCommandContext(), extnId);
			m_unloadProviderMapping.put(extnId, extnName);
		}
		
		m_loadProviderMapping = new HashMap();
		items = DataPreservationManager.getLoadProviderTypes(this.m_metadata.getDataCommandContext());
		Iterator loadIt = items.iterator();
		while(loadIt.hasNext()){
			String extnId  = (String) loadIt.next();
			String extnName = DataPreservationManager.getProviderName(this.m_metadata.getDataCommandContext(),extnId);
			m_loadProviderMapping.put(extnId, extnName);
		}		
		

	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
		// The parent is kept because setVisible, processTableItemSelect and the remove action
		// relayout it after the detail group is shown or disposed.
		m_parent = parent;
		initializeDialogUnits(parent);
		// top level group
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		composite.setLayout(layout);
		GridData gd = new GridData(GridData.FILL_BOTH);
		composite.setLayoutData(gd);
		composite.setFont(parent.getFont());
		composite.getAccessible().addAccessibleListener(new AccessibleAdapter() {

			public void getName(AccessibleEvent e) {
				e.result = IAManager.GenDataPresrvMapTablePkeysPage_AccessiblePageDescription;
			}
		});
		// Must come before the tabs are built: createToolBar and createPopupMenu add these action
		// instances, and a null action would fail there.
		createActions();

		TabFolder tabFolder = new TabFolder(composite, SWT.BORDER);
		gd = new GridData(GridData.FILL_BOTH);
		gd.horizontalSpan = 3;
		gd.grabExcessHorizontalSpace = true;
		gd.grabExcessVerticalSpace = true;
		gd.widthHint = 400;

		tabFolder.setLayoutData(gd);

		// create the do and undo tabs
		createDoCommandsTab(tabFolder, IAManager.GenDataPresrvMapTablePkeysPage_DO_TAB_NAME);
		// Without an undo tab, undo generation is turned off in the metadata. m_tableViewerForUndo
		// and m_mappingDetailsForUndoEntries then stay null, which is why later code tests them.
		if(!this.m_metadata.isDataMigration()){
			createUndoCommandsTab(tabFolder, IAManager.GenDataPresrvMapTablePkeysPage_UNDO_TAB_NAME);
		} else {
			this.m_metadata.setUndoEnabled(false);
		}

		// On a tab switch, the first checked row of that tab's table is selected, so the detail
		// group reflects an entry of the visible tab. Tab index 0 is the change tab and index 1 is
		// the undo tab, matching the type argument of selectFirstDataPreserveEntry.
		tabFolder.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				TabItem selectedTab = (TabItem) e.item;
				if (selectedTab != null) {
					if (selectedTab.getParent().indexOf(selectedTab) == 0) {
						TableItem[] items = m_tableViewer.getTable().getItems();
						if (items != null) {
							selectFirstDataPreserveEntry(items, 0);
						}
					} else if (selectedTab.getParent().indexOf(selectedTab) == 1) {
						TableItem[] items = m_tableViewerForUndo.getTable().getItems();
						if (items != null) {
							selectFirstDataPreserveEntry(items, 1);
						}
					}
				}
			}
		});
		// The page starts incomplete. setVisible fills the tables and then recomputes completeness
		// from the real entries.
		setPageComplete(false);
		setControl(composite);
	}

	/** Hides the mapping details groups */
	public void disableMappingDetails() {
		// The undo group is hidden only outside migration mode, because only then does the undo
		// details object exist.
		this.m_mappingDetailsForDoEntries.m_mappingdetailsGrp.setVisible(false);
		if (!this.m_metadata.isDataMigration()){
			this.m_mappingDetailsForUndoEntries.m_mappingdetailsGrp.setVisible(false);
		}
	}

	/** Shows the mapping details groups that exist */
	public void enableMappingDetails() {
		// Both objects and their groups are checked for null, since hideControls disposes a group
		// and sets it to null, and the undo details may never be created.
		if (this.m_mappingDetailsForDoEntries != null && this.m_mappingDetailsForDoEntries.m_mappingdetailsGrp != null)
			this.m_mappingDetailsForDoEntries.m_mappingdetailsGrp.setVisible(true);
		
		if (this.m_mappingDetailsForUndoEntries != null && this.m_mappingDetailsForUndoEntries.m_mappingdetailsGrp != null)
			this.m_mappingDetailsForUndoEntries.m_mappingdetailsGrp.setVisible(true);
	}

	/** Enables or disables the addNewEntryAction  */
	public void disableAddEntry(boolean disable) {
		if (disable) {
			this.m_addNewEntryAction.setEnabled(false);
		} else {
			this.m_addNewEntryAction.setEnabled(true);
		}
	}

	/*
	 * Creates the Undo tab
	 */
	private void createUndoCommandsTab(TabFolder tabFolder, String tabName) {
		Composite page = new Composite(tabFolder, SWT.NONE);
		page.setBackground(tabFolder.getBackground());
		GridLayout layout = new GridLayout();
		page.setLayout(layout);
		TabItem tab = new TabItem(tabFolder, SWT.NULL);
		tab.setText(tabName); 
		tab.setControl(page);
		String tooltipPart1 = IAManager.GenDataPresrvMapTablePkeysPage_UNDO_TAB_TOOL_TIP_1;
		String tooltipPart2 = IAManager.GenDataPresrvMapTablePkeysPage_UNDO_TAB_TOOL_TIP_2;
		tab.setToolTipText(tooltipPart1 + " " + tooltipPart2); 
		
		// The table is created before the details, so in the single-column grid the table sits
		// above the detail group.
		createTableMappingsAreaForUndo(page);
		
		MappingDetails details = new MappingDetails();
		details.createControls(page);

		// These listeners pass type 1 so the undo widgets are updated. The listeners that
		// MappingDetails adds for itself skip the undo instance, so only these ones act on the
		// undo tab.
		details.getBrowseButton().addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				processBrowseButtonClick(1);
			}
		});

		details.getDataFileNameText().addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				String filename = ((Text) e.widget).getText();
				processDataFileNameModification(filename, 1);
			}
		});
		this.m_mappingDetailsForUndoEntries = details;
		
	}
	
	/**
	 * The change tab places its table and details inside a titled group. In migration mode, the
	 * bulk-mapping group is created first so it appears above them.
	 */
	private void createDoCommandsTab(TabFolder tabFolder, String tabName) {
		Composite page = new Composite(tabFolder, SWT.MULTI);
		page.setBackground(tabFolder.getBackground());
		GridLayout layout = new GridLayout();
		page.setLayout(layout);
		TabItem tab = new TabItem(tabFolder, SWT.NULL);
		tab.setText(tabName); 
		tab.setControl(page);
		tab.setToolTipText(IAManager.GenDataPresrvMapTablePkeysPage_DO_TAB_TOOL_TIP);

		if(this.m_metadata.isDataMigration()){
			this.m_addMultipleEntries.createControls(page);
		}
		
		this.m_mappingTblGrp = getGroupContainer(page,IAManager.GenDataPresrvMapTablePkeysPage_TBL_MAP_ENTRIES_STR,1);
		createTableMappingsArea(m_mappingTblGrp);

		this.m_mappingDetailsForDoEntries = new MappingDetails();
		this.m_mappingDetailsForDoEntries.createControls(m_mappingTblGrp);
		
	}
	
	/**
	 * Returns the schema names of the given database in model order, with an empty string inserted
	 * at index 0. The combo therefore begins with a blank choice.
	 */
	private String[] getSchemaNames(Database p_db) {
		ArrayList schemaNames = new ArrayList();

		List schemas = p_db.getSchemas();
		Iterator it = schemas.iterator();

		while (it.hasNext()) {
			schemaNames.add(((Schema) it.next()).getName());
		}//while
		
		schemaNames.add(0, "");
		
		return (String[]) schemaNames.toArray(new String[schemaNames.size()]);
	}
	
	/**
	 * type 0 targets the change tab's file field and type 1 the undo tab's. Setting the field's
	 * text also fires its modify listener, which validates the name again and refreshes the table.
	 */
	protected void processBrowseButtonClick(int type) {
		FileDialog diag = new FileDialog(getShell());
		String datafilename = diag.open();
		// the dialog was cancelled, or no row is selected, so there is no entry to update
		if (datafilename == null || this.m_selectedEntry == null) {
			return;
		}
		this.m_selectedEntry.setDatafileName(datafilename);
		if (type == 0) {
			this.m_mappingDetailsForDoEntries.getDataFileNameText().setText(datafilename);
		} else {
			this.m_mappingDetailsForUndoEntries.getDataFileNameText().setText(datafilename);
		}
		setPageComplete(validateControls());
	}

	protected void processDataFileNameModification(String filename, int type) {

		// A null result from the check clears any earlier error message, so a corrected name
		// removes the error right away.
		setErrorMessage(checkDataFileNameValidity(filename));
		if (this.m_selectedEntry != null)
			this.m_selectedEntry.setDatafileName(filename);
		setPageComplete(validateControls());
		if (type == 0) {
			// The refresh redraws the row icon, which depends on the file name's validity. Focus
			// is then put back on the file name field that was being typed in.
			this.m_tableViewer.refresh();
			this.m_mappingDetailsForDoEntries.getDataFileNameText().setFocus();
		} else {
			this.m_tableViewerForUndo.refresh();
			this.m_mappingDetailsForUndoEntries.getDataFileNameText().setFocus();
		}
	}

	/**
	 * Gets the group container.
	 *
	 * @return the group container
	 */
	private Group getGroupContainer(Composite composite, String title, int numcols) {
		// Builds a titled group with an n-column grid that fills and grabs all free space in both
		// directions.
		Group grp = new Group(composite,SWT.NONE);
		grp.setText(title);
		grp.setFont(composite.getFont());
		grp.setLayout(new GridLayout(numcols, false));
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.grabExcessVerticalSpace = true;
		gd.grabExcessHorizontalSpace = true;
		grp.setLayoutData(gd);
		return grp;
	}

	private void createTableMappingsArea(Composite composite) {
		// Here we will create the table viewer and fill it with content.
		createToolBar(composite);

		// The CHECK style gives each row a checkbox. updateEnabledDataPreservationEntries copies
		// those checks into the entries' enabled flags, so unchecked rows are skipped by
		// validation.
		m_tableViewer = new TableViewer(composite, SWT.CHECK | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.grabExcessHorizontalSpace = true;
		gd.grabExcessVerticalSpace = true;
		gd.heightHint = 170;
		m_tableViewer.getTable().setLayoutData(gd);
		m_tableViewer.getTable().setHeaderVisible(true);
		m_tableViewer.getTable().setLinesVisible(true);
		m_tableViewer.getTable().pack();

		// Column 0 shows the source table and column 1 the target table, each as "schema.table".
		// Both have equal widths and can be resized.
		String[] columnNames = new String[] { GenDataPresrvMapTablePkeysPage.EXPORT_TBL_STR, GenDataPresrvMapTablePkeysPage.IMPORT_TBL_STR};
		int[] columnWidths = new int[] { 360, 360 };
		int[] columnAlignments = new int[] { SWT.LEFT, SWT.LEFT };
		for (int i = 0; i < columnNames.length; i++) {
			TableColumn tableColumn = new TableColumn(m_tableViewer.getTable(), columnAlignments[i]);
			tableColumn.setText(columnNames[i]);
			tableColumn.setWidth(columnWidths[i]);
			tableColumn.setResizable(true);
		}

		// Both combo editors start with no items. populateTableViewer fills them from the base and
		// target models only while they are still empty.
		CellEditor[] editors = new CellEditor[2];
		ComboBoxCellEditor expEd = new ComboBoxCellEditor(m_tableViewer.getTable(), new String[] {});
		ComboBoxCellEditor impEd = new ComboBoxCellEditor(m_tableViewer.getTable(), new String[] {});
		
		// Pressing Enter with no modifiers in the export editor closes it and opens the import
		// editor on the same row. If the entry has no target yet and the typed "schema.table"
		// exists in the target model, the import combo is prefilled with the same name. For
		// example, typing APP.ORDERS when the target also has APP.ORDERS suggests APP.ORDERS as
		// the import table.
		expEd.getControl().addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent e) {
				if(e.character == SWT.CR && e.stateMask ==0){
					m_tableViewer.getCellEditors()[0].deactivate();
					IStructuredSelection selection = (IStructuredSelection) m_tableViewer.getSelection();
					m_tableViewer.editElement(selection.getFirstElement(), 1);
					if(GenDataPresrvMapTablePkeysPage.this.m_selectedEntry.getTargetTablePKey() == null){
						String srcTableName = ((CCombo) m_tableViewer.getCellEditors()[0].getControl()).getText();
						// Only the first dot separates schema from table. Each part is passed
						// through delimitedIdentifier before the key lookup, unlike
						// getSQLTablePkey, which splits without delimiting.
						int idx = srcTableName.indexOf(".");
						if(idx!=-1){
							SQLTablePKey pkey = SQLTablePKey.factory(ModelPrimitives.delimitedIdentifier(srcTableName.substring(0, idx)),ModelPrimitives.delimitedIdentifier(srcTableName.substring(idx+1, srcTableName.length())));
							if(pkey.find(m_metadata.getTargetModel())!= null){
								((CCombo)m_tableViewer.getCellEditors()[1].getControl()).setText(srcTableName);
							}
						}					
					}
					setPageComplete(validateControls());
				}
			}
		});
		
		// When the export editor loses focus, any text that is not a base-model table is cleared.
		// The full list of base table names is then restored, because the typing filter in
		// TableCellEditListener may have narrowed the combo's items.
		expEd.getControl().addFocusListener(new FocusListener(){
			public void focusLost(FocusEvent event) {
				
				boolean validTblName = false;
				String srcTableName = ((CCombo) m_tableViewer.getCellEditors()[0].getControl()).getText();
				int idx = srcTableName.indexOf(".");
				if(idx!=-1){
					SQLTablePKey pkey = SQLTablePKey.factory(ModelPrimitives.delimitedIdentifier(srcTableName.substring(0, idx)),ModelPrimitives.delimitedIdentifier(srcTableName.substring(idx+1, srcTableName.length())));
					if(pkey.find(m_metadata.getBaseModel())!= null){
						validTblName = true;
					}
				}
				if(!validTblName){
					((CCombo)m_tableViewer.getCellEditors()[0].getControl()).setText(""); //$NON-NLS-1$
				}
				((CCombo)m_tableViewer.getCellEditors()[0].getControl()).setItems(getTableNames(m_metadata.getBaseModel(), IAManager.GenDataPresrvMapTablePkeysPage_MODELTYPE_BASE));
				
			}
			public void focusGained(FocusEvent event) {}
		});
		
		// Same as the export editor, but the typed name is checked against the target model and
		// the target table names are restored.
		impEd.getControl().addFocusListener(new FocusListener(){

			public void focusLost(FocusEvent event) {
				boolean validTblName = false;
				String trgTableName = ((CCombo) m_tableViewer.getCellEditors()[1].getControl()).getText();
				int idx = trgTableName.indexOf(".");
				if(idx!=-1){
					SQLTablePKey pkey = SQLTablePKey.factory(ModelPrimitives.delimitedIdentifier(trgTableName.substring(0, idx)),ModelPrimitives.delimitedIdentifier(trgTableName.substring(idx+1, trgTableName.length())));
					if(pkey.find(m_metadata.getTargetModel())!= null){
						validTblName = true;
					}
				}
				if(!validTblName){
					((CCombo)m_tableViewer.getCellEditors()[1].getControl()).setText(""); //$NON-NLS-1$
				}				
				((CCombo)m_tableViewer.getCellEditors()[1].getControl()).setItems(getTableNames(m_metadata.getTargetModel(),IAManager.GenDataPresrvMapTablePkeysPage_MODELTYPE_TARGET));
			}

			public void focusGained(FocusEvent event) {}
			});
		
		// Enter in the import editor closes it and moves focus to the change tab's data file name
		// field, so the row can be finished from the keyboard.
		impEd.getControl().addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent e) {
				if(e.character == SWT.CR && e.stateMask ==0){
					m_tableViewer.getCellEditors()[1].deactivate();
					m_mappingDetailsForDoEntries.getDataFileNameText().setFocus();
					setPageComplete(validateControls());
				}
			}
		});		

		// A single specific character with no modifier keys opens the export cell editor on the
		// first selected row.
		m_tableViewer.getTable().addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if( e.character == 101 && e.stateMask ==0){
					IStructuredSelection selection = (IStructuredSelection) m_tableViewer.getSelection();
					m_tableViewer.editElement(selection.getFirstElement(), 0);				
				}
			}			
		});
		
		editors[0] = expEd;
		editors[1] = impEd;
		// The column header texts serve as the column properties, which TableViewerCellModifier
		// maps back to column indexes.
		m_tableViewer.setColumnProperties(columnNames);
		m_tableViewer.setCellEditors(editors);
		m_tableViewer.setCellModifier(new TableViewerCellModifier());
	
		// Selecting a change row clears any undo selection, so only one row across both tabs
		// appears selected while m_selectedEntry tracks it.
		m_tableViewer.getTable().addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				
				if (m_tableViewerForUndo != null){
					m_tableViewerForUndo.getTable().deselectAll();
				}
				TableItem item = (TableItem) e.item;
				m_selectedEntry = (DataPreservationEntry) item.getData();
				processTableItemSelect(m_selectedEntry);
				setPageComplete(validateControls());
			}
		});
		
		// Only the change table gets the context menu. The undo table offers no entry actions.
		createPopupMenu(m_tableViewer.getTable());
	}

	/**
	 * The undo table has no MULTI style and no cell editors, so its entries can be checked and
	 * selected but not edited in place. It has a third column showing whether each entry is
	 * customizable.
	 */
	private void createTableMappingsAreaForUndo(Composite composite){
		m_tableViewerForUndo = new TableViewer(composite, SWT.CHECK | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.grabExcessHorizontalSpace = true;
		gd.grabExcessVerticalSpace = true;
		gd.heightHint = 300;
		m_tableViewerForUndo.getTable().setLayoutData(gd);
		m_tableViewerForUndo.getTable().setHeaderVisible(true);
		m_tableViewerForUndo.getTable().setLinesVisible(true);
		m_tableViewerForUndo.getTable().pack();

		String[] columnNames = new String[] { GenDataPresrvMapTablePkeysPage.EXPORT_TBL_STR, GenDataPresrvMapTablePkeysPage.IMPORT_TBL_STR, IAManager.GenDataPresrvMapTablePkeysPage_CUSTOMIZE_COLUMN_LABEL };
		int[] columnWidths = new int[] { 400, 400, 200 };
		int[] columnAlignments = new int[] { SWT.LEFT, SWT.LEFT, SWT.LEFT };
		for (int i = 0; i < columnNames.length; i++) {
			TableColumn tableColumn = new TableColumn(m_tableViewerForUndo.getTable(), columnAlignments[i]);
			tableColumn.setText(columnNames[i]);
			tableColumn.setWidth(columnWidths[i]);
			tableColumn.setResizable(true);
		}
		
		
		// Mirrors the change table's listener: it clears the other table's selection, records the
		// selected entry and refreshes the details.
		m_tableViewerForUndo.getTable().addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				m_tableViewer.getTable().deselectAll();
				TableItem item = (TableItem) e.item;
				m_selectedEntry = (DataPreservationEntry) item.getData();
				processTableItemSelect(m_selectedEntry);
				setPageComplete(validateControls());
			}
		});
		
	}
	private ToolBar createToolBar(Composite p_top) {
		ToolBarManager mgr = new ToolBarManager();
		mgr.add(m_addNewEntryAction);
		mgr.add(m_removeDataPresrvEntryAction);
		mgr.add(new Separator());
		mgr.add(m_pairAction);		
		mgr.add(m_separateAction);
		ToolBar bar = mgr.createControl(p_top);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.heightHint = 25;
		// END alignment places the toolbar at the right edge of the group, above the table.
		data.horizontalAlignment = SWT.END;
		bar.setLayoutData(data);
		return bar;
		
	}
	
	private void createPopupMenu(Table tbl){
		MenuManager popupMenuManager = new MenuManager();
		IMenuListener listener = new IMenuListener() {
			public void menuAboutToShow(IMenuManager mng) {
				fillContextMenu(mng);
			}
		};
		popupMenuManager.addMenuListener(listener);
		// With remove-all-when-shown, the menu is emptied before each display and rebuilt by
		// fillContextMenu. This lets the action enablement follow the current selection.
		popupMenuManager.setRemoveAllWhenShown(true);
		Menu menu = popupMenuManager.createContextMenu(tbl);
		tbl.setMenu(menu);
	}
	
	/**
	 * Remove is enabled when the first selected element is an entry. Edit is enabled only when
	 * that entry is also customizable. An empty selection has no first element, so it falls into
	 * the else branch and disables both actions.
	 */
	protected void fillContextMenu(IMenuManager manager) {
		manager.add(m_addNewEntryAction);
		manager.add(m_editDataPresrvEntryAction);		
		manager.add(m_removeDataPresrvEntryAction);
		manager.add(new Separator());
		// Entry pairing actions
		manager.add(m_pairAction);
		manager.add(m_separateAction);
		
		ISelection selection = m_tableViewer.getSelection();
		if ( ((StructuredSelection) selection).getFirstElement() instanceof DataPreservationEntry) {
			if (!selection.isEmpty()) {
				m_removeDataPresrvEntryAction.setEnabled(true);
				if (((DataPreservationEntry)((StructuredSelection) selection).getFirstElement()).isCustomizable()) {
					m_editDataPresrvEntryAction.setEnabled(true);
				} else {
					m_editDataPresrvEntryAction.setEnabled(false);
				}					
			}
		} else {
			m_removeDataPresrvEntryAction.setEnabled(false);
			m_editDataPresrvEntryAction.setEnabled(false);
		}
	}

	private void createActions() {

		m_pairAction = new PairAction();
		m_pairAction.setText(IAManager.GenDataPresrvMapTablePkeysPage_PAIR);
		m_pairAction.setImageDescriptor(IconManager.getImageDescriptor("platform:/plugin/com.ibm.datatools.compare.ui/icons/pair.gif")); //$NON-NLS-1$
		m_pairAction.setDisabledImageDescriptor(IconManager.getImageDescriptor("platform:/plugin/com.ibm.datatools.compare.ui/icons/pair_disabled.gif")); //$NON-NLS-1$
		m_pairAction.setToolTipText(IAManager.GenDataPresrvMapTablePkeysPage_PAIR);

		m_separateAction = new SeparateAction();
		m_separateAction.setText(IAManager.GenDataPresrvMapTablePkeysPage_SEPARATE);
		m_separateAction.setImageDescriptor(IconManager.getImageDescriptor("platform:/plugin/com.ibm.datatools.compare.ui/icons/unpair.gif")); //$NON-NLS-1$
		m_separateAction.setDisabledImageDescriptor(IconManager.getImageDescriptor("platform:/plugin/com.ibm.datatools.compare.ui/icons/unpair_disabled.gif")); //$NON-NLS-1$
		m_separateAction.setToolTipText(IAManager.GenDataPresrvMapTablePkeysPage_SEPARATE);

		// Add new entry action
		m_addNewEntryAction = new AddNewEntryAction();
		m_addNewEntryAction.setText(IAManager.GenDataPresrvMapTablePkeysPage_ADD_NEW_ACTION_NAME);
		m_addNewEntryAction.setImageDescriptor(IconManager.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.data/icons/new.gif")); //$NON-NLS-1$
		m_addNewEntryAction.setDisabledImageDescriptor(IconManager.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.data/icons/new.gif")); //$NON-NLS-1$
		m_addNewEntryAction.setToolTipText(IAManager.GenDataPresrvMapTablePkeysPage_ADD_NEW_ACTION_TOOL_TIP);

		// Remove entry action
		m_removeDataPresrvEntryAction = new RemoveEntryAction();
		m_removeDataPresrvEntryAction.setText(IAManager.GenDataPresrvMapTablePkeysPage_REMOVE_ACTION_NAME);
		m_removeDataPresrvEntryAction.setImageDescriptor(IconManager.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.data/icons/delete.gif")); //$NON-NLS-1$
		m_removeDataPresrvEntryAction.setDisabledImageDescriptor(IconManager.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.data/icons/delete.gif")); //$NON-NLS-1$
		m_removeDataPresrvEntryAction.setToolTipText(IAManager.GenDataPresrvMapTablePkeysPage_REMOVE_ACTION_TOOL_TIP);

		// Edit entry action
		m_editDataPresrvEntryAction = new EditEntryAction();
		m_editDataPresrvEntryAction.setText(IAManager.GenDataPresrvMapTablePkeysPage_EDIT_DATA_PRESERV_ENTRY);
		m_editDataPresrvEntryAction.setImageDescriptor(IconManager.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.data/icons/blank.gif")); //$NON-NLS-1$
		m_editDataPresrvEntryAction.setDisabledImageDescriptor(IconManager.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.data/icons/blank.gif")); //$NON-NLS-1$
		m_editDataPresrvEntryAction.setToolTipText(IAManager.GenDataPresrvMapTablePkeysPage_EDIT_DATA_PRESERV_ENTRY);
	
	}

/**
 * Creates an array with the table names to be displayed
 * as table name choices in the Table/Column mapping page
 * @param model - the database model whose tables are listed
 * @param modelType - the model type used in the error message
 */
private String[] getTableNames(Database model, String modelType) {
		
		// A null model is reported as a ChangeManagerException whose message includes the given
		// model type label. It is not treated as an empty list.
		if (model == null) {
			throw new ChangeManagerException(NLS.bind(IAManager.GenDataPresrvMapTablePkeysPage_ERR_NULL_DATABASE_HNDL,modelType)); 
		}
		
		ArrayList tableNames = new ArrayList();

		// Index 0 is a single space, which acts as the "no table" choice. getValue falls back to
		// index 0 when the name is not found, and modify treats a choice that trims to blank as
		// clearing the table key.
		tableNames.add(" ");  //$NON-NLS-1$
		EList schemas = model.getSchemas();
		Iterator it = schemas.iterator();

		while (it.hasNext()) {
			Schema schemaObj = (Schema) it.next();
			if (schemaObj != null) {
				EList tables = schemaObj.getTables();
				if (tables != null) {
					Iterator it1 = tables.iterator();
					while (it1.hasNext()) {
						org.eclipse.datatools.modelbase.sql.tables.Table tblObj = (org.eclipse.datatools.modelbase.sql.tables.Table) it1.next();
						if (tblObj != null && tblObj instanceof org.eclipse.datatools.modelbase.sql.tables.BaseTable) {
							// Only base tables are listed, as plain "schema.table" text built from
							// the undelimited names. getSQLTablePkey later splits such a string at
							// its first dot.
							String twoPartName = schemaObj.getName() + "."+((BaseTable)tblObj).getName();  //$NON-NLS-1$
							tableNames.add(twoPartName);
						}
					}
				}
			}
		}
		String[] tblNamesArry = new String[tableNames.size()];
		return (String[]) tableNames.toArray(tblNamesArry);
	
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.IDialogPage#setVisible(boolean)
	 */
	public void setVisible(boolean visible) {		
		// In migration mode, the schema combos are refilled each time the page is shown, so they
		// reflect the current models.
		if(this.m_metadata.isDataMigration()){
			this.m_trgSchemaLst.setItems(this.getSchemaNames(this.m_metadata.getTargetModel()));
			this.m_srcSchemaLst.setItems(this.getSchemaNames(this.m_metadata.getBaseModel()));
		}
		// Both tables are repopulated from the metadata on every call, whether the page is being
		// shown or hidden.
		populateTableViewer();
		if (this.m_tableViewerForUndo != null){
			populateUndoTableViewer();
		}
		super.setVisible(visible);
		m_tableViewer.getTable().forceFocus();
		// Selects a DataPreservationEntry that is checked
		TableItem[] tabItems = this.m_tableViewer.getTable().getItems();
		// The first checked row of the change table is selected and its details are loaded. If no
		// row is checked, the selection and m_selectedEntry are left unchanged.
		TableItem item = null;	
		
		for(int i = 0; i < tabItems.length; i++){
			if(tabItems[i].getChecked()){
				item = tabItems[i];
				break;
			}
		}
		
		if(item != null){
			TableItem[] items = new TableItem[1];
			items[0] = item;
			this.m_tableViewer.getTable().setSelection(items);
			this.m_selectedEntry = (DataPreservationEntry)item.getData();
			this.processTableItemSelect(this.m_selectedEntry);
		}
		
		// With no rows, the detail group is disposed. Otherwise it is rebuilt if needed. A deep
		// layout is required for the rebuilt or removed widgets to take effect.
		if(m_tableViewer.getTable().getItemCount() == 0 ){
			this.m_mappingDetailsForDoEntries.hideControls();
			this.m_parent.layout(true,true);
		} else {
			this.m_mappingDetailsForDoEntries.showControls(m_mappingTblGrp);
			this.m_parent.layout(true,true);			
		}
		
		this.setPageComplete(this.validateControls());
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.dbtools.cme.core.ui.internal.wizards.ByPassWizardPage#canSkipPage()
	 */
	public boolean canSkipPage() {
		// The page can be skipped exactly when data preservation is disabled in the metadata.
		boolean canskip = !m_metadata.isDataPreservationEnabled();
		return canskip;
	}

	/**
	 * Populates the table viewer
	 */
	public void populateTableViewer() {

		// set column editors
		CellEditor[] editors = m_tableViewer.getCellEditors();
		// The item lists are filled only when empty, so repeated calls keep whatever list the
		// editors already hold.
		ComboBoxCellEditor expEditor = (ComboBoxCellEditor) editors[0];
		if (expEditor.getItems().length == 0) { 
		      expEditor.setItems(getTableNames(m_metadata.getBaseModel(), IAManager.GenDataPresrvMapTablePkeysPage_MODELTYPE_BASE)); 
		}
		ComboBoxCellEditor impEditor = (ComboBoxCellEditor) editors[1];
		if (impEditor.getItems().length == 0) { 
		      impEditor.setItems(getTableNames(m_metadata.getTargetModel(),IAManager.GenDataPresrvMapTablePkeysPage_MODELTYPE_TARGET)); 
		}

		// Each filter listener copies the editor's item array at this moment and filters against
		// that fixed list while the user types.
		TableCellEditListener expEditorLister = new TableCellEditListener(expEditor.getItems(),(CCombo) expEditor.getControl());
		TableCellEditListener impEditorLister = new TableCellEditListener(impEditor.getItems(),(CCombo) impEditor.getControl());
		((CCombo)expEditor.getControl()).addKeyListener(expEditorLister);
		((CCombo)impEditor.getControl()).addKeyListener(impEditorLister);
		
		LabelProvider labelProvider = new TableLabelProvider();
		m_tableViewer.setLabelProvider(labelProvider);
		// The content provider returns only change-type entries from the metadata, which is the
		// viewer's input.
		m_tableViewer.setContentProvider(new TableContentProvider(DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE));
		m_tableViewer.setInput(m_metadata);
		// Runs after setInput because the table items are created by it. Each checkbox then
		// mirrors its entry's enabled flag.
		checkAllTableEntries(m_tableViewer.getTable());
		setPageComplete(validateControls());
	}

	/**
	 * Same as populateTableViewer but for undo-type entries. No editors or filters are set up
	 * because the undo table is not editable in place.
	 */
	public void populateUndoTableViewer() {
		m_tableViewerForUndo.setLabelProvider(new TableLabelProvider());
		m_tableViewerForUndo.setContentProvider(new TableContentProvider(DataPreservationEntry.UNDO_DATA_PRESERVATION_TYPE));
		m_tableViewerForUndo.setInput(m_metadata);
		checkAllTableEntries(m_tableViewerForUndo.getTable());
		setPageComplete(validateControls());
	}	
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.wizard.IWizardPage#canFlipToNextPage()
	 */
	public boolean canFlipToNextPage() {
		// Next is allowed exactly when the page was last marked complete, which validateControls
		// decides.
		return this.isPageComplete();
	}

	/**
	 * Process the table item that was selected
	 * @param p_entry the entry of the selected table item
	 */
	protected void processTableItemSelect(DataPreservationEntry p_entry) {
		// For customizable change entries, this flag is later passed to enableDataFileUpdate. A
		// default file name locks the field and the browse button; a user-specified name unlocks
		// them.
		boolean isDefault = p_entry.isDefaultDatafileName();
		
		// Rebuilds the change detail group if it was disposed when the table was empty, as long as
		// the table now has rows.
		if(this.m_tableViewer.getTable().getItemCount() > 0){
			this.m_mappingDetailsForDoEntries.showControls(this.m_mappingTblGrp);
			this.m_parent.layout(true,true);			
		}
		
		// A non-customizable entry shows its file name, with null shown as blank, and the field
		// and browse button are disabled. A customizable undo entry leaves the undo field
		// untouched.
		if (!p_entry.isCustomizable()) {
			String datafilename = p_entry.getDatafileName();
			if (datafilename == null) { datafilename = ""; } //$NON-NLS-1$
			if (p_entry.getType() == DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE) {
				this.m_mappingDetailsForDoEntries.getDataFileNameText().setText(datafilename);
				this.m_mappingDetailsForDoEntries.disableDataFileUpdate();
			} else {
				this.m_mappingDetailsForUndoEntries.getDataFileNameText().setText(datafilename);
				this.m_mappingDetailsForUndoEntries.disableDataFileUpdate();
			}
			displayStatusMessage();
		} else {
			if (p_entry.getType() == DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE) {
				String datafilename = p_entry.getDatafileName();
				if (datafilename == null) { datafilename = ""; } //$NON-NLS-1$
				this.m_mappingDetailsForDoEntries.getDataFileNameText().setText(datafilename);
				this.m_mappingDetailsForDoEntries.enableDataFileUpdate(isDefault);
			}
			displayStatusMessage();
		}
		
		this.m_tableViewer.getTable().setFocus();
		
		// The provider combos are updated only for external data preservation. With the internal
		// provider they keep whatever state they had.
		if(!this.isInternalDataPreservation()){
			// With no source table there is nothing to unload, so the unload combo is cleared and
			// disabled.
			if(p_entry.getSourceTablePKey()==null){
				if (p_entry.getType() == DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE){
					this.m_mappingDetailsForDoEntries.getUnloadProviderCombo().select(-1);
					this.m_mappingDetailsForDoEntries.getUnloadProviderCombo().setText(""); //$NON-NLS-1$
					this.m_mappingDetailsForDoEntries.getUnloadProviderCombo().setEnabled(false);					
				} else {
					this.m_mappingDetailsForUndoEntries.getUnloadProviderCombo().select(-1);
					this.m_mappingDetailsForUndoEntries.getUnloadProviderCombo().setText(""); //$NON-NLS-1$
					this.m_mappingDetailsForUndoEntries.getUnloadProviderCombo().setEnabled(false);					
				}				
			} else {				
				if(p_entry.getType() == DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE){
					m_mappingDetailsForDoEntries.getUnloadProviderCombo().setEnabled(true);
					// The entry's provider extension id is turned into its display name through
					// the unload map. The combo text is set to the item with that name.
					String name = (String)this.m_unloadProviderMapping.get(p_entry.getDataUnloadProvider().getExtensionID());
					int idx = this.m_mappingDetailsForDoEntries.getUnloadProviderCombo().indexOf(name);
					this.m_mappingDetailsForDoEntries.getUnloadProviderCombo().setText(this.m_mappingDetailsForDoEntries.getUnloadProviderCombo().getItem(idx));
				} else {
					// Undo entries always show the default unload provider, and the combo is
					// disabled so it cannot be changed.
					m_mappingDetailsForUndoEntries.getUnloadProviderCombo().setEnabled(false);
					String defUnloadProvider = DataPreservationManager.getDefaultUnloadDataProviderName();
					String name = (String)this.m_unloadProviderMapping.get(defUnloadProvider);
					int idx = this.m_mappingDetailsForUndoEntries.getUnloadProviderCombo().indexOf(name);
					this.m_mappingDetailsForUndoEntries.getUnloadProviderCombo().setText(this.m_mappingDetailsForUndoEntries.getUnloadProviderCombo().getItem(idx));
				}
			}
			
			// The reload combo follows the same rules, driven by the target table key and the load
			// provider map.
			if(p_entry.getTargetTablePKey() == null){
				if (p_entry.getType() == DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE){
					this.m_mappingDetailsForDoEntries.getReloadProviderCombo().select(-1);
					this.m_mappingDetailsForDoEntries.getReloadProviderCombo().setText(""); //$NON-NLS-1$
					this.m_mappingDetailsForDoEntries.getReloadProviderCombo().setEnabled(false);					
				} else {
					this.m_mappingDetailsForUndoEntries.getReloadProviderCombo().select(-1);
					this.m_mappingDetailsForUndoEntries.getReloadProviderCombo().setText(""); //$NON-NLS-1$
					this.m_mappingDetailsForUndoEntries.getReloadProviderCombo().setEnabled(false);					
				}				
			} else {
				if(p_entry.getType() == DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE){
					m_mappingDetailsForDoEntries.getReloadProviderCombo().setEnabled(true);
					String name = (String)this.m_loadProviderMapping.get(p_entry.getDataLoadProvider().getExtensionID());
					int idx = this.m_mappingDetailsForDoEntries.getReloadProviderCombo().indexOf(name);
					this.m_mappingDetailsForDoEntries.getReloadProviderCombo().setText(this.m_mappingDetailsForDoEntries.getReloadProviderCombo().getItem(idx));
				} else {
					this.m_mappingDetailsForUndoEntries.getReloadProviderCombo().setEnabled(false);
					String defReloadProvider = DataPreservationManager.getDefaultReloadDataProviderName();
					String name = (String)this.m_loadProviderMapping.get(defReloadProvider);
					int idx = this.m_mappingDetailsForUndoEntries.getReloadProviderCombo().indexOf(name);
					this.m_mappingDetailsForUndoEntries.getReloadProviderCombo().setText(this.m_mappingDetailsForUndoEntries.getReloadProviderCombo().getItem(idx));
				}
			}
		}
		
	}

	// Returns the PKey (schema.tblname) for the specified table
	private SQLTablePKey getSQLTablePkey(Object value) {
		// Splits at the first dot with no identifier delimiting. For example, "APP.ORDERS" gives
		// schema APP and table ORDERS. Text without a dot, including the blank choice, gives null,
		// and modify relies on that.
		String twopartTblName = (String) value;
		
		int dotIdx = twopartTblName.indexOf(".");  //$NON-NLS-1$
		
		if(dotIdx != -1){
			String schemaName = twopartTblName.substring(0,dotIdx);
			String tblName = twopartTblName.substring(dotIdx+1, twopartTblName.length());
			SQLTablePKey pkey = SQLTablePKey.factory(schemaName,tblName);
			return pkey;
		}
		
		return  null;
	}
	
	
	/**
	 *	Return true if the data preservation provider is the internal data preservation
	 *
	 *	@return boolean
	 */
	protected boolean isInternalDataPreservation() {
		// Decided by the command context's default provider, not by the provider chosen for any
		// single entry.
		if (DataPreservationManager.isDefaultInternalDataPreservation(m_metadata.getDataCommandContext())) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Validates the controls of this wizard page
	 *
	 * @return boolean
	 */
	protected boolean validateControls() {
		// Enabled flags are synced from the checkboxes first, because the checks below only
		// consider enabled entries.
		updateEnabledDataPreservationEntries();
		
		// The internal provider needs no data file, so the only condition is that no empty entry
		// exists.
		if(isInternalDataPreservation()){
			return (!this.m_metadata.hasEmptyDataPreserveEntry()); 
		}
		
		if (!m_metadata.hasEmptyDataPreserveEntry()) {
			// data file is valid
			if (isDataFileNamesValid()) {
				return true;
			}
		}
		return false;
	}


	
	/**
	 * This method checks that the entries for saving the data has no duplicate data names or empty entries
	 * @return boolean value to indicate whether the data names are valid or not
	 */
	public boolean isDataFileNamesValid() {

		// Scans every entry, of both types, in metadata order and returns false at the first
		// problem. Disabled entries are skipped; a null entry, a blank or invalid name, or an
		// unknown type fails. Duplicates are counted per type: two enabled change entries both
		// named a.del fail, but one change entry and one undo entry sharing a.del pass.
		DataPreservationEntry[] mappings = m_metadata.getDataPreservationEntries();
		// collect the data names in these two sets to check for duplicates
		HashSet doDatafiles = new HashSet();
		HashSet undoDatafiles = new HashSet();
		for (int idx = 0; idx < mappings.length; idx++) {
			DataPreservationEntry item = mappings[idx];
			if (item == null) { return false; }
			if (item.isEnabled()){
				String datafileName = item.getDatafileName();
				// check for empty data file name
				if (datafileName == null || "".equals(datafileName)) { 	 //$NON-NLS-1$
					return false;
				}
				// check for invalid data file name
				if (checkDataFileNameValidity(datafileName) != null) {
					return false;
				}
				// check for duplicates
				if (item.getType() == DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE) {
					if (doDatafiles.contains(datafileName)) {
						// We found a duplicate! So this 
						// is not a valid datafilename
						return false;
					} else {
						doDatafiles.add(datafileName);
					}
				} else if (item.getType() == DataPreservationEntry.UNDO_DATA_PRESERVATION_TYPE) {
					if (undoDatafiles.contains(datafileName)) {
						// We found a duplicate! So this 
						// is not a valid datafilename
						return false;
					} else {
						undoDatafiles.add(datafileName);
					}
				} else {
					// Unknown DataPreservationEntry type
					return false;
				}
			} 
		}
		return true;
	}

	/**
	 * Checks all entries that are in the change manager (enabled)
	 * @param table
	 */
	private void checkAllTableEntries(Table table) {
		// Sets each row's checkbox from its entry's enabled flag. This is the opposite direction
		// from updateEnabledDataPreservationEntries.
		TableItem[] items = table.getItems();
		for (int idx = 0; idx < items.length; idx++) {
			TableItem item = items[idx];
			DataPreservationEntry entry = (DataPreservationEntry) item.getData();
			item.setChecked(entry.isEnabled());
		}
	}

	/** Update the isEnabled() flag of the data preservation entries based on the tick marks on the
	 * table viewer.
	 */
	public void updateEnabledDataPreservationEntries() {
		// Mark the entries that are enabled in the table viewer
		TableItem[] tabItems = this.m_tableViewer.getTable().getItems();
		// Copies each row's checkbox into its entry's enabled flag, for the change table and for
		// the undo table when it exists.
		for(int i =0; i < tabItems.length; i++){
			DataPreservationEntry elem = (DataPreservationEntry)tabItems[i].getData();
			elem.setEnabled(tabItems[i].getChecked());
		}
		
		if (this.m_tableViewerForUndo != null){
			tabItems = this.m_tableViewerForUndo.getTable().getItems();
			for(int i =0; i < tabItems.length; i++){
				DataPreservationEntry elem = (DataPreservationEntry)tabItems[i].getData();
				elem.setEnabled(tabItems[i].getChecked());
			}			
		}		
	}
	

	/**
	 * This method is used to do some basic checking to see if a data file name is valid or not.
	 * Returns an warning error message if the validation test fails. Otherwise, it returns null.
	 * @param name the data file name
	 * @return the error message, or null if the name is valid
	 */
	public String checkDataFileNameValidity(String name) {
		// Under internal preservation every name, even null, is accepted, so the row icons and
		// isDataFileNamesValid then only care about blank names.
		if (isInternalDataPreservation()){ return null; }
		
		if (name == null || name.trim().equals("")) { //$NON-NLS-1$
			return ERROR_MISSING_DATAFILE_NAME; 
		}
	
		
		// Path.isValidPath checks the given string's segments and separators, so a name such as
		// one containing a character illegal in a segment gets the invalid-path message.
		IPath path = new Path(name);
		if (!path.isValidPath(name)) {
			return ERROR_INVALID_DATAFILE_PATH;
		}
		return null;
	}

	private void displayStatusMessage() {
		// An entry with neither table set is reported as an error, and the detail text asks for
		// table names. Nothing else is shown in that case.
		if(this.m_selectedEntry.getSourceTablePKey() == null && this.m_selectedEntry.getTargetTablePKey()== null){
			this.handleMissingImportExportTableNamesInEntry();
			return;
		}
		
		// Only enabled entries with a target table are checked. The target table is looked up in
		// the target model; if it has an XML column, provider warnings are built instead of the
		// normal detail text.
		if(this.m_selectedEntry.isEnabled() && (this.m_selectedEntry.getTargetTablePKey()!= null)){
			org.eclipse.datatools.modelbase.sql.tables.Table tbl = (org.eclipse.datatools.modelbase.sql.tables.Table) m_selectedEntry.getTargetTablePKey().find(m_metadata.getTargetModel());
			String message = null;
			String mappingDetailsInfo = ""; //$NON-NLS-1$
			if(containsXMLColumn(tbl)){
				// Warns when the load provider has the specific id tested here and the context
				// version cannot load XML data. The detail text advises switching the import
				// provider.
				if(!doesLoadSupportXMLDatatype() && this.m_selectedEntry.getDataLoadProvider().getExtensionID().equals("LOAD")){ //$NON-NLS-1$
					mappingDetailsInfo = mappingDetailsInfo + IAManager.GenDataPresrvMapTablePkeysPage_SWITCH_TO_IMPORT_PROV + "\n"; //$NON-NLS-1$
					message = IAManager.GenDataPresrvMapTablePkeysPage_XML_NOT_SUPP_USING_LOAD;
				}
				
				// A second warning for the specific unload provider id tested here. If both apply,
				// the two warning messages are joined with a space into one message.
				if (this.m_selectedEntry.getDataUnloadProvider().getExtensionID().equals("HPU")) { //$NON-NLS-1$
					mappingDetailsInfo = mappingDetailsInfo + IAManager.GenDataPresrvMapTablePkeysPage_SWITCH_TO_EXP_UNLOAD_PROV;
					message = (message == null) ? IAManager.GenDataPresrvMapTablePkeysPage_USE_EXP_FOR_XML_DATA :  message+" "+IAManager.GenDataPresrvMapTablePkeysPage_USE_EXP_FOR_XML_DATA; //$NON-NLS-1$
				}
				
				if( message == null){
					this.setMessage(null);	
				} else { 
					this.setMessage(message,IMessageProvider.WARNING);
				}
				
				
				// The provider advice always goes into the change tab's detail text, even when it
				// is empty. The early return keeps the pairing information below from overwriting
				// it.
				this.m_mappingDetailsForDoEntries.m_detailExplanation.setText(mappingDetailsInfo);
				
				return;
			} else {
				this.setMessage(null);
			}
		} else {
			this.setMessage(null);
		}
		
		
		// Display status message for the formatted text box
		String env = System.getProperty("line.separator"); //$NON-NLS-1$
		
		String detailMsg = ""; //$NON-NLS-1$
		String pair_unpair_info = IAManager.GenDataPresrvMapTablePkeysPage_PAIR_OPER_INFO_1;
		
		
		// Change entries, customizable or not, get the pair/separate information text. A
		// non-customizable undo entry gets an empty text, and a customizable undo entry's text is
		// left as it was.
		if (!this.m_selectedEntry.isCustomizable()) {
			if (this.m_selectedEntry.getType() == DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE) {
				
				detailMsg = detailMsg + pair_unpair_info;
				this.m_mappingDetailsForDoEntries.getDetailExplanationText().setText(detailMsg);			
			} else if (m_selectedEntry.getType() == DataPreservationEntry.UNDO_DATA_PRESERVATION_TYPE) {
				this.m_mappingDetailsForUndoEntries.getDetailExplanationText().setText(detailMsg);
			}
		} else {
			if (m_selectedEntry.getType() == DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE) {
				detailMsg = detailMsg + pair_unpair_info;
				this.m_mappingDetailsForDoEntries.getDetailExplanationText().setText(detailMsg);
			}
		}
	}

	private boolean doesLoadSupportXMLDatatype(){
		// Only one exact version string from the command context reports that loading XML is
		// unsupported. Any other version, including unknown ones, counts as supported.
		if(this.m_metadata.getDataCommandContext().getVersion().equals("V9.1")){ //$NON-NLS-1$
			return false;
		}
		return true;
	}

	private void handleMissingImportExportTableNamesInEntry(){
		
		// Writes only to the change tab's detail text. The page error message shows regardless of
		// which tab is active.
		this.m_mappingDetailsForDoEntries.getDetailExplanationText().setText(IAManager.GenDataPresrvMapTablePkeysPage_CHOOSE_EXP_IMP_TBL_NAMES);
		this.setErrorMessage(IAManager.GenDataPresrvMapTablePkeysPage_ERR_EXP_IMP_TBL_NAMES_MISSING );
		
	}
	
	// Content Provider and Label Provider classes for the table viewer
	class TableContentProvider extends ArrayContentProvider implements IStructuredContentProvider {
	
		private int m_dataPreservationType;
		
		public TableContentProvider(int type){
			m_dataPreservationType = type;
		}
		
		/**
		 * The viewer input is the metadata object itself. Each table sees only the entries of the
		 * type given at construction.
		 */
		public Object[] getElements(Object p_parent) {
			GenDataPrersrvCmdsMetadata metadata = (GenDataPrersrvCmdsMetadata) p_parent;
			return metadata.getDataPreservationEntries(m_dataPreservationType);
		}
	}

	class TableLabelProvider extends LabelProvider implements ITableLabelProvider {

		/**
		 * Gets the appropriate icon for the columnIndex 0 for a data preservation entry is based on 
		 * its type. It can be 'DO' or 'UNDO'.  If the type is 'DO' and there is no value for the source and target table
		 * then the entry is considered 'unsaved'.
		 *
		 */
		public Image getColumnImage(Object element, int columnIndex) {
			// The checks run in this order: an entry with no tables gets the incomplete icon; an
			// enabled entry whose target has an XML column and uses the specific load provider id
			// gets the warning icon; a blank or invalid file name gets the incomplete icon;
			// otherwise the icon shows whether it is a change or undo entry. Only column 0 has an
			// image.
			Image returnImg = null;
			if (element instanceof DataPreservationEntry) {
				if (columnIndex == 0) {
					DataPreservationEntry item = (DataPreservationEntry) element;
					if (item != null) {
						if ( (item.getSourceTablePKey() == null) && (item.getTargetTablePKey() == null) ) {							
							return IconManager.getImage("platform:/plugin/com.ibm.dbtools.cme.data/icons/cmd_incomplete.gif"); //$NON-NLS-1$
						} else {
							if(item.isEnabled() && (item.getTargetTablePKey()!= null)){
								org.eclipse.datatools.modelbase.sql.tables.Table tbl = (org.eclipse.datatools.modelbase.sql.tables.Table) item.getTargetTablePKey().find(m_metadata.getTargetModel());
								if(containsXMLColumn(tbl) && item.getDataLoadProvider().getExtensionID().equals("LOAD")){ //$NON-NLS-1$
									return IconManager.getImage("platform:/plugin/com.ibm.dbtools.cme.data/icons/warning.gif"); //$NON-NLS-1$
								}
							}
						}
						String filename = item.getDatafileName();
						if (filename == null || filename.trim().equals("")) { //$NON-NLS-1$
							return IconManager.getImage("platform:/plugin/com.ibm.dbtools.cme.data/icons/cmd_incomplete.gif"); //$NON-NLS-1$
						}
						if (GenDataPresrvMapTablePkeysPage.this.checkDataFileNameValidity(filename) == null) {
							if (item.getType() == DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE) {
								returnImg = IconManager.getImage("platform:/plugin/com.ibm.dbtools.cme.data/icons/generate_ch_cmnd.gif"); //$NON-NLS-1$
							} else if (item.getType() == DataPreservationEntry.UNDO_DATA_PRESERVATION_TYPE) {
								returnImg = IconManager.getImage("platform:/plugin/com.ibm.dbtools.cme.data/icons/generate_undoscript.gif"); //$NON-NLS-1$
							} else {
								return null;
							}
						} else {
							return IconManager.getImage("platform:/plugin/com.ibm.dbtools.cme.data/icons/cmd_incomplete.gif"); //$NON-NLS-1$
						}
					}
				}
			}
			return returnImg;
		}

		/**
		 * Columns 0 and 1 show the keys as "schema.table", and a missing key shows as blank.
		 * Column 2 exists only in the undo table and shows whether the entry is customizable.
		 */
		public String getColumnText(Object element, int columnIndex) {
			if (element instanceof DataPreservationEntry) {
				PKey pkey = null;
				if (columnIndex == 0) {
					pkey = ((DataPreservationEntry) element).getSourceTablePKey();
					if (pkey != null) {
						SQLTablePKey tablePKey = (SQLTablePKey) pkey;
						String tblname = tablePKey.getSchema() + "." + tablePKey.getName(); //$NON-NLS-1$
						return tblname;
					}
				} else if (columnIndex == 1) {
					pkey = ((DataPreservationEntry) element).getTargetTablePKey();
					if (pkey != null) {
						SQLTablePKey tablePKey = (SQLTablePKey) pkey;
						String tblname = tablePKey.getSchema() + "." + tablePKey.getName(); //$NON-NLS-1$
						return tblname;
					}
				} else if (columnIndex == 2) {
					if ( ((DataPreservationEntry) element).isCustomizable() ) {
						return IAManager.GenDataPresrvMapTablePkeysPage_YES_VAL; 
					} else {
						return "No"; //$NON-NLS-1$
					}
				}
			}
			return ""; //$NON-NLS-1$
		}
	}

	/**
	 * This ViewerSort class's sort method is used to display the table entries with 
	 * the customize column being in ascending order
	 */
	private class TableViewerSorter extends ViewerSorter {
		/**
		 * Categories sort in ascending order, so with the up direction customizable entries
		 * (category 0) come before the others, and the reverse direction flips this.
		 */
		private boolean m_isSortDirectionUP;

		public TableViewerSorter(boolean isDirUp) {
			m_isSortDirectionUP = isDirUp;
		}

		public int category(Object element) {
			DataPreservationEntry entry = (DataPreservationEntry) element;
			if (m_isSortDirectionUP) {
				if (entry.isCustomizable()) { 
					return 0;
				} else {
					return 1;
				}
			} else {
				if (entry.isCustomizable()) { 
					return 1;
				} else {
					return 0;
				}
			}
		}

		public void sort(Viewer viewer, Object[] elements) {
			super.sort(viewer, elements);
		}
	}
	
	/**
	 * This class implements the cell modifier
	 */ 
	
	public class TableViewerCellModifier implements ICellModifier {
		
		/*
		 * (non-Javadoc)
		 * @see org.eclipse.jface.viewers.ICellModifier#canModify(java.lang.Object, java.lang.String)
		 */		
		public boolean canModify(Object element, String property) {
			// Both editable columns follow the same rule: only customizable entries can have their
			// source or target table changed.
			if (((DataPreservationEntry) element).isCustomizable()) {
				return true;
			} else {
				return false;
			}
		}

		/*
		 * (non-Javadoc)
		 * @see org.eclipse.jface.viewers.ICellModifier#getValue(java.lang.Object, java.lang.String)
		 */		
		public Object getValue(Object element, String property) {
			// Returns the index, in the editor's full item list, of the current "schema.table"
			// name, or 0 for a missing key. For example, with items [" ", "APP.A", "APP.B"] and
			// key APP.B, the result is 2. A name not found ends the backward scan at index 0, the
			// blank choice.
			Integer result = null;
			
			int columnIndex = computeColumnIndex(property);
			
			TableColumn[] cols = m_tableViewer.getTable().getColumns();
			for (int colIdx = 0; colIdx < cols.length; colIdx++) {
				String colName = cols[colIdx].getText();
				if (property.equals(colName)) {
					columnIndex = colIdx;
				}
			}

			if (element instanceof DataPreservationEntry) {

				PKey pkey = null;
				switch (columnIndex) {
					case 0 :
						pkey = ((DataPreservationEntry) element).getSourceTablePKey();									
						break;
					case 1 :
						pkey = ((DataPreservationEntry) element).getTargetTablePKey();
						break;
					default :
						break;
				}
				if (pkey != null) {
					SQLTablePKey tablePKey = (SQLTablePKey) pkey;
					String tblname = tablePKey.getSchema() + "." + tablePKey.getName(); //$NON-NLS-1$
					// get column editor
					CellEditor[] editors = m_tableViewer.getCellEditors();
					ComboBoxCellEditor editor = (ComboBoxCellEditor) editors[columnIndex];

					if (editor != null) {
						String[] choices = editor.getItems();
						// find the index of the table name among the choices
						int i;
						for (i = choices.length - 1; !tblname.equals(choices[i]) && (i > 0); i--);
						result = new Integer(i);
					}
				} else {
					result = new Integer(0);
				}
			}
			return result;
		} // getValue


		/**
		 * Returns the index of the column whose header equals the property. An unmatched property
		 * gives 0, the export column.
		 */
		private int computeColumnIndex(String property){
			int columnIndex = 0;
			TableColumn[] cols = m_tableViewer.getTable().getColumns();
			for (int colIdx = 0; colIdx < cols.length; colIdx++) {
				String colName = cols[colIdx].getText();
				if (property.equals(colName)) {
					columnIndex = colIdx;
				}
			}
			return columnIndex;
		}
		
		/*
		 * (non-Javadoc)
		 * @see org.eclipse.jface.viewers.ICellModifier#modify(java.lang.Object, java.lang.String, java.lang.Object)
		 */		
		public void modify(Object element, String property, Object value) {
			// JFace passes the table item here, not the entry, so the entry is read from the
			// item's data.
			TableItem item = (TableItem) element;
			int columnIndex = computeColumnIndex(property);
			CellEditor[] editors = m_tableViewer.getCellEditors();
			ComboBoxCellEditor editor = (ComboBoxCellEditor) editors[columnIndex];
			// The choices come from the combo control rather than the editor, because the typing
			// filter may have narrowed the control's items, and the value index refers to those.
			String[] choices = ((CCombo) editor.getControl()).getItems();
			String twopartTblName = ""; 
			// An index outside the choices, such as the negative index for typed text matching no
			// item, sets a column-specific error and changes nothing.
			try {
				twopartTblName = choices[((Integer) value).intValue()];
			} catch (ArrayIndexOutOfBoundsException e) {
				// set error message
				if(columnIndex == 0){
					setErrorMessage(IAManager.GenDataPresrvMapTablePkeysPage_INCORRECT_EXP_TBL_NAME_MSG);
				} else if(columnIndex == 1){
					setErrorMessage(IAManager.GenDataPresrvMapTablePkeysPage_INCORRECT_IMP_TBL_NAME_MSG);
				}				
				return;
			}
			
			setErrorMessage(null);
			
			switch (columnIndex) {
				case 0 : {	// Changed export table name 
					if (item.getData() instanceof DataPreservationEntry) {
						DataPreservationEntry entry = (DataPreservationEntry) item.getData();
						// Text with a dot becomes a new key. The blank choice, or other text
						// without a dot, gives null; only text that trims to blank then clears the
						// key, and anything else is ignored.
						SQLTablePKey modifiedPkey = getSQLTablePkey(twopartTblName);
						SQLTablePKey otherPkey = entry.getTargetTablePKey();
					
						// Choosing the same table again stops here, so the customize flags and the
						// file name are not touched. Page completeness is still recomputed after
						// the switch.
						if(modifiedPkey != null){
							// If both old and modified values are the same, then there is no need to modify
							if(entry.getSourceTablePKey() != null && entry.getSourceTablePKey().equals(modifiedPkey)){
								break;
							} 
							
							// Any real change marks the entry customizable, with custom column
							// mapping and query. The file name is then updated from the new key
							// and the unchanged target key.
							entry.setSourceTablePKey(modifiedPkey);
							entry.setCustomizable(true);
							entry.setCustomizeColumnMapping(true);
							entry.setCustomizeQuery(true);
							m_tableViewer.refresh();
							
							updateDataFileNameForTheEntry((DataPreservationEntry)item.getData(),modifiedPkey,otherPkey);														
						} else if(twopartTblName.trim().equals("")){ //$NON-NLS-1$
							entry.setSourceTablePKey(null);
							entry.setCustomizable(true);
							entry.setCustomizeColumnMapping(true);
							entry.setCustomizeQuery(true);
							m_tableViewer.refresh();
							updateDataFileNameForTheEntry((DataPreservationEntry)item.getData(),modifiedPkey,otherPkey);									 	
						}
					}
					break;
				}
				// Mirrors column 0 for the target table, passing the source key as the other side.
				// This case runs on into the default case, which only breaks.
				case 1 : {	// Changed import table name 
					if (item.getData() instanceof DataPreservationEntry) {
						DataPreservationEntry entry = (DataPreservationEntry) item.getData();
						SQLTablePKey modifiedPkey = getSQLTablePkey(twopartTblName);
						SQLTablePKey otherPkey = entry.getSourceTablePKey();
						
						if(modifiedPkey != null){
							// If both old and modified values are the same, then there is no need to modify
							if ( (entry.getTargetTablePKey() != null) && (entry.getTargetTablePKey().equals(modifiedPkey)) ) {
								break;
							}
								
							entry.setTargetTablePKey(modifiedPkey);
							entry.setCustomizable(true);
							entry.setCustomizeColumnMapping(true);
							entry.setCustomizeQuery(true);
							m_tableViewer.refresh();
							
							updateDataFileNameForTheEntry((DataPreservationEntry)item.getData(),modifiedPkey, otherPkey);								
						} else if(twopartTblName.trim().equals("")){ //$NON-NLS-1$
							entry.setTargetTablePKey(null);
							entry.setCustomizable(true);
							entry.setCustomizeColumnMapping(true);
							entry.setCustomizeQuery(true);
							m_tableViewer.refresh();	
							updateDataFileNameForTheEntry((DataPreservationEntry)item.getData(),modifiedPkey,otherPkey);						
						}	
					}
				}
				default : {
					break;
				}
			}
			setPageComplete(validateControls());
		}
		
		/**
		 * The file name follows the table keys. If a side was cleared and the other is empty too,
		 * the name is blanked. If a side was cleared and the other remains, the name is replaced
		 * only when it does not start with the other side's default name stem. When a side was
		 * set, a new name is generated only when the name is blank or the other side is empty.
		 */
		private void updateDataFileNameForTheEntry(DataPreservationEntry entry, SQLTablePKey pkeyBeingModified, SQLTablePKey otherPkey){
			if(pkeyBeingModified == null) {
				 // i.e. modified pkey[usually export table name has been set to blanks]
				if (otherPkey == null) {
					entry.setDatafileName(""); //$NON-NLS-1$
				} else if(entry.getDatafileName()!= null){
					String genDataFileName = GenDataPresrvMapTablePkeysPage.this.m_metadata.genDefaultDatafileName(otherPkey);
					int idx = genDataFileName.indexOf(".");
					String genDataFileNameWitoutExt = genDataFileName.substring(0,idx);
					// For example, if the default name for the other key were T1.del, its stem is
					// T1: a current name T1_cust2.del is kept, while T2.del is replaced with a new
					// unique customized name.
					if(!entry.getDatafileName().startsWith(genDataFileNameWitoutExt)){
						String datafileName = getUniqueDatafileName(GenDataPresrvMapTablePkeysPage.this.m_metadata.genDefaultDatafileName(otherPkey));
						entry.setDatafileName(datafileName);
					}
				}
			} else {
				// pkeyBeingModified is non-null
				if (entry.getDatafileName()== null || entry.getDatafileName().trim().equals("") || otherPkey == null) { //$NON-NLS-1$
					String datafileName = getUniqueDatafileName(GenDataPresrvMapTablePkeysPage.this.m_metadata.genDefaultDatafileName(pkeyBeingModified));
					entry.setDatafileName(datafileName);
				}
				
				// Setting the change tab's text fires its modify listener, which stores the same
				// name on m_selectedEntry and revalidates the page.
				GenDataPresrvMapTablePkeysPage.this.m_mappingDetailsForDoEntries.getDataFileNameText().setText(entry.getDatafileName());
			}
		}
		
		/**
		 * Builds a "_cust" name one higher than any existing one. For /d/T1.del: the base is
		 * T1_cust and the extension .del. Entries named T1_cust3.del and T1_cust.del give numbers
		 * 3 and none, so the result is /d/T1_cust4.del. With no matches it is /d/T1_cust1.del. A
		 * last segment with no dot gives an empty string.
		 */
		private String getUniqueDatafileName(String newFile){
			IPath path = new Path(newFile);
			String lastSegment = path.lastSegment();
			String pathStr = newFile.substring(0,newFile.lastIndexOf(lastSegment));
			
			int dotIdx = lastSegment.indexOf("."); //$NON-NLS-1$
			int trailingUnqNum = 0;
			if(dotIdx != -1){
				String fileNameWithoutExtn = lastSegment.substring(0,dotIdx)+ "_cust";
				String extn = lastSegment.substring(dotIdx, lastSegment.length());
				
				// Every entry's file name is compared using only its last segment, so numbered
				// names in any directory count toward the highest number.
				DataPreservationEntry[] entries = GenDataPresrvMapTablePkeysPage.this.m_metadata.getDataPreservationEntries();
				for(int idx =0; idx < entries.length; idx++){
					DataPreservationEntry entry = entries[idx];
					String datafile = entry.getDatafileName();
					if(datafile != null && path.isValidPath(datafile)){
						path = new Path(datafile);
						lastSegment = path.lastSegment();
						dotIdx = (lastSegment == null) ? -1 : lastSegment.indexOf("."); //$NON-NLS-1$
						if(dotIdx!= -1){
							String lastSegmentWithoutExtn = lastSegment.substring(0,dotIdx);						
							//check if lastSegment.startsWith(fileNameWithoutExtn)
							if(lastSegmentWithoutExtn.startsWith(fileNameWithoutExtn)){
								String remainingStr = lastSegmentWithoutExtn.substring(fileNameWithoutExtn.length(),lastSegmentWithoutExtn.length());
								try {
									int intval = Integer.parseInt(remainingStr);
									trailingUnqNum = Math.max(intval,trailingUnqNum);
									
								} catch (NumberFormatException e){
									// not a numbered name, ignore it
								}
							}
						}
					}
				}
				
				return pathStr+fileNameWithoutExtn+(Integer.toString(++trailingUnqNum))+extn;
			} 
			return "";
		}
	}

	/**
	 * Custom cell editing listener class implementation to track the typed in text and 
	 * show only the list of items matching the expression typed in
	 *
	 */
	private class TableCellEditListener extends KeyAdapter {
		/** The pattern matching expression to match the typed in text */
		private Pattern filter;
		/** The list of items from which the matching items need to be extracted */
		private String[] m_items;
		/** The widget whose items need to be modified */
		private CCombo m_widgetBeingEdited; 
		
		/** Constructor */
		public TableCellEditListener(String[] items, CCombo widget){
			// The items are copied when the listener is created and stay fixed; each keystroke
			// filters this full list, not the combo's current items.
			m_items = items;
			m_widgetBeingEdited = widget;
		}
		/**
		 *  This function is used to initialize the filter
		 *  @param filterString - the matcher string
		 */
		void setPattern(String filterString) {
		    // A null or blank filter means no filtering, so includeItem accepts every item.
		    if ((filterString == null) || (filterString.trim().length() == 0)) {
		        filter = null;
		    } else {
		        // The typed text becomes a regex. Backslashes and dots are escaped, ? matches any
		        // one character, * matches any run, and .* is appended. For example, app.o becomes
		        // app\.o.* and matches APP.ORDERS without regard to case.
		        String filterPattern = filterString;
		        /*
		         * Replace any single \ by \\.
		         */
		        filterPattern = filterPattern.replaceAll("\\\\", "\\\\\\\\"); //$NON-NLS-1$ //$NON-NLS-2$
		        /*
		         * Replace any single . with \.
		         */
		        filterPattern = filterPattern.replaceAll("\\.", "\\\\.");//$NON-NLS-1$ //$NON-NLS-2$
		        /*
		         * Replace any single ? with .
		         */
		        filterPattern = filterPattern.replaceAll("\\?", ".");//$NON-NLS-1$ //$NON-NLS-2$

				filterPattern = filterPattern.replaceAll("\\*", ".*");//$NON-NLS-1$ //$NON-NLS-2$
				// Add trailing .* to allow matches for unentered 
				// parts of the remainder of the element
				filterPattern = filterPattern + ".*";

				// case-insensitive matching
				filter = Pattern.compile(filterPattern,Pattern.CASE_INSENSITIVE|Pattern.UNICODE_CASE);
		    }
		    
		}			
		/*
		 * (non-Javadoc)
		 * @see org.eclipse.swt.events.KeyAdapter#keyPressed(org.eclipse.swt.events.KeyEvent)
		 */
		public void keyPressed(KeyEvent event){
			// Arrow keys and Enter are ignored so list navigation and confirming work. For any
			// other key, the pressed character is appended to the current text to form the filter.
			if(event.keyCode != SWT.ARROW_UP && event.keyCode != SWT.ARROW_DOWN && event.character!=SWT.CR){
				setPattern(m_widgetBeingEdited.getText()+event.character);
				updateComboInput();
			}
		}

		/**
		 * Replaces the combo's items with the matching ones in their original order. The focus
		 * listeners later restore the full list.
		 */
		private void updateComboInput(){
			ArrayList newItems = new ArrayList();
			for (int i = 0; i < m_items.length; i++) {
				if (includeItem(m_items[i])) {
					newItems.add(m_items[i]);
				}
			}
			m_widgetBeingEdited.setItems((String[]) newItems.toArray(new String[newItems.size()]));
				
		}
		
		private boolean includeItem(String item) {
			if (filter != null && !filter.matcher(item).matches())
				return false;
			return true;
		}	
		
	}
	
	/**
	 * One instance serves each tab. hideControls disposes its group, and showControls rebuilds it
	 * under the same parent, creating new widgets each time.
	 */
	private class MappingDetails {
		
		private Button m_browse;
		private Text m_datafileName;
		private Text m_detailExplanation;
		private Combo m_unloadProviderLst;
		private Combo m_reloadProviderLst;	
		private Group m_mappingdetailsGrp;
		
		/** Method which creates all the controls for the MappingDetails object
		 * @param composite
		 */
		public void createControls(Composite composite){
			// A five-column grid: the read-only explanation text spans the whole width, then the
			// provider row, then a label, a three-column file name field and the browse button.
			this.m_mappingdetailsGrp = new Group(composite,SWT.INHERIT_NONE);
			this.m_mappingdetailsGrp.setText(DETAIL_GROUP_LABEL);
			this.m_mappingdetailsGrp.setFont(composite.getFont());
			this.m_mappingdetailsGrp.setLayout(new GridLayout(5,false));
			GridData gd = new GridData(GridData.FILL_HORIZONTAL);
			this.m_mappingdetailsGrp.setLayoutData(gd);
			
			Text detailExplaination = new Text(this.m_mappingdetailsGrp,SWT.WRAP);
			detailExplaination.setEditable(false);
			gd = new GridData(GridData.FILL_BOTH);
			gd.grabExcessHorizontalSpace = true;
			gd.grabExcessVerticalSpace = true;
			gd.horizontalSpan = 5;
			detailExplaination.setLayoutData(gd);

			createMappingControls(this.m_mappingdetailsGrp);
			
			Label datafileLabel = new Label(this.m_mappingdetailsGrp,SWT.NONE);
			gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
			gd.horizontalSpan = 1;
			datafileLabel.setLayoutData(gd);
			datafileLabel.setText(IAManager.GenDataPresrvMapTablePkeysPage_DATA_FILE_NAME_LABEL); 

			Text datafileName = new Text(this.m_mappingdetailsGrp,SWT.LEFT|SWT.BORDER);
			gd = new GridData(GridData.FILL_HORIZONTAL);
			gd.horizontalSpan = 3;
			datafileName.setLayoutData(gd);
			datafileName.setEditable(true);

			Button browse = new Button(this.m_mappingdetailsGrp, SWT.CENTER);
			browse.setText(GenDataPresrvMapTablePkeysPage.BROWSE_DATAFILE_NAME);
			gd = new GridData();
			gd.grabExcessHorizontalSpace = false;
			browse.setLayoutData(gd);
			
			this.m_browse = browse;
			this.m_datafileName = datafileName;
			this.m_detailExplanation = detailExplaination;
			
			// These listeners act only for the change-tab instance, always with type 0. The undo
			// instance is wired with type 1 in createUndoCommandsTab instead.
			this.m_browse.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					if (MappingDetails.this != m_mappingDetailsForUndoEntries) {
						processBrowseButtonClick(0);
					}
				}
			});
			
			this.m_datafileName.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					if (MappingDetails.this != m_mappingDetailsForUndoEntries) {
						String filename = ((Text) e.widget).getText();
						processDataFileNameModification(filename, 0);
					}
				}
			});			
		}
		
		/** Creates the Unload and load combo list boxes
		 * @param p_parent
		 */
		private void createMappingControls(Composite p_parent) {
		
			// Three equal columns hold the unload provider, an empty spacer label and the reload
			// provider.
			Composite comp = new Composite(p_parent, SWT.NONE);
			GridData gd = new GridData(GridData.FILL_HORIZONTAL);
			gd.horizontalSpan = 5;
			comp.setLayoutData(gd);
			comp.setLayout(new GridLayout(3, true));
	
			Composite comp1 = new Composite(comp, SWT.NONE);
			gd = new GridData(GridData.FILL_HORIZONTAL);
			gd.horizontalSpan = 1;
			comp1.setLayoutData(gd);
			comp1.setLayout(new GridLayout(2, false));
	
			Label unloadProviderLabel = new Label(comp1, SWT.LEFT);
			unloadProviderLabel.setText(IAManager.GenDataPresrvMapTablePkeysPage_DAYA_UNLOAD_PROVIDER_STR); 
			gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
			gd.horizontalSpan = 1;
			unloadProviderLabel.setLayoutData(gd);	
						
			gd = new GridData(GridData.FILL_HORIZONTAL);
			gd.horizontalSpan = 1;
			this.m_unloadProviderLst = new Combo(comp1, SWT.LEFT|SWT.V_SCROLL);
			this.m_unloadProviderLst.setLayoutData(gd);
			this.m_unloadProviderLst.setItems(getUnloadProviderNames());
			// The chosen display name is mapped back to an extension id, and that provider is set
			// on the selected entry. The table and status message are refreshed because the row
			// icon and warnings depend on the provider. If no id matches, nothing changes.
			this.m_unloadProviderLst.addSelectionListener(new SelectionListener() {
				public void widgetSelected(SelectionEvent e) {
					
						String name = m_unloadProviderLst.getText();
						if (m_selectedEntry != null) {
						
							String extnId = getExtensionIdForUnloadProvider(name);
							if(extnId != null){
								m_selectedEntry.setDataUnloadProvider(DataPreservationManager.getUnloadProvider(m_metadata.getDataCommandContext(), extnId));						
								m_tableViewer.refresh();
								displayStatusMessage();
							}								
						}
				}
				public void widgetDefaultSelected(SelectionEvent e) {}
			});
			// Both provider combos start disabled. processTableItemSelect enables them for change
			// entries that have the matching table key.
			this.m_unloadProviderLst.setEnabled(false);
									
			Label emptyLabel = new Label(comp, SWT.NONE);
			gd = new GridData();
			gd.horizontalSpan = 1;
			emptyLabel.setText(""); //$NON-NLS-1$
	
			Composite comp2 = new Composite(comp, SWT.NONE);
			gd = new GridData(GridData.FILL_HORIZONTAL);
			gd.horizontalSpan = 1;
			comp2.setLayoutData(gd);
			comp2.setLayout(new GridLayout(2, false));
			
			Label reloadProviderLabel = new Label(comp2, SWT.LEFT);
			reloadProviderLabel.setText(IAManager.GenDataPresrvMapTablePkeysPage_DATA_LOAD_PROVIDER_STR); 
			gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
			gd.horizontalSpan = 1;
			reloadProviderLabel.setLayoutData(gd);	
			
			this.m_reloadProviderLst = new Combo(comp2, SWT.READ_ONLY);
			gd = new GridData(GridData.FILL_HORIZONTAL);
			gd.horizontalSpan = 1;
			this.m_reloadProviderLst.setLayoutData(gd);
			this.m_reloadProviderLst.setItems(getReloadProviderNames());
			this.m_reloadProviderLst.addSelectionListener(new SelectionListener() {
				public void widgetSelected(SelectionEvent e) {
					
						String name = m_reloadProviderLst.getText();
						if (m_selectedEntry != null) {							
							
							String extnId = getExtensionIdForLoadProvider(name);
							if(extnId != null){
								m_selectedEntry.setDataReloadProvider(DataPreservationManager.getLoadProvider(m_metadata.getDataCommandContext(), extnId));						
								m_tableViewer.refresh();
								displayStatusMessage();
							}								
						}
				}
				public void widgetDefaultSelected(SelectionEvent e) {}
			});
			this.m_reloadProviderLst.setEnabled(false);		
			
		}

		/** Creates the controls if they do not exist yet
		 */
		public Composite showControls(Composite parent){
			// Creates the controls only if the group was disposed or never built. The parent is
			// returned unchanged.
			if(this.m_mappingdetailsGrp == null){
				this.createControls(parent);
			}
			return parent;
		}
		
		/** Just disposes all the controls under the group
		 * 
		 */
		public void hideControls(){
			// Setting the group field to null is what lets showControls recreate it later.
			if(this.m_mappingdetailsGrp != null){
				this.m_mappingdetailsGrp.dispose();
				this.m_mappingdetailsGrp = null;
			}
		}
		
		/**
		 * Lists the display names of the non-internal unload providers in HashMap order, so
		 * internal providers can never be picked here.
		 */
		private String[] getUnloadProviderNames(){
			ArrayList list = new ArrayList();
			Iterator it = m_unloadProviderMapping.entrySet().iterator();
			while(it.hasNext()){
				Object obj = it.next();
				if(obj instanceof Map.Entry){
					Map.Entry entry = (Map.Entry) obj;
					DataUnloadCommandProvider unloader = DataPreservationManager.getUnloadProvider(m_metadata.getDataCommandContext(), (String)entry.getKey());
					if (!unloader.isInternalDataPreservation()){
						list.add((String)entry.getValue());
					}
				}
			}			
			return (String[]) list.toArray(new String[list.size()]);
		}
		
		private String[] getReloadProviderNames(){
			ArrayList list = new ArrayList();
			Iterator it = m_loadProviderMapping.entrySet().iterator();
			while(it.hasNext()){
				Object obj = it.next();
				if(obj instanceof Map.Entry){
					Map.Entry entry = (Map.Entry) obj;
					DataLoadCommandProvider reloader = DataPreservationManager.getLoadProvider(m_metadata.getDataCommandContext(), (String)entry.getKey());
					if(!reloader.isInternalDataPreservation()){
						list.add((String)entry.getValue());
					}
				}
			}
			return (String[]) list.toArray(new String[list.size()]);
		}
		
		public Button getBrowseButton(){
			return this.m_browse;
		}
		
		public Text getDataFileNameText(){
			return this.m_datafileName;
		}
		
		public Text getDetailExplanationText(){
			return this.m_detailExplanation;
		}
		
		public void disableDataFileUpdate(){
			this.m_datafileName.setEnabled(false);
			this.m_browse.setEnabled(false);			
		}
		/**
		 * A default file name locks both the field and the browse button; a user-specified name
		 * unlocks them.
		 */
		public void enableDataFileUpdate(boolean useDef){
			this.m_datafileName.setEnabled(!useDef);
			this.m_browse.setEnabled(!useDef);
		}
		
		public Combo getUnloadProviderCombo(){
			return this.m_unloadProviderLst;
		}
		
		public Combo getReloadProviderCombo(){
			return this.m_reloadProviderLst;
		}
	}
	
	/** Toggles the customizable flag of the selected entries */
	private class ToggleCustomizeAction extends Action implements ISelectionChangedListener {
		public void selectionChanged(SelectionChangedEvent p_event) {
			IStructuredSelection selection = (IStructuredSelection) p_event.getSelection();
		}

		/**
		 * For each selected entry, the three customize flags are flipped together. A name that
		 * equals the entry's default is swapped for a customized one from the metadata. The last
		 * entry processed becomes m_selectedEntry, and the file field and its enablement follow
		 * it.
		 */
		public void run() {
			IStructuredSelection selection = (IStructuredSelection) m_tableViewer.getSelection();
			if (selection != null) {
				Object[] selectedEntries = selection.toArray();
				for (int idx = 0; idx < selectedEntries.length; idx++) {
					DataPreservationEntry selectedEntry = (DataPreservationEntry) selectedEntries[idx];
					if (selectedEntry != null) {

						m_selectedEntry = selectedEntry;
						boolean customizable = !selectedEntry.isCustomizable();
						selectedEntry.setCustomizable(customizable);
						selectedEntry.setCustomizeColumnMapping(customizable);
						selectedEntry.setCustomizeQuery(customizable);
						String datafilename = selectedEntry.getDatafileName();
						if(selectedEntry.getDefaultDatafileName(false).equals(selectedEntry.getDatafileName())){
							datafilename = m_metadata.createCustomizedName(datafilename);
						}
						selectedEntry.setToUserSpecifiedDatafileName(datafilename);
						m_mappingDetailsForDoEntries.m_datafileName.setText(datafilename);

						m_tableViewer.refresh();
						displayStatusMessage();
						if (selectedEntry.isCustomizable()) {
							m_mappingDetailsForDoEntries.enableDataFileUpdate(selectedEntry.isDefaultDatafileName());
						} else {
							m_mappingDetailsForDoEntries.disableDataFileUpdate();
						}
					}
				}
			}
			setPageComplete(validateControls());
		}
	}

	/** Remove Entry Action */	
	private class RemoveEntryAction extends Action implements ISelectionChangedListener {
		public void selectionChanged(SelectionChangedEvent p_event) {
			IStructuredSelection selection = (IStructuredSelection) p_event.getSelection();
		}
		
		/**
		 * Each selected entry is removed from the metadata. The table rows disappear only at the
		 * refresh after the loop, and the detail group is disposed if nothing remains.
		 */
		public void run() {
			IStructuredSelection selection = (IStructuredSelection) m_tableViewer.getSelection();
			if (selection != null) {
			
				for (int idx = 0; idx < selection.toArray().length; idx++) {
					DataPreservationEntry selectedEntry = (DataPreservationEntry) selection.toArray()[idx];
					if (selectedEntry != null) {
						// Remove the entry from the metadata
						m_metadata.remove(selectedEntry);
						if(m_tableViewer.getTable().getItems().length > 0){
							selectFirstDataPreserveEntry(m_tableViewer.getTable().getItems(),0);
						}

					}
				}
			}
			m_tableViewer.refresh();
			if(m_tableViewer.getTable().getItemCount() == 0 ){
				m_mappingDetailsForDoEntries.hideControls();
				m_parent.layout(true,true);
			}
			
			setPageComplete(validateControls());
		}
	}
	
	/** Empty Action */
	private class EmptyAction extends Action implements ISelectionChangedListener {
		public void selectionChanged(SelectionChangedEvent p_event) {
			IStructuredSelection selection = (IStructuredSelection) p_event.getSelection();
		}
	}
	
	/** Edit Entry Action */
	private class EditEntryAction extends Action implements ISelectionChangedListener {
		public void selectionChanged(SelectionChangedEvent p_event) {
			IStructuredSelection selection = (IStructuredSelection) p_event.getSelection();
		}

		/**
		 * Warns when several rows are selected but still edits the first selected entry's export
		 * cell.
		 */
		public void run() {
			IStructuredSelection selection = (IStructuredSelection) m_tableViewer.getSelection();
			if (selection != null) {
				if (selection.size() > 1) {
					MessageDialog.openWarning(getShell(), IAManager.GenDataPresrvMapTablePkeysPage_INFO_DIAG_TITLE, 
						IAManager.GenDataPresrvMapTablePkeysPage_EDIT_SELECTION_WARN); 
				}
				DataPreservationEntry selectedEntry = (DataPreservationEntry) selection.toArray()[0];
				if (selectedEntry != null) {
					// since only one item is allowed to be edited, select the first item only
					m_tableViewer.editElement(selection.getFirstElement(), 0);
				}
			}
			setPageComplete(validateControls());
		}
	}
	
	/** Add New Entry Action */	
	private class AddNewEntryAction extends Action implements ISelectionChangedListener {

		public void selectionChanged(SelectionChangedEvent p_event) {
			IStructuredSelection selection = (IStructuredSelection) p_event.getSelection();
		}

		/**
		 * The new entry is added disabled, but its row is checked. The validation at the end
		 * copies that check into the flag, so the entry ends up enabled. Its row is then selected,
		 * the missing-names error is shown, and the export cell editor is opened on it.
		 */
		public void run() {
			DataPreservationEntry newEntry = m_metadata.createDataPreservationEntry(DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE);
			if(newEntry != null){
				newEntry.setCustomizable(true);
				newEntry.setCustomizeColumnMapping(true);
				newEntry.setCustomizeQuery(true);
				newEntry.setEnabled(false);
				m_metadata.add(newEntry);
				m_tableViewer.refresh();
				
				int indexForSelection = -1;
				
				TableItem[] items = m_tableViewer.getTable().getItems();
				for(int idx =0 ; idx < items.length;idx++){
					TableItem item = items[idx];
					if(item.getData().equals(newEntry)){
						indexForSelection = idx;
						item.setChecked(true);
					}	
				}
				
				if(indexForSelection != -1){
					m_tableViewer.getTable().deselectAll();
					m_tableViewer.getTable().deselectAll();
					m_tableViewer.getTable().select(indexForSelection);
					
				}
				
				m_selectedEntry = (DataPreservationEntry) m_tableViewer.getTable().getItem(indexForSelection).getData();
				processTableItemSelect(m_selectedEntry);
				if(m_selectedEntry.getSourceTablePKey()==null && m_selectedEntry.getTargetTablePKey()==null){
					handleMissingImportExportTableNamesInEntry();
				}			
				setPageComplete(validateControls());				
				m_tableViewer.editElement(m_selectedEntry,0);				
			}
		}
	}

	/**
	 * This action implements the pair operation on the selected entries. This involves two entries. 
	 * One for import and another for export.
	 *
	 */
	private class PairAction extends Action implements ISelectionChangedListener {

		public void selectionChanged(SelectionChangedEvent p_event) {
			IStructuredSelection selection = (IStructuredSelection) p_event.getSelection();
			
			// Pairing needs exactly two selected entries. pair checks which one is export-only and
			// which is import-only.
			if ( (selection != null) && (selection.size() == 2) ) {
				setEnabled(true);
			} else {
				setEnabled(false);
			}
		}
		
		public void run() {
			IStructuredSelection selection = (IStructuredSelection) m_tableViewer.getSelection();
			pair(selection);
		}
	}
	
	/**
	 * This class implements the separate action
	 *
	 */
	private class SeparateAction extends Action implements ISelectionChangedListener {
		
		public void selectionChanged(SelectionChangedEvent p_event) {
			IStructuredSelection selection = (IStructuredSelection) p_event.getSelection();
			
			if ( (selection != null) && (selection.size() == 1) ) {
				Object[] pair = (Object[]) selection.getFirstElement();
				setEnabled( (pair[0] != null) && (pair[1] != null) );
			} else {
				setEnabled(false);
			}
		}
		
		public void run() {
			IStructuredSelection selection = (IStructuredSelection) m_tableViewer.getSelection();
			separate(selection);
		}
	}
	
	/**
	 * Creates the controls for adding multiple entries by mapping a source schema to a target schema.
	 */
	private class AddedEntriesByMappingNames {

		/**
		 * A seven-column grid: the first row holds labels and spacers, the second holds the two
		 * schema combos, a text label and the Add button.
		 */
		public void createControls(Composite composite) {
			
			Group addNewEntriesGrp = new Group(composite, SWT.INHERIT_NONE);
			addNewEntriesGrp.setText(IAManager.GenDataPresrvMapTablePkeysPage_ADD_MULT_TAB_MAP_ENTRIES);
			addNewEntriesGrp.setFont(composite.getFont());
			addNewEntriesGrp.setLayout(new GridLayout(7, false));
			GridData gd = new GridData(GridData.FILL_HORIZONTAL);
			addNewEntriesGrp.setLayoutData(gd);

			gd = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
			gd.horizontalSpan = 2;
			GridData gd1 = new GridData();
			gd1.horizontalSpan = 1;

			Label srcSchema = new Label(addNewEntriesGrp, SWT.NONE);
			srcSchema.setLayoutData(gd);
			srcSchema.setText(IAManager.GenDataPresrvMapTablePkeysPage_SEL_TRG_SCHEMA);

			Label blank = new Label(addNewEntriesGrp, SWT.NONE);
			blank.setLayoutData(gd1);
			blank.setText(""); //$NON-NLS-1$

			// Second label:
			Label trgSchema = new Label(addNewEntriesGrp, SWT.NONE);
			trgSchema.setLayoutData(gd);
			trgSchema.setText(IAManager.GenDataPresrvMapTablePkeysPage_SEL_SRC_SCHEMA);
			
			blank = new Label(addNewEntriesGrp, SWT.NONE);
			blank.setLayoutData(gd1);
			blank.setText("");							 //$NON-NLS-1$
			
			blank = new Label(addNewEntriesGrp, SWT.NONE);
			blank.setLayoutData(gd1);
			blank.setText("");							 //$NON-NLS-1$
			
			m_srcSchemaLst = new Combo(addNewEntriesGrp, SWT.BORDER|SWT.READ_ONLY);
			m_srcSchemaLst.setLayoutData(gd);
			m_srcSchemaLst.addSelectionListener(new SelectionAdapter(){
				/* (non-Javadoc)
				 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
				 */
				public void widgetSelected(SelectionEvent event) {
					// The chosen name is turned into a delimited schema key and looked up in the
					// base model. A name not found there leaves the source schema null.
					int selectedIndex= ((Combo)event.widget).getSelectionIndex();
					String schemaName = ((Combo)event.widget).getItem(selectedIndex);
					SQLSchemaPKey pkey = SQLSchemaPKey.factory(ModelPrimitives.delimitedIdentifier(schemaName));
					m_selectedSourceSchema = (Schema) pkey.find(m_metadata.getBaseModel());
				}
			});
			
			blank = new Label(addNewEntriesGrp, SWT.NONE);
			blank.setLayoutData(gd1);
			blank.setText("");							 //$NON-NLS-1$
	
			m_trgSchemaLst = new Combo(addNewEntriesGrp, SWT.BORDER|SWT.READ_ONLY);
			m_trgSchemaLst.setLayoutData(gd);
			m_trgSchemaLst.addSelectionListener(new SelectionAdapter(){
				/* (non-Javadoc)
				 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
				 */
				public void widgetSelected(SelectionEvent event) {
					int selectedIndex= ((Combo)event.widget).getSelectionIndex();
					String schemaName = ((Combo)event.widget).getItem(selectedIndex);
					SQLSchemaPKey pkey = SQLSchemaPKey.factory(ModelPrimitives.delimitedIdentifier(schemaName));
					m_selectedTargetSchema = (Schema) pkey.find(m_metadata.getTargetModel());
				}
			});
			 
			
			blank = new Label(addNewEntriesGrp, SWT.NONE);
			blank.setLayoutData(gd1);
			blank.setText(IAManager.GenDataPresrvMapTablePkeysPage_27); 

			// Add button
			Button addButton = new Button(addNewEntriesGrp, SWT.CENTER);
			addButton.setLayoutData(gd1);
			addButton.setText(" " + IAManager.GenDataPresrvMapTablePkeysPage_ADD_OPER+" ");  //$NON-NLS-1$//$NON-NLS-2$

			// Uses whichever schemas were last chosen in the two combos. A null source schema adds
			// nothing.
			addButton.addSelectionListener(new SelectionAdapter() { 
				/* (non-Javadoc) 
				 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent) 
				 */ 
				public void widgetSelected(SelectionEvent event) { 
					m_addMultipleEntries.mapSchema(m_selectedSourceSchema, m_selectedTargetSchema);
				}
			});
		}
		
		/**
		 * Adds one change entry per base table of the source schema, with the source key built
		 * from undelimited names. Each entry is marked customizable, given the identity column
		 * flag from the source table, and matched to a target table before it is added.
		 */
		public void mapSchema(Schema srcSchema,Schema trgSchema){
			if (srcSchema != null) {
				List tablesFromSrcMdl = srcSchema.getTables();
				Iterator it = tablesFromSrcMdl.iterator();
				while(it.hasNext()){
					org.eclipse.datatools.modelbase.sql.tables.Table tbl = (org.eclipse.datatools.modelbase.sql.tables.Table) it.next();
					if (tbl instanceof BaseTable) {
						// Create export entries first
						DataPreservationEntry newEntry = m_metadata.createDataPreservationEntry(DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE);
						if(newEntry != null){
							newEntry.setSourceTablePKey(SQLTablePKey.factory(tbl.getSchema().getName(),tbl.getName()));
							newEntry.setCustomizable(true);
							newEntry.setCustomizeColumnMapping(true);
							newEntry.setCustomizeQuery(true);
							LUWTable table = (LUWTable) newEntry.getSourceTablePKey().find(srcSchema.getDatabase());
							m_metadata.setIdentityColumnFlag(newEntry,table,true);
							mapImportTable(trgSchema, newEntry);							
							m_metadata.add(newEntry);										
						}
					}
				}
				m_tableViewer.refresh();
				// Rows are checked from the enabled flags that mapImportTable set, and the first
				// checked row is selected so the details show it.
				checkEnabledItems(m_tableViewer.getTable().getItems());
				selectFirstDataPreserveEntry(m_tableViewer.getTable().getItems(),0);

				int indexOfFirstEntry = 0;
				if(m_tableViewer.getTable().getItems().length < indexOfFirstEntry){
					m_selectedEntry = (DataPreservationEntry) m_tableViewer.getTable().getItem(indexOfFirstEntry).getData();
					processTableItemSelect(m_selectedEntry);
					if(m_selectedEntry.getSourceTablePKey()==null && m_selectedEntry.getTargetTablePKey()==null){
						handleMissingImportExportTableNamesInEntry();
					}
				}
			}

			setPageComplete(validateControls());

						
	
		}
		
		private void checkEnabledItems(TableItem[] items){
			for(int i=0;i<items.length;i++){
				TableItem item = items[i];
				item.setChecked(((DataPreservationEntry)item.getData()).isEnabled());
			}
		}
		
		/**
		 * Looks for a table with the same name in the target schema. For example, source
		 * APP.ORDERS with target schema NEW looks up NEW.ORDERS. If a base table is found, it
		 * becomes the target and the entry is enabled. Otherwise the entry is disabled but stays
		 * customizable. A null target schema leaves the entry as it is.
		 */
		private void mapImportTable(Schema trgSchema, DataPreservationEntry newEntry){
			if (trgSchema != null) {
				Database target_db = m_metadata.getTargetModel();
				
				SQLTablePKey targetPKey = SQLTablePKey.factory(ModelPrimitives.delimitedIdentifier(trgSchema.getName()),ModelPrimitives.delimitedIdentifier(newEntry.getSourceTablePKey().getName()));
				org.eclipse.datatools.modelbase.sql.tables.Table tbl = (org.eclipse.datatools.modelbase.sql.tables.Table) targetPKey.find(target_db);
				if((tbl != null) && tbl instanceof BaseTable){
					newEntry.setTargetTablePKey(targetPKey);
					newEntry.setEnabled(true);
					newEntry.setCustomizable(true);
					newEntry.setCustomizeColumnMapping(true);
					newEntry.setCustomizeQuery(true);
					LUWTable table = (LUWTable) newEntry.getTargetTablePKey().find(target_db);
					m_metadata.setIdentityColumnFlag(newEntry,table,false);
				} else {
					newEntry.setEnabled(false);
					newEntry.setCustomizable(true);
					newEntry.setCustomizeColumnMapping(true);
					newEntry.setCustomizeQuery(true);
				}			
			}
		}
		
	}
		
	
	/**
	 * Selects the first checked row of the table named by type, 0 for change and 1 for undo, and
	 * loads its details. With no checked row, the selection and m_selectedEntry are left
	 * unchanged.
	 */
	private void selectFirstDataPreserveEntry(TableItem[] tabItems, int type){
		TableItem item = null;	
		
		for(int i = 0; i < tabItems.length; i++){
			if(tabItems[i].getChecked()){
				item = tabItems[i];
				break;
			}
		}
		
		if(item != null){
			TableItem[] items = new TableItem[1];
			items[0] = item;
			if (type == 0) {
				m_tableViewer.getTable().setSelection(items);
			} else if (type == 1) {
				this.m_tableViewerForUndo.getTable().setSelection(items);
			}
			this.m_selectedEntry = (DataPreservationEntry)item.getData();
			this.processTableItemSelect(this.m_selectedEntry);
		}
		
	}
	
	
	/**
	 * This methods checks if the given table contains any XML columns
	 * @param tbl the table to be verified
	 * @return true if the table contains any XML columns
	 */
	public boolean containsXMLColumn(org.eclipse.datatools.modelbase.sql.tables.Table tbl){
		// A null table, or one without any column of XML data type, gives false.
		if(tbl != null){
			List cols = tbl.getColumns();
			Iterator it = cols.iterator();
			while(it.hasNext()){
				Column col = (Column) it.next();
				if(col.getDataType() instanceof XMLDataType){
					return true;
				}				
			}
		}
		return false;		
	}
	

	
	/**
	 * The two selected entries may be in either order. One must have only a source table and the
	 * other only a target table, otherwise a warning is shown. After the metadata pairs them, the
	 * table is reloaded and the export entry is selected again.
	 */
	private void pair(IStructuredSelection selection){
			if ( (selection != null) && (selection.size() == 2) ) {
				DataPreservationEntry first = (DataPreservationEntry)selection.toArray()[0];
				DataPreservationEntry second = (DataPreservationEntry)selection.toArray()[1];
				if (first != null && second != null) {
					
					// Works whichever order the two entries were selected in. One must be
					// export-only and the other import-only, or a warning is shown.
					DataPreservationEntry expEntry = getPairExportEntry(first);
					if (expEntry == null) {
						expEntry = getPairExportEntry(second);
					}
					
					DataPreservationEntry impEntry = getPairImportEntry(first);
					if (impEntry == null) {
						impEntry = getPairImportEntry(second);
					}
					if (expEntry == null || impEntry == null) {
						MessageDialog.openWarning(getShell(), IAManager.GenDataPresrvMapTablePkeysPage_INFO_DIAG_TITLE, 
							IAManager.GenDataPresrvMapTablePkeysPage_INFO_DIAG_CANNOT_PAIR); 
						return;
					}
			
					boolean result = m_metadata.pair(expEntry, impEntry);
					if(result){
						populateTableViewer();
					}			
					// The export entry is reselected even when pairing failed.
					StructuredSelection newSelection = new StructuredSelection(expEntry);
					m_tableViewer.setSelection(newSelection, true);
					m_selectedEntry = expEntry;
					processTableItemSelect(expEntry);
					setPageComplete(validateControls());
				} else {
					MessageDialog.openWarning(getShell(), IAManager.GenDataPresrvMapTablePkeysPage_INFO_DIAG_TITLE, 
						IAManager.GenDataPresrvMapTablePkeysPage_INFO_DIAG_CANNOT_PAIR); 
				}
			} else {
				MessageDialog.openWarning(getShell(), IAManager.GenDataPresrvMapTablePkeysPage_INFO_DIAG_TITLE, 
					IAManager.GenDataPresrvMapTablePkeysPage_PAIR_SELECTION_WARN); 
			}		
	}
			
	/**
	 * Export-only means a source key and no target key. getPairImportEntry below checks the
	 * opposite condition.
	 */
	private DataPreservationEntry getPairExportEntry(DataPreservationEntry p_entry) {
		if ( (p_entry.getSourceTablePKey() != null) && (p_entry.getTargetTablePKey() == null) ) {
			return p_entry;
		}
		return null;
	}
	
	private DataPreservationEntry getPairImportEntry(DataPreservationEntry p_entry) {
		if ( (p_entry.getSourceTablePKey() == null) && (p_entry.getTargetTablePKey() != null) ) {
			return p_entry;
		}
		return null;
	}

	/**
	 * Separation needs exactly one selected entry, and the metadata decides whether it can be
	 * split. A refusal or a null entry shows the same warning.
	 */
	private void separate(IStructuredSelection selection) {

		if ( (selection != null) && (selection.size() == 1) ) {
			DataPreservationEntry elem = (DataPreservationEntry) selection.getFirstElement();
			if ( (elem != null) && (m_metadata.separate(elem) ) ) {
				populateTableViewer();
				setPageComplete(validateControls());
			} else {
				MessageDialog.openWarning(getShell(), IAManager.GenDataPresrvMapTablePkeysPage_INFO_DIAG_TITLE, 
						IAManager.GenDataPresrvMapTablePkeysPage_INFO_MSG_CANNOT_SEPARATE); 
			}
		} else {
			MessageDialog.openWarning(getShell(), IAManager.GenDataPresrvMapTablePkeysPage_INFO_DIAG_TITLE, 
					IAManager.GenDataPresrvMapTablePkeysPage_SEP_OPER_SELECTION_WARN); 
		}
	}
	
	/**
	 * Scans the unload map for the first id whose name equals the given one, and returns null when
	 * none does. Callers then leave the entry's provider unchanged.
	 */
	private String getExtensionIdForUnloadProvider(String providerName){
		Set extnIds = this.m_unloadProviderMapping.keySet();
		Iterator it = extnIds.iterator();
		while(it.hasNext()){
			String extnId = (String) it.next();
			String name = (String) this.m_unloadProviderMapping.get(extnId);
			if(name.equals(providerName)){
				return extnId;
			}
		}
		return null;
	}
	
	/**
	 * Same reverse lookup as above, over the load provider map.
	 */
	private String getExtensionIdForLoadProvider(String providerName){
		Set extnIds = this.m_loadProviderMapping.keySet();
		Iterator it = extnIds.iterator();
		while(it.hasNext()){
			String extnId = (String) it.next();
			String name = (String) this.m_loadProviderMapping.get(extnId);
			if(name.equals(providerName)){
				return extnId;
			}
		}
		return null;
	}
	

	/**
	 * @return the license text
	 */
	public static String copyright() {
		// Returns the fixed license notice string.
		return "Licensed Materials - Property of Example Corp. All Rights Reserved."; //$NON-NLS-1$
	}	

}
