package com.ibm.dbtools.cme.data.ui.internal.wizard;

import org.eclipse.datatools.enablement.ibm.db2.model.DB2Schema;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWColumn;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTable;
import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.cme.core.ui.internal.models.sql.SQLObjectContentProvider;
import com.ibm.dbtools.cme.core.ui.internal.services.UserInterfaceServices;
import com.ibm.dbtools.cme.core.ui.internal.wizards.ByPassWizardPage;
import com.ibm.dbtools.cme.data.Activator;
import com.ibm.dbtools.cme.data.i18n.IAManager;
import com.ibm.dbtools.cme.data.i18n.IconManager;
import com.ibm.dbtools.cme.data.internal.core.DataCommandContext;
import com.ibm.dbtools.cme.data.internal.core.DataPreservationColumnMappingUtility;
import com.ibm.dbtools.cme.data.internal.core.DataPreservationEntry;
import com.ibm.dbtools.cme.data.internal.core.GenDataPrersrvCmdsMetadata;
import com.ibm.dbtools.cme.data.ui.internal.decorators.ErrorDecorator;
import com.ibm.dbtools.cme.sql.internal.util.ModelPrimitives;
import com.ibm.dbtools.sql.internal.pkey.SQLTablePKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.datatools.modelbase.sql.schema.IdentitySpecifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.views.navigator.LocalSelectionTransfer;

public class GenDataPresrvCustImpCmdsPage extends WizardPage implements ByPassWizardPage {
	private static final LUWColumn[][] DEFAULT_MAPPING = new LUWColumn[0][];
	/** Page id */
	public static String PAGEID = "Gen Data Preservation Cust Imp Commands"; //$NON-NLS-1$

	protected final static int MESSAGES = 0;
	protected final static int LOBSFILE = 1;
	
	/**
	 * Entry currently selected
	 */
	private DataPreservationEntry m_selectedEntry;
	
	private HashMap m_mapColumns;
	
	/** Column mapping info details */
	private HashMap m_colMappingInfo;
	/**
	 * Map from target table pkeys to the enabled, customizable entries
	 */
	private HashMap m_importMap;
	/** Metadata used to generate commands */
	private GenDataPrersrvCmdsMetadata m_metadata;
	/**
	 * Removes the selected column mappings when executed.
	 */
	private RemoveMapAction m_removeMappingAction;
	/**
	 * Copy a selected column
	 */
	private CopyAction m_copyAction;
	/**
	 * Paste a selected column to override the element clicked
	 */
	private PasteAction m_pasteAction;
	/**
	 * The action used to perform a "auto cast" for the CME data operation.
	 */
	private AutoCastAction m_autoCastAction;
	/**
	 * The action used to perform a "default cast" for the CME data operation.
	 */
	private DefaultCastAction m_defaultCastAction;
	/**
	 * The action used to do a map by name for the CME data operation.
	 */
	private MapByNameAction m_mapByNameAction;
	/**
	 * The action used to do a map by sequence for the CME data operation.
	 */
	private MapBySequenceAction m_mapBySeqAction;
	/**
	 * Tree view of tables on which data must be preserved
	 */
	private DataEntryChooserViewer m_chooser;
	
	/**
	 * Import Command Text box to hold text of the command
	 */
	private Text m_importCmdStr;

	
	/** The DB2 table columns */
	private Table    m_db_columns;
	
	/** The db2 column viewer */
	private TableViewer   m_db_col_Viewer;
	
	/** Group containing the new db model viewer */
    private Group m_impcmd_dbModelGroup;
    
    /** Viewer of the export columns */
    private TableViewer m_expSelectListColumns;
    
    private ActionContributionItem m_castContrib;
	
