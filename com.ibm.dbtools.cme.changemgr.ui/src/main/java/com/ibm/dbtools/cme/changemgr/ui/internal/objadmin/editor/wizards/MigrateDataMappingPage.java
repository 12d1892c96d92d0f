/*
 * A wizard page that builds the list of source-to-target table pairs that data is copied between,
 * and shows it as a two-column table. The shared list m_copyDataPairs is the model. The table
 * viewer displays it, dialog cell editors write the chosen tables into its pairs, the toolbar
 * actions add or remove single pairs, and AddMultipleCopyPairs appends pairs by matching table
 * names across two chosen schemas. The schema lists must be set before the page is shown, and
 * createControl must run before setVisible, because setVisible uses the viewer and the schema
 * combos.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.wizards;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IconManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.BaseTable;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.dialogs.ListDialog;

/**
 * 
 * Wizard page for presenting a table list for selection and also for UI to add and delete entries to and
 * from the list.
 *
 */
public class MigrateDataMappingPage extends WizardPage
  {

	// String Constants
	public static final String PAGEID = "com.ibm.dbtools.cme.om.ui.dialog.CopyDataTableMappingPage"; //$NON-NLS-1$
	/**
	 * Column headers, which also serve as the viewer's column properties; TableCellModifier
	 * compares the property string against these same values, and their order fixes column 0 as
	 * source and column 1 as target.
	 */
	public static final String[] PROPS = {IAManager.MigrateDataMappingPage_SOURCE_TBL_TXT
		, IAManager.MigrateDataMappingPage_TARGET_TBL_TXT};

	// variables
	ArrayList<CopyDataPair> m_copyDataPairs; // the data set representing the table list (mappings)

    //  source and target schemas for copy and paste into.
 	private ArrayList<Schema> m_targetSchemasForPasteInto;
 	/**
 	 * May be null; the table getters then return empty arrays, but setVisible and
 	 * findSchemaEObject iterate these lists directly and need them set.
 	 */
 	private ArrayList<Schema> m_sourceSchemasForCopyFrom;
	
	private TableViewer m_tableViewer;

	/**
	 * Set to true once the page has been shown; reset when going back to the
	 * previous page. */
	private boolean m_isPageComplete = false;

	/**
	 * Created with the page, but its combos exist only after createControls runs inside
	 * createControl.
	 */
	private final AddMultipleCopyPairs m_addMultiplePairs = new AddMultipleCopyPairs();
	private AddNewEntryAction m_addNewEntryAction;
	private RemoveEntryAction m_removeDataPresrvEntryAction;

	/**
	 * Constructor
	 */
	public MigrateDataMappingPage() {
		super( PAGEID);
		m_copyDataPairs = new ArrayList<CopyDataPair>();
	}

	/**
	 * @param copyDataPairs - the table associations. Copy from to into.
	 */
	public void setTableMappingData(ArrayList<CopyDataPair> copyDataPairs) {
		// Stores the caller's list itself, so later edits on this page are visible through the
		// caller's reference.
		m_copyDataPairs = copyDataPairs;
	}

	/**
	 * @return the associations (copy from to into)
	 */
	public ArrayList<CopyDataPair> getTableMappingData(){
		return m_copyDataPairs;
	}
	/**
	 * @param schemasinTarget - list of the target Schema's
	 */
	public void setTargetSchemas(ArrayList<Schema> schemasinTarget) {
		m_targetSchemasForPasteInto = schemasinTarget;
	}
	/**
	 * @param schemasinSource - list of source Schema's
	 */
	public void setSourceSchemas(ArrayList<Schema> schemasinSource) {
		m_sourceSchemasForCopyFrom = schemasinSource;
	}

	/**
	 * @return - the array of target Table's
	 */
	public Table[] getTargetTables() {
		// Flattens the tables of every target schema, in schema order, into one array for the
		// target selection dialog; a null schema list gives an empty array.
		ArrayList<Table> targetTables = new ArrayList<Table>();
		if(m_targetSchemasForPasteInto != null){
			for(Schema schema : m_targetSchemasForPasteInto){
				for(Iterator<?> it=schema.getTables().iterator(); it.hasNext();){
					// Every element of getTables is assumed to be a Table; other element types
					// would fail this cast.
					targetTables.add((Table)it.next());
				}
			}
		}
		return targetTables.toArray(new Table[targetTables.size()]);
	}

	/**
	 * @return - the array of source Table's
	 */
	public Table[] getSourceTables() {
		// Same flattening as getTargetTables, over the source schemas; its result feeds the
		// source-column dialog.
		ArrayList<Table> sourceTables = new ArrayList<Table>();
		if(m_sourceSchemasForCopyFrom != null){
			for(Schema schema : m_sourceSchemasForCopyFrom){
				for(Iterator<?> it=schema.getTables().iterator(); it.hasNext();){
					sourceTables.add((Table)it.next());
				}
			}
		}
		return sourceTables.toArray(new Table[sourceTables.size()]);
	}

	
	/**
	 * Eclipse callback that indicates this page should be made visible
	 */
	public void setVisible(boolean visible) {
		// The input is set first so that the table items exist before the loop below reads them.
		populateTableViewer();
		super.setVisible(visible);
    	m_tableViewer.getTable().forceFocus();

		// initialize the checked state of the table items.
		TableItem[] tabItems = m_tableViewer.getTable().getItems();
		for(int i=0;i<tabItems.length;i++){
			// Each item's data is the CopyDataPair that the content provider returned for that
			// row.
			CopyDataPair copyPair = (CopyDataPair)tabItems[i].getData();
			// Only rows with both tables chosen are marked checked; rows that are half-filled or
			// empty are left unchanged.
			if(copyPair.getSourceTable()!= null && copyPair.getTargetTable()!= null){
				tabItems[i].setChecked(true);
			}
		}
		// The combo items are rebuilt each time the page is shown, so schema lists changed on an
		// earlier page are picked up, and any earlier combo choice is cleared from the widget.
		m_addMultiplePairs.setSourceSchemaList(getSchemaNames(m_sourceSchemasForCopyFrom));
		m_addMultiplePairs.setTargetSchemaList(getSchemaNames(m_targetSchemasForPasteInto));
		
		// Set even when visible is false; only getPreviousPage clears it.
		m_isPageComplete = true;
	}


	/**
	 * Returns the names in list order, so combo index i matches the schema at index i of the given
	 * list.
	 */
	private String[] getSchemaNames(ArrayList<Schema> schemaEOjects){
		ArrayList<String> schemaNames = new ArrayList<String>();
		for(Schema schema: schemaEOjects){
			schemaNames.add(schema.getName());
		}
		return schemaNames.toArray(new String[schemaNames.size()]);

	}
	/**
	 * Update the tablelist with the data set.
	 */
	private void populateTableViewer() {
		// Re-applying the same list makes the viewer rebuild its rows from the current contents.
		m_tableViewer.setInput(m_copyDataPairs);
	}

	/**
	 * Create the UI for this wizard page
	 */
	public void createControl(Composite parent) {
		// Needed before any dialog-unit conversions on this page.
		initializeDialogUnits(parent);
		 Composite composite = new Composite(parent, SWT.NONE);
		 GridLayout layout = new GridLayout();
		 layout.marginWidth = 0;
		 layout.marginHeight = 0;
		 composite.setLayout(layout);
		 GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL);
		 composite.setLayoutData(gd);
		 composite.setFont(parent.getFont());
		  
		 composite.getAccessible().addAccessibleListener(new AccessibleAdapter() {
			 	public void getName(AccessibleEvent e) {
			 		e.result = IAManager.MigrateDataMappingPage_COPY_DATA_PAIRS;
			 	}
		 });
		 
		 // Must run before createToolBar, which adds these action objects to the toolbar manager.
		 createActions();
		 
		 // create composite with function of adding multiple pairs
		 m_addMultiplePairs.createControls(composite);
		 
		 // top tool bar with function of add/delete entries.
		 createToolBar(composite);
		 
		 // table
		 m_tableViewer = new TableViewer(composite, SWT.FULL_SELECTION);
		 m_tableViewer.setContentProvider(new TableContentProvider());
		 m_tableViewer.setLabelProvider(new TableLabelProvider());
		 m_tableViewer.setInput(m_copyDataPairs);
		 
		 org.eclipse.swt.widgets.Table table = m_tableViewer.getTable();
		 table.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL));
		
		 // Default widths in pixels for the source and target columns; both can be resized by the
		 // user.
		 int[] columnWidths = { 375, 375 };
		 int[] columnAlignments = { SWT.LEFT, SWT.LEFT };

		 for (int i = 0; i < PROPS.length; i++) {
			 TableColumn tableColumn = new TableColumn(table, columnAlignments[i]);
			 tableColumn.setText(PROPS[i]);
			 tableColumn.setWidth(columnWidths[i]);
			 tableColumn.setResizable(true);
		 }
		
		 table.setHeaderVisible(true);
		 table.setLinesVisible(true);
		
		 // Index 0 edits the source column and index 1 the target column;
		 // TableMappingDialogCellEditor relies on this order to tell which table list to offer and
		 // which side of the pair to set.
		 CellEditor[] editors = new CellEditor[2];
		 editors[0] = new TableMappingDialogCellEditor(table, IAManager.MigrateDataMappingPage_SELECT_SRC_DIALOG_TITLE, IAManager.MigrateDataMappingPage_SELECT_SRC_DIALOG_DESC);
		 editors[1] = new TableMappingDialogCellEditor(table, IAManager.MigrateDataMappingPage_SELECT_TARGET_DIALOG_TITLE, IAManager.MigrateDataMappingPage_SELECT_TARGET_DIALOG_DESC);
	
		 m_tableViewer.setColumnProperties(PROPS);
		 // The modifier must be installed together with the column properties and editors for cell
		 // editing to start.
		 m_tableViewer.setCellModifier(new TableCellModifier(m_tableViewer));
		 m_tableViewer.setCellEditors(editors);
		
		 // Set the control
		 setControl(composite);		
		
		 ChgMgrUiPlugin.getDefault().getHelpSystem().setHelp(composite, "com.ibm.datatools.cme.changemgr.ui.cshelp.migrate_data_wiz_copypairs"); //$NON-NLS-1$
	}

	/**
	 * The bar fills the row but aligns its buttons to the right end, with a fixed height hint of
	 * 25 pixels.
	 */
	private ToolBar createToolBar(Composite p_top) {
        ToolBarManager mgr = new ToolBarManager();

        mgr.add(m_addNewEntryAction);
        mgr.add(m_removeDataPresrvEntryAction);

        ToolBar bar = mgr.createControl(p_top);
        GridData data = new GridData(GridData.FILL_HORIZONTAL);
        data.heightHint = 25;
        data.horizontalAlignment = GridData.END;
        bar.setLayoutData(data);
        
        return bar;
	}
	
	/**
	 * Both actions use the same icon for enabled and disabled states.
	 */
	private void createActions(){
		
		// Add new pair
        m_addNewEntryAction = new AddNewEntryAction();
        m_addNewEntryAction.setText(IAManager.MigrateDataMappingPage_ADD_TXT);
        m_addNewEntryAction.setImageDescriptor(IconManager.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/new.gif")); //$NON-NLS-1$
        m_addNewEntryAction.setDisabledImageDescriptor(IconManager.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/new.gif")); //$NON-NLS-1$
        m_addNewEntryAction.setToolTipText(IAManager.MigrateDataMappingPage_ADD_NEW_COPY_DATA_PAIR);

        // Remove data preserve entry
        m_removeDataPresrvEntryAction = new RemoveEntryAction();
        m_removeDataPresrvEntryAction.setText(IAManager.MigrateDataMappingPage_REMOVE_TXT);
        m_removeDataPresrvEntryAction.setImageDescriptor(IconManager.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/delete.gif")); //$NON-NLS-1$
        m_removeDataPresrvEntryAction.setDisabledImageDescriptor(IconManager.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/delete.gif")); //$NON-NLS-1$
        m_removeDataPresrvEntryAction.setToolTipText(IAManager.MigrateDataMappingPage_REMOVE_COPY_DATA_PAIR);
        
	}
	
	/**
	 * Connects cell editing to the viewer. Every cell in both columns may be edited, and the
	 * current value is the table name of the matching side.
	 */
	class TableCellModifier implements ICellModifier {
		private final Viewer viewer;

		public TableCellModifier (Viewer viewer)
		{
			this.viewer = viewer;
		}

		public boolean canModify(Object element, String property) 
		{
			return true;
		}
		
		/**
		 * This method is used to set the values from the data model and is
		 * responsible for returning this data to be displayed in the cell
		 * editors when editing the cell.
		 */
		public Object getValue(Object element, String property) {
			// Unknown properties yield null; a pair whose table is still unset returns whatever
			// name getter gives for that side.
			CopyDataPair p = (CopyDataPair)element;
			if (IAManager.MigrateDataMappingPage_SOURCE_TBL_TXT.equals(property)) 
				return p.getSourceTableName();
			else if (IAManager.MigrateDataMappingPage_TARGET_TBL_TXT.equals(property)) 
				return p.getTargetTableName();
			return null;
		}
		
		/**
		 * The dialog cell editor has already stored the chosen table in the pair before this is
		 * called, so only a refresh is needed to show it.
		 */
		public void modify(Object element, String property, Object value) {
			
			if (element instanceof Item)
				element = ((Item) element).getData();
			
			viewer.refresh();
		}
	}
	
	/**
	 * Turns the ArrayList input into an array of CopyDataPair rows; any other input yields null.
	 */
	class TableContentProvider extends ArrayContentProvider implements IStructuredContentProvider {
		public TableContentProvider ()
		{
		}
		public Object[] getElements(Object p_parent) {
				if (p_parent instanceof ArrayList<?>) {
					ArrayList<?> copyDataPairs = (ArrayList<?>) p_parent;
					return copyDataPairs.toArray(new CopyDataPair[copyDataPairs.size()]);
				}
				return null;
		}
	}
	
	/**
	 * Fills each row's text from its pair: column 0 shows the source table name and column 1 the
	 * target table name, with no images.
	 */
	class TableLabelProvider extends LabelProvider implements ITableLabelProvider {

		private static final int SRC = 0;
		private static final int TRG = 1;

		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}
		
		public String getColumnText(Object element, int columnIndex) {
			if (element instanceof CopyDataPair)
			{
				CopyDataPair item = (CopyDataPair)element;
				if (item != null)
				{
					if (columnIndex == SRC)
				    	return item.getSourceTableName();
					else if (columnIndex == TRG)
						return item.getTargetTableName();
				}
			}
		    // Reached for column indexes other than 0 and 1, or for elements that are not
		    // CopyDataPair.
		    return null;
		}
	}
	
	
	/**
	 * 
	 * {@link CellEditor} that displays a dialog box for row values.
	 *
	 */
	class TableMappingDialogCellEditor extends DialogCellEditor{

		String m_title;
		String m_desc;

		public TableMappingDialogCellEditor(Composite parent, String title, String desc) {
			super(parent);
			m_title = title;
			m_desc = desc;
		}
		/**
		 * Opens a dialog box
		 */
		protected Object openDialogBox(Control cellEditorWindow) {
			
			// Each opening builds a new dialog; title and message come from the constructor, so
			// the source and target editors differ only in text and in the table list offered.
			ListDialog listDialog = new ListDialog(cellEditorWindow.getShell());
			listDialog.setTitle(m_title);
			listDialog.setMessage(m_desc);
			listDialog.setHelpAvailable(false);
			listDialog.setContentProvider(new IStructuredContentProvider(){

				public void inputChanged(Viewer viewer, Object oldInput,
						Object newInput) {
				}

				public void dispose() {
				}

				public Object[] getElements(Object inputElement) {
					// Safe cast because the input set below is always one of the Table arrays from
					// getSourceTables or getTargetTables.
					return (Table [])inputElement;
				}
				
			});
			
			listDialog.setLabelProvider(new ILabelProvider(){

				public void removeListener(ILabelProviderListener listener) {
				}

				public boolean isLabelProperty(Object element, String property) {
					return false;
				}

				public void dispose() {
				}
 
				public void addListener(ILabelProviderListener listener) {
				}

				// Shows a qualified name when the table has a schema, for example "SALES.ORDERS"
				// for table ORDERS in schema SALES, and just "ORDERS" when the schema is null.
				public String getText(Object element) {
				    String schemaName = null;
				    if(((org.eclipse.datatools.modelbase.sql.tables.Table)element).getSchema() != null){
				        schemaName=((org.eclipse.datatools.modelbase.sql.tables.Table)element).getSchema().getName();
				        }
				    String tableName = ((org.eclipse.datatools.modelbase.sql.tables.Table)element).getName();
				    return (schemaName == null)?tableName:schemaName+"."+tableName; //$NON-NLS-1$  

				}

				public Image getImage(Object element) {
					return null;
				}
			});
			
			// Identity check against the viewer's editor array: the first editor offers source
			// tables, any other editor offers target tables.
			if (this == m_tableViewer.getCellEditors()[0])
				listDialog.setInput(getSourceTables());
			else
				listDialog.setInput(getTargetTables());
			
			int returnCode = listDialog.open();
			Table selectedTable = null;
			if (returnCode == Window.OK) {
				Object[] results = listDialog.getResult();
				// Only the first picked entry is used; a cancel or an empty pick leaves the pair
				// unchanged and returns null.
				if (results.length > 0 && results[0] instanceof Table){
					
					// The row being edited is taken from the viewer's current selection, which
					// relies on FULL_SELECTION selecting the row whose cell was activated.
					CopyDataPair item = (CopyDataPair) ((StructuredSelection)m_tableViewer.getSelection()).getFirstElement();
					selectedTable = (Table)results[0];
					if (this == m_tableViewer.getCellEditors()[0])
				
						item.setSourceTable(selectedTable);
					else{
						item.setTargetTable(selectedTable);
					}
				}				
			}
			return selectedTable;
		}
	}

	/**
	 * Returns whether the page has been shown since it was last left
	 * through the back button.
	 */
	public boolean isPageComplete(){
		// The wizard can advance or finish only after setVisible has run at least once since the
		// last move back.
		return m_isPageComplete;
	}
			
	/**
	 * Eclipse callback
	 */
	public IWizardPage getPreviousPage() {
		// Cleared on every call, so the flag must be earned again by showing this page.
		m_isPageComplete = false;
		return getWizard().getPreviousPage(this);
	}

	/**
	 *  
	 * This section concerns adding multiple pairs at one time from the same source
	 * and target schema.
	 * 
	 */
	private class AddMultipleCopyPairs{
		
		private Combo m_srcSchemaLst;
		private Combo m_trgSchemaLst;
		/**
		 * Null until the user picks an entry in the matching combo; the combo listeners below
		 * store the picked name here.
		 */
		private String m_selectedSourceSchema;
		private String m_selectedTargetSchema;
		
		/**
		 * sets the source schema list
		 * @param schemas
		 */
		public void setSourceSchemaList(String[] schemas){
			m_srcSchemaLst.setItems(schemas);
		}
		/**
		 * sets the target schema list
		 * @param schemas
		 */
		public void setTargetSchemaList(String[] schemas){
			m_trgSchemaLst.setItems(schemas);
		}

		/**
		 * Create the controls for this form.
		 * @param composite - the parent
		 */
		public void createControls(Composite composite){
			
			Group addNewEntriesGrp = new Group (composite, SWT.NONE);
			addNewEntriesGrp.setText(IAManager.MigrateDataMappingPage_ADD_MULTIPLE_COPY_DATA_PAIRS);
			addNewEntriesGrp.setFont(composite.getFont());
			// Eleven columns hold one row of controls: label 2, combo 2, blank 1, label 2, combo
			// 2, blank 1, button 1, which gives 2+2+1+2+2+1+1 = 11.
			GridLayout gridLayout = new GridLayout(11, false );
			addNewEntriesGrp.setLayout(gridLayout);
			GridData gd = new GridData(GridData.FILL_HORIZONTAL);
			addNewEntriesGrp.setLayoutData(gd);
	
			gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL | GridData.VERTICAL_ALIGN_CENTER);
			gd.horizontalSpan = 2;
			GridData gd1 = new GridData();
			gd1.horizontalSpan = 1;
			
			Label src_schemas = new Label(addNewEntriesGrp, SWT.NONE);
			src_schemas.setLayoutData(gd);
			src_schemas.setText(IAManager.MigrateDataMappingPage_SOURCE_SCHEMAS);
			m_srcSchemaLst = new Combo(addNewEntriesGrp, SWT.BORDER | SWT.READ_ONLY);
			m_srcSchemaLst.setLayoutData(gd);
			m_srcSchemaLst.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent arg0) {
					// Read-only combos only fire this after a real pick, so the index is a valid
					// item index.
					int selectedIndex = ((Combo)arg0.widget).getSelectionIndex();
					String schemaName = ((Combo)arg0.widget).getItem( selectedIndex );
					m_selectedSourceSchema = schemaName;
				}
			});

			Label blank = new Label(addNewEntriesGrp, SWT.NONE);
			blank.setLayoutData(gd1);
			blank.setText(" "); //$NON-NLS-1$

			Label trg_schemas = new Label(addNewEntriesGrp, SWT.NONE);
			trg_schemas.setLayoutData(gd);
			trg_schemas.setText(IAManager.MigrateDataMappingPage_TARGET_SCHEMAS);

			m_trgSchemaLst = new Combo(addNewEntriesGrp, SWT.BORDER | SWT.READ_ONLY);
			m_trgSchemaLst.setLayoutData(gd);
			m_trgSchemaLst.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent arg0) {
					int selectedIndex = ((Combo)arg0.widget).getSelectionIndex();
					String schemaName = ((Combo)arg0.widget).getItem( selectedIndex );
					m_selectedTargetSchema = schemaName;
				}
			});

			blank = new Label(addNewEntriesGrp, SWT.NONE);
			blank.setLayoutData(gd1);
			blank.setText(" "); //$NON-NLS-1$
			
			Button addButton = new Button (addNewEntriesGrp, SWT.NONE);
			addButton.setLayoutData(gd1);
			addButton.setText(IAManager.MigrateDataMappingPage_ADD_TXT);
			addButton.addSelectionListener(new SelectionAdapter(){
			      public void widgetSelected(SelectionEvent arg0) {
			        // New pairs are appended to the shared list, and the refresh makes them appear
			        // as rows.
			        mapSchema(m_selectedSourceSchema, m_selectedTargetSchema);
		    		m_tableViewer.refresh();
			      }
			});

		}

		/**
		 * For the given source and target schema pair the two lists are compared for common table names. 
		 * those that match become source, target pairs
		 * @param sourceSchema
		 * @param targetSchema
		 */
		public final void mapSchema(String sourceSchema, String targetSchema){
			
			// Resolves the names last chosen in the combos; if no source schema was chosen, no
			// name matches and nothing is added.
			Schema selectedSourceSchemaEObj = findSchemaEObject(m_selectedSourceSchema, m_sourceSchemasForCopyFrom);
			Schema selectedTargetSchemaEObj = findSchemaEObject(m_selectedTargetSchema, m_targetSchemasForPasteInto);
			
			if(selectedSourceSchemaEObj != null){
				List tablesFromSrcMdl = selectedSourceSchemaEObj.getTables();
				for (Iterator srcitr = tablesFromSrcMdl.iterator(); srcitr.hasNext();) {
					Table srcTbl = (Table) srcitr.next();
					// Only base tables are paired; other table kinds in either schema are skipped.
					if(srcTbl instanceof BaseTable){
						
							if(selectedTargetSchemaEObj != null){
								List tablesFromTrgMdl = selectedTargetSchemaEObj.getTables();
								for (Iterator trgitr = tablesFromTrgMdl.iterator(); trgitr.hasNext();) {
									Table trgTbl = (Table) trgitr.next();
									if( trgTbl instanceof BaseTable){

										// Exact, case-sensitive name match. For example, source
										// tables A and B against target tables B and C add just
										// (B, B).
										if (srcTbl.getName().equals(trgTbl.getName())){
											CopyDataPair copyPair = new CopyDataPair(srcTbl, trgTbl);
											m_copyDataPairs.add(copyPair); 
										}
									}
								}
							}else{
								// With no target schema chosen, each source base table gets its
								// own pair with an empty target, to be filled in later through the
								// target cell editor.
								CopyDataPair copyPair = new CopyDataPair(srcTbl, null);
								// No duplicate check is made, so pressing Add twice for the same
								// schemas appends the same pairs twice.
								m_copyDataPairs.add(copyPair);
							}
					    
					}
				}
			}
		}

		/**
		 * Safely return null or a Schema with the given name.
		 * @param schemaName
		 * @param schemaEObjects
		 * @return schema
		 */
		private Schema findSchemaEObject(String schemaName , ArrayList<Schema> schemaEObjects){
			// Linear search returning the first schema whose name equals the given one; a null
			// name never matches, so the result is null.
			for(Schema schema: schemaEObjects){
				if(schema.getName().equals(schemaName)){
					return schema;
				}
			}
			return null;
		}
	}
	
	private class AddNewEntryAction extends Action implements
			ISelectionChangedListener {
		public void selectionChanged(SelectionChangedEvent p_event) {
		}
		/**
		 * Appends an empty pair, refreshes so that it gets a row, then opens the source cell
		 * editor on that new last row.
		 */
		public void run() {
			m_copyDataPairs.add(new CopyDataPair(null, null));
    		m_tableViewer.refresh();

			// The new pair is last in the list, so its row index is size - 1.
			TableItem item = m_tableViewer.getTable().getItem(m_copyDataPairs.size()-1);
			if(item != null){
				Object data = item.getData();
				m_tableViewer.editElement(data, 0);
			}
		}
	}
	
	private class RemoveEntryAction extends Action implements
			ISelectionChangedListener {
		public void selectionChanged(SelectionChangedEvent p_event) {
		}
		/**
		 * Removes each selected pair from the shared list; ArrayList.remove deletes only the first
		 * equal entry, so a selected row whose pair appears twice loses one copy per removal.
		 */
		public void run() {
			
			IStructuredSelection selection = (IStructuredSelection)m_tableViewer.getSelection();
			if( selection != null ){
				for(int idx=0;idx<selection.toArray().length;idx++){
					CopyDataPair selectedEntry = (CopyDataPair)selection.toArray()[idx];
					if(selectedEntry != null){
						m_copyDataPairs.remove(selectedEntry);
					}
				}
			}
    		// Refreshes even when nothing was selected, which leaves the rows unchanged.
    		m_tableViewer.refresh();
		}
	}

	/**
	 * Returns a fixed legal notice string.
	 */
	public static String copyright()
	{
		return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
	}
}
