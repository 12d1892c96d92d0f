package com.ibm.dbtools.cme.changemgr.ui.wizards.generate;

import com.ibm.dbtools.cme.data.ui.internal.providers.DataPreservationManager;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.wizards.ByPassWizardPage;
import com.ibm.dbtools.sql.internal.pkey.PKeyImpl;
import com.ibm.dbtools.sql.internal.pkey.SQLSchemaPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLTablePKey;
import com.ibm.dbtools.sql.pkey.PKey;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;
import com.ibm.dbtools.cme.util.exception.ChangeManagerException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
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
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.jface.viewers.ArrayContentProvider;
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
import org.eclipse.datatools.modelbase.sql.datatypes.XMLDataType;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.BaseTable;
import org.eclipse.datatools.modelbase.sql.tables.Column;

public class GenDataPresrvMapTablePkeysPage extends WizardPage implements ByPassWizardPage
{
	public  static final String      PAGEID = IAManager.getString("GenerateCommandsWizard.MapEntriesPage");
	/** 
	 * Reference to currently selected data preservation entry. There would a single selected entry at a given time. 
	 * */
	protected    DataPreservationEntry                              m_selectedEntry; 
	private      DataPreservationWizardHelper                       m_utility;
	private      ToggleCustomizeAction                              m_toggleCustomizeAction;
	private      RemoveEntryAction                                  m_removeDataPresrvEntryAction;
	private      EditEntryAction                                    m_editDataPresrvEntryAction;
	private      PairAction                                         m_pairAction;
	private      SeparateAction                                     m_separateAction;
	private      AddNewEntryAction                                  m_addNewEntryAction;
	private      AddedEntriesByMappingNames 						m_addMultipleEntries;	
	
	private static final String      EXPORT_TBL_STR          = IAManager.getString("GenDataPresrvMapTablePkeysPage.ExportCommandLabel");
	private static final String      IMPORT_TBL_STR          = IAManager.getString("GenDataPresrvMapTablePkeysPage.ImportCommandLabel");

	
	/** Table viewer for export/import command mappings */
	private      TableViewer                                        m_tableViewer;
	/** Table viewer for undo command mappings */
	private      TableViewer                                        m_tableViewerForUndo;
	
	
	private MappingDetails m_mappingDetailsForUndoEntries;
	
	private MappingDetails m_mappingDetailsForDoEntries;
	protected Schema m_selectedSourceSchema;
	
	protected Schema m_selectedTargetSchema;
	
	private 	Combo m_srcSchemaLst;
	private 	Combo m_trgSchemaLst;
	
	/**
	 * This widget parent is the completed page composite on which both source and target 
	 * model tabs and option tab are put together
	 */
	private 	Composite m_parent;
	private 	Group m_mappingTblGrp;
	
	/**
	 * Creates a data preservation mapping page which allows the user to perform mapping between 
	 * source table and corresponding target table and also choose an user defined data file name.
	 * @param p_utility
	 */
	protected GenDataPresrvMapTablePkeysPage(DataPreservationWizardHelper p_utility) 
	{
		super(PAGEID);
		m_utility = p_utility; 
		m_addMultipleEntries = new AddedEntriesByMappingNames();
	}
	
	/**
	 * Called by the core WizardDialog.  This method creates the UI for this page.
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent)
	{
		m_parent = parent;		
		initializeDialogUnits(parent);
		
		/* Create top-level composite */
		Composite composite = new Composite(parent, SWT.NONE);		
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		composite.setLayout(layout);		
		GridData gd = new GridData(GridData.FILL_BOTH);				
		composite.setLayoutData(gd);				
		composite.setFont(parent.getFont());
		
		composite.getAccessible().addAccessibleListener(new AccessibleAdapter() 
		{
			public void getName(AccessibleEvent e) 
			{
				e.result = "Export Import Mapping";
			}
		});
		
		// Create commands
		createActions(); 
		
		/* Add top level composite for this page */
		TabFolder tabFolder = new TabFolder(composite, SWT.BORDER);
		gd = new GridData(GridData.FILL_BOTH);		
		gd.horizontalSpan = 3;		
		gd.grabExcessHorizontalSpace = true;
		gd.grabExcessVerticalSpace = true;
		gd.widthHint = 400;
		tabFolder.setLayoutData(gd);
		
		createDoCommandsTab(tabFolder, IAManager.getString("GenDataPresrvMapTablePkeysPage.DO_TAB_NAME"));
		// The Do tab must be created first, because the tab-selection listener relies on Do being
		// tab index 0.
		if (!m_utility.isForDataMigration()) {
			createUndoCommandsTab(tabFolder, IAManager.getString("GenDataPresrvMapTablePkeysPage.UNDO_TAB_NAME"));
		}else{
			// Data migration has no Undo tab, so undo generation is switched off in the metadata.
			m_utility.getMetadata().setUndoEnabled(false);
		}
		//		  When tab changes, pick the first entry and show its information 
		tabFolder.addSelectionListener(new SelectionListener()
		{
			public void widgetSelected(SelectionEvent e)
			{
				TabItem selectedTab = (TabItem)e.item;
				if(selectedTab != null){
					// Tab 0 is Do and tab 1 is Undo. The Undo tab exists only when the wizard is
					// not for data migration.
					if(selectedTab.getParent().indexOf(selectedTab) == 0)
					{
						// On Do tab selection.
						TableItem[] items = m_tableViewer.getTable().getItems();
						if(items != null){
							selectFirstDataPreserveEntry(items,DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE);
						}
					}else if(selectedTab.getParent().indexOf(selectedTab) == 1)
					{
						//On Undo tab selection.
						TableItem[] items = m_tableViewerForUndo.getTable().getItems();
						if(items != null){
							selectFirstDataPreserveEntry(items,DataPreservationEntry.UNDO_DATA_PRESERVATION_TYPE);
						}
					}
				}
			}
			public void widgetDefaultSelected(SelectionEvent e){}
		});
		
