/*
 * Builds a tab in a tab folder where the user maps source tables of the base model to target
 * tables of the target model as rename pairs, and writes those pairs back to the editor's rename
 * helper. The constructor copies the helper's pairs into a list of PairEntry rows and builds the
 * tab, toolbar, context menu and a two-column table whose cells are edited with combo boxes. It
 * also listens to the helper so that any helper change marks the tab modified. populateTableViewer
 * fills the combo choices from the two models and binds the shared row list to the viewer; until
 * it runs, the viewer has no content provider or input. Cell edits go through
 * TableViewerCellModifier into the PairEntry objects of that list, and updateRenameHelper later
 * clears the helper, refills it from the complete rows and asks the editor to add it to the
 * script.
 */
package com.ibm.dbtools.cme.changemgr.ui.wizards.generate;

import com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.DeploymentScriptEditor;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptEditingModel;
import com.ibm.dbtools.sql.internal.pkey.SQLTablePKey;
import com.ibm.dbtools.sql.pkey.PKey;
import com.ibm.dbtools.cme.util.IRenameHelperListener;
import com.ibm.dbtools.cme.util.RenameHelper;
import com.ibm.dbtools.cme.util.RenameHelper.Pair;
import com.ibm.dbtools.cme.util.exception.ChangeManagerException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.dialogs.MessageDialog;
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
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.BaseTable;

public class GenRenameTab {

	/**
	 * Row most recently created by AddNewEntryAction; it is set after that row is selected and
	 * before editing of its first column starts.
	 */
	protected GenRenameTab.PairEntry m_selectedEntry;
	// Action
	private GenRenameTab.AddNewEntryAction m_addNewEntryAction;
	private GenRenameTab.RemoveEntryAction m_removeDataPresrvEntryAction;
	private GenRenameTab.EditEntryAction m_editDataPresrvEntryAction;

	private TableViewer m_tableViewer;
	private RenameHelper m_renameHelper;
	private Database m_baseModel;
	private Database m_targetModel;
	private DeploymentScriptEditingModel m_model;

	/**
	 * ArrayList of PairEntry rows that is also the viewer's input object, so the actions change it
	 * in place and then refresh the viewer. A row may have a null source or target until the user
	 * picks both.
	 */
	private List m_pairEntryList;

	private DeploymentScriptEditor m_editor;
	private GenDeltaDDLPage m_deltaPage;

    /**
     * Dirty flag, set by cell edits and by rename helper change notifications and read through
     * isModified; nothing in this class resets it to false.
     */
    private boolean b_modify = false;

	private TabItem m_renameTabItem;
	protected GenRenameTab(DeploymentScriptEditor p_editor, GenDeltaDDLPage p_deltaPage, TabFolder tabFolder, String tabName) {

		this.m_editor = p_editor;
		this.m_deltaPage = p_deltaPage;
		// The helper must be fetched before convertToList runs, because that method reads its
		// pairs.
		this.m_renameHelper = m_editor.getRenameHelper();

		// Rows are new PairEntry objects holding the helper's keys, so table edits reach the
		// helper only when updateRenameHelper rebuilds it.
		this.convertToList();

		this.m_model = m_editor.getInputContext().getModel();

		this.m_baseModel = m_editor.getOverviewPage().getBaseModelDatabase();
		this.m_targetModel = m_editor.getOverviewPage().getTargetModelDatabase();

		createRenameTab(tabFolder, tabName);

		// Registered last, after the tab exists; every change the helper reports sets the modified
		// flag.
		m_renameHelper.addListener(new IRenameHelperListener() {
			public void renameHelperChanged(RenameHelper helper) {
				setModified(true);
			}
		});
	}

	private void createRenameTab(TabFolder tabFolder, String tabName) {

		Composite page = new Composite(tabFolder, SWT.NONE);

		GridLayout layout = new GridLayout();
		page.setLayout(layout);

		m_renameTabItem = new TabItem(tabFolder, SWT.NONE);
		m_renameTabItem.setText(tabName);
		m_renameTabItem.setControl(page);
		m_renameTabItem.setToolTipText(IAManager.getString("GenDeltaDDLPage.DO_TAB_TOOL_RENAMEL_TIP")); //$NON-NLS-1$

		// The actions must exist before the mapping area is built, because the toolbar created
		// there adds them.
		createActions();

		this.createRenameMappingsArea(page);
	}