	/**
	 * Create an instance of this class.
	 * 
	 * @param p_metadata
	 *        The metadata to set import commands for.
	 */
	public GenDataPresrvCustImpCmdsPage(GenDataPrersrvCmdsMetadata p_metadata) {
		super(PAGEID);
		m_metadata = p_metadata;
	}
	/**
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
		// Ensure a consistent font and layout data for wizard widgets
		initializeDialogUnits(parent);
		
		// Actions must exist before the chooser and buttons are built, because both register or
		// wrap these action objects.
		createActions();
		
		// SashForm that holds the  list of items left and attributes pane right.
		SashForm composite = new SashForm(parent, SWT.NONE);
		composite.setOrientation(SWT.HORIZONTAL);
		composite.SASH_WIDTH = 5;
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		composite.setLayout(layout);
		GridData gd = new GridData(GridData.FILL_BOTH);
		composite.setLayoutData(gd);
		composite.setFont(parent.getFont());
		
		composite.getAccessible().addAccessibleListener(
				new AccessibleAdapter() {

					public void getName(AccessibleEvent e) {
						e.result = IAManager
								.GenDataPresrvCustImpCmdsPage_COMPOSITE_NAME;
					}
				});
		
		Group createTblNamelabel = new Group(composite, SWT.NONE);
		createTblNamelabel.setText(IAManager.GenDataPresrvCustImpCmdsPage_SEL_TBL);
		createTblNamelabel.setFont(this.getFont());
		GridLayout gridLayout = new GridLayout();
		createTblNamelabel.setLayout(gridLayout);
		GridData ld = new GridData(GridData.FILL_BOTH);
		ld.horizontalSpan = 1;
		ld.grabExcessVerticalSpace = true;
		ld.grabExcessHorizontalSpace = true;
		createTblNamelabel.setLayoutData(ld);
	    
	    createChooser(createTblNamelabel);
	    
	    // TabFolder that holds the two tabs
		TabFolder tabFolder = new TabFolder(composite, SWT.BORDER);
		gd = new GridData(GridData.FILL_BOTH);
		gd.horizontalSpan = 3;
		gd.grabExcessHorizontalSpace = true;
		gd.grabExcessVerticalSpace = true;
		gd.widthHint = 400;
		tabFolder.setLayoutData(gd);
		tabFolder.addSelectionListener(new SelectionListener() {
			private String infoDisplayed = ""; //$NON-NLS-1$
			
			public void widgetSelected(SelectionEvent e) {
				if (e.item instanceof TabItem) {
					TabItem selectedTab = (TabItem) e.item;
					// Leaving the mapping tab for the command tab hides the current information
					// message and keeps it so it can be shown again on return.
					if (selectedTab.getText().equals(IAManager.GenDataPresrvCustImpCmdsPage_TAB_HEADING_1)) {
						infoDisplayed = getMessage();
						setMessage(null);
					} else if (selectedTab.getText().equals(IAManager.GenDataPresrvCustImpCmdsPage_TAB_HEADING_2) && (infoDisplayed != null)) {
						setMessage(infoDisplayed, IMessageProvider.INFORMATION);
						infoDisplayed = null;
					}
				}
			}
			
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		// The mapping tab is created first so it is the tab shown when the page opens.
		createColMappingPage(tabFolder, IAManager.GenDataPresrvCustImpCmdsPage_TAB_HEADING_2);
		createImpCmdOptionsPage(tabFolder, IAManager.GenDataPresrvCustImpCmdsPage_TAB_HEADING_1);
		// The page starts complete; createColMappingPage may already have set it from the selected
		// entry's validity, and this call replaces that.
		setPageComplete(true); // Always true, no required input values
		
		setControl(composite);
		Activator.getDefault().getWorkbench().getHelpSystem().setHelp(composite, "com.ibm.datatools.cme.changemgr.ui.cshelp.generate_commands_wiz_custreload"); //$NON-NLS-1$
	}
	
	/**
	 * Create the Import Command Options page
	 * 
	 * @param folder
	 *            The folder to use as the parent.
	 * @param name
	 *            Text of the tab
	 */
	private void createImpCmdOptionsPage(TabFolder folder, String name) {
		Composite page = new Composite(folder, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 3;
		page.setLayout(layout);

		TabItem tab = new TabItem(folder, SWT.NONE);
		tab.setText(name);
		tab.setControl(page);
		tab.setToolTipText(IAManager.GenDataPresrvCustImpCmdsPage_TOOLTIP_TAB_1);
		m_importCmdStr = new Text(page, SWT.LEFT | SWT.BORDER | SWT.V_SCROLL | SWT.WRAP);
		m_importCmdStr.setText(""); //$NON-NLS-1$
		m_importCmdStr.setEditable(false);
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.horizontalSpan = 3;
		gd.widthHint = 200;
		m_importCmdStr.setLayoutData(gd);
		createButtons(page);
	}
	
	/**
	 * @param p_parent The parent composite for the buttons.
	 */
	private void createButtons(Composite p_parent){
		ActionContributionItem contrib = new ActionContributionItem(m_defaultCastAction);
		contrib.fill(p_parent);
		m_castContrib = new ActionContributionItem(m_autoCastAction);
		m_castContrib.fill(p_parent);
	}
	
	/**
	 * Create the Column mapping page
	 * 
	 * @param folder
	 *            The folder to use as the parent.
	 * @param name
	 *            Text of the tab
	 */
	private void createColMappingPage(TabFolder folder, String name) {
		SashForm page = new SashForm(folder, SWT.NONE);
		page.setOrientation(SWT.VERTICAL);
		page.SASH_WIDTH = 5;
		GridLayout layout = new GridLayout();
		page.setLayout(layout);

		TabItem tab = new TabItem(folder, SWT.NONE);
		tab.setText(name);
		tab.setControl(page);
		tab.setToolTipText(IAManager.GenDataPresrvCustImpCmdsPage_TOOLTIP_TAB_2);

		/*  Top portion of the tab page consists of the column mapping table viewer.
		 */
		Group importGroup = getGroupContainer(page, 
				IAManager.GenDataPresrvCustImpCmdsPage_ExportImportMappingGroupLabel, SWT.NONE, 280);
	    GridData gd = null;
	    
	    m_db_col_Viewer = new TableViewer(importGroup, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
		gd = new GridData(GridData.FILL_BOTH);
		gd.grabExcessHorizontalSpace = true;
		gd.grabExcessVerticalSpace = true;
		gd.horizontalSpan = 3;
		gd.heightHint = 250;
		m_db_columns = m_db_col_Viewer.getTable();
		m_db_columns.setLayoutData(gd);
		m_db_columns.setHeaderVisible(true);
		m_db_columns.setLinesVisible(true);
		m_db_columns.pack();

		String[] columnNames = new String[]{IAManager.GenDataPresrvCustImpCmdsPage_MAPCOL_COLNAME_1, IAManager.GenDataPresrvCustImpCmdsPage_MAPCOL_COLNAME_2};
		int[] columnWidths = new int[]{245,245};
		int[] columnAlignments = new int[]{SWT.LEFT, SWT.LEFT};

		for (int i = 0; i < columnNames.length; i++) {
		    TableColumn tableColumn = new TableColumn(m_db_columns, columnAlignments[i]);
		    tableColumn.setText(columnNames[i]);
		    tableColumn.setWidth(columnWidths[i]);
		  }
		
		m_db_col_Viewer.setContentProvider(new DBColumnsContentProvider());
		m_db_col_Viewer.setLabelProvider(new DBColumnsLabelProvider());
		
		//--------- Bottom portion of the tab page -----------------------------------
		m_impcmd_dbModelGroup = getGroupContainer(page, IAManager.GenDataPresrvCustImpCmdsPage_TAB_TITLE, 
			   SWT.NONE, 100);
		gd = ((GridData) m_impcmd_dbModelGroup.getLayoutData());
		gd.grabExcessHorizontalSpace = true;
		gd.grabExcessVerticalSpace = true;
		m_impcmd_dbModelGroup.setLayoutData(gd);
		getImportCmdDBModelViewer(m_impcmd_dbModelGroup);
		
		// Set up the listener to the main table.
		m_db_columns.addSelectionListener(new SelectionAdapter() {
			   public void widgetSelected(SelectionEvent e) {
				   // Rows come from DBColumnsContentProvider, so each item's data is a two-element
				   // LUWColumn array of export and import column.
				   LUWColumn[] cols = (LUWColumn[])e.item.getData();
				   LUWColumn impCol = cols[1];
				   String message = m_selectedEntry.getEntryValidator().getProblemMessage(impCol);
				   // The selected row holds an export/import column pair; index 1 is the import
				   // column whose problem message, or null, becomes the page error.
				   setErrorMessage(message);
				   refreshActions();
			   }
		});
		
		//Initialize the Drag and Drop listeners
		createDndAdapters();
		
		//Create the context menu
		createPopupMenu();
		// When the page is built no entry is normally selected yet, so the page starts incomplete
		// here.
		if (m_selectedEntry != null) {
			setPageComplete(m_selectedEntry.getEntryValidator().isValid());
		} else {
			setPageComplete(false);			
		}
		page.setWeights(new int[] {64, 40});
	}
	
	/**
	 * Creates the context menu for the views.
	 */
	private void createPopupMenu(){
		//Create the context menu
		MenuManager popupMenuManager = new MenuManager();
		IMenuListener moveFromlistener = new IMenuListener() {
			public void menuAboutToShow(IMenuManager mng) {
				ISelection selection = m_expSelectListColumns.getSelection();
				Object obj = ((StructuredSelection)selection).getFirstElement();
				// Copy is offered only when the first selected export row is a column.
				if (obj instanceof LUWColumn && !selection.isEmpty()) {
					mng.add(m_copyAction);	
				}
			}
		};
		//Add listener to the export columns table
	    popupMenuManager.addMenuListener(moveFromlistener);
	    // The menu is emptied before each showing so the copy action is added at most once and
	    // only for a column selection.
	    popupMenuManager.setRemoveAllWhenShown(true);
	    Menu menu = popupMenuManager.createContextMenu(m_expSelectListColumns.getTable());
		m_expSelectListColumns.getTable().setMenu(menu);
	}
	
	/**
	 * Enable/disable the cast button based on whether there are cast problems with this entry.
	 */
	private void refreshActions() {
		// The auto cast button is enabled only while the selected entry has a cast error; this
		// also rebuilds the context menus so auto cast appears in them only then.
		if (!m_selectedEntry.getEntryValidator().hasCastError()) {
			((Button)m_castContrib.getWidget()).setEnabled(false);
		} else {
			((Button)m_castContrib.getWidget()).setEnabled(true);
		}
		refreshPopupMenu();
	}
	
	/**
	 * Refreshes the context menu. This allows the new properties such as
	 * the cast button to be shown.
	 */
	private void refreshPopupMenu(){
		//Create the context menus
		MenuManager colPopupMenuManager = new MenuManager();
		MenuManager tblPopupMenuManager = new MenuManager();
		IMenuListener moveTolistener = new IMenuListener() {
			public void menuAboutToShow(IMenuManager mng) {				
				mng.add(m_pasteAction);	
				mng.add(new Separator());
				mng.add(m_removeMappingAction);
				mng.add(new Separator());
				mng.add(m_mapByNameAction);
				mng.add(m_mapBySeqAction);
				mng.removeMenuListener(this);
			}
		};
		//Add listener to the mapping tables for pasting and removing mappings
	    colPopupMenuManager.addMenuListener(moveTolistener);
	    // The menu is not emptied before showing, so the cast actions added below stay and the
	    // listener's paste, remove and map actions are added the first time it opens.
	    colPopupMenuManager.setRemoveAllWhenShown(false);
	    colPopupMenuManager.add(m_defaultCastAction);
		tblPopupMenuManager.add(m_defaultCastAction);
	    // Auto cast is added to both menus only while a cast error exists, which is why the menus
	    // are rebuilt on every refresh.
	    if (m_selectedEntry.getEntryValidator().hasCastError()) {
				colPopupMenuManager.add(m_autoCastAction);
				tblPopupMenuManager.add(m_autoCastAction);
	    }
		colPopupMenuManager.add(new Separator());
	    Menu menu = colPopupMenuManager.createContextMenu(m_db_columns);
		m_db_columns.setMenu(menu);
		//Add the cast actions to the context menu of the entry chooser
		Control control = m_chooser.getViewer().getControl();
		menu = tblPopupMenuManager.createContextMenu(control);
		control.setMenu(menu);		
	}
	/**
	 * Create actions
	 */
	private void createActions() {
	    m_removeMappingAction = new RemoveMapAction();
	    m_removeMappingAction.setText(IAManager.GenDataPresrvCustImpCmdsPage_REMOVE_COL_MAPPING);
	    m_removeMappingAction.setImageDescriptor(IconManager.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.data/icons/unlink.gif"));
	    m_removeMappingAction.setDisabledImageDescriptor(IconManager.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.data/icons/unlink.gif"));
	    m_removeMappingAction.setToolTipText(IAManager.GenDataPresrvCustImpCmdsPage_REMOVE_COL_MAPPING);
	    
	    m_copyAction = new CopyAction();
	    m_copyAction.setText(IAManager.GenDataPresrvCustImpCmdsPage_COPY_COLUMN);
	    m_copyAction.setToolTipText(IAManager.GenDataPresrvCustImpCmdsPage_COPY_COLUMN);
	    
	    m_pasteAction = new PasteAction();
	    m_pasteAction.setText(IAManager.GenDataPresrvCustImpCmdsPage_PASTE_COLUMN);
	    m_pasteAction.setToolTipText(IAManager.GenDataPresrvCustImpCmdsPage_PASTE_COLUMN);
	    
	    m_autoCastAction = new AutoCastAction();
	    m_autoCastAction.setText(IAManager.GenDataPresrvCustImpCmdsPage_AutoCast);
	    m_autoCastAction.setToolTipText(IAManager.GenDataPresrvCustImpCmdsPage_AutoCastDescription);
	    
	    m_defaultCastAction = new DefaultCastAction();
	    m_defaultCastAction.setText(IAManager.GenDataPresrvCustImpCmdsPage_DefaultCast);
	    m_defaultCastAction.setToolTipText(IAManager.GenDataPresrvCustImpCmdsPage_DefaultCastDescription);
	    
	    m_mapByNameAction = new MapByNameAction();
	    m_mapByNameAction.setText(IAManager.GenDataPresrvCustImpCmdsPage_MAP_BY_NAME);
	    m_mapByNameAction.setToolTipText(IAManager.GenDataPresrvCustImpCmdsPage_MAP_BY_NAME);
	    
	    m_mapBySeqAction = new MapBySequenceAction();
	    m_mapBySeqAction.setText(IAManager.GenDataPresrvCustImpCmdsPage_MAP_BY_SEQ);
	    m_mapBySeqAction.setToolTipText(IAManager.GenDataPresrvCustImpCmdsPage_MAP_BY_SEQ);
	}
	
    /**
     * @return the Column Mapping Info HashMap
     */
    public HashMap getColMappingInfo() {
        return m_colMappingInfo;
    }
    
    /**
     * Validate controls on the mapping columns page
     * 
     * @param mapColSel "true" if "getMapColSel" returns "true"
     * 
     * @return "true" all required controls on are a valid state
     */
    protected boolean validateControls(boolean mapColSel) {
        boolean valid = true;
        
        if (mapColSel) {
			Table table = m_db_col_Viewer.getTable();
            // The check is made only while the mapping table is usable and has an entry as input;
            // otherwise the page stays valid.
            if (table.isEnabled() && table.isVisible() && (m_db_col_Viewer.getInput() instanceof DataPreservationEntry)) {
                DataPreservationEntry entry = (DataPreservationEntry) m_db_col_Viewer.getInput();
                LUWColumn[][] columns = entry.getEntryValidator().getAlignedColumns();

                // The length test never fails, so the mapping is valid whenever the validator
                // returns an aligned array at all.
                valid = (columns != null && columns.length >= 0) ? true : false;    
            }
        }
        
        if (valid) {
            setMessage(null);
        } else {
            setMessage(IAManager.GenDataPresrvCustImpCmdsPage_EXP_INFO_UNAVAIL);
        }
        
        return valid;
    }

	private void createDndAdapters() {
		int operations = DND.DROP_COPY | DND.DROP_MOVE;
		Transfer[] transfers = new Transfer[] {
				LocalSelectionTransfer.getInstance()
		};
		m_expSelectListColumns.addDragSupport(operations, transfers,
				new ColumnEObjectDragAdapter(m_expSelectListColumns));
		DropTarget expCmdDropTarget = new DropTarget(m_db_columns, operations);
		expCmdDropTarget.setTransfer(transfers);
		expCmdDropTarget.addDropListener(new ColumnEObjectDropAdapter());
	}

	private void createChooser(Composite p_parent) {
		m_chooser = new DataEntryChooserViewer(m_metadata, p_parent);
		m_chooser.getViewer().addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent e) {
				IStructuredSelection selection = (IStructuredSelection) e.getSelection();
				if (!selection.isEmpty() && selection.getFirstElement() instanceof DataPreservationEntry) {
					m_selectedEntry = (DataPreservationEntry) selection.getFirstElement();
					processTableNameSelection();
					refreshActions();
				}
			}
		});
		m_chooser.getViewer().addFilter(new ViewerFilter() {
			public boolean select(Viewer viewer, Object parent, Object element) {
				boolean result = true;
				if (element instanceof DataPreservationEntry) {
					DataPreservationEntry entry = (DataPreservationEntry) element;
					// Only enabled entries marked for custom column mapping are shown in the
					// chooser tree.
					if (!entry.isEnabled() || !entry.isCustomizeColumnMapping()) {
						result = false;
					}
				}
				return result;
			}
		});
		// The cast actions follow the chooser selection so they act on every selected entry, not
		// only the current one.
		m_chooser.getViewer().addSelectionChangedListener(m_autoCastAction);
		m_chooser.getViewer().addSelectionChangedListener(m_defaultCastAction);
	}
	
	/**
	 * Set the visible tables
	 */
	private void populateTables() {
	    // List all the tables that might be modified
		setDataPreservationEntries(m_metadata.getDataPreservationEntries());
    populateTableNames();
		processTableNameSelection();
	}
	
	private void populateTableNames(){
		if (m_importMap != null && m_importMap.size() > 0) {
		    // fill in the database model viewer
	    	Object[] selTbls = m_importMap.values().toArray();
	    	m_chooser.getViewer().setInput(m_metadata);
	    	// The map's value order is the hash order, so which entry becomes selected first is
	    	// not defined by the entry list order.
	    	m_selectedEntry = (DataPreservationEntry)selTbls[0];
		    
		} else {
	    	// With no customizable entries the chooser gets an empty input and no entry stays
	    	// selected, so later code must check m_selectedEntry for null.
	    	m_chooser.getViewer().setInput(new DataPreservationEntry[0]);
	    	m_selectedEntry = null;
		}
	}
	
	/**
	 * Overridden method of WizardPage
	 * 
	 * @param visible  Is this page visible ?
	 */
	  public void setVisible(boolean visible) 
	  {
		  super.setVisible(visible);
		  
		  if (visible) {
			  // The maps are created only on first showing and kept afterwards, so per-table state
			  // survives leaving and returning to the page.
			  if (m_mapColumns == null) {
				m_mapColumns = new HashMap();
			}
			  
			  if (m_colMappingInfo == null) {
					m_colMappingInfo = new HashMap();
			  }
			  // Entries are reloaded every time the page is shown, so changes made on earlier
			  // pages are picked up.
			  populateTables();
			  showFirstDataPreservationEntry();
		  }
	  }
	  
	public void showFirstDataPreservationEntry() {
	    StructuredViewer viewer = m_chooser.getViewer();
		if (viewer != null) {
			// The first entry chosen here comes from getDataPreservationEntries(0), which may
			// differ from the entries used to fill the chooser.
			List<DataPreservationEntry> customEntires = getCustomizableImportEntries(m_metadata.getDataPreservationEntries(DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE));
			if (customEntires != null && customEntires.size() > 0) {
				// Expand the tree to show at least the first entry
				((TreeViewer)viewer).expandToLevel(2);
				viewer.setSelection(new StructuredSelection(customEntires.get(0)));
			}
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ibm.dbtools.cme.core.ui.internal.wizards.ByPassWizardPage#canSkipPage()
	 */
	public boolean canSkipPage() {
		DataPreservationEntry[] entries = null;
		boolean result = false;
		
		if (m_metadata.isDataPreservationEnabled()) {
			entries = m_metadata.getDataPreservationEntries();			
		}
		
		// The page is skipped when preservation is off, there are no entries, or no enabled entry
		// is both customizable and marked for custom column mapping.
		if (!m_metadata.isDataPreservationEnabled() || entries == null || entries.length == 0		
				|| !hasCustomizableImportCommands(entries) || !isEntryCustomizeColumnMapping()) {
			result = true;
		}
		
		return result;
	}

	/**
	 * @return "true" if at least one DataPreservation entry has enabled customize column mapping.
	 */
	private boolean isEntryCustomizeColumnMapping() {
		DataPreservationEntry[] entries = m_metadata.getDataPreservationEntries(DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE);
		for (DataPreservationEntry entry : entries) {
			if(entry.isEnabled() && entry.isCustomizeColumnMapping())
				return true;
		}
		
		
		return false;
	}
	
	/**
	 * Return whether array has at least one table for which import commands should be
	 * customizable
	 * 
	 * @param entries
	 *            An array of entries
	 * @return true is array contains at least one customizable table
	 */
	private boolean hasCustomizableImportCommands(DataPreservationEntry[] entries) {
		for (int idx = 0; idx < entries.length; idx++) {
			if (entries[idx].getTargetTablePKey() != null && entries[idx].isCustomizable() && entries[idx].isEnabled()) {
				return true;
			}
		}

		return false;
	}
	
	/**
	 * Return list of customizable import entries
	 * 
	 * @param entries
	 *           array of entries to filter
	 * @return List of customizable entries.
	 */
	private List<DataPreservationEntry> getCustomizableImportEntries(DataPreservationEntry[] entries) {
		List<DataPreservationEntry> customizable = new ArrayList<DataPreservationEntry>();

		for (int idx = 0; idx < entries.length; idx++) {
			DataPreservationEntry entry = entries[idx];
			if (entry.getTargetTablePKey() != null && entry.isCustomizable() && entry.isEnabled() && entry.isCustomizeColumnMapping()) {
				customizable.add(entry);
			}
		}

		return customizable;
	}

	/**
	 * When a new table name is selected, update the database viewer accordingly
	 */

	private void processTableNameSelection() {
		// Any earlier information message is cleared before a new entry is shown.
		setMessage(null, IMessageProvider.INFORMATION);

		if (m_selectedEntry != null) {
			if (m_selectedEntry.getSourceTablePKey() != null && m_selectedEntry.getTargetTablePKey() != null) {
				setErrorMessage(null);
				SQLTablePKey pkey = m_selectedEntry.getTargetTablePKey();
				// A per-table flag is recorded once, defaulting to false; the viewer below is
				// shown regardless of its value.
				Boolean mapCols = (Boolean) m_mapColumns.get(pkey);
				if (mapCols == null) {
					m_mapColumns.put(pkey, new Boolean(false));
				}
				
				boolean mapcolsVal = true;
				
				m_db_columns.setVisible(mapcolsVal);
				m_expSelectListColumns.getTable().setVisible(mapcolsVal);
	        
				m_db_col_Viewer.setInput(m_selectedEntry);
				m_expSelectListColumns.setInput(m_selectedEntry.getEntryValidator().getExportColumns());
			} else {
				// Without both source and target table keys the export columns cannot be listed,
				// so both tables are hidden and an information message is shown.
				setMessage(IAManager.GenDataPresrvCustImpCmdsPage_EXPORT_COLINFO_UNAVAIL, IMessageProvider.INFORMATION);
				m_db_columns.setVisible(false);
				m_expSelectListColumns.getTable().setVisible(false);
			}
      
			// The load command is shown even when the key check fails, so the command tab always
			// matches the selected entry.
			ChangeCommand loadcmd = m_selectedEntry.getDataLoadProvider().getDataLoadCommand();
			m_importCmdStr.setText(loadcmd.toString());
		}
	}
	
	/**
	 * Used to create group containers
	 * @param composite The composite for the group
	 * @param title The group title
	 * @param style The style of the widget
	 * @param heightHint The height of the widget hint
	 * @return The composite for the group.
	 */
	private Group getGroupContainer(Composite composite, String title, int style, int heightHint) {
		Group grp = new Group(composite, style);
		grp.setText(title);
		grp.setFont(this.getFont());
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.numColumns = 3;
		grp.setLayout(layout);
		GridData gd = new GridData(GridData.FILL_BOTH);
		if (heightHint != -1) {
			gd.heightHint = heightHint;
		}
		grp.setLayoutData(gd);
		return grp;
	}
	
	/**
	 * Creates the viewer that shows the export columns.
	 * The export columns will have drag support enabled.
	 * 
	 * @param composite
	 *            The composite parent for the viewer
	 */
	private Control getImportCmdDBModelViewer(Composite composite) {
	    // Setup the JFACE viewer.
	    m_expSelectListColumns = new TableViewer(composite, SWT.MULTI | SWT.V_SCROLL | SWT.FULL_SELECTION);
	    
	    GridData gd = new GridData(GridData.FILL_BOTH);
	    gd.grabExcessHorizontalSpace = true;
		gd.grabExcessVerticalSpace = true;
		Table table = m_expSelectListColumns.getTable();
		table.setLayoutData(gd);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		table.pack();
		
		String[] columnNames = new String[]{""};
		int[] columnWidths = new int[]{490};
		int[] columnAlignments = new int[]{SWT.LEFT};

		for (int i = 0; i < columnNames.length; i++) {
		    TableColumn tableColumn = new TableColumn(table, columnAlignments[i]);
		    tableColumn.setText(columnNames[i]);
		    tableColumn.setWidth(columnWidths[i]);
		  }

	    m_expSelectListColumns.setContentProvider(new ArrayContentProvider());

		DataCommandContext context = m_metadata.getDataCommandContext();

	    ILabelProvider base = UserInterfaceServices.getDataModelLabelProvider(context.getVendor(), context.getVersion());
	    
	    m_expSelectListColumns.setLabelProvider(new DecoratingLabelProvider(new DB2TableObjectLabelProvider(base), Activator.getDefault().getWorkbench().getDecoratorManager().getLabelDecorator()));
	    
	    return composite;
	}
	
	/**
	 * Update db column viewer
	 * 
	 * @param p_entry
	 *            The data preservation entry
	 * @param p_selected
	 *            The selection to show in the table
	 */
	private void updateDbColViewer(DataPreservationEntry p_entry, IStructuredSelection p_selected) {
		// A null selection is shown as an empty selection.
		m_db_col_Viewer.setSelection((p_selected != null) ? p_selected : StructuredSelection.EMPTY);
		m_importCmdStr.setText(p_entry.getDataLoadProvider().getDataLoadCommand().toString());
		// The validator is re-evaluated before the viewer is given the entry, so icons and labels
		// use the updated mapping state.
		p_entry.getEntryValidator().isInternalValid();
		m_db_col_Viewer.setInput(p_entry);
	}
	
	/**
	 * Compute the column offset to use within the set of import columns given the target column.
	 * @param p_columns The import columns
	 * @param p_column The drop target table item.
	 * @return The offset for the start of the table
	 */
	private int getColumnOffset(LUWColumn[] p_columns, LUWColumn p_column){
		for (int i = 0; i < p_columns.length; i++) {
			if(p_column.equals(p_columns[i])){
				return i;
			}
		}
		
		return 0;
	}
	
	/**
	 * Process a drop of one of the columns. If the target entry is internal data provider, also regenerate
	 * the select statement.
	 * @param p_sqlModelTreeSelection the selected model elements (from the source tree viewer)
	 * @param p_impcol The target column into which the selected model elements will be dropped
	 */
	private void processDrop(StructuredSelection p_sqlModelTreeSelection, LUWColumn p_expcol, LUWColumn p_impcol){
		EObject[] resources = getSelectedColumnResources(p_sqlModelTreeSelection);
		ArrayList selected = new ArrayList();
		if(resources != null) {
			LUWColumn[] impcols = m_selectedEntry.getEntryValidator().getImportColumns();
			// If the drop row's import column is not found the offset falls back to 0, so the
			// dropped columns are mapped from the first import column on.
			int impoff = getColumnOffset(impcols, p_impcol);
			for (int i = 0; i < resources.length; i++) {
				// Dropped columns are mapped onto consecutive import columns starting at the drop
				// row; any that would run past the last import column are ignored. For example,
				// three columns dropped on import column 4 of 5 map to columns 4 and 5 only.
				if(impoff + i < impcols.length){
					EObject elem = resources[i];
					if(elem instanceof LUWColumn){
						selected.add(m_selectedEntry.getEntryValidator().alignColumn((LUWColumn)elem, impcols[impoff + i]));
					}
				}
			}
			// The viewer is refreshed with the newly aligned pairs selected before the select for
			// internal data preservation is rebuilt from the aligned columns.
			updateDbColViewer(m_selectedEntry, new StructuredSelection(selected));		
			// If configured for internal data preservation, the select now has an entry - update
			// the select view accordingly
			m_selectedEntry.getEntryValidator().isInternalValid();
			// Only internal data preservation builds its own select, so only then must it be
			// rebuilt from the new mapping.
			if(m_selectedEntry.getDataUnloadProvider().isInternalDataPreservation()) {
				LUWColumn[][] map = m_selectedEntry.getEntryValidator().getAlignedColumns();
				m_selectedEntry.getEntryValidator().constructSelectForInternalDP(map);				
			}
			return;
		}
	}
	
	/**
     * Hidden utility method to determine which resources have been dragged over.
     * 
     * @param selection
     *            - StructuredSelection object
     * @return the selected columns, or <code>null</code> for a missing or empty selection
     */
    private EObject[] getSelectedColumnResources(StructuredSelection selection) {
        // Create a list of EObjects
    	List resources = new ArrayList();
    	EObject[] result = new EObject[0];

        // iterate over the selected objects
        if ((selection != null) && !selection.isEmpty()) {
            Iterator iter = selection.iterator();

            while (iter.hasNext()) {
                Object obj = iter.next();

                // Add the user selection if its a column
                if (obj instanceof LUWColumn) {
                    LUWColumn res = (LUWColumn) obj;
                    resources.add(res);
                }
            }
            
            // An empty array is returned when the selection holds items but none of them are
            // columns, so processDrop still refreshes the viewer.
            result = new EObject[resources.size()];
            resources.toArray(result);
            return result;
        }
        // Callers rely on null to mean "nothing dragged"; processDrop then does nothing at all.
        return null;
    }
    
    /**
     * Remove mapping.
     * 
     * @param selection
     *            Selection to remove
     */
    private void removeMapping(IStructuredSelection selection) {
        if ((selection != null) && (selection.size() > 0)) {
            Iterator iter = selection.iterator();
            
            while (iter.hasNext()) {
                LUWColumn[] columns = (LUWColumn[]) iter.next();
                
                if (columns != null) {
                	// Aligning null with the import column clears that column's mapping;
                	// columns[1] is the import side of the row.
                	updateDbColViewer(m_selectedEntry, new StructuredSelection(m_selectedEntry.getEntryValidator().alignColumn(null, columns[1])));
            		m_importCmdStr.setText(m_selectedEntry.getDataLoadProvider().getDataLoadCommand().toString());
                }
            }
            
            // The viewer input is reset once after all rows are cleared so the table shows every
            // removed mapping.
            m_db_col_Viewer.setInput(m_selectedEntry);
        }
    }

	/**
	 * Validate and store the DataPreservationEntry array to this page.
	 * 
	 * @param p_entries
	 *            An array of DataPreservationEntry objects
	 */
	private void setDataPreservationEntries(DataPreservationEntry[] p_entries) {
		m_importMap = new HashMap();

		for (int i = 0; i < p_entries.length; i++) {
			if(p_entries[i].isEnabled() && p_entries[i].isCustomizable()){
				SQLTablePKey pkey = p_entries[i].getTargetTablePKey();
				if (pkey != null) {
					// Only the first enabled, customizable entry per target table key is kept;
					// later entries for the same table are ignored.
					if (m_importMap.get(pkey) == null) {
						m_importMap.put(pkey, p_entries[i]);
					}
				}				
			}
		}
	}
	
	/**
	 * Returns list of target table primary keys of the import entries of type 0
	 */
	public ArrayList getImportPKeysFromDeltaDDL() {
	    ArrayList tblPkeys = new ArrayList();
	    Iterator it = m_importMap.values().iterator();
	    
	    while(it.hasNext()){
	        DataPreservationEntry entry = (DataPreservationEntry)it.next();
	        // Only entries of type 0 are returned; entries whose target key is null are skipped.
	        if(entry != null && entry.getTargetTablePKey() != null && entry.getType() == DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE)
	            tblPkeys.add(entry.getTargetTablePKey());
	    }
	    return tblPkeys;
	}
	
	/**
	 * Content provider for target table
	 */
	class DBColumnsContentProvider extends ArrayContentProvider implements IStructuredContentProvider {
		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
		 */
		public Object[] getElements(Object p_element) {
			if (p_element instanceof DataPreservationEntry) {
				DataPreservationEntry entry = ((DataPreservationEntry) p_element);
				LUWColumn[][] mapping = entry.getEntryValidator().getMapping();
				return mapping;
			}
			
			// Any input other than an entry shows an empty table.
			return DEFAULT_MAPPING;
		}
	}
	/**
	 * Label provider for target table
	 */
	class DBColumnsLabelProvider extends LabelProvider implements ITableLabelProvider {

	    
	    /*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object, int)
		 */
		public Image getColumnImage(Object p_element, int p_index) {
		    Image result = null;

		    if (p_element instanceof LUWColumn[]) {
		      LUWColumn[] columns = (LUWColumn[]) p_element;

		      // Only two-element rows are drawn; p_index 0 is the export column and 1 the import
		      // column, matching the two table columns.
		      if (columns != null && columns.length == 2) {
		    	  result = processColumnImage(columns[p_index]);
		      } 
		    }

		    return result;
		}
	    

		/**
		 * @param p_column The column to show
		 * @return the problem icon if the column has a mapping problem, otherwise a blank icon
		 */
		private Image processColumnImage(LUWColumn p_column) {
			// Columns without a problem, and rows with no selected entry, get a blank icon so both
			// table columns line up.
			if(p_column != null && m_selectedEntry != null ){
				  DataPreservationColumnMappingUtility validator = m_selectedEntry.getEntryValidator();
				  if(validator.hasColumnMappingProblem(p_column)){
					  return IconManager.getImage("platform:/plugin/com.ibm.dbtools.cme.data/icons/cmd_incomplete.gif");
				  }
			  }
			  return IconManager.getImage("platform:/plugin/com.ibm.dbtools.cme.data/icons/blank.gif");
		  }

		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object, int)
		 */
		public String getColumnText(Object p_element, int p_index) {
		    String result = ""; //$NON-NLS-1$

		    if (p_element instanceof LUWColumn[]) {
		        LUWColumn[] columns = (LUWColumn[]) p_element;

		      if (columns != null && columns.length == 2) {
		    	  result = processColumnLabel(columns[p_index]);
		      } 
		    }

		    return result;
		}
		
		/**
		 * @param p_column The column to show
		 * @return the column name followed by its data type in brackets, or "?" for no column
		 */
		private String processColumnLabel(LUWColumn p_column) {
			// An unmapped side of a row shows "?"; a column with a name and type shows, for
			// example, "ID [INTEGER]".
			if(p_column != null){
				StringBuffer buff = new StringBuffer();
				if(p_column.getName() != null){
					buff.append(p_column.getName());
				}
				if(p_column.getDataType() != null && p_column.getDataType().getName() != null){
					if(buff.length() > 0){
						buff.append(" ");
					}
					buff.append("[").append(p_column.getDataType().getName()).append("]");
				}
				
				return buff.toString();
			}
			return "?";
		}
	}
	
	/**
	 * Maps the dropped export columns onto the import column of the target row.
	 */
	class ColumnEObjectDropAdapter extends DropTargetAdapter {
		public void drop(DropTargetEvent event) {
			super.drop(event);
			StructuredSelection selection = (StructuredSelection) event.data;
			TableItem item = (TableItem) event.item;
			if (item == null) {
				return;
			}
			LUWColumn[] colMapEntry = (LUWColumn[]) item.getData();
			// Drops that land on a row without a two-column pair are ignored, but the actions are
			// still refreshed.
			if(colMapEntry != null && colMapEntry.length == 2){
				processDrop(selection, colMapEntry[0], colMapEntry[1]);
			}
			refreshActions();
		}
	}

	/**
	 * Allows dragging a selection that contains only columns.
	 */
	class ColumnEObjectDragAdapter extends DragSourceAdapter {
		Viewer m_viewer;

		ColumnEObjectDragAdapter(Viewer p_viewer) {
			m_viewer = p_viewer;
		}

		public void dragStart(DragSourceEvent event) {
			IStructuredSelection selection = (IStructuredSelection) m_viewer.getSelection();
			Iterator iter = selection.iterator();
			while (iter.hasNext()) {
				Object next = iter.next();
				// A drag is refused if any selected item is not a column, or if nothing is
				// selected.
				if (!(next instanceof LUWColumn)) {
					event.doit = false;
					return;
				}
			}
			if (selection.isEmpty()) {
				event.doit = false;
				return;
			}
			// The selection is stored in the local transfer because the drop side reads it back
			// from event.data.
			LocalSelectionTransfer.getInstance().setSelection(selection);
			// Let's allow it.
			event.doit = true;
		}

		public void dragSetData(DragSourceEvent event) {
			if (LocalSelectionTransfer.getInstance().isSupportedType(event.dataType)) {
				event.data = LocalSelectionTransfer.getInstance().getSelection();
			} else {
				return;
			}
		}
	}
	
	/**
	 * Provide a specialized filter based on the current database context
	 */
	class DB2TableObjectContentProvider extends SQLObjectContentProvider {

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.ibm.dbtools.cme.core.ui.internal.models.sql.SQLObjectContentProvider#getChildren(java.lang.Object)
		 */
		public Object[] getChildren(Object p_obj) {
			Object[] children = super.getChildren(p_obj);
			ArrayList schema_tbls_cols = new ArrayList();
			// Children are filtered against the selected entry's target table, so this provider
			// needs an entry to be selected.
			SQLTablePKey tablePKey = m_selectedEntry.getTargetTablePKey();

			if (tablePKey != null) {
				// first we need to filter schemas based on the selected table name,
				// then we need to filter tables based on the selected table name,
				// after that we do not need to filter columns because all of them
				// will be displayed
				for (int i = 0; i < children.length; i++) {
					EObject child = (EObject) children[i];

					// Schemas and tables are matched on normalized names, so differences in
					// identifier case or quoting do not hide the target table.
					if (child instanceof DB2Schema) {
						if (((DB2Schema) child).getTables().size() > 0
								&& (ModelPrimitives.normalizeIdentifier(((DB2Schema) child).getName()))
										.equals(ModelPrimitives.normalizeIdentifier(tablePKey.getSchema()))) {
							schema_tbls_cols.add(child);
						}
					}

					if (child instanceof LUWTable) {
						if (((LUWTable) child).getColumns().size() > 0
								&& (ModelPrimitives.normalizeIdentifier(((LUWTable) child).getName()))
										.equals(ModelPrimitives.normalizeIdentifier(tablePKey.getName()))) {
							schema_tbls_cols.add(child);
						}
					} else if (child instanceof LUWColumn) {
						schema_tbls_cols.add(child);
					}
				}
			} else {
				// Without the name, only filter on elements that have children that are of interest
				for (int i = 0; i < children.length; i++) {
					EObject child = (EObject) children[i];

					if (child instanceof DB2Schema) {
						if (((DB2Schema) child).getTables().size() > 0) {
							schema_tbls_cols.add(child);
						}
					}

					if (child instanceof LUWTable) {
						if (((LUWTable) child).getColumns().size() > 0) {
							schema_tbls_cols.add(child);
						}
					} else if (child instanceof LUWColumn) {
						schema_tbls_cols.add(child);
					}
				}
			}
			return schema_tbls_cols.toArray();
		}
	}
	
	/**
	 * A DB2 TableObject provider wrapper tied to a specific database
	 */
	class DB2TableObjectLabelProvider extends LabelProvider {
		/**
		 * Provider used to obtain labels for underlying DB2 table objects
		 */
		ILabelProvider m_baseProvider;

		/**
		 * Create an instance of this class.
		 * 
		 * @param p_base
		 *            Base label provider.
		 */
		DB2TableObjectLabelProvider(ILabelProvider p_base) {
			m_baseProvider = p_base;
		}

		/**
		 * Overridden method of LabelProvider
		 * 
		 * @param p_obj
		 *            Object for which label is desired
		 */
		public Image getImage(Object p_obj) {
			return m_baseProvider.getImage(p_obj);
		}

		/**
		 * Overridden method of LabelProvider
		 * 
		 * @param p_obj
		 *            Object for which label is desired
		 */
		public String getText(Object p_obj) {
			String text = m_baseProvider.getText(p_obj);
			if (p_obj instanceof LUWColumn) {
				IdentitySpecifier idenSpec = ((LUWColumn) p_obj).getIdentitySpecifier();
				if (idenSpec != null) {
					// Identity columns get their generation type appended so they can be told
					// apart in the export list.
					text = text + "[ " + idenSpec.getGenerationType().getName() + "]"; //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
			return text;
		}
	}
	
	/**
	 * Remove mappings when pressed
	 */
	class RemoveMapAction extends Action implements ISelectionChangedListener {
		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged(org.eclipse.jface.viewers.SelectionChangedEvent)
		 */
		public void selectionChanged(SelectionChangedEvent p_event) {
			IStructuredSelection selection = (IStructuredSelection) p_event.getSelection();
			// Removal is enabled only when exactly two rows are selected.
			if (selection != null && selection.size() == 2) {
				setEnabled(true);
			} else {
				setEnabled(false);
			}
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.jface.action.IAction#run()
		 */
		public void run() {
			IStructuredSelection selection = (IStructuredSelection) m_db_col_Viewer.getSelection();
		    removeMapping(selection);
		}
	}
	
	/**
	 * Remembers the selected export columns for a later paste.
	 */
	private class CopyAction extends Action implements ISelectionChangedListener {
		
		private StructuredSelection m_selection = null;
		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged(org.eclipse.jface.viewers.SelectionChangedEvent)
		 */
		public void selectionChanged(SelectionChangedEvent p_event) {
			IStructuredSelection selection = (IStructuredSelection) p_event.getSelection();
			if (selection != null) {
				setEnabled(true);
			} else {
				setEnabled(false);
			}
		}
		
		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.jface.action.IAction#run()
		 */
		public void run() {
			
			StructuredSelection selection = (StructuredSelection) m_expSelectListColumns.getSelection();
			Object obj = selection.getFirstElement();
			if(obj instanceof LUWColumn){
				// Only a selection whose first element is a column is kept; anything else clears
				// the copied selection, so a later paste does nothing.
				m_selection = selection;
			} else {
				m_selection = null;
			}
		}
		/**
		 * Returns the selected model objected which has been selected.
		 * @return The selection copied
		 */
	    public StructuredSelection getSelectedObject(){
	    	return m_selection;
	    }
	}
	
	/**
	 * Maps the copied export columns onto the selected rows of the
	 * column mapping table.
	 */
	private  class PasteAction extends Action implements ISelectionChangedListener {
		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged(org.eclipse.jface.viewers.SelectionChangedEvent)
		 */
		public void selectionChanged(SelectionChangedEvent p_event) {
			IStructuredSelection selection = (IStructuredSelection) p_event.getSelection();
			if (selection != null) {
				setEnabled(true);
			} else {
				setEnabled(false);
			}
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.jface.action.IAction#run()
		 */
		public void run() {
			StructuredSelection selectionFromSQLTree = m_copyAction.getSelectedObject();
			
			StructuredSelection selectionFromColMappingTbl = (StructuredSelection) m_db_col_Viewer.getSelection();
			
			if(selectionFromColMappingTbl != null){
				Iterator iter = selectionFromColMappingTbl.iterator();
	            while (iter.hasNext()) {
	            	LUWColumn[] columns = (LUWColumn[])iter.next();
	            	if(columns != null && columns.length == 2){
	            		// Each selected mapping row receives the copied columns from its own
	            		// import column onward, so rows selected later can overwrite earlier
	            		// pastes.
	            		processDrop(selectionFromSQLTree, columns[0], columns[1]);	
	            	}
	            }
			}
			// The chooser row is refreshed so its error decoration reflects the new mapping.
			m_chooser.getViewer().refresh(m_selectedEntry);
		}
	}
	
	
	

	  /**
	   * Use auto cast functionality on selected data preservation entries.
	   */

	  class AutoCastAction extends Action implements ISelectionChangedListener {
		/**
		 * The current selection.
		 */
		IStructuredSelection m_selection;
		
		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged(org.eclipse.jface.viewers.SelectionChangedEvent)
		 */
		public void selectionChanged(SelectionChangedEvent p_event) {
			if(p_event.getSelection() instanceof IStructuredSelection){
				m_selection = (IStructuredSelection) p_event.getSelection();
			} else {
				m_selection = StructuredSelection.EMPTY;
			}
		}
		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.jface.action.IAction#run()
		 */
		public void run() {
			// The previous error is cleared because auto cast may resolve the problem it
			// described.
			setErrorMessage(null);
			if(m_selection != null) {
				for(Object obj : m_selection.toList()){
					if(obj instanceof DataPreservationEntry){
						DataPreservationEntry entry = (DataPreservationEntry)obj;
						entry.getEntryValidator().autoCastExportQuery();
						// Mappings left invalid after the cast are handled, then the entry's
						// decoration is refreshed in the chooser.
						entry.getEntryValidator().handleInvalidExportImportMappings();
						ErrorDecorator.getErrorDecorator().fireLabelEvent(entry);
					}
				}
			}
			// Buttons are updated after all entries are cast, since cast results can change
			// whether the wizard may finish.
			getWizard().getContainer().updateButtons();
			refreshActions();
	    	// The viewers are reloaded from the current entry because the cast may have changed
	    	// both the export columns and the load command.
	    	if (m_selectedEntry != null) {
				m_db_col_Viewer.setInput(m_selectedEntry);
				m_db_col_Viewer.refresh();
				m_expSelectListColumns.setInput(m_selectedEntry.getEntryValidator().getExportColumns());
				m_expSelectListColumns.refresh();
				m_importCmdStr.setText(m_selectedEntry.getDataLoadProvider().getDataLoadCommand().toString());
			}
		}
	  }

	  /**
	   * Use default cast functionality on selected data preservation entries.
	   */

	  class DefaultCastAction extends Action implements ISelectionChangedListener {
		/**
		 * The current selection.
		 */
		IStructuredSelection m_selection;
		
		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged(org.eclipse.jface.viewers.SelectionChangedEvent)
		 */
		public void selectionChanged(SelectionChangedEvent p_event) {
			if(p_event.getSelection() instanceof IStructuredSelection){
				m_selection = (IStructuredSelection) p_event.getSelection();
			} else {
				m_selection = StructuredSelection.EMPTY;
			}
		}
		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.jface.action.IAction#run()
		 */
		public void run() {
			if(m_selection != null) {
				for(Object obj : m_selection.toList()){
					if(obj instanceof DataPreservationEntry){
						DataPreservationEntry entry = (DataPreservationEntry)obj;
						entry.getEntryValidator().defaultCastExportQuery();
						entry.getEntryValidator().handleInvalidExportImportMappings();
						ErrorDecorator.getErrorDecorator().fireLabelEvent(entry);
					}
				}
			}
			getWizard().getContainer().updateButtons();
			refreshActions();
	    	if (m_selectedEntry != null) {
				m_db_col_Viewer.setInput(m_selectedEntry);
				m_db_col_Viewer.refresh();
				m_expSelectListColumns.setInput(m_selectedEntry.getEntryValidator().getExportColumns());
				m_expSelectListColumns.refresh();
				m_importCmdStr.setText(m_selectedEntry.getDataLoadProvider().getDataLoadCommand().toString());
			}
		}
	  }
	  
	  /**
	   * When the user selects map by name, the first
	   * column in each list that has the same name to the
	   * left will be linked.
	   * 
	   */
	  class MapByNameAction extends Action implements ISelectionChangedListener {
		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged(org.eclipse.jface.viewers.SelectionChangedEvent)
		 */
		public void selectionChanged(SelectionChangedEvent event) {
			
		}
		
		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.jface.action.IAction#run()
		 */
		public void run() {
			if(m_selectedEntry != null) {
				// Turning on map by name makes the validator rebuild the mapping, so every viewer
				// and the command text are reloaded from it.
				m_selectedEntry.getEntryValidator().setMapByName(true);
				m_db_col_Viewer.setInput(m_selectedEntry);
				m_db_col_Viewer.refresh();
				m_expSelectListColumns.setInput(m_selectedEntry.getEntryValidator().getExportColumns());
				m_expSelectListColumns.refresh();
				m_importCmdStr.setText(m_selectedEntry.getDataLoadProvider().getDataLoadCommand().toString());
				ErrorDecorator.getErrorDecorator().fireLabelEvent(m_selectedEntry);
			}			
		}
	  }
	  
	  /**
	   * When the user selects map by sequence, all the mapping 
	   * will be reevaluated. The first column on each side
	   * will share the same mapping. The second columns followed
	   * by the third columns, and so on.
	   * 
	   */
	  class MapBySequenceAction extends Action implements ISelectionChangedListener {
		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged(org.eclipse.jface.viewers.SelectionChangedEvent)
		 */
		public void selectionChanged(SelectionChangedEvent event) {
			
		}
		
		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.jface.action.IAction#run()
		 */
		public void run() {
			if(m_selectedEntry != null) {
				// Turning off map by name returns the validator to mapping by position, after
				// which the views are reloaded.
				m_selectedEntry.getEntryValidator().setMapByName(false);
				m_db_col_Viewer.setInput(m_selectedEntry);
				m_db_col_Viewer.refresh();
				m_expSelectListColumns.setInput(m_selectedEntry.getEntryValidator().getExportColumns());
				m_expSelectListColumns.refresh();
				m_importCmdStr.setText(m_selectedEntry.getDataLoadProvider().getDataLoadCommand().toString());
				ErrorDecorator.getErrorDecorator().fireLabelEvent(m_selectedEntry);
			}			
		}
	  }
	  
	/**
	 * Get the pertinent copyright text for this file
	 * 
	 * @return
	 *         Pertinent copyright text for this file
	 */
	  public static String copyright()
	  {
	    return "Licensed Materials - Property of IBM 5724-X85 \u00a9 Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	  } 
}