		setPageComplete(false);
		setControl(composite);
	}

	private void createUndoCommandsTab(TabFolder tabFolder, String tabName)
	{
		Composite page = new Composite(tabFolder, SWT.NONE);
		GridLayout layout = new GridLayout();
		page.setLayout(layout);
		TabItem tab = new TabItem(tabFolder, SWT.NONE);
		tab.setText(tabName);
		tab.setControl(page);
		String str1 = IAManager.getString("GenDataPresrvMapTablePkeysPage.UNDO_TAB_TOOLL_TIP_1");
		String str2 = IAManager.getString("GenDataPresrvMapTablePkeysPage.UNDO_TAB_TOOL_TIP_2");
		tab.setToolTipText(new StringBuffer(String.valueOf(str1)).append(" ").append(str2).toString());		

		// Create table viewer that will show all table name mappings for import/loading
		createTableMappingsAreaForUndo(page);

		// Create source and target table details for the selected entry
		MappingDetails details = new MappingDetails();
		details.createControls(page);		
		details.getBrowseButton().addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				processBrowseButtonClick(DataPreservationEntry.UNDO_DATA_PRESERVATION_TYPE);
			}
		});
		
		details.getDataFileNameText().addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
				String filename = ((Text)e.widget).getText();
				processDataFileNameModification(filename, DataPreservationEntry.UNDO_DATA_PRESERVATION_TYPE);
			}
		});
		m_mappingDetailsForUndoEntries = details;
	}

	private void createDoCommandsTab(TabFolder tabFolder, String tabName)
	{
		Composite page = new Composite(tabFolder, 2);
		GridLayout layout = new GridLayout();
		page.setLayout(layout);
		
		TabItem tab = new TabItem(tabFolder, SWT.NONE);
		tab.setText(tabName);
		tab.setControl(page);
		tab.setToolTipText(IAManager.getString("GenDataPresrvMapTablePkeysPage.DO_TAB_TOOL_TIP"));

		// Create table mapping group and its children first
		m_mappingTblGrp = getGroupContainer(page, "Table Mapping Entries", 1);
		
		// Create table viewer that will show all table name mappings for export/unloading
		createTableMappingsArea(m_mappingTblGrp);
	
		// Create source and target table name and data file details for the selected entry
		m_mappingDetailsForDoEntries = new MappingDetails();
		m_mappingDetailsForDoEntries.createControls(m_mappingTblGrp);
		
		// Create eligibility for  selecting multiple entries for export/import commands
		if(m_utility.isForDataMigration())
			m_addMultipleEntries.createControls(page);

	}
	
	private String [] getSchemaNames(Database p_db){
		ArrayList schemaNames = new ArrayList();
		List schemas = p_db.getSchemas();
		Iterator it = schemas.iterator();
		while(it.hasNext())
		{
			schemaNames.add(((Schema)it.next()).getName());
		}
		// Add an extra blank schema name (first element)
		schemaNames.add(0,"");
		return (String [])schemaNames.toArray(new String[schemaNames.size()]);
	}
	protected void processBrowseButtonClick(int type)
	{
		// Prompt user for file name
		FileDialog diag = new FileDialog(this.getShell());
		String datafilename = diag.open();
		// A cancelled dialog returns no file name, and with no selected entry there is nothing to update
		if(datafilename == null || m_selectedEntry == null)
			return;
		// The chosen path is stored before the text is set. Setting the text fires the modify
		// listener, which stores it again and revalidates.
		m_selectedEntry.setDatafileName(datafilename);
		
		// Show the chosen data file name in the details of the matching tab
		if(type == DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE) 
		{
			m_mappingDetailsForDoEntries.getDataFileNameText().setText(datafilename);
		}else{
			m_mappingDetailsForUndoEntries.getDataFileNameText().setText(datafilename);
		}
		setPageComplete(validateControls());
	}
	
	// Modify the exisiting data file name
	protected void processDataFileNameModification(String filename, int type)
	{
		// The error message is refreshed on every keystroke, while completeness also depends on
		// every other entry's name.
		this.setErrorMessage(checkDataFileNameValidity(filename));
		if(m_selectedEntry != null)
			m_selectedEntry.setDatafileName(filename);
		setPageComplete(validateControls());
		if(type == DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE)
		{
			m_tableViewer.refresh();	        
			m_mappingDetailsForDoEntries.getDataFileNameText().setFocus();
		}else{
			m_tableViewerForUndo.refresh();	        
			m_mappingDetailsForUndoEntries.getDataFileNameText().setFocus();
		}
	}
	
	private Group getGroupContainer(Composite composite, String title, int numcols)
	{
		Group grp = new Group(composite, SWT.NONE);
		grp.setText(title);
		
		grp.setFont(composite.getFont());  // Inherit fonts from parent composite
		grp.setLayout(new GridLayout(numcols,false));
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.grabExcessVerticalSpace = true;
		gd.grabExcessHorizontalSpace = true;
		grp.setLayoutData(gd);
		return grp;
	}
	
	private void createTableMappingsArea(Composite composite) {

		// create Toolbar first,  for Add/Finish and others type of actions
		createToolBar(composite);
		
	    // create a table viewer
	    m_tableViewer = new TableViewer(composite,SWT.MULTI|SWT.H_SCROLL|SWT.V_SCROLL|SWT.CHECK|SWT.FULL_SELECTION);
	    GridData gd = new GridData(GridData.FILL_BOTH);
	    gd.grabExcessHorizontalSpace = true;
	    gd.grabExcessVerticalSpace = true;
	    gd.heightHint = 170;
	    m_tableViewer.getTable().setLayoutData(gd);
	    m_tableViewer.getTable().setHeaderVisible(true);
	    m_tableViewer.getTable().setLinesVisible(true);
	    m_tableViewer.getTable().pack();
	    
	    String[] columnNames = new String[] { EXPORT_TBL_STR , IMPORT_TBL_STR, IAManager.getString("GenDataPresrvMapTablePkeysPage.CUSTOMIZE_COLUMN_LABEL") };  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	    int [] columnWidths = new int[] { 360, 360, 200 };
	    int [] columnAlignments = new int[] { SWT.LEFT, SWT.LEFT, SWT.LEFT};
	    for (int i = 0; i < columnNames.length; i++) {
	    	TableColumn tableColumn = new TableColumn(m_tableViewer.getTable(), columnAlignments[i]);
	    	tableColumn.setText(columnNames[i]);
	    	tableColumn.setWidth(columnWidths[i]);
	    	tableColumn.setResizable(true);
	    }
	    CellEditor[] editors = new CellEditor[3];
	    final ComboBoxCellEditor expEd  = new ComboBoxCellEditor(m_tableViewer.getTable(), new String [0]);
	    final ComboBoxCellEditor impEd =  new ComboBoxCellEditor(m_tableViewer.getTable(), new String[0]);
	    /*
	     * When user presses enter key, move to the target table editor and, if the entry has no target table yet,
	     * copy the source table name into it when the target model has a table of that name.
	     **/
	    expEd.getControl().addKeyListener(new KeyAdapter(){
	    	public void keyPressed(KeyEvent e)
	    	{
				// Only a plain Enter with no modifier keys moves on to the target cell. Any other
				// key is left to the combo and to the filter listener.
				if(e.character == SWT.CR && e.stateMask == SWT.NONE){
					m_tableViewer.getCellEditors()[0].deactivate();
					IStructuredSelection selection = (IStructuredSelection)m_tableViewer.getSelection();
					m_tableViewer.editElement(selection.getFirstElement(), 1);
					// The target is filled in automatically only when the entry has none. An
					// existing target mapping is never overwritten.
					if(m_selectedEntry.getTargetTablePKey() == null){
						String srcTableName = ((CCombo)m_tableViewer.getCellEditors()[0].getControl()).getText();
						// Names are "schema.table", split at the first dot. A name without a dot
						// is never looked up.
						int idx = srcTableName.indexOf(".");
						if(idx != -1){
							// Name is two part
							SQLTablePKey pkey = new SQLTablePKey(CMEModelPrimitives.delimitedIdentifier(srcTableName.substring(0,idx)), 
									CMEModelPrimitives.delimitedIdentifier(srcTableName.substring(idx+1, srcTableName.length())));
							// The source name is copied into the target combo only if a table with
							// the same two-part name exists in the target model.
							Object val = pkey.find(m_utility.getMetadata().getTargetModel());
							if(val != null)
							{
									((CCombo)m_tableViewer.getCellEditors()[1].getControl()).setText(srcTableName);										
							}
							
						}
					}					
				}
			}
		});
	    
	    // Customize custom combo on focus lost of source table name combo
	    expEd.getControl().addFocusListener(new FocusListener(){
			public void focusLost(FocusEvent arg0) 
			{
				// When the source combo loses focus, typed text that does not name a table in the
				// base model is cleared. The item list is then restored, because the filter
				// listener may have narrowed it.
				boolean validTblName = false;
				String srcTableName = ((CCombo)m_tableViewer.getCellEditors()[0].getControl()).getText();
				int idx = srcTableName.indexOf(".");
				if(idx != -1){
					// Name is two part
					SQLTablePKey pkey = new SQLTablePKey(CMEModelPrimitives.delimitedIdentifier(srcTableName.substring(0,idx)), 
							CMEModelPrimitives.delimitedIdentifier(srcTableName.substring(idx+1, srcTableName.length())));
					// The source name is checked against the base model here, while the target
					// combo is checked against the target model.
					Object val = pkey.find(m_utility.getMetadata().getBaseModel());
					if(val != null)
					{
							validTblName = true;					
					}				
				}
				if(!validTblName)
					((CCombo)m_tableViewer.getCellEditors()[0].getControl()).setText("");
				((CCombo)m_tableViewer.getCellEditors()[0].getControl()).setItems(getTableNames(m_utility.getMetadata().getBaseModel(),IAManager.getString("GenDataPresrvMapTablePkeysPage.MODELTYPE_BASE")));
				
			}

			public void focusGained(FocusEvent arg0) {}
	    });	    
	    
	    // Customize custom combo on focus lost of target table name combo
	    impEd.getControl().addFocusListener(new FocusListener(){
			public void focusLost(FocusEvent arg0) 
			{				
				// Same check as for the source combo, but against the target model, followed by
				// restoring the full target item list.
				boolean validTblName = false;
				String trgTableName = ((CCombo)m_tableViewer.getCellEditors()[1].getControl()).getText();
				int idx = trgTableName.indexOf(".");
				if(idx != -1){
					// Name is two part
					SQLTablePKey pkey = new SQLTablePKey(CMEModelPrimitives.delimitedIdentifier(trgTableName.substring(0,idx)), 
							CMEModelPrimitives.delimitedIdentifier(trgTableName.substring(idx+1, trgTableName.length())));
					Object val = pkey.find(m_utility.getMetadata().getTargetModel());
					if(val != null)
					{
							validTblName = true;					
					}				
				}
				if(!validTblName)
					((CCombo)m_tableViewer.getCellEditors()[1].getControl()).setText("");
				((CCombo)m_tableViewer.getCellEditors()[1].getControl()).setItems(getTableNames(m_utility.getMetadata().getTargetModel(),IAManager.getString("GenDataPresrvMapTablePkeysPage.MODELTYPE_TARGET")));
			}

			public void focusGained(FocusEvent arg0) {}
	    });	    
	    
	    
	    // Put cursor  in the 'data file name' text field next to the details pane.
	    impEd.getControl().addKeyListener(new KeyAdapter(){
	    	public void keyPressed(KeyEvent e){
				if(e.character == SWT.CR && e.stateMask == SWT.NONE){
					m_tableViewer.getCellEditors()[1].deactivate();
					m_mappingDetailsForDoEntries.getDataFileNameText().setFocus();					
				}
	    	}
	    });
	    
	    /*
	     * Make the export table combo the active editor on key event 'e'.
	     * 
	     **/
	    m_tableViewer.getTable().addKeyListener(new KeyAdapter(){
	    	public void keyPressed(KeyEvent e){
				// A plain 'e' key starts editing the source cell of the first selected row.
				if(e.character == 'e' && e.stateMask == SWT.NONE){
					IStructuredSelection selection = (IStructuredSelection)m_tableViewer.getSelection();
					m_tableViewer.editElement(selection.getFirstElement(), 0);
				}
	    	}
	    });

	    editors[0] = expEd;
	    editors[1] = impEd;
	    editors[2] = null;
	    
	    m_tableViewer.setColumnProperties(columnNames);
	    m_tableViewer.setCellEditors(editors);
	    m_tableViewer.setCellModifier(new TableViewerCellModifier());
	    
	    m_tableViewer.getTable().getColumn(2).addSelectionListener(new SelectionAdapter(){

	    		// The flag starts true and is flipped before each use, so the first click on the
	    		// customize column sorts with non-customizable entries first.
	    		boolean isSortDirectionUP = true;
	    		
	            public void widgetSelected(SelectionEvent e) {
	            	isSortDirectionUP = !isSortDirectionUP;
	                m_tableViewer.setSorter(new TableViewerSorter(isSortDirectionUP));
	            }
	        });
	    
	    m_tableViewer.getTable().addSelectionListener(new SelectionAdapter(){
           public void widgetSelected(SelectionEvent e)
           {
        		// Only one of the two tables keeps a selection, because both write the same
        		// m_selectedEntry.
        		if(m_tableViewerForUndo != null)
				{
					m_tableViewerForUndo.getTable().deselectAll();	
				}	
	                
	            TableItem item = (TableItem)e.item;
	            m_selectedEntry = (DataPreservationEntry)item.getData(); 
	            processTableItemSelect(m_selectedEntry);
	            setPageComplete(validateControls());
	        }
	    });
	    
	    createPopupMenu(m_tableViewer.getTable());
	}
	
	
	private void createTableMappingsAreaForUndo(Composite composite) {
		
	    m_tableViewerForUndo = new TableViewer(composite, SWT.H_SCROLL|SWT.V_SCROLL|SWT.CHECK|SWT.FULL_SELECTION);
	    GridData gd = new GridData(GridData.FILL_BOTH);
	    gd.grabExcessHorizontalSpace = true;
	    gd.grabExcessVerticalSpace = true;
	    gd.heightHint = 300;
	    m_tableViewerForUndo.getTable().setLayoutData(gd);
	    m_tableViewerForUndo.getTable().setHeaderVisible(true);
	    m_tableViewerForUndo.getTable().setLinesVisible(true);
	    m_tableViewerForUndo.getTable().pack();
	    
	    String[] columnNames = new String[] { EXPORT_TBL_STR , IMPORT_TBL_STR , IAManager.getString("GenDataPresrvMapTablePkeysPage.CUSTOMIZE_COLUMN_LABEL") };  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	    int [] columnWidths = new int[] { 400, 400, 200 };
	    int [] columnAlignments = new int[] { SWT.LEFT, SWT.LEFT, SWT.LEFT };
	    for (int i = 0; i < columnNames.length; i++) {
	        TableColumn tableColumn = new TableColumn(m_tableViewerForUndo.getTable(), columnAlignments[i]);
	        tableColumn.setText(columnNames[i]);
	        tableColumn.setWidth(columnWidths[i]);
	        tableColumn.setResizable(true);
	    }
	    m_tableViewerForUndo.getTable().addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // unmark any selected from other table
                m_tableViewer.getTable().deselectAll();    
                TableItem item = (TableItem)e.item;
                m_selectedEntry = (DataPreservationEntry)item.getData(); 
                processTableItemSelect(m_selectedEntry);
                setPageComplete(validateControls());
            }
        });
	    
	}
	
	/**
	 * Create a tool bar
	 * 
	 * @param p_top
	 * @return
	 */
	private ToolBar createToolBar(Composite p_top)
	{
		ToolBarManager mgr = new ToolBarManager();
		
		// Add actions to toolbar
		mgr.add(m_addNewEntryAction);
		mgr.add(m_removeDataPresrvEntryAction);		
		mgr.add(m_toggleCustomizeAction);
		
		mgr.add(new Separator());
		
		mgr.add(m_pairAction);
		mgr.add(m_separateAction);
	
		ToolBar bar = mgr.createControl(p_top);
		
		// Lay out the tool bar so that it renders horizontally to the right of the view area
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.heightHint = 25;
		data.horizontalAlignment = SWT.END;
		bar.setLayoutData(data);
		
		return bar;

	}
	
	/**
	 * Create the context menu from which users will select either "Add new" or "Remove" data preservation entries
	 * @param tbl
	 */
	private void createPopupMenu(Table  tbl)
	{
		MenuManager popupMenuManager = new MenuManager();
	
	    IMenuListener listener = new IMenuListener() {
	        public void menuAboutToShow(IMenuManager mng) {
	        	fillContextMenu(mng);
	        }
	    };
	    
	    popupMenuManager.addMenuListener(listener);    
	    popupMenuManager.setRemoveAllWhenShown(true);
	    Menu menu= popupMenuManager.createContextMenu(tbl);
	    tbl.setMenu(menu);
	}
	
	
	protected void fillContextMenu(IMenuManager manager) 
	{
		manager.add(m_addNewEntryAction);
		manager.add(m_editDataPresrvEntryAction);
		manager.add(m_removeDataPresrvEntryAction);		
		manager.add(m_toggleCustomizeAction);
		
		manager.add(new Separator());
		
		manager.add(m_pairAction);
		manager.add(m_separateAction);
		
		
		ISelection selection= m_tableViewer.getSelection();

		if(((StructuredSelection)selection).getFirstElement() instanceof DataPreservationEntry)
		{
			if(!selection.isEmpty())
			{
				m_removeDataPresrvEntryAction.setEnabled(true);
				m_toggleCustomizeAction.setEnabled(true);

				if(((DataPreservationEntry)((StructuredSelection)selection).getFirstElement()).isCustomizable())			
					m_editDataPresrvEntryAction.setEnabled(true);
				else
					m_editDataPresrvEntryAction.setEnabled(false);
			}
			
		}
		else
		{
			m_removeDataPresrvEntryAction.setEnabled(false);
			m_toggleCustomizeAction.setEnabled(false);
			m_editDataPresrvEntryAction.setEnabled(false);
		}
	}

	/**
	 * Create all the actions that can be performed in this page - Pair,Separate, Add new entry, Remove etc
	 */
    private void createActions() 
    {
        // Pair table entries
        m_pairAction = new PairAction();
        m_pairAction.setText(IAManager.getString("DataPreserverMapTablePkeysPage.PAIR")); //$NON-NLS-1$
        m_pairAction.setImageDescriptor(IAManager.getImageDescriptor("platform:/plugin/com.ibm.datatools.compare.ui/icons/pair.gif")); //$NON-NLS-1$
        m_pairAction.setDisabledImageDescriptor(IAManager.getImageDescriptor("platform:/plugin/com.ibm.datatools.compare.ui/icons/pair_disabled.gif")); //$NON-NLS-1$
        m_pairAction.setToolTipText(IAManager.getString("DataPreserverMapTablePkeysPage.PAIR")); //$NON-NLS-1$
        
        // Separate selected table entry
        m_separateAction = new SeparateAction();
        m_separateAction.setText(IAManager.getString("DataPreserverMapTablePkeysPage.SEPARATE")); //$NON-NLS-1$
        m_separateAction.setImageDescriptor(IAManager.getImageDescriptor("platform:/plugin/com.ibm.datatools.compare.ui/icons/unpair.gif")); //$NON-NLS-1$
        m_separateAction.setDisabledImageDescriptor(IAManager.getImageDescriptor("platform:/plugin/com.ibm.datatools.compare.ui/icons/unpair_disabled.gif")); //$NON-NLS-1$
        m_separateAction.setToolTipText(IAManager.getString("DataPreserverMapTablePkeysPage.SEPARATE")); //$NON-NLS-1$

        // Add new Entry action
        m_addNewEntryAction = new AddNewEntryAction();
        m_addNewEntryAction.setText(IAManager.getString("GenDataPresrvMapTablePkeysPage.ADD_NEW_ACTION_NAME")); //$NON-NLS-1$
        m_addNewEntryAction.setImageDescriptor(IAManager.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/new.gif")); //$NON-NLS-1$
        m_addNewEntryAction.setDisabledImageDescriptor(IAManager.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/new.gif")); //$NON-NLS-1$
        m_addNewEntryAction.setToolTipText(IAManager.getString("GenDataPresrvMapTablePkeysPage.ADD_NEW_ACTION_TOOL_TIP")); //$NON-NLS-1$
        
        // Remove existing Entry action
         m_removeDataPresrvEntryAction = new RemoveEntryAction();
         m_removeDataPresrvEntryAction.setText(IAManager.getString("GenDataPresrvMapTablePkeysPage.REMOVE_ACTION_NAME")); //$NON-NLS-1$
         m_removeDataPresrvEntryAction.setImageDescriptor(IAManager.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/delete.gif")); //$NON-NLS-1$
         m_removeDataPresrvEntryAction.setDisabledImageDescriptor(IAManager.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/delete.gif")); //$NON-NLS-1$
         m_removeDataPresrvEntryAction.setToolTipText(IAManager.getString("GenDataPresrvMapTablePkeysPage.REMOVE_ACTION_TOOL_TIP")); //$NON-NLS-1$

         // Edit entry action
         m_editDataPresrvEntryAction = new EditEntryAction();
	     m_editDataPresrvEntryAction.setText(IAManager.getString("GenDataPresrvMapTablePkeysPage.EDIT_DATA_PRESERV_ENTRY")); //$NON-NLS-1$
	     m_editDataPresrvEntryAction.setImageDescriptor(IAManager.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/blank.gif")); //$NON-NLS-1$
	     m_editDataPresrvEntryAction.setDisabledImageDescriptor(IAManager.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/blank.gif")); //$NON-NLS-1$
	     m_editDataPresrvEntryAction.setToolTipText(IAManager.getString("GenDataPresrvMapTablePkeysPage.EDIT_DATA_PRESERV_ENTRY")); //$NON-NLS-1$
         
         // Toggle customize flag action
         m_toggleCustomizeAction = new ToggleCustomizeAction();
         m_toggleCustomizeAction.setText(IAManager.getString("GenDataPresrvMapTablePkeysPage.TOGGLE_CUST_FLAG")); //$NON-NLS-1$
         m_toggleCustomizeAction.setImageDescriptor(IAManager.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/toggle_flag.gif")); //$NON-NLS-1$
         m_toggleCustomizeAction.setDisabledImageDescriptor(IAManager.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/toggle_flag.gif")); //$NON-NLS-1$
         m_toggleCustomizeAction.setToolTipText(IAManager.getString("GenDataPresrvMapTablePkeysPage.TOGGLE_CUST_FLAG")); //$NON-NLS-1$
    }

    private String[] getTableNames(Database model, String modelType) 
    {
    	// Input model can be empty ie user may not have compared model
    	if(model == null)
    		throw new ChangeManagerException(IAManager.getString("GenDataPresrvMapTablePkeysPage.ERR_NULL_DATABASE_HNDL",modelType));

    	ArrayList tableNames = new ArrayList();
    	// The first item is a single space and stands for "no table". The cell modifier maps index
    	// 0 to it and treats it as clearing the cell.
    	tableNames.add(" "); // First entry
    	EList schemas = model.getSchemas();
    	Iterator it = schemas.iterator();
    	while(it.hasNext())
    	{
    		Schema schemaObj = (Schema)it.next();
    		if(schemaObj != null){
	    		EList tables = schemaObj.getTables();
	    		if(tables != null)
	    		{
	    			Iterator it1 = tables.iterator();
	    			while(it1.hasNext())
	    			{
	    				org.eclipse.datatools.modelbase.sql.tables.Table tblObj = (org.eclipse.datatools.modelbase.sql.tables.Table)it1.next();
	    				// Only base tables are offered. Each one is listed as "schema.table" using
	    				// the undelimited model names.
	    				if(tblObj != null && tblObj instanceof BaseTable){
	    					String twoPartName = new StringBuffer(String.valueOf(schemaObj.getName())).append(".").append(((BaseTable)tblObj).getName()).toString();
	    					tableNames.add(twoPartName);
	    				}
	    			}
	    		}
    		}
    	}
    	
    	String [] tblNamesArry = new String[tableNames.size()];
    	return (String [])tableNames.toArray(tblNamesArry);
    }
    
	public void setVisible(boolean visible)
	{
		//Get database model reference and use it to fill up the cell editor    	
		if(m_utility.isForDataMigration()){
			m_trgSchemaLst.setItems(getSchemaNames(m_utility.getMetadata().getTargetModel()));			
			m_srcSchemaLst.setItems(getSchemaNames(m_utility.getMetadata().getBaseModel()));
		}
		populateTableViewer();
		if(m_tableViewerForUndo != null)
			populateUndoTableViewer();
		super.setVisible(visible);
		// Focus on first table entry in the table view.
		m_tableViewer.getTable().forceFocus();
		TableItem[] items = m_tableViewer.getTable().getItems();
		TableItem item = null;
		// On showing the page, the first checked row is selected, not simply the first row.
		for(int i = 0; i < items.length; i++)
		{
			if(items[i].getChecked()){
				item = items[i];
				break;
			}
		}
		if(item != null){
			TableItem[] selectedItem = {item};
			m_tableViewer.getTable().setSelection(selectedItem);
			m_selectedEntry = (DataPreservationEntry)item.getData();
			processTableItemSelect(m_selectedEntry);
		}
		// The details group is disposed when the Do table is empty and rebuilt by showControls
		// once entries exist. The layout call makes the change visible.
		if(m_tableViewer.getTable().getItemCount() == 0){
			m_mappingDetailsForDoEntries.hideControls();
			m_parent.layout(true,true);
		}else{
			m_mappingDetailsForDoEntries.showControls(m_mappingTblGrp);
			m_parent.layout(true, true);
		}
		setPageComplete(validateControls());		
	}
	
	public boolean canSkipPage()
	{
		boolean canskip = ! m_utility.getMetadata().isDataPreservationEnabled();
		return canskip;
	}
	
	public void populateTableViewer()
	{
		//Get database model reference and use it to fill up the cell editor    
		
		// Get both the editors , filter them by their existing content. 
		// In some cases for edit table both editors may contain data so perform  the filters for each of them separately 
		CellEditor[] editors = m_tableViewer.getCellEditors();
		ComboBoxCellEditor expEditor = (ComboBoxCellEditor)editors[0];
		
		// Fill up the co-bo box selection with source database model elements if the number of existing 
		// elements in the editor are zero i,e editor is displaying the initial contents 
		if(expEditor.getItems().length == 0)
			expEditor.setItems(getTableNames(m_utility.getMetadata().getBaseModel(),IAManager.getString("GenDataPresrvMapTablePkeysPage.MODELTYPE_BASE")));
		ComboBoxCellEditor impEditor = (ComboBoxCellEditor)editors[1];
		if(impEditor.getItems().length == 0)
			impEditor.setItems(getTableNames(m_utility.getMetadata().getTargetModel(),IAManager.getString("GenDataPresrvMapTablePkeysPage.MODELTYPE_TARGET")));

		// A new filter listener is added every time this runs, and setVisible and pair/separate
		// both call it. Each listener filters against the items captured at that moment.
		TableCellEditListener expEditorLister = new TableCellEditListener(expEditor.getItems(), (CCombo)expEditor.getControl());
		TableCellEditListener impEditorLister = new TableCellEditListener(impEditor.getItems(), (CCombo)impEditor.getControl());

		((CCombo)expEditor.getControl()).addKeyListener(expEditorLister);
		((CCombo)impEditor.getControl()).addKeyListener(impEditorLister);

	    m_tableViewer.setLabelProvider(new TableLabelProvider());
	    
	    IStructuredContentProvider contentProvider = new TableContentProvider(DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE);
		m_tableViewer.setContentProvider(contentProvider);
	    m_tableViewer.setInput(m_utility.getMetadata());
	    
		// The check boxes show the entries' enabled flags. updateEnabledDataPreservationEntries
		// later copies the check state back into the entries.
		checkAllTableEntries(m_tableViewer.getTable());
    	setPageComplete(validateControls());

	}  
	
	public void populateUndoTableViewer()
	{
		// Set content, label and input 
	    m_tableViewerForUndo.setLabelProvider(new TableLabelProvider());
	    IStructuredContentProvider contentProvider = new TableContentProvider(DataPreservationEntry.UNDO_DATA_PRESERVATION_TYPE);
		m_tableViewerForUndo.setContentProvider(contentProvider);
	    m_tableViewerForUndo.setInput(m_utility.getMetadata());
	    checkAllTableEntries(m_tableViewerForUndo.getTable());
	    // Enable the finish button of the wizard
    	setPageComplete(validateControls());
	}
	
	public boolean canFlipToNextPage()
	{
		//Over rides the default to return true only if page is valid.
		return isPageComplete();
	}
	
	/**
	 * Called when a table item (ie data preservation entry) is selected by the user. Update the table mapping details
	 * ie import and export table names and data file name respectively.
	 * @param p_entry
	 */
	protected void processTableItemSelect(DataPreservationEntry p_entry) 
	{
		// Called when table item is selected by user. This leads to re-populating Data file, table mapping details section
		
		boolean isDefault = p_entry.isDefaultDatafileName();
		// In some cases (or user edited entries) table items are empty, so 
		// show the table details back again
		if(m_tableViewer.getTable().getItemCount() > 0)
		{
			m_mappingDetailsForDoEntries.showControls(m_mappingTblGrp);	
			m_parent.layout(true,true);
		}

		// Non-customizable entries always show a read-only file name. For customizable entries,
		// only the Do tab is updated.
		if(!p_entry.isCustomizable()) {
			// if not customizable show the default cmd name and disabled text box
			String datafilename = p_entry.getDatafileName();
			if(datafilename == null)
				datafilename = "";
			
			if(p_entry.getType() == DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE)
			{
				m_mappingDetailsForDoEntries.getDataFileNameText().setText(datafilename);
				m_mappingDetailsForDoEntries.disableDataFileUpdate();
			}else{
				m_mappingDetailsForUndoEntries.getDataFileNameText().setText(datafilename);
				m_mappingDetailsForUndoEntries.disableDataFileUpdate();					
			}
			displayStatusMessage();
		}else 
		{
			if(p_entry.getType() == DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE)			
			{
				// If customizable show the user specified dat cmd name.
				String datafilename = p_entry.getDatafileName();
				if(datafilename == null)
					datafilename = "";
				m_mappingDetailsForDoEntries.getDataFileNameText().setText(datafilename);
				m_mappingDetailsForDoEntries.enableDataFileUpdate(isDefault);
			}
			displayStatusMessage();
		}
		m_tableViewer.getTable().setFocus();
		// Change combo box selections if corresponding table entries are non empty
		// If table name is empty then de-select any previously selected values from the combo box 
		if(p_entry.getSourceTablePKey() == null)
		{
			if(p_entry.getType() == DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE)
			{
				m_mappingDetailsForDoEntries.getUnloadProviderCombo().select(-1);
				m_mappingDetailsForDoEntries.getUnloadProviderCombo().setText("");
				m_mappingDetailsForDoEntries.getUnloadProviderCombo().setEnabled(false);
			}else{
				m_mappingDetailsForUndoEntries.getUnloadProviderCombo().select(-1);
				m_mappingDetailsForUndoEntries.getUnloadProviderCombo().setText("");
				m_mappingDetailsForUndoEntries.getUnloadProviderCombo().setEnabled(false);
			}

		}
		else{
			if(p_entry.getType() == DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE)
			{
				m_mappingDetailsForDoEntries.getUnloadProviderCombo().setEnabled(true);
				// This assumes the entry's provider extension ID is one of the combo items. An
				// index of -1 would make getItem throw.
				int idx = m_mappingDetailsForDoEntries.getUnloadProviderCombo().indexOf(p_entry.getDataUnloadProvider().getExtensionID());
				m_mappingDetailsForDoEntries.getUnloadProviderCombo().setText(m_mappingDetailsForDoEntries.getUnloadProviderCombo().getItem(idx));
			}else{
				// Undo entries always show the plugin's default provider, and the combo stays
				// disabled.
				m_mappingDetailsForUndoEntries.getUnloadProviderCombo().setEnabled(false);
				//Set it to default provider
				String defUnloadProvider = com.ibm.dbtools.cme.data.ui.internal.providers.DataPreservationManager.getDefaultUnloadDataProviderName();
				int idx = m_mappingDetailsForUndoEntries.getUnloadProviderCombo().indexOf(defUnloadProvider);
				m_mappingDetailsForUndoEntries.getUnloadProviderCombo().setText(m_mappingDetailsForUndoEntries.getUnloadProviderCombo().getItem(idx));					
			}
		}
		if(p_entry.getTargetTablePKey() == null)		
		{
			if(p_entry.getType() == DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE)
			{
				m_mappingDetailsForDoEntries.getReloadProviderCombo().select(-1);
				m_mappingDetailsForDoEntries.getReloadProviderCombo().setText("");
				m_mappingDetailsForDoEntries.getReloadProviderCombo().setEnabled(false);
			}else{
				m_mappingDetailsForUndoEntries.getReloadProviderCombo().select(-1);
				m_mappingDetailsForUndoEntries.getReloadProviderCombo().setText("");
				m_mappingDetailsForUndoEntries.getReloadProviderCombo().setEnabled(false);
			}

		}
		else{
			if(p_entry.getType() == DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE)
			{
				m_mappingDetailsForDoEntries.getReloadProviderCombo().setEnabled(true);
				int idx = m_mappingDetailsForDoEntries.getReloadProviderCombo().indexOf(p_entry.getDataLoadProvider().getExtensionID());
				m_mappingDetailsForDoEntries.getReloadProviderCombo().setText(m_mappingDetailsForDoEntries.getReloadProviderCombo().getItem(idx));
			}else{
				m_mappingDetailsForUndoEntries.getReloadProviderCombo().setEnabled(false);
				//Set it to default provider
				String defReloadProvider = com.ibm.dbtools.cme.data.ui.internal.providers.DataPreservationManager.getDefaultReloadDataProviderName();
				int idx = m_mappingDetailsForUndoEntries.getReloadProviderCombo().indexOf(defReloadProvider);
				m_mappingDetailsForUndoEntries.getReloadProviderCombo().setText(m_mappingDetailsForUndoEntries.getReloadProviderCombo().getItem(idx));					
			}
		}
	}
	
	private SQLTablePKey getSQLTablePkey(Object value){
		String twopartTblName = (String)value;
		// Get the table name and schema name out of the two part name
		int dotIdx = twopartTblName.indexOf(".");
		if(dotIdx != -1) // only two part names give a key
		{
			String schemaName = twopartTblName.substring(0,dotIdx);
			String tblName = twopartTblName.substring(dotIdx+1,twopartTblName.length());
			SQLTablePKey pkey = new SQLTablePKey(schemaName,tblName);
			return pkey;
		}
		return null;
	}

	protected boolean  validateControls()
	{
		updateEnabledDataPreservationEntries();
		// The page is complete only when no entry is empty and every enabled entry has a valid,
		// non-duplicate data file name.
		if(m_utility.getMetadata().hasEmptyDataPreserveEntry() || ! isDataFileNamesValid())
		{
			return false;
		}
		return true;
	}
		
	/**
	 * Duplicate data file names are rejected only within the same type: type 0 (Do) and type 1
	 * (Undo) are checked separately, so the same name may appear once in each. Any other type, or
	 * a null entry, fails validation. Disabled entries are not checked.
	 */
	public boolean isDataFileNamesValid()
	{
		DataPreservationEntry[] mappings = m_utility.getMetadata().getDataPreservationEntries();
		HashSet doDatafiles = new HashSet();
		HashSet undoDatafiles = new HashSet();
		for(int idx=0; idx < mappings.length; idx++)
		{
			DataPreservationEntry item = mappings[idx];
			if(item == null)
				return false;
			if(item.isEnabled())
			{
				String datafileName = item.getDatafileName();
				// blank/empty  and  null datafile names are invalid 
				if(datafileName == null || "".equals(datafileName))
					return false;
				
				//check for the validity of the datafile name
				if(checkDataFileNameValidity(datafileName) != null)
					return false;
	
				// Add data file name to hash table for further scanning
				if(item.getType() == DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE){
					if(doDatafiles.contains(datafileName))
						return false;
					doDatafiles.add(datafileName);
				}else if(item.getType() == DataPreservationEntry.UNDO_DATA_PRESERVATION_TYPE){
					if(undoDatafiles.contains(datafileName))
						return false;
					undoDatafiles.add(datafileName);					
				}else{
					return false;
				}
			}		
		}
		return true;
	}
	
	/**
	 * Checks each table item whose entry is enabled.
	 * @param table
	 */
	private void checkAllTableEntries(Table table)
	{
		TableItem[] items = table.getItems();
		for(int idx = 0; idx < items.length; idx++)
		{
			TableItem item = items[idx];
	  		DataPreservationEntry entry = (DataPreservationEntry)item.getData(); 			
	  		item.setChecked(entry.isEnabled());
		}
	}
	

	/**
	 * The check box state is the source of the enabled flag. This runs before every validation, so
	 * unchecking a row disables its entry.
	 */
	public void updateEnabledDataPreservationEntries()
	{
		TableItem[] tabItems = m_tableViewer.getTable().getItems();
    	for (int i = 0; i < tabItems.length; i++) 
		{
			DataPreservationEntry elem = (DataPreservationEntry)tabItems[i].getData();
			elem.setEnabled(tabItems[i].getChecked());
		}
    	if(m_tableViewerForUndo != null)
    	{
    		tabItems = m_tableViewerForUndo.getTable().getItems();
	    	for (int i = 0; i < tabItems.length; i++) 
			{
				DataPreservationEntry elem = (DataPreservationEntry)tabItems[i].getData();
				elem.setEnabled(tabItems[i].getChecked());
			}
    	}
	}
	/** 
	* Check that the filename is valid. 
	*/
	public String checkDataFileNameValidity(String name) 
	{
		// A valid name must be absolute: it starts with "/" and is longer than just "/", or it is
		// a drive path such as "C:\x". It needs exactly one dot in its last segment, with text
		// after the dot. "C:\data\t1.del" passes, while "t1.del", "/a/t1" and "/a/t.1.del" fail. A
		// null or blank name gives the missing-name message, and the method returns null when the
		// name is valid.
		if((name != null) && !name.trim().equals(""))
		{
			String msg = IAManager.getString("DataPreserveUserInputPage.DATA_LOC_CHK_WARNING_MSG");
			
			// check if the entered path in absolute path
			if (!name.startsWith("/")) {
				// check if it is windows drive based absolute path e.g. C:\
				if ((name.length() < 2) || (name.charAt(1) != ':'))
				{
					return msg;
				}
				else
				{
					// After the drive letter and colon, the next character must be a backslash. A
					// forward slash there is rejected.
					if ((name.length() < 3) || (name.charAt(2) != '\\'))
					{
						return msg;
					}
				}
			} else {
				// if the entered name is just '/'
				if (name.length() < 2)
				{
					return msg;
				}
			}
			
			IPath path = new Path(name);
			// check if path/name is valid
			if(!path.isValidPath(name))
			{
				return ERROR_INVALID_DATAFILE_PATH;
			}
			
			// check if the file name is valid
			String filename = path.lastSegment();
			if(filename!=null)
			{
				// check if there is dot in file name
				if(filename.indexOf('.')==-1)
				{
					return ERROR_MISSING_DATAFILE_EXT;
				}
		    
				// check the extension name
				int index = filename.lastIndexOf('.');
				
				String filenameWithoutExtension = filename.substring(0,index);
				
				// if there are more than one dot in file name return error
				if(filenameWithoutExtension.indexOf('.')!=-1){
					return ERROR_INVALID_DATAFILE_NAME;
				}
				
				// This catches a trailing dot, as in "/a/t1.", which has one dot but no extension.
				if(filename.endsWith("."))
				{
					return ERROR_MISSING_DATAFILE_EXT;
				}
				return null;
			}
			else
			{
				return ERROR_MISSING_DATAFILE_NAME;
			}

		} else return ERROR_MISSING_DATAFILE_NAME;
		
	}
	 
	private static final String DETAIL_GROUP_LABEL            = IAManager.getString("GenDataPresrvMapTablePkeysPage.DetailGroupLabel");  
	private static final String BROWSE_DATAFILE_NAME = "Browse...";
	private static final String ERROR_MISSING_DATAFILE_NAME = IAManager.getString("GenDataPresrvMapTablePkeysPage.DatafileRequiredMessage");
	private static final String ERROR_INVALID_DATAFILE_PATH = IAManager.getString("GenDataPresrvMapTablePkeysPage.InvalidPathMessage");
	private static final String ERROR_INVALID_DATAFILE_NAME = IAManager.getString("GenDataPresrvMapTablePkeysPage.InvalidDatafileNameMessage");
	private static final String ERROR_MISSING_DATAFILE_EXT = IAManager.getString("GenDataPresrvMapTablePkeysPage.DatafileExtensionRequiredMessage");
	
	public static final String  EXPORT_READONLY              = IAManager.getString("GenDataPresrvMapTablePkeysPage.ExportReadonlyMessage");
	public static final String  EXPORT_CUSTOMIZABLE          = IAManager.getString("GenDataPresrvMapTablePkeysPage.ExportCommandCustomizableMessage");

	public static final String  UNDO_READONLY_MESSAGE        = IAManager.getString("GenDataPresrvMapTablePkeysPage.UndoReadonlyMessage");
	
	/**
	 * Type 0 lists the Do (export/import) entries and type 1 the Undo entries, both taken from the
	 * same metadata input.
	 */
	class TableContentProvider extends ArrayContentProvider implements IStructuredContentProvider
	{
		
		private int m_dataPreservationType; 
		
		public TableContentProvider(int type){
			m_dataPreservationType = type;
		}
		public Object[] getElements(Object p_parent) 
		{
			GenDataPrersrvCmdsMetadata	metadata = (GenDataPrersrvCmdsMetadata)p_parent;
			return metadata.getDataPreservationEntries(m_dataPreservationType);
		}
	}
	
	class TableLabelProvider extends LabelProvider implements ITableLabelProvider
	{
		public Image getColumnImage(Object element, int columnIndex) 
		{
			if (element instanceof DataPreservationEntry)
			{
				if(columnIndex == 0){ //Only outputting images for the first column
					DataPreservationEntry item = (DataPreservationEntry)element;
					if (item!=null)
					{
						// The icon shows entry state in order of priority. No tables gives
						// incomplete, an XML column with the LOAD provider gives a warning, then a
						// missing or invalid file name gives incomplete, and otherwise the type
						// icon is shown.
						if(item.getSourceTablePKey() == null && item.getTargetTablePKey() == null)
							return IAManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/cmd_incomplete.gif");
						if(item.isEnabled() && item.getTargetTablePKey() != null){
							org.eclipse.datatools.modelbase.sql.tables.Table tbl = (org.eclipse.datatools.modelbase.sql.tables.Table)item.getTargetTablePKey().find(m_utility.getMetadata().getTargetModel());
				    		// The XML check runs only for enabled entries with a target table; a
				    		// table not found in the target model counts as having no XML column.
				    		if(containsXMLColumn(tbl) && item.getDataLoadProvider().getExtensionID().equals("LOAD"))
				    			return  IAManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/warning.gif");
						}
						
						String filename = item.getDatafileName();
						if(filename == null || filename.trim().equals(""))
							return IAManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/cmd_incomplete.gif");
						else{
							if(checkDataFileNameValidity(filename) == null)
							{
								if(item.getType() == DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE)
									return IAManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/generate_ch_cmnd.gif");
								else if(item.getType() == DataPreservationEntry.UNDO_DATA_PRESERVATION_TYPE)
									return IAManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/generate_undoscript.gif");
								else 
									return null;
							}
							return IAManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/cmd_incomplete.gif");
							
						}
					}
				}
			}
			return null;
		}
		public String getColumnText(Object element, int columnIndex) 
		{
			if (element instanceof DataPreservationEntry)
			{
				PKey pkey = null;
				if(columnIndex == 0){
					pkey = ((DataPreservationEntry)element).getSourceTablePKey();
					if(pkey != null){
						SQLTablePKey tablePKey = (SQLTablePKey)pkey;
						String tblname = new StringBuffer(String.valueOf(tablePKey.getSchema())).append(".").append(tablePKey.getName()).toString();
						return tblname;
					}
				}
				else if(columnIndex == 1){
					pkey = ((DataPreservationEntry)element).getTargetTablePKey();
					if(pkey != null){
						SQLTablePKey tablePKey = (SQLTablePKey)pkey;
						String tblname = new StringBuffer(String.valueOf(tablePKey.getSchema())).append(".").append(tablePKey.getName()).toString();
						return tblname;
					}
				}else if(columnIndex == 2){
					if(((DataPreservationEntry)element).isCustomizable())
						return IAManager.getString("GenDataPresrvMapTablePkeysPage.YES_VAL");
					// The "No" text is hard-coded while the "yes" text is localized.
					return "No";
				}
			}
			return "";
		}
	}
	
	private class TableViewerSorter extends ViewerSorter
	{
		private boolean m_isSortDirectionUP;

		public TableViewerSorter(boolean isDirUp)
		{
			m_isSortDirectionUP = isDirUp;
		}
		/**
		 * The sorter only assigns categories, so customizable entries are grouped at the top or
		 * the bottom depending on the direction.
		 */
		public int category(Object element)
		{
			DataPreservationEntry entry = (DataPreservationEntry)element;
			if(m_isSortDirectionUP){
				if(entry.isCustomizable())
					return 0;
				return 1;
			}else{
				if(entry.isCustomizable())
					return 1;
				return 0;
			}
		}
		public void sort(Viewer viewer, Object[] elements)
		{
			super.sort(viewer, elements);
		}
	}
	
	public class TableViewerCellModifier implements ICellModifier
	{
	    /**
	     * Returns whether the property can be modified
	     * 
	     * @param element the element
	     * @param property the property
	     * @return boolean
	     */
	    public boolean canModify(Object element, String property) 
	    {
	    	if(((DataPreservationEntry)element).isCustomizable())
	    		return true;
	    	return false;
	    }
	    
		/**
	     * Returns the value for the property
	     * 
	     * @param element the element 
	     * @param property the property
	     * @return Object
	     */
	    public Object getValue(Object element, String property) 
	    {  
	    	Integer result = null;
			int columnIndex = computeColumnIndex(property);
			// Get the table columns first colum association for the current viewer
			TableColumn [] cols = m_tableViewer.getTable().getColumns();
			for(int colIdx = 0; colIdx < cols.length; colIdx++ )
			{
				String colName = cols[colIdx].getText();					
				if(property.equals(colName)){
					columnIndex = colIdx;
				}
			}
	    	
			if (element instanceof DataPreservationEntry)
			{
				PKey pkey = null;
				switch (columnIndex) {
				case 0: pkey = ((DataPreservationEntry)element).getSourceTablePKey(); break;
				case 1: pkey = ((DataPreservationEntry)element).getTargetTablePKey(); break;
				}
				if(pkey != null){
					SQLTablePKey tablePKey = (SQLTablePKey)pkey;
					// This string name should be two part name to make use of middle code
					String tblname = new StringBuffer(String.valueOf(tablePKey.getSchema())).append(".").append(tablePKey.getName()).toString();
					CellEditor [] editors = m_tableViewer.getCellEditors();
					ComboBoxCellEditor editor = (ComboBoxCellEditor) editors[columnIndex];
					
					if (editor != null) 
					{
						String [] choices = editor.getItems();
						// The search runs from the last choice down and stops at index 0, so a
						// name not found in the choices maps to index 0. Index 0 is the blank
						// first entry added by getTableNames.
						int i = choices.length - 1;
						// The condition tests the name before checking i > 0, so an empty choices
						// array would fail at index -1.
						while(! tblname.equals(choices[i]) && i > 0)
							i--;
						result = new Integer(i);
					}
				}
				else
				{
					// Index 0 is the blank first combo entry, which stands for "no table chosen".
					result = new Integer(0); // This is still a valid selection
				}
			}
			return result;
	    }
	    
	    /**
	     * Column properties are the header texts, so the property name is matched against each
	     * column's text. An unknown property falls back to column 0.
	     */
	    private int computeColumnIndex(String property){
			int columnIndex = 0;
			// Get the table columns first colum association for the current viewer
			TableColumn [] cols = m_tableViewer.getTable().getColumns();
			for(int colIdx = 0; colIdx < cols.length; colIdx++ )
			{
				String colName = cols[colIdx].getText();					
				if(property.equals(colName)){
					columnIndex = colIdx;
				}
			}
			return columnIndex;
	    }
	    
	    /**
	     * Modifies the element corresponding to the property
	     * 
	     * @param element the element 
	     * @param property the property
	     * @param value
	     */
	    public void modify(Object element, String property, Object value) 
	    {
			TableItem item = (TableItem) element;
			int columnIndex = computeColumnIndex(property);
			//Get cell editor for this column
			CellEditor [] editors = m_tableViewer.getCellEditors();
			ComboBoxCellEditor editor = (ComboBoxCellEditor) editors[columnIndex];
			// Get all available entries associated with this combo box control
			String [] choices = ((CCombo)editor.getControl()).getItems();
			String twopartTblName = "";
			try{
				// When the typed value is not one of the items, the combo editor gives an index
				// outside the choices, usually -1. That case is reported as a wrong table name and
				// the entry is left unchanged.
				twopartTblName = choices[((Integer)value).intValue()];
			}catch(ArrayIndexOutOfBoundsException e){
				// Possible when wrong table name is entered manually
				if(columnIndex == 0)
					setErrorMessage(IAManager.getString("GenDataPresrvMapTablePkeysPage.INCORRECT_EXP_TBL_NAME_MSG"));
				else if(columnIndex == 1)
					setErrorMessage(IAManager.getString("GenDataPresrvMapTablePkeysPage.INCORRECT_IMP_TBL_NAME_MSG"));
				return;
			}
			// The error is cleared only after a valid choice has been read, so a wrong name stays
			// reported until a good one is picked.
			setErrorMessage(null);
	    
			switch (columnIndex) {
			case 0:
			{
				if (item.getData() instanceof DataPreservationEntry)
				{
					DataPreservationEntry entry = (DataPreservationEntry) item.getData(); 
					// A choice without a dot, including the blank first entry " ", gives a null
					// key.
					SQLTablePKey modifiedPkey = getSQLTablePkey(twopartTblName);
					SQLTablePKey otherPkey = entry.getTargetTablePKey();
					
					if (modifiedPkey != null) // update the entry, if value is null, assume that user want this field blanked
					{
						// Choosing the table the entry already has is a no-op, so the data file
						// name and the customize flag are not touched.
						if (entry.getSourceTablePKey() != null && entry.getSourceTablePKey().equals((PKeyImpl)modifiedPkey))
							break;
						entry.setSourceTablePKey(modifiedPkey);
						// Any manual edit of a table name marks the entry as customizable.
						entry.setCustomizable(true); 
						m_tableViewer.refresh();		
						updateDataFileNameForTheEntry((DataPreservationEntry)item.getData(),modifiedPkey,otherPkey);
					}
					else
					{ 
						// A null key with blank text means the user cleared the cell. A null key
						// with other dotless text leaves the entry unchanged.
						if(twopartTblName.trim().equals(""))
						{
							entry.setSourceTablePKey(null);
							entry.setCustomizable(true); 
							m_tableViewer.refresh();							
							updateDataFileNameForTheEntry((DataPreservationEntry)item.getData(),modifiedPkey,otherPkey);
						}
					}					
				}
				break;
			}
			case 1:
    		{
			    if (item.getData() instanceof DataPreservationEntry)
				{
					DataPreservationEntry entry = (DataPreservationEntry) item.getData(); 
					SQLTablePKey modifiedPkey = getSQLTablePkey(twopartTblName);
					SQLTablePKey otherPkey = entry.getSourceTablePKey();
					
					if (modifiedPkey != null) // update the entry, if value is null, assume that user want this field blanked
					{
						if(entry.getTargetTablePKey() != null && entry.getTargetTablePKey().equals((PKeyImpl)modifiedPkey))
							break;
						entry.setTargetTablePKey(modifiedPkey);
						entry.setCustomizable(true); 
						m_tableViewer.refresh();		
						updateDataFileNameForTheEntry((DataPreservationEntry)item.getData(),modifiedPkey,otherPkey);
					}
					else
					{ 
						if(twopartTblName.trim().equals(""))
						{
							entry.setTargetTablePKey(null);
							entry.setCustomizable(true); 
							m_tableViewer.refresh();							
							updateDataFileNameForTheEntry((DataPreservationEntry)item.getData(),modifiedPkey,otherPkey);
						}
					}
				}
				break;
    		}
			}
			
			setPageComplete(validateControls());
	    }

		/*
		 * Update the entries related  datafile  name based on some conditions.
		 */
		private void updateDataFileNameForTheEntry(DataPreservationEntry entry, SQLTablePKey pkeyBeingModified, SQLTablePKey otherPkey)
		{
			// With no key on the edited side, the file name follows the other table. If both sides
			// are empty, the file name is cleared.
			if(pkeyBeingModified == null) // Can be null when user has not yet entered value OR user wants to blank this entry
			{				
				if (otherPkey == null) { // The other cell associated with this entry is also null, just user has entered a blank
					entry.setDatafileName("");
				} else  {
					//Check if the datafile name starts with the default name of the other table, if not update the datafile name with default one.
					if(entry.getDatafileName() != null){
						String genDataFileName = m_utility.getMetadata().genDefaultDatafileName(otherPkey);
						// This assumes the generated default name contains a dot. Without one,
						// indexOf returns -1 and substring throws.
						int idx = genDataFileName.indexOf(".");
						String genDataFileNameWitoutExt= genDataFileName.substring(0,idx);
						// The file name is regenerated only when it no longer starts with the
						// other table's default base name. Names the user derived from that
						// default are kept.
						if(! entry.getDatafileName().startsWith(genDataFileNameWitoutExt)){
							String datafileName = getUniqueDatafileName(m_utility.getMetadata().genDefaultDatafileName(otherPkey));
							entry.setDatafileName(datafileName);
						}
					}
				}
			} else {
				// A new key replaces the file name when there is none, when it is blank, or when
				// the entry has no other table yet, so a one-sided entry always tracks its own
				// table.
				if(entry.getDatafileName() == null || entry.getDatafileName().trim().equals("") ||  otherPkey == null)
				{
					String datafileName = getUniqueDatafileName(m_utility.getMetadata().genDefaultDatafileName(pkeyBeingModified));
					entry.setDatafileName(datafileName);				
				}
				// Only the Do tab's text field is updated here, because the cell modifier is
				// attached only to the Do table viewer.
				m_mappingDetailsForDoEntries.getDataFileNameText().setText(entry.getDatafileName());
			}
		}
		
		private String getUniqueDatafileName(String newFile){
			IPath path = new Path(newFile);
			String lastSegment = path.lastSegment();
			// Directory prefix of the generated name, taken as everything before the last
			// occurrence of the last segment; for "/data/T1.del" this is "/data/".
			String pathStr = newFile.substring(0,newFile.lastIndexOf(lastSegment));
			int trailingUnqNum = 0;
			int dotIdx = lastSegment.indexOf(".");
			if(dotIdx != -1)
			{
				// The base name before the first dot gets "_cust" appended, so "T1.del" gives a
				// base of "T1_cust" and an extension of ".del".
				String fileNameWithoutExtn = new StringBuffer(lastSegment.substring(0,dotIdx)).append("_cust").toString();
				//If a data file name ends with _cust<digits> then take the highest of those numbers and add one for the new customized file name.
				
				String extn = lastSegment.substring(dotIdx,lastSegment.length());
				// Every entry's data file name is scanned for the "_cust" base followed by digits,
				// and the highest number found is kept. With "T1_cust1.del" and "T1_cust3.del"
				// present, the result is "T1_cust4.del".
				DataPreservationEntry[] entries = m_utility.getMetadata().getDataPreservationEntries();
				for(int idx = 0; idx < entries.length; idx++)
				{
					DataPreservationEntry entry = entries[idx];			
					String datafile = entry.getDatafileName();
					// Entries whose data file name is null or not a valid path are ignored during
					// the scan.
					if(datafile != null && path.isValidPath(datafile))
					{
						path = new Path(datafile);
						lastSegment = path.lastSegment();
						dotIdx = (lastSegment == null) ? -1 : lastSegment.indexOf(".");
						if(dotIdx != -1){
							String lastSegmentWithoutExtn = lastSegment.substring(0,dotIdx);
							if(lastSegmentWithoutExtn.startsWith(fileNameWithoutExtn))
							{
								String remainingStr = lastSegmentWithoutExtn.substring(fileNameWithoutExtn.length(),lastSegmentWithoutExtn.length());								
								try{
									int intval = Integer.parseInt(remainingStr);
									trailingUnqNum = Math.max(intval, trailingUnqNum);
								}catch(NumberFormatException nfe){
								}
							}
						}						
					}
				}
				// The pre-increment makes numbering start at 1 when no customized name exists yet,
				// so the first result is "T1_cust1.del".
				return new StringBuffer(pathStr).append(fileNameWithoutExtn).append(Integer.toString(++trailingUnqNum)).append(extn).toString();								
			}
			// A generated name whose last segment has no dot gives an empty string rather than a
			// numbered name.
			return "";			
		}
	}

	
	
	/*
	 * This class encapsulates all GUI controls that are enabled and populated based on 
	 * current selection in the table.	 
	 */
	private class MappingDetails
	{
		private Button m_browse;
		private Text   m_datafileName;
		private Text   m_detailExplanation;
		private Combo  m_unloadProviderLst;
		private Combo  m_reloadProviderLst;
		
		private Group m_mappingdetailsGrp;
		
		public void createControls(Composite composite)
		{
			m_mappingdetailsGrp = new Group(composite, SWT.NONE);
						
			m_mappingdetailsGrp.setText(DETAIL_GROUP_LABEL);
			
			m_mappingdetailsGrp.setFont(composite.getFont());  // Inherit fonts from parent composite
			m_mappingdetailsGrp.setLayout(new GridLayout(5,false));
			GridData gd = new GridData(GridData.FILL_HORIZONTAL);
			m_mappingdetailsGrp.setLayoutData(gd);

			Text detailExplaination = new Text(m_mappingdetailsGrp,SWT.WRAP);
			detailExplaination.setEditable(false);
			gd = new GridData(GridData.FILL_BOTH);
			gd.heightHint = 40;
			gd.grabExcessHorizontalSpace = true;
			gd.grabExcessVerticalSpace = true;
			gd.horizontalSpan = 5;
			detailExplaination.setLayoutData(gd);
			
			// Create source and target table name mapping details 
			createMappingControls(m_mappingdetailsGrp);
			
			Label datafileLabel = new Label(m_mappingdetailsGrp, SWT.NONE);
			gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
			gd.horizontalSpan = 1;
			datafileLabel.setLayoutData(gd);
			datafileLabel.setText(IAManager.getString("GenDataPresrvMapTablePkeysPage.DATA_FILE_NAME_LABEL"));
			
			Text datafileName = new Text(m_mappingdetailsGrp, SWT.LEFT | SWT.BORDER);
			gd = new GridData(GridData.FILL_HORIZONTAL);
			gd.horizontalSpan = 3;
			datafileName.setLayoutData(gd);
			datafileName.setEditable(true);
			
			Button browse = new Button(m_mappingdetailsGrp, SWT.CENTER);
			browse.setText(BROWSE_DATAFILE_NAME);
			gd = new GridData();
			gd.grabExcessHorizontalSpace = false;
			browse.setLayoutData(gd);
			
			this.m_browse = browse;
			this.m_datafileName = datafileName;
			this.m_detailExplanation = detailExplaination;
			m_browse.addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent e)
				{
					if (MappingDetails.this != m_mappingDetailsForUndoEntries) {
						processBrowseButtonClick(DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE);
					}
				}
			});
			m_datafileName.addModifyListener(new ModifyListener()
			{
				public void modifyText(ModifyEvent e)
				{
					if (MappingDetails.this != m_mappingDetailsForUndoEntries) {
						String filename = ((Text)e.widget).getText();
						processDataFileNameModification(filename, DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE);
					}
				}
			});			
		}
		
		private void createMappingControls(Composite p_parent)
		{
			Composite comp =  new Composite(p_parent,SWT.NONE);
			GridData gd =     new GridData(GridData.FILL_HORIZONTAL);
			gd.horizontalSpan = 5;
			comp.setLayoutData(gd);
			comp.setLayout(new GridLayout(4,true));
			
			gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
			gd.horizontalSpan = 1;
			Label unloadProviderLabel = new Label(comp,SWT.NONE);
			unloadProviderLabel.setText(IAManager.getString("GenDataPresrvMapTablePkeysPage.DAYA_UNLOAD_PROVIDER_STR"));
			unloadProviderLabel.setLayoutData(gd);
			
			gd = new GridData(GridData.FILL_HORIZONTAL);
			gd.horizontalSpan = 1;
			m_unloadProviderLst = new Combo(comp,SWT.V_SCROLL);
			m_unloadProviderLst.setLayoutData(gd);
			m_unloadProviderLst.setItems(getUnloadProviderNames());
			m_unloadProviderLst.addSelectionListener(new SelectionListener(){
			
				public void widgetSelected(SelectionEvent e) {

					String name = m_unloadProviderLst.getText();
					// Set this selection againt the selected entry
					if(m_selectedEntry != null){
						m_selectedEntry.setDataUnloadHelper(DataPreservationManager.getUnloadProvider(m_utility.getMetadata().getDataCommandContext(), name));
						m_tableViewer.refresh();
						displayStatusMessage();
					}
				}
	
				public void widgetDefaultSelected(SelectionEvent e) {}
			});
			// Disabled until an entry with an export table is selected
			m_unloadProviderLst.setEnabled(false);
			
			gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
			gd.horizontalSpan = 1;
			Label reloadProviderLabel = new Label(comp,SWT.NONE);
			reloadProviderLabel.setText(IAManager.getString("GenDataPresrvMapTablePkeysPage.DATA_LOAD_PROVIDER_STR"));
			reloadProviderLabel.setLayoutData(gd);
			
			m_reloadProviderLst = new Combo(comp,SWT.READ_ONLY);
			gd = new GridData(GridData.FILL_HORIZONTAL);
			gd.horizontalSpan = 1;
			m_reloadProviderLst.setLayoutData(gd);
			m_reloadProviderLst.setItems(getReloadProviderNames());
			m_reloadProviderLst.addSelectionListener(new SelectionListener(){
				
					public void widgetSelected(SelectionEvent e) {
						String name = m_reloadProviderLst.getText();
						// Set this selection againt the selected entry
						if(m_selectedEntry != null){
							m_selectedEntry.setDataLoadHelper(DataPreservationManager.getLoadProvider(m_utility.getMetadata().getDataCommandContext(), name));
							m_tableViewer.refresh();
							displayStatusMessage();
						}
					}
					public void widgetDefaultSelected(SelectionEvent e) {}
				});
			// Disabled until an entry with an import table is selected
			m_reloadProviderLst.setEnabled(false);
				
		}
		
	
		/**
		 * Rebuilds the details group only if hideControls disposed it earlier. Existing controls
		 * are kept as they are.
		 */
		public Composite showControls(Composite parent)
		{
			if(this.m_mappingdetailsGrp == null)
				this.createControls(parent);
			
			return parent;
		}
	
		public void hideControls()
		{
			if(this.m_mappingdetailsGrp != null){
				this.m_mappingdetailsGrp.dispose();
				this.m_mappingdetailsGrp = null;
			}
		}

		private String[] getUnloadProviderNames()
		{
			List list = DataPreservationManager.getUnloadProviderTypes(m_utility.getMetadata().getDataCommandContext());
			String [] choices  = (String [])list.toArray(new String[list.size()]); 
			return choices;
		}
		
		private String[] getReloadProviderNames()
		{
			List list = DataPreservationManager.getLoadProviderTypes(m_utility.getMetadata().getDataCommandContext());
			String [] choices  = (String [])list.toArray(new String[list.size()]); 
			return choices;
		}
		
		public Button getBrowseButton()
		{
			return m_browse;
		}
		
		public Text getDataFileNameText()
		{
			return m_datafileName;
		}
		
		public Text getDetailExplanationText()
		{
			return m_detailExplanation;
		}
		
		public void disableDataFileUpdate()
		{
			m_datafileName.setEnabled(false);	
			m_browse.setEnabled(false);
		}
		
		/**
		 * useDef true means the entry uses its default file name, so the field and the Browse
		 * button are disabled.
		 */
		public void enableDataFileUpdate(boolean useDef)
		{
			m_datafileName.setEnabled(!useDef);
			m_browse.setEnabled(!useDef);
		}
		
		public Combo getUnloadProviderCombo()
		{
			return m_unloadProviderLst;
		}
		
		public Combo getReloadProviderCombo()
		{
			return m_reloadProviderLst;
		}
		
	}

	
	/**
	 * Cell editor listener that filters combo box entries based on the users 
	 * keyboard entry.
	 */
	private class TableCellEditListener extends KeyAdapter
	{
		private Pattern filter;
		private String [] m_items;
		private CCombo m_widgetBeingEdited;
		
		public TableCellEditListener(String[] items, CCombo widget)
		{
			m_items = items;
			m_widgetBeingEdited = widget;
		}
		
		 /**
	     * Sets the current filter pattern.  Passing in an empty string or
	     * <code>null</code> will reset the filter to
	     * no filter (i.e. filtering does nothing).
	     * 
	     * @param filterString the filter expression, '?' and '*' act as wildcards
	     */
			void setPattern(String filterString) 
		    {
		        if (filterString == null || filterString.trim().length() == 0) {
		            filter = null;
		        } else {
					String filterPattern = filterString;
					filterPattern = filterPattern.replaceAll("\\\\","\\\\\\\\");
					filterPattern = filterPattern.replaceAll("\\.", "\\\\.");
					filterPattern = filterPattern.replaceAll("\\?", ".");
					filterPattern = filterPattern.replaceAll("\\*", ".*");				    		
					filterPattern = new StringBuffer(filterPattern).append(".*").toString(); 
					filter = Pattern.compile(filterPattern, Pattern.CASE_INSENSITIVE|Pattern.UNICODE_CASE);	
		        }
		    }

	    /**
	     * The key event listener that filters the existing list based on the users 
	     * regular expression style  name combination. 
	     */
	    public void keyPressed(KeyEvent arg0) {
	    	//When user hits up/down arrow or enter we dont want to filter
	    	if(arg0.keyCode == SWT.ARROW_UP || arg0.keyCode == SWT.ARROW_DOWN || arg0.character == SWT.CR )
	    		return;
	    	// Filter the original items on each keystroke and set them back into the combo box.
	    	setPattern(new StringBuffer(m_widgetBeingEdited.getText()).append(arg0.character).toString());
	    	updateComboInput();
		}


		private void updateComboInput()
		{
			ArrayList newItems = new ArrayList();
			for(int i = 0; i < m_items.length; i++)
			{
				if(includeItem(m_items[i]))
					newItems.add(m_items[i]);
			}
			// The filtered list always comes from the items captured at construction, so widening
			// the filter brings earlier matches back.
			m_widgetBeingEdited.setItems((String [])newItems.toArray(new String[newItems.size()]));
		}
		
		/**
	     * Determines whether the given object should be included in the list of viewer entries.
	     * 
	     * @param item the item (e.g String ) 
	     * @return true if there is no filter or the item matches the filter pattern
	     * 
	     */
	    private  boolean includeItem(String item) 
	    {
	    	if (filter != null && !filter.matcher(item).matches()) 
	    		return false;
	        return true;
	    }
	}
	
	private class AddedEntriesByMappingNames
	{
		
		public AddedEntriesByMappingNames()
		{
			
		}
		/**
		 * Allows user to select from drop down combos				 
		 * 
		 * @param composite
		 */
		public void createControls(Composite composite)
		{
			Group addNewEntriesGrp;
			addNewEntriesGrp = new Group(composite, SWT.NONE);
						
			addNewEntriesGrp.setText("Add Multiple Table Mapping Entries");
			
			addNewEntriesGrp.setFont(composite.getFont());  // Inherit fonts from parent composite
			addNewEntriesGrp.setLayout(new GridLayout(7,false));
			GridData gd = new GridData(GridData.FILL_HORIZONTAL);
			addNewEntriesGrp.setLayoutData(gd);			
			
			gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.FILL_HORIZONTAL);
			gd.horizontalSpan = 2;

			GridData gd1 = new GridData();
			gd1.horizontalSpan = 1;
			
			Label srcSchema = new Label(addNewEntriesGrp, SWT.NONE);
			srcSchema.setLayoutData(gd);
			srcSchema.setText("Select Source Schema:");
			
			Label blank = new Label(addNewEntriesGrp, SWT.NONE);
			blank.setLayoutData(gd1);
			blank.setText("");
			
			Label trgSchema = new Label(addNewEntriesGrp, SWT.NONE);
			trgSchema.setLayoutData(gd);
			trgSchema.setText("Select Target Schema:");
			
			blank = new Label(addNewEntriesGrp, SWT.NONE);
			blank.setLayoutData(gd1);
			blank.setText("");
			
			blank = new Label(addNewEntriesGrp, SWT.NONE);
			blank.setLayoutData(gd1);
			blank.setText("");
			
			m_srcSchemaLst = new Combo(addNewEntriesGrp,SWT.BORDER|SWT.READ_ONLY);
			m_srcSchemaLst.setLayoutData(gd);
			m_srcSchemaLst.addSelectionListener(new SelectionListener(){

				public void widgetDefaultSelected(SelectionEvent arg0) {
				}

				public void widgetSelected(SelectionEvent arg0) {
					int selectedIndex = ((Combo)arg0.widget).getSelectionIndex();
					String schemaName = ((Combo)arg0.widget).getItem(selectedIndex);
					SQLSchemaPKey pkey = SQLSchemaPKey.factory(CMEModelPrimitives.delimitedIdentifier(schemaName));
					m_selectedSourceSchema = (Schema)pkey.find(m_utility.getMetadata().getBaseModel());					
				}
				
			});
			
			blank = new Label(addNewEntriesGrp, SWT.NONE);
			blank.setLayoutData(gd1);
			blank.setText("");
			
			m_trgSchemaLst = new Combo(addNewEntriesGrp,SWT.BORDER|SWT.READ_ONLY);
			m_trgSchemaLst.setLayoutData(gd);		
			m_trgSchemaLst.addSelectionListener(new SelectionListener(){
				public void widgetDefaultSelected(SelectionEvent arg0) {
				}
				public void widgetSelected(SelectionEvent arg0) {
					int selectedIndex = ((Combo)arg0.widget).getSelectionIndex();
					String schemaName = ((Combo)arg0.widget).getItem(selectedIndex);
					SQLSchemaPKey pkey = SQLSchemaPKey.factory(CMEModelPrimitives.delimitedIdentifier(schemaName));
					m_selectedTargetSchema = (Schema)pkey.find(m_utility.getMetadata().getTargetModel());
				}				
			});
			
			blank = new Label(addNewEntriesGrp, SWT.NONE);
			blank.setLayoutData(gd1);
			blank.setText("");
			
			
			Button addButton = new Button(addNewEntriesGrp, SWT.CENTER);
			addButton.setLayoutData(gd1);
			addButton.setText(" Add ");			
			
			/**
			 *  When user hits  add button, an entry is created for every base table of the 
			 *  selected source schema and mapped to the table of the same name in the selected 
			 *  target schema.
			 **/
			
			addButton.addSelectionListener(new SelectionListener(){
			
				public void widgetDefaultSelected(SelectionEvent arg0) {}

				public void widgetSelected(SelectionEvent arg0) {					
					m_addMultipleEntries.mapSchema(m_selectedSourceSchema,m_selectedTargetSchema);
				}				
			});			
		}

		/**
		 * This method is invoked everytime user hits the add button. On invocation of this method it 
		 * adds the data preservation entries of source table to import table into the selected schema.
		 * 
		 * @param srcSchema user selected source schema
		 * @param trgSchema user selected target schema
		 */
		public void mapSchema(Schema srcSchema, Schema trgSchema)
		{
			if(srcSchema != null){				
				List tablesFromSrcMdl = srcSchema.getTables();
				for(Iterator it = tablesFromSrcMdl.iterator(); it.hasNext();)
				{
					org.eclipse.datatools.modelbase.sql.tables.Table tbl = (org.eclipse.datatools.modelbase.sql.tables.Table)it.next();
				
					if(tbl instanceof BaseTable)
					{
						// Create a new entry for this table, Get sources table pkey for this table 
						DataPreservationEntry newEntry = m_utility.getMetadata().createDataPreservationEntry(DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE);
						if(newEntry != null){
							newEntry.setSourceTablePKey(new SQLTablePKey(tbl.getSchema().getName(), tbl.getName()));
							//Add this valid entry into the table
							mapImportTable(trgSchema,newEntry);
							m_utility.getMetadata().add(newEntry);
						}
					}
				}				
				m_tableViewer.refresh();				
				checkEnabledItems(m_tableViewer.getTable().getItems());
				selectFirstDataPreserveEntry(m_tableViewer.getTable().getItems(), 0);					
				
				int indexOfFirstEntry =  0;
				// indexOfFirstEntry is 0, so this condition never holds and the block below never
				// runs.
				if(m_tableViewer.getTable().getItems().length < indexOfFirstEntry){
					m_selectedEntry  = (DataPreservationEntry)m_tableViewer.getTable().getItem(indexOfFirstEntry).getData();
					processTableItemSelect(m_selectedEntry);
					if(m_selectedEntry.getSourceTablePKey() == null && m_selectedEntry.getTargetTablePKey() == null)
						handleMissingImportExportTableNamesInEntry();
				}
			}		
			setPageComplete(validateControls());
		}
		
		/**
		 * Checks the table items whose entries are enabled.
		 * @param items
		 */
		private void checkEnabledItems(TableItem [] items)
		{
			for(int i = 0; i < items.length; i++)
			{
				TableItem item = items[i];
				item.setChecked(((DataPreservationEntry)item.getData()).isEnabled());
			}
		}

		/**
		 * Map the import target table based on user selected schema.
		 * @param trgSchema
		 * @param newEntry
		 */
		private void mapImportTable(Schema trgSchema, DataPreservationEntry newEntry)
		{
			if(trgSchema != null)
			{
				Database target_db = m_utility.getMetadata().getTargetModel(); 
				// The target key uses delimited identifiers, while the source key built above uses
				// raw model names.
				SQLTablePKey targetPKey = new SQLTablePKey(CMEModelPrimitives.delimitedIdentifier(trgSchema.getName()),
						CMEModelPrimitives.delimitedIdentifier(newEntry.getSourceTablePKey().getName()));
				org.eclipse.datatools.modelbase.sql.tables.Table tbl = (org.eclipse.datatools.modelbase.sql.tables.Table)targetPKey.find(target_db);           
				if(tbl != null && tbl instanceof BaseTable )
				{
					newEntry.setTargetTablePKey(targetPKey);
					newEntry.setEnabled(true);
					newEntry.setCustomizable(true);
				}
				else // as we map only from the available table names
				{
					// Entries with no matching target table are kept but left disabled, so they
					// are not validated.
					newEntry.setEnabled(false);
					newEntry.setCustomizable(true);					
				}
			}
		}
	}
	
	private class AddNewEntryAction extends Action implements ISelectionChangedListener
	{
		/**
		 * Called when selection changes in table view
		 */
		public void selectionChanged(SelectionChangedEvent p_event) 
		{
			IStructuredSelection selection = (IStructuredSelection)p_event.getSelection();
		}

		/**
		 * This method is called when the "add new entry" action is selected by the user.  
		 */
		public void run()
		{
			// Create a new export/import entry
			DataPreservationEntry newEntry = m_utility.getMetadata().createDataPreservationEntry(DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE);
			if(newEntry != null){
				newEntry.setCustomizable(true);
				// A new entry starts disabled, but its row is then checked, and validateControls
				// copies the check state back. The entry therefore ends up enabled and empty, so
				// the page stays incomplete until both tables are chosen.
				newEntry.setEnabled(false);
				// Add this entry to metadata object followed by refresh of the table
				m_utility.getMetadata().add(newEntry);
				m_tableViewer.refresh();
							
				// Make the new added entry selected
				int indexForSelection = -1; 
				TableItem[] items =  m_tableViewer.getTable().getItems();
				
				for(int idx = 0; idx < items.length; idx++) {
					TableItem item = items[idx];
					if(item.getData().equals(newEntry)) {
						indexForSelection = idx;
						item.setChecked(true);
					}
				}
				if(indexForSelection != -1){
					m_tableViewer.getTable().deselectAll();
					m_tableViewer.getTable().deselectAll(); 
					m_tableViewer.getTable().select(indexForSelection);
				}
				
				// The new entry is expected to appear in the refreshed table. If it did not,
				// indexForSelection would be -1 and getItem would throw.
				m_selectedEntry  = (DataPreservationEntry)m_tableViewer.getTable().getItem(indexForSelection).getData();
				processTableItemSelect(m_selectedEntry);
				if(m_selectedEntry.getSourceTablePKey() == null && m_selectedEntry.getTargetTablePKey() == null)
					handleMissingImportExportTableNamesInEntry();

				setPageComplete(validateControls());
				// Also put the  newly added item into editable mode.
				m_tableViewer.editElement(m_selectedEntry, 0);
			}
		}
	}
	
	private class RemoveEntryAction extends Action implements ISelectionChangedListener
	{

		/**
		 * Called when selection changes in table view
		 */
		public void selectionChanged(SelectionChangedEvent p_event) 
		{
			IStructuredSelection selection = (IStructuredSelection)p_event.getSelection();
		}
		public void run()
		{
			IStructuredSelection selection = (IStructuredSelection)m_tableViewer.getSelection();
			if(selection != null){
				// Entries are removed one by one from the metadata. The viewer is refreshed only
				// after the loop, so the selection array is read from the original selection.
				for(int idx = 0; idx < selection.toArray().length; idx++)
				{
					DataPreservationEntry selectedEntry = (DataPreservationEntry)selection.toArray()[idx];
					if(selectedEntry != null)
					{
						m_utility.getMetadata().remove(selectedEntry);
						if(m_tableViewer.getTable().getItems().length > 0)
							selectFirstDataPreserveEntry(m_tableViewer.getTable().getItems(), 0);
					}
				}
			}
			m_tableViewer.refresh();
			if(m_tableViewer.getTable().getItemCount() == 0){
				m_mappingDetailsForDoEntries.hideControls();
				m_parent.layout(true,true);
			}
			setPageComplete(validateControls());
		}
	}
	
	private class EmptyAction extends Action implements ISelectionChangedListener
	{

		/**
		 * Called when selection changes in table view
		 */
		public void selectionChanged(SelectionChangedEvent p_event) 
		{
			IStructuredSelection selection = (IStructuredSelection)p_event.getSelection();
		}
		
	}
	
	private class EditEntryAction extends Action implements ISelectionChangedListener
	{
		
		public void selectionChanged(SelectionChangedEvent p_event) 
		{
			IStructuredSelection selection = (IStructuredSelection)p_event.getSelection();
		}
		public void run()
		{
			IStructuredSelection selection = (IStructuredSelection)m_tableViewer.getSelection();
			if(selection != null){	
				
				if(selection.size() > 1)
				{					
					MessageDialog.openWarning(getShell(),IAManager.getString("DataPreserverMapTablePkeysPage.INFO_DIAG_TITLE"),IAManager.getString("GenDataPresrvMapTablePkeysPage.EDIT_SELECTION_WARN")); //$NON-NLS-1$ //$NON-NLS-2$
				}
				DataPreservationEntry selectedEntry = (DataPreservationEntry)selection.toArray()[0];
				if(selectedEntry != null)
				{
					m_tableViewer.editElement(selection.getFirstElement(), 0);
				}
			}
			setPageComplete(validateControls());
		}		
	}
	
	private class ToggleCustomizeAction extends Action  implements ISelectionChangedListener
	{
		/**
		 * Called when selection changes in table view
		 */
		public void selectionChanged(SelectionChangedEvent p_event) 
		{
			IStructuredSelection selection = (IStructuredSelection)p_event.getSelection();
		}
		/**
		 * This method is called when the "toggle customizing" action is selected by the user  
		 */
		public void run() 
		{
			IStructuredSelection selection = (IStructuredSelection)m_tableViewer.getSelection();
			if(selection != null){
				Object [] selectedEntries  = selection.toArray();
				for(int idx = 0 ; idx < selectedEntries.length; idx++) {
					DataPreservationEntry selectedEntry = (DataPreservationEntry)selectedEntries[idx];
					if(selectedEntry != null) {
						m_selectedEntry = selectedEntry;
						selectedEntry.setCustomizable(!selectedEntry.isCustomizable());
						// Check if the default data file name is used for this entry.
						String datafilename = selectedEntry.getDatafileName();
						// When an entry still uses its default file name, toggling gives it a
						// customized name from the metadata. Other names are kept as they are.
						if(selectedEntry.getDefaultDatafileName(false).equals(selectedEntry.getDatafileName())) {
							datafilename = m_utility.getMetadata().createCustomizedName(datafilename);
						}
						selectedEntry.setToUserSpecifiedDatafileName(datafilename);
						m_mappingDetailsForDoEntries.m_datafileName.setText(datafilename);
						m_tableViewer.refresh();
						displayStatusMessage();
						if(selectedEntry.isCustomizable())
							m_mappingDetailsForDoEntries.enableDataFileUpdate(selectedEntry.isDefaultDatafileName());
						else
							m_mappingDetailsForDoEntries.disableDataFileUpdate();
					}
				}
			}
    		setPageComplete(validateControls());
		}		
	}
	
	private class PairAction extends Action  implements ISelectionChangedListener
	{
		/**
		 * Called when selection changes in table view
		 */
		public void selectionChanged(SelectionChangedEvent p_event) 
		{
			IStructuredSelection selection = (IStructuredSelection)p_event.getSelection();
			// Pair is enabled only when exactly two rows are selected.
			if(selection != null && selection.size() == 2) {
				setEnabled(true);
			} else {
				setEnabled(false);
			}
		}
		public void run() 
		{
			IStructuredSelection selection = (IStructuredSelection)m_tableViewer.getSelection();
			pair(selection);
		}
	}
	
	private class SeparateAction extends Action  implements ISelectionChangedListener
	{
		/**
		 * Called when selection changes in table view
		 */
		public void selectionChanged(SelectionChangedEvent p_event) 
		{
			IStructuredSelection selection = (IStructuredSelection)p_event.getSelection();
			if(selection != null && selection.size() == 1) {
				// This treats the selected element as an Object array, while the table rows are
				// DataPreservationEntry objects.
				Object [] pair = (Object [])selection.getFirstElement();
				setEnabled((pair[0] != null && pair[1] != null));
			} else {
				setEnabled(false);
			}
		}
		
		public void run() 
		{
			IStructuredSelection selection = (IStructuredSelection)m_tableViewer.getSelection();
			separate(selection);
		}		
	}

	/**
	 * Selects the first checked row of the given table, where type 0 is Do and type 1 is Undo. If
	 * no row is checked, the selection is left unchanged.
	 */
	private void selectFirstDataPreserveEntry(TableItem [] tabItems, int type)
	{ 
		TableItem item = null;
		for(int i = 0; i < tabItems.length; i++)
		{
			if(tabItems[i].getChecked()){
				item = tabItems[i];
				break;
			}
		}
		if(item != null){
			TableItem[] selectedItem = {item};
			if(type == DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE)
				m_tableViewer.getTable().setSelection(selectedItem);
			else if(type == DataPreservationEntry.UNDO_DATA_PRESERVATION_TYPE)
				m_tableViewerForUndo.getTable().setSelection(selectedItem);				
			m_selectedEntry = (DataPreservationEntry)item.getData();
			processTableItemSelect(m_selectedEntry);
		}
	}
	
	public boolean containsXMLColumn(org.eclipse.datatools.modelbase.sql.tables.Table tbl)
	{
		if(tbl != null)
		{
			List cols = tbl.getColumns();
			for(Iterator it = cols.iterator();it.hasNext();)
			{
				Column col = (Column)it.next();
				if(col.getDataType() instanceof XMLDataType)
					return true;
			}
		}
		return false;
	}	
	
	/**
	 * Pair operation allows user to pair a source (export) table with a target (import) 
	 * table. This can be done from the Map table page.
	 * 
	 * @param selection
	 */
	private void pair(IStructuredSelection selection)
	{
		if(selection != null && selection.size() == 2){
			DataPreservationEntry first  = (DataPreservationEntry)selection.toArray()[0];
			DataPreservationEntry second = (DataPreservationEntry)selection.toArray()[1];				
			if(first != null && second != null){
				// One selected entry must have only an export table and the other only an import
				// table. Their order in the selection does not matter.
				DataPreservationEntry expEntry =  getPairExportEntry(first);
				if(expEntry == null){
					expEntry = getPairExportEntry(second);
				}
				DataPreservationEntry impEntry =  getPairImportEntry(first);
				if(impEntry == null){
					impEntry = getPairImportEntry(second);
				}
				if(expEntry == null || impEntry == null){
					MessageDialog.openWarning(getShell(),IAManager.getString("DataPreserverMapTablePkeysPage.INFO_DIAG_TITLE"),IAManager.getString("DataPreserverMapTablePkeysPage.INFO_DIAG_CANNOT_PAIR")); //$NON-NLS-1$ //$NON-NLS-2$
					return;
				}
				
				boolean result = m_utility.getMetadata().pair(expEntry, impEntry);
				if(result){
					// The viewer is repopulated only when the metadata actually paired the
					// entries. The selection then moves to the export entry either way.
					populateTableViewer(); 
				}
				StructuredSelection newSelection = new StructuredSelection(expEntry);
				m_tableViewer.setSelection(newSelection, true);
				m_selectedEntry = expEntry;
				processTableItemSelect(expEntry);
				setPageComplete(validateControls());
			}
			else
			{				
				MessageDialog.openWarning(getShell(),IAManager.getString("DataPreserverMapTablePkeysPage.INFO_DIAG_TITLE"),IAManager.getString("DataPreserverMapTablePkeysPage.INFO_DIAG_CANNOT_PAIR")); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		else
		{			
			MessageDialog.openWarning(getShell(),IAManager.getString("DataPreserverMapTablePkeysPage.INFO_DIAG_TITLE"),IAManager.getString("GenDataPresrvMapTablePkeysPage.PAIR_SELECTION_WARN")); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
	/**
	 * Returns the given entry if it has only an export table, otherwise null.
	 */
	private DataPreservationEntry getPairExportEntry(DataPreservationEntry p_entry)
	{
		if(p_entry.getSourceTablePKey() != null && p_entry.getTargetTablePKey() == null){
			return p_entry;
		}				
		return null;
	}
	
	private DataPreservationEntry getPairImportEntry(DataPreservationEntry p_entry)
	{
		if(p_entry.getSourceTablePKey() == null && p_entry.getTargetTablePKey() != null){
			return p_entry;
		}
		return null;
	}
	
	/**
	 * Separates a selected pair entry
	 *
	 */
	private void separate(IStructuredSelection selection)
	{
		if(selection != null && selection.size() == 1)
		{
			DataPreservationEntry elem = (DataPreservationEntry)selection.getFirstElement();				
			if(elem != null && m_utility.getMetadata().separate(elem))
			{
				populateTableViewer();
				setPageComplete(validateControls());
				
			}
			else
			{
				MessageDialog.openWarning(getShell(),IAManager.getString("DataPreserverMapTablePkeysPage.INFO_DIAG_TITLE"),IAManager.getString("DataPreserverMapTablePkeysPage.INFO_MSG_CANNOT_SEPARATE")); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		else
		{
			MessageDialog.openWarning(getShell(),IAManager.getString("DataPreserverMapTablePkeysPage.INFO_DIAG_TITLE"),IAManager.getString("GenDataPresrvMapTablePkeysPage.SEP_OPER_SELECTION_WARN")); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
	/**
	 * Sets the status message and the detail explanation depending on the data preservation entry selected.
	 * 
	 * <p> If both source and target table keys are missing, the user is told to choose them.
	 */
	private void displayStatusMessage()
	{	
		// An entry with neither table gets only the "choose table names" text and error message.
		if(m_selectedEntry.getSourceTablePKey() == null && m_selectedEntry.getTargetTablePKey() == null)
		{
			handleMissingImportExportTableNamesInEntry();
			return;
		}
		// Warn about XML columns that the chosen providers cannot transfer
		if(m_selectedEntry.isEnabled() && 
				m_selectedEntry.getTargetTablePKey() != null){
			
			org.eclipse.datatools.modelbase.sql.tables.Table tbl = (org.eclipse.datatools.modelbase.sql.tables.Table)m_selectedEntry.getTargetTablePKey().find(m_utility.getMetadata().getTargetModel());
			String message = null;
			String mappingDetailsInfo = "";
    		// For an enabled entry whose target table has an XML column, a warning is shown when
    		// the load provider is LOAD or the unload provider is HPU. Both warnings can appear
    		// together, and the method returns before the general help text is set.
    		if(containsXMLColumn(tbl)){
				if(m_selectedEntry.getDataLoadProvider().getExtensionID().equals("LOAD"))
				{
					mappingDetailsInfo = new StringBuffer(mappingDetailsInfo).append("Switch the Data Load Provider for the selected entry to Import.\n").toString();
					message = "XML data transfer is not supported in Load Command.";
				}
				if(m_selectedEntry.getDataUnloadProvider().getExtensionID().equals("HPU"))
				{
					mappingDetailsInfo = new StringBuffer(mappingDetailsInfo).append("Switch the Data Unload Provider for the selected entry to EXPORT_DEL or EXPORT_IXF.").toString();
					message = (message == null)?"Use Export command for tables with XML data types":new StringBuffer(message).append(" ").append("Use Export command for tables with XML data types.").toString();
				}
				if(message == null){
					this.setMessage(null);
				}
				else
				{
					this.setMessage(message, WizardPage.WARNING);
				}
			m_mappingDetailsForDoEntries.m_detailExplanation.setText(mappingDetailsInfo);	
			return;
    		}
    		else{
				this.setMessage(null);
   		}
		}
		else{
			this.setMessage(null);
		}
		String newline = System.getProperty("line.separator");
		String detailMsg = "";
		String checkBoxMsg = IAManager.getString("GenDataPresrvMapTablePkeysPage.CHECK_BOX_INFO");
		String pair_unpair_info = IAManager.getString("GenDataPresrvMapTablePkeysPage.PAIR_OPER_INFO_1");
		pair_unpair_info = new StringBuffer(String.valueOf(pair_unpair_info)).append(IAManager.getString("GenDataPresrvMapTablePkeysPage.PAIR_OPER_INFO_2")).toString();
		// Undo entries get the help text only when they are not customizable. Customizable Undo
		// entries keep their previous text.
		if(!m_selectedEntry.isCustomizable())
		{
			if(m_selectedEntry.getType() == DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE){
				detailMsg = new StringBuffer(detailMsg).append(pair_unpair_info).toString();
				detailMsg = new StringBuffer(detailMsg).append(newline).append(newline).append(checkBoxMsg).toString();
				m_mappingDetailsForDoEntries.getDetailExplanationText().setText(detailMsg);
			}else if(m_selectedEntry.getType() == DataPreservationEntry.UNDO_DATA_PRESERVATION_TYPE){
				detailMsg = new StringBuffer(detailMsg).append(checkBoxMsg).toString();
				m_mappingDetailsForUndoEntries.getDetailExplanationText().setText(detailMsg);				
			}
		}else{
			if(m_selectedEntry.getType() == DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE){
				detailMsg = new StringBuffer(detailMsg).append(pair_unpair_info).toString();
				detailMsg = new StringBuffer(detailMsg).append(newline).append(newline).append(checkBoxMsg).toString();
				m_mappingDetailsForDoEntries.getDetailExplanationText().setText(detailMsg);
			}
		}

	}
	
	private void handleMissingImportExportTableNamesInEntry()
	{
		// The text always goes to the Do tab's details, even when an Undo entry is selected.
		m_mappingDetailsForDoEntries.getDetailExplanationText().setText(IAManager.getString("GenDataPresrvMapTablePkeysPage.CHOOSE_EXP_IMP_TBL_NAMES"));
		setErrorMessage(IAManager.getString("GenDataPresrvMapTablePkeysPage.ERR_EXP_IMP_TBL_NAMES_MISSING"));
	}
	static public String copyright() {
        return "Licensed Materials - Property of Example Corp. All Rights Reserved.";
    }
	
}