	public TabItem getTabItem(){
		return m_renameTabItem;
	}
	/**
	 * Create the table control and initialize it.
	 * @param composite parent composite
	 */
	private void createRenameMappingsArea(Composite composite) {

		createToolBar(composite);

		// Multiple selection is allowed, but the remove and edit actions and the key handlers act
		// only on the first selected row.
		m_tableViewer = new TableViewer(composite, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.grabExcessHorizontalSpace = true;
		gd.grabExcessVerticalSpace = true;
		gd.heightHint = 250;
		m_tableViewer.getTable().setLayoutData(gd);
		m_tableViewer.getTable().setHeaderVisible(true);
		m_tableViewer.getTable().setLinesVisible(true);
		m_tableViewer.getTable().pack();

		String[] columnNames = new String[] { IAManager.getString("GenDataPresrvRenamePage.Source"), IAManager.getString("GenDataPresrvRenamePage.Target") }; //$NON-NLS-1$ //$NON-NLS-2$
		int[] columnWidths = new int[] { 400, 400 };
		int[] columnAlignments = new int[] { SWT.LEFT, SWT.LEFT };
		for (int i = 0; i < columnNames.length; i++) {
			TableColumn tableColumn = new TableColumn(m_tableViewer.getTable(), columnAlignments[i]);
			tableColumn.setText(columnNames[i]);
			tableColumn.setWidth(columnWidths[i]);
			tableColumn.setResizable(true);
		}

		// initialize the content of the cell editors
		CellEditor[] editors = new CellEditor[2];

		// Both combo editors start with no items; populateTableViewer fills them from the base and
		// target models, and its zero-length check relies on this empty start so the names are
		// loaded only once.
		ComboBoxCellEditor expEd = new ComboBoxCellEditor(m_tableViewer.getTable(), new String[0]);
		ComboBoxCellEditor impEd = new ComboBoxCellEditor(m_tableViewer.getTable(), new String[0]);

		//Set control to move to next column on the return key
		expEd.getControl().addKeyListener(new KeyAdapter(){
			// Return without modifiers closes the source editor and opens the target editor of the
			// same first selected row, so a pair can be entered with two Return presses.
			public void keyPressed(KeyEvent e){
				if ((e.character == '\r') && (e.stateMask == SWT.NONE)){ //return key strike and not ctrl+return
					m_tableViewer.getCellEditors()[0].deactivate();
					IStructuredSelection selection = (IStructuredSelection) m_tableViewer.getSelection();
					m_tableViewer.editElement(selection.getFirstElement(), 1);
				}
			}
		});
		impEd.getControl().addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent e){
				// In the target column Return only closes the editor; no further column follows.
				if ((e.character == '\r') && (e.stateMask == SWT.NONE)){ //return key strike and not ctrl+return
					m_tableViewer.getCellEditors()[1].deactivate();
				}
			}
		});

		((CCombo)expEd.getControl()).addModifyListener(new GenRenameTab.TableCellEditListener());
		((CCombo)impEd.getControl()).addModifyListener(new GenRenameTab.TableCellEditListener());

		m_tableViewer.getTable().addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent e){
				// A plain 'e' key on the table starts editing the source column of the first
				// selected row; any modifier, such as Ctrl, is ignored here.
				if ((e.character == 'e') && (e.stateMask == SWT.NONE)){ //e = edit key strike and not ctrl+e
					IStructuredSelection selection = (IStructuredSelection) m_tableViewer.getSelection();
					m_tableViewer.editElement(selection.getFirstElement(), 0);
				}
			}
		});

		editors[0] = expEd;
		editors[1] = impEd;

		// set cell editors
		m_tableViewer.setColumnProperties(columnNames);
		// The column properties are the localized column titles, and computeColumnIndex maps a
		// property back to a column by comparing it with each column's text, so titles and
		// properties must stay equal.
		m_tableViewer.setCellEditors(editors);
		// The cell modifier reads and writes PairEntry keys as indexes into each combo's item
		// list.
		m_tableViewer.setCellModifier(new TableViewerCellModifier());
		createPopupMenu(m_tableViewer.getTable());
	}

	/**
	 * Create and configure the toolbar for this section.
	 * @param p_top - the parent composite
	 */
	private ToolBar createToolBar(Composite p_top) {

	    // Only the add and remove actions go on the toolbar; editing is reached from the context
	    // menu or the 'e' key.
	    ToolBarManager mgr = new ToolBarManager();

	    mgr.add(m_addNewEntryAction);
	    mgr.add(m_removeDataPresrvEntryAction);

		// separator after the actions
		mgr.add(new Separator());
		ToolBar bar = mgr.createControl(p_top);

		// add layout data to the toolbar
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.heightHint = 25;
		// END alignment with FILL_HORIZONTAL data places the toolbar buttons at the right edge of
		// the page.
		data.horizontalAlignment = GridData.END;
		bar.setLayoutData(data);

		return bar;
	}

	private void createPopupMenu(Table tbl) {
		MenuManager popupMenuManager = new MenuManager();
		IMenuListener listener = new IMenuListener() {
			public void menuAboutToShow(IMenuManager mng) {
				fillContextMenu(mng);
			}
		};
		popupMenuManager.addMenuListener(listener);
		// The menu is emptied before each display and refilled by fillContextMenu, so the three
		// actions are not added again on each showing and their enabled state follows the current
		// selection.
		popupMenuManager.setRemoveAllWhenShown(true);
		Menu menu = popupMenuManager.createContextMenu(tbl);
		tbl.setMenu(menu);
	}

	protected void fillContextMenu(IMenuManager manager) {
		manager.add(m_addNewEntryAction);
		manager.add(m_editDataPresrvEntryAction);
		manager.add(m_removeDataPresrvEntryAction);
		ISelection selection = m_tableViewer.getSelection();
		// Remove and edit are enabled only when the first selected element is a PairEntry; with
		// nothing selected the first element is null, the instanceof test fails and both are
		// disabled. The add action's state is not changed here.
		if (((StructuredSelection) selection).getFirstElement() instanceof PairEntry) {
			if (!selection.isEmpty()) {
				m_removeDataPresrvEntryAction.setEnabled(true);
				m_editDataPresrvEntryAction.setEnabled(true);
			}
		} else {
			m_removeDataPresrvEntryAction.setEnabled(false);
			m_editDataPresrvEntryAction.setEnabled(false);
		}
	}

	private void createActions() {
		m_addNewEntryAction = new GenRenameTab.AddNewEntryAction();
		// Each action gets a localized label and tooltip and the same image for enabled and
		// disabled states; the edit action uses a blank icon.
		m_addNewEntryAction.setText(IAManager.getString("GenDataPresrvMapTablePkeysPage.ADD_NEW_ACTION_NAME")); //$NON-NLS-1$
		m_addNewEntryAction.setImageDescriptor(IAManager.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/new.gif")); //$NON-NLS-1$
		m_addNewEntryAction.setDisabledImageDescriptor(IAManager.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/new.gif")); //$NON-NLS-1$
		m_addNewEntryAction.setToolTipText(IAManager.getString("GenDataPresrvMapTablePkeysPage.ADD_NEW_ACTION_TOOL_TIP")); //$NON-NLS-1$

		m_removeDataPresrvEntryAction = new GenRenameTab.RemoveEntryAction();
		m_removeDataPresrvEntryAction.setText(IAManager.getString("GenDataPresrvMapTablePkeysPage.REMOVE_ACTION_NAME")); //$NON-NLS-1$
		m_removeDataPresrvEntryAction.setImageDescriptor(IAManager.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/delete.gif")); //$NON-NLS-1$
		m_removeDataPresrvEntryAction.setDisabledImageDescriptor(IAManager.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/delete.gif")); //$NON-NLS-1$
		m_removeDataPresrvEntryAction.setToolTipText(IAManager.getString("GenDataPresrvMapTablePkeysPage.REMOVE_ACTION_TOOL_TIP")); //$NON-NLS-1$

		m_editDataPresrvEntryAction = new GenRenameTab.EditEntryAction();
		m_editDataPresrvEntryAction.setText(IAManager.getString("GenDataPresrvMapTablePkeysPage.EDIT_DATA_PRESERV_ENTRY")); //$NON-NLS-1$
		m_editDataPresrvEntryAction.setImageDescriptor(IAManager.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/blank.gif")); //$NON-NLS-1$
		m_editDataPresrvEntryAction.setDisabledImageDescriptor(IAManager.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/blank.gif")); //$NON-NLS-1$
		m_editDataPresrvEntryAction.setToolTipText(IAManager.getString("GenDataPresrvMapTablePkeysPage.EDIT_DATA_PRESERV_ENTRY")); //$NON-NLS-1$
	}


	/**
	 * Rebuilds the rename helper from the table rows: it is cleared first, then each row with both
	 * keys set is added in list order, and the editor is asked to add the helper to the deployment
	 * script.
	 */
	public void updateRenameHelper() {

		m_renameHelper.clearAll();;
		if (m_pairEntryList.size() > 0){

			Iterator iter = m_pairEntryList.iterator();
			while (iter.hasNext()){
				PairEntry entry = (PairEntry)iter.next();
				// Entries whose source is already in the rename helper
				// are skipped; incomplete entries are not added.
				if (!isInRenameHelper(entry)) {
					if ((entry.source != null) && (entry.target != null)) {
						m_renameHelper.add(entry.source, entry.target);
					}
				}
			}
		}
		// Runs even when the list is empty, so an empty table leaves an empty helper in the
		// script.
		m_editor.addRenameHelperToScript();
	}

	/**
	 * Linear scan over all helper pairs comparing only sources with equals; the target is ignored.
	 * Because updateRenameHelper clears the helper first, this finds sources added earlier in the
	 * same rebuild, so for two rows with one source the first row wins.
	 */
	public boolean isInRenameHelper(PairEntry p_entry) {

		Iterator iter = m_renameHelper.iterator();
		boolean bFound = false;
		while (iter.hasNext()) {
			Pair pair = (Pair) iter.next();

			if (pair.source.equals(p_entry.source)) {
				bFound = true;
			}
		}
		return bFound;
	}

	/**
	 * Get the table names.
	 * @param model Database
	 * @param modelType  the model type (base/target).
	 * @return String array with fully qualified table name
	 */
	private String[] getTableNames(Database model, String modelType){

		// A null model stops the lookup with a ChangeManagerException whose message names the
		// model type given by the caller.
		if (model == null) {
			throw new ChangeManagerException(IAManager.getString("GenDataPresrvMapTablePkeysPage.ERR_NULL_DATABASE_HNDL", modelType)); //$NON-NLS-1$
		}
		ArrayList tableNames = new ArrayList();
		
		//Add first blank line since the first item is the default and we want no selection.
		tableNames.add(" "); 
		
		// Get all schemas in the model
		EList schemas = model.getSchemas();

		Iterator it = schemas.iterator();
		while (it.hasNext()) {
			Schema schemaObj = (Schema) it.next();

			// Get all tables under this schema
			if (schemaObj != null) {
				EList tables = schemaObj.getTables();
				if (tables != null) {
					Iterator it1 = tables.iterator();
					while (it1.hasNext()) {

						// Tables come from every non-null schema of the model, in schema order and
						// then table order.
						org.eclipse.datatools.modelbase.sql.tables.Table tblObj =
							(org.eclipse.datatools.modelbase.sql.tables.Table)it1.next();

						if (tblObj != null) {
                            // Only BaseTable instances are listed; other table kinds in the schema
                            // are left out of the choices.
                            if (tblObj instanceof BaseTable) {
                            	//Then we deal with names that are schema qualified i.e.
								//SCHEMA.TABLE
								String twoPartName = new StringBuffer(String.valueOf(schemaObj.getName())).append(".").append(((BaseTable)tblObj).getName()).toString();						    	
								// String.valueOf turns a null schema name into the text "null"
								// instead of failing, giving for example "null.T1".
								tableNames.add(twoPartName);
							}
						}
					} // while tables
				} // tables != null
			} // schemaObj != null
		}
		// Index 0 is always the blank " " entry added first, so table names start at index 1;
		// getValue and modify rely on this layout.
		String[] tblNamesArry = new String[tableNames.size()];
		return (String[]) tableNames.toArray(tblNamesArry);
	}

	/**
	 * Fills the combo choices and binds the rows to the viewer; it can throw
	 * ChangeManagerException when a model is null.
	 */
	public void populateTableViewer() {

		CellEditor[] editors = m_tableViewer.getCellEditors();

		ComboBoxCellEditor expEditor = (ComboBoxCellEditor) editors[0];
		// Items are loaded only while the editor is empty, so repeated calls keep the first loaded
		// names and do not reread the models.
		if (expEditor.getItems().length == 0)
			expEditor.setItems(this.getTableNames(m_baseModel, IAManager.getString("GenDataPresrvMapTablePkeysPage.MODELTYPE_BASE"))); //$NON-NLS-1$
		ComboBoxCellEditor impEditor = (ComboBoxCellEditor) editors[1];
		if (impEditor.getItems().length == 0)
			impEditor.setItems(this.getTableNames(m_targetModel, IAManager.getString("GenDataPresrvMapTablePkeysPage.MODELTYPE_TARGET"))); //$NON-NLS-1$

		m_tableViewer.setLabelProvider(new GenRenameTab.TableLabelProvider());
		m_tableViewer.setContentProvider(new GenRenameTab.TableContentProvider());

		// The viewer shows the same list object the actions modify, so a refresh is enough to show
		// added or removed rows.
		m_tableViewer.setInput(m_pairEntryList);
	}

	/**
	 * Builds the status message and gives the table the focus.
	 * @param p_entry - mapping entry
	 */
	protected void processTableItemSelect(GenRenameTab.PairEntry p_entry) {
		displayStatusMessage();
		m_tableViewer.getTable().setFocus();
	}

	/**
	 * Checks that every entry has both a source and a target.
	 * @return boolean - are the controls in a valid state?
	 */
	protected boolean validateControls() {
		// An empty list counts as valid; a single row lacking a source or a target makes the whole
		// tab invalid.
		if (m_pairEntryList.size() > 0){
			Iterator iter = m_pairEntryList.iterator();
			while (iter.hasNext()){
				PairEntry entry = (PairEntry)iter.next();
				if ((entry.source == null) || (entry.target == null)) return false;
			}
		}
		return true;
	}

	/**
	 * Builds the pair information text; it is not shown anywhere.
	 */
	private void displayStatusMessage() {

		String LINE_SEPARATOR = System.getProperty("line.separator"); //$NON-NLS-1$

		String pair_unpair_info = IAManager.getString("GenDataPresrvMapTablePkeysPage.CHECK_BOX_INFO"); //$NON-NLS-1$
		pair_unpair_info = IAManager.getString("GenDataPresrvMapTablePkeysPage.PAIR_OPER_INFO_1"); //$NON-NLS-1$
		pair_unpair_info += IAManager.getString("GenDataPresrvMapTablePkeysPage.PAIR_OPER_INFO_2"); //$NON-NLS-1$
	}

	/**
	 * Implementation of <code>org.eclipse.jface.viewers.IStructuredContentProvider</code>
	 * that supplies the pair entries of the list as table elements.
	 */
	class TableContentProvider extends ArrayContentProvider implements IStructuredContentProvider {

		/**
		 * Expects the input to be the ArrayList passed in populateTableViewer and returns a fresh
		 * array of its current rows on each call.
		 */
		public Object[] getElements(Object p_parent) {
			return ((ArrayList)p_parent).toArray();
		}
	}

	/**
	 * Implementation of <code>org.eclipse.jface.viewers.ITableLabelProvider</code>
	 * to be used for providing the appropriate values in the table.
	 */
	class TableLabelProvider extends LabelProvider implements ITableLabelProvider {

		/**
		 * The same status image is returned for both columns: a complete icon when both keys are
		 * set, otherwise an incomplete icon.
		 */
		public Image getColumnImage(Object element, int columnIndex) {

			if (element instanceof PairEntry) {
				PairEntry entry = (PairEntry) element;
				if ((entry.source != null) && (entry.target != null)) {
					return IAManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/generate_ch_cmnd.gif"); //$NON-NLS-1$
				}
				else {
					return IAManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/cmd_incomplete.gif"); //$NON-NLS-1$
				}
			}
			return null;
		}

		public String getColumnText(Object element, int columnIndex) {

			if (element instanceof PairEntry) {
				PairEntry pair = (PairEntry)element;

				PKey sourcePkey = pair.source;
				PKey targetPkey = pair.target;

				// Column 0 shows the source key and column 1 the target key as "SCHEMA.TABLE"; an
				// unset key, or any other column, gives an empty string.
				if (columnIndex == 0) {
					// this is in the export column
					if (sourcePkey != null) {
						SQLTablePKey tablePKey = (SQLTablePKey)sourcePkey;
						// The key is cast to SQLTablePKey, so rows are expected to hold table
						// keys; a null schema prints as "null".
						String tblname = new StringBuffer(String.valueOf(tablePKey.getSchema())).append(".").append(tablePKey.getName()).toString();						 //$NON-NLS-1$
						return tblname;
					}
				}
				else if (columnIndex == 1) {
					// this is in import column
					if (targetPkey != null) {
						SQLTablePKey tablePKey = (SQLTablePKey)targetPkey;
						String tblname =  new StringBuffer(String.valueOf(tablePKey.getSchema())).append(".").append(tablePKey.getName()).toString();						 //$NON-NLS-1$
						return tblname;
					}
				}
			}
			return ""; //$NON-NLS-1$
		}
	}

	/**
	 * This inner class is invoked from the Add
	 * <code>IAction</code>.
	 */
	private class AddNewEntryAction extends Action implements ISelectionChangedListener {

		public void selectionChanged(SelectionChangedEvent p_event) {

			IStructuredSelection selection = (IStructuredSelection) p_event.getSelection();
		}

		/**
		 * Appends an empty row to the shared list, selects it in the table and opens the source
		 * combo for editing.
		 */
		public void run() {
			PairEntry newEntry = new PairEntry();
			if (newEntry != null) {
				m_pairEntryList.add(newEntry);

				m_tableViewer.refresh();
				// Now let's check to see if the new
				// entry is added in the table or not
				int indexForSelection = -1;
				// Finds the new row's table position by comparing each item's data with the new
				// entry; with several matches the last one is kept.
				TableItem[] items = m_tableViewer.getTable().getItems();
				for (int idx = 0; idx < items.length; idx++) {
					TableItem item = items[idx];
					if (item.getData().equals(newEntry)) {
						indexForSelection = idx;
					}
				}
				if (indexForSelection != -1) {
					m_tableViewer.getTable().deselectAll();
					m_tableViewer.getTable().deselectAll();
					m_tableViewer.getTable().select(indexForSelection);
				} else {
					// the new entry was not found in the table
					indexForSelection = 0;
					m_tableViewer.add(newEntry);
					m_tableViewer.getTable().select(indexForSelection);
				}
				// The selected entry is read back from the table item at the chosen index, not
				// taken from newEntry.
				m_selectedEntry = (GenRenameTab.PairEntry) m_tableViewer.getTable().getItem(indexForSelection).getData();
				processTableItemSelect(m_selectedEntry);
				// Set the first column to begin editing.
				m_tableViewer.editElement(m_selectedEntry, 0);
			}
		}
	}

	/**
	 * This inner class is invoked from the Remove
	 * <code>IAction</code>.
	 */
	private class RemoveEntryAction extends Action implements ISelectionChangedListener {

		public void selectionChanged(SelectionChangedEvent p_event) {

			IStructuredSelection selection = (IStructuredSelection) p_event.getSelection();
		}

		/**
		 * Removes only the first selected row, even when several rows are selected; the viewer is
		 * refreshed whether or not anything was removed.
		 */
		public void run() {
			// Remove the entry following a verification that
			// there is something to remove in the first place
			IStructuredSelection selection = (IStructuredSelection) m_tableViewer.getSelection();
			if (selection != null) {
				if (selection.size() > 0) {
					PairEntry selectedEntry = (PairEntry) selection.toArray()[0];
					if (selectedEntry != null) {
						m_pairEntryList.remove(selectedEntry);
					}
				}
			}
			m_tableViewer.refresh();
		}
	}

	/**
	 * This inner class is invoked from the Edit
	 * <code>IAction</code>.
	 */
	private class EditEntryAction extends Action implements ISelectionChangedListener {
		public void selectionChanged(SelectionChangedEvent p_event) {
			IStructuredSelection selection = (IStructuredSelection) p_event.getSelection();
		}

		public void run() {
			IStructuredSelection selection = (IStructuredSelection) m_tableViewer.getSelection();
			if (selection != null) {
				// With more than one row selected a warning is shown, and editing still starts on
				// the first selected row.
				if (selection.size() > 1) {
					MessageDialog.openWarning(m_deltaPage.getShell(),
							IAManager.getString("DataPreserverMapTablePkeysPage.INFO_DIAG_TITLE"), //$NON-NLS-1$
							IAManager.getString("GenDataPresrvMapTablePkeysPage.EDIT_SELECTION_WARN")); //$NON-NLS-1$
				}
				PairEntry selectedEntry = (PairEntry) selection.toArray()[0];
				if (selectedEntry != null) {
					// Set the first column to begin editing.
					m_tableViewer.editElement(selection.getFirstElement(), 0);
				}
			}
		}
	}

	public class TableViewerCellModifier implements ICellModifier {

		/**
		 * Both columns are always editable for every row.
		 */
		public boolean canModify(Object element, String property) {
			return true;
		}

		/**
		 * Returns the combo index for the cell's current key: the matching item index when the
		 * key's "SCHEMA.TABLE" name is among the choices, otherwise 0, the blank entry.
		 */
		public Object getValue(Object element, String property) {

			Integer result = null;
			int columnIndex = computeColumnIndex(property);

			TableColumn[] cols = m_tableViewer.getTable().getColumns();
			for (int colIdx = 0; colIdx < cols.length; colIdx++) {
				String colName = cols[colIdx].getText();
				if (property.equals(colName)) {
					columnIndex = colIdx;
				}
			}
			if (element instanceof PairEntry) {
				PKey pkey = null;
				switch (columnIndex) {
					case 0:
						pkey = ((PairEntry) element).source;
						break;
					case 1:
						pkey = ((PairEntry) element).target;
						break;
				}
				if (pkey != null) {
					SQLTablePKey tablePKey = (SQLTablePKey) pkey;
					String tblname =  new StringBuffer(String.valueOf(tablePKey.getSchema())).append(".").append(tablePKey.getName()).toString();						 //$NON-NLS-1$
					// Find selection index over here
					CellEditor[] editors = m_tableViewer.getCellEditors();
					ComboBoxCellEditor editor = (ComboBoxCellEditor) editors[columnIndex];
					if (editor != null) {
						// Searches from the end downward and stops at index 0. For choices " ",
						// "S.A", "S.B" and key name "S.B", i starts at 2, matches and returns 2;
						// for "X.Y", i falls to 0 and the blank entry is shown.
						String[] choices = editor.getItems();
						int i;

						//Since the field defaults to the first, we really don't care to set it to be preselected
						//since we really only want to match any time there is an original value or if the user had
						//typed it once.  So modifying the code to start at the end and work down will then return the
						//matching name as the selection.

						//Select the bottom choice which matches this PKey item
						for (i = choices.length-1; !tblname.equals(choices[i]) && i>0; i--) {
							//do nothing
						}
						result = new Integer(i);
					}
				}else {
					// A row whose key for this column is unset shows the blank entry at index 0.
					result = new Integer(0);
				}
			}
			return result;
		}

		/**
		 * Returns the index of the column whose title equals the property; if none matches it
		 * returns 0, and with duplicate titles the last one wins.
		 */
		private int computeColumnIndex(String property) {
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

		/**
		 * JFace passes the TableItem here, not the PairEntry, so the row is read from the item's
		 * data. The flag is set modified before the value is checked.
		 */
		public void modify(Object element, String property, Object value) {
			setModified(true);
			TableItem item = (TableItem) element;
			int columnIndex = computeColumnIndex(property);
			CellEditor[] editors = m_tableViewer.getCellEditors();
			ComboBoxCellEditor editor = (ComboBoxCellEditor) editors[columnIndex];
			String[] choices = editor.getItems();
	        String twopartTblName = "";
	        
	        try{
	        	// The combo value is an index into the choices; an index outside them, for example
	        	// -1 when typed text matches no item, shows a column-specific error and leaves the
	        	// row unchanged.
	        	twopartTblName = choices[((Integer) value).intValue()];	        	
	        }catch(ArrayIndexOutOfBoundsException e){
	        	if(columnIndex == 0) m_deltaPage.setErrorMessage(IAManager.getString("GenRenameTab.SRC_TBL_NAME_INCORRECT"));
	        	else if(columnIndex == 1) m_deltaPage.setErrorMessage(IAManager.getString("GenRenameTab.TRG_TBL_NAME_INCORRECT"));
	        	return;
	        }
	        
	        // A valid index clears any error left by an earlier bad entry.
	        m_deltaPage.setErrorMessage(null);

			switch (columnIndex) {
				case 0:
					// export column
					if (item.getData() instanceof PairEntry) {
						PairEntry entry = (PairEntry) item.getData();
						// Text without a dot, such as the blank " " entry, gives no key, so the
						// row keeps its previous source and the view is only refreshed.
						SQLTablePKey modifiedPkey = getSQLTablePkey(twopartTblName);
						if (modifiedPkey != null){
							entry.source = modifiedPkey;
							m_tableViewer.refresh();
						}else{
							//an emptied entry only refreshes the view
							if(twopartTblName.trim().equals("")) m_tableViewer.refresh();
						}
						// The page is marked incomplete after every accepted source edit.
						m_deltaPage.setPageComplete(false);
					}
					break;
				case 1:
					// import column
					if (item.getData() instanceof PairEntry) {
						PairEntry entry = (PairEntry) item.getData();
						SQLTablePKey modifiedPkey = getSQLTablePkey(twopartTblName);
						if (modifiedPkey != null){
							entry.target = modifiedPkey;
							m_tableViewer.refresh();
						}else{
							//an emptied entry only refreshes the view
							if(twopartTblName.trim().equals("")) m_tableViewer.refresh();
						}
						// The page is marked incomplete after every accepted target edit, the same
						// as for the source column.
						m_deltaPage.setPageComplete(false);
					}
					break;
			}
		}

		/**
		 * Splits the name at the first dot: "S1.T1" gives schema "S1" and table "T1", and
		 * "S1.T1.X" gives table "T1.X". A name with no dot gives null.
		 */
		private SQLTablePKey getSQLTablePkey(Object value) {
			String twopartTblName = (String) value;
			int dotIdx = twopartTblName.indexOf("."); //$NON-NLS-1$
			if (dotIdx != -1){
				String schemaName = twopartTblName.substring(0, dotIdx);
				String tblName = twopartTblName.substring(dotIdx + 1, twopartTblName.length());
				SQLTablePKey pkey = new SQLTablePKey(schemaName, tblName);
				return pkey;
			}
			return null;
		}
	}

	/**
	 * Type-ahead for a combo cell: after each text change it selects the first item that starts
	 * with the typed text. Each combo gets its own instance, so each keeps its own last match.
	 */
	private class TableCellEditListener extends KeyAdapter implements ModifyListener {

		/**
		 * Index of the last item selected by this listener, or -1 when none; an equal new match is
		 * not selected again.
		 */
		private int m_itemIdx = -1;

		public void modifyText(ModifyEvent arg0) {

			CCombo widget = (CCombo)arg0.widget;
			// For items " ", "S.A", "S.B" and text "S.", the first item starting with "S." is
			// "S.A", so index 1 is selected.
			int idx = findCloseMatch(widget.getItems(), widget.getText());
			if (m_itemIdx != idx) {
				m_itemIdx = idx;
				if (m_itemIdx != -1) {
					widget.select(m_itemIdx);
				}
			}
		}

		/**
		 * Returns the first item that starts with the trimmed value, or -1. An empty or blank
		 * value matches every item, so index 0 is returned.
		 */
		private int findCloseMatch(String[] p_items, String p_val) {

			if (p_val != null) {
				for (int idx = 0; idx < p_items.length; idx++) {
					String item = p_items[idx];
		    	   if (item.startsWith(p_val.trim()))
		    		   return idx;
				}

				return -1;
			}
			return -1;
		}
	}

	/**
	 * One table row; a null source or target means that side has not been chosen yet.
	 */
	public class PairEntry {
		public PKey source;
		public PKey target;
	}

	/**
	 * Builds a fresh ArrayList with one PairEntry per helper pair, keeping the helper's iteration
	 * order.
	 */
	private void convertToList() {
		Iterator iterator = m_renameHelper.iterator();
		m_pairEntryList = new ArrayList();
		while (iterator.hasNext()){
			Pair pair = (Pair)iterator.next();
			PairEntry entry = new PairEntry();
			entry.source = pair.source;
			entry.target = pair.target;
			m_pairEntryList.add(entry);
		}
	}

	/**
	 * @return the modify
	 */
	public boolean isModified() {
		return b_modify;
	}

	/**
	 * @param p_modify the modify to set
	 */
	public void setModified(boolean p_modify) {
		this.b_modify = p_modify;
	}

    /**
     * Returns a constant license notice text and reads no instance state.
     */
    public static String copyright()
    {
        return "Licensed Materials - Property of Example Corp. 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    }

}
