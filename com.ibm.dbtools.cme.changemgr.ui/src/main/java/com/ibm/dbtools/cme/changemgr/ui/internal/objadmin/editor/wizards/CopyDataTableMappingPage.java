/*
 * Shows a two-column table of CopyDataPair rows (source name, target name) in which the user picks
 * a target table for each row. The picker is a dialog cell editor, and its list comes from
 * getTargetTables, which flattens the tables of the schemas given to setTargetSchemas. When a
 * table is picked, TableCellModifier.modify stores it in the pair, refreshes the viewer and reruns
 * check. check marks the page complete only when every row has both a source and a target. The
 * pair list is kept by reference, so target changes land in the caller's list. createControl must
 * run before setVisible, because setVisible uses the viewer.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.wizards;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.dialogs.ListDialog;

/**
 * The CopyDataTableMappingPage hosts a Table that lets the user map the
 * desired source table to the target table.
 */
public class CopyDataTableMappingPage extends WizardPage {

  /** The CopyDataTableMappingPage pageId */
  public static final String PAGEID = "com.ibm.dbtools.cme.om.ui.dialog.CopyDataTableMappingPage"; //$NON-NLS-1$

  /** List of Names for the TableViewer columns */
  public static final String[] PROPS = {
            IAManager.CopyDataTableMappingPage_SOURCE_TABLE_LABEL
          , IAManager.CopyDataTableMappingPage_TARGET_TABLE_LABEL
          };

  /**
   * Shared by reference with whoever called setTableMappingData; choosing a target mutates these
   * CopyDataPair objects in place.
   */
  ArrayList<CopyDataPair> m_copyDataPairs;
  /**
   * Schemas whose tables fill the target picker; if this is null, the picker gets an empty array.
   */
  private ArrayList<Schema> m_targetSchemasForPasteInto;

  private TableViewer     m_tableViewer;
  
  /**
   * Cached result of the last check() call, returned by isPageComplete while this page is current.
   */
  private boolean m_isPageComplete = false;
   
  /**
   * Overwritten on every run of the target dialog; it holds null after a cancel or an empty
   * selection.
   */
  Table selectedTable = null;

  
  /**
   * Creates an instance of this class.
   */
  public CopyDataTableMappingPage() {
    super(PAGEID);
  }

  /**
   * Saves the list of CopyDataPair objects
   * @param p_copyDataPairs list of CopyDataPair objects
   */
  public void setTableMappingData(ArrayList<CopyDataPair> p_copyDataPairs) {
    m_copyDataPairs = p_copyDataPairs;
  }
  
  /**
   * Returns the list of CopyDataPair objects
   * @return ArrayList list of CopyDataPair objects
   */
  public ArrayList<CopyDataPair> getTableMappingData() {
    return m_copyDataPairs;
  }
  
  /**
  * Sets the available schemas to be displayed when user presses browser button
  * @param schemasinTarget list of target schemas
  */
  public void setTargetSchemas(ArrayList<Schema> schemasinTarget) {
    m_targetSchemasForPasteInto = schemasinTarget;
  }
  
  /**
   * Gets the tables in the target database
   * @return Table Array of tables in the parent
   */
  public Table[] getTargetTables() {
    // Example: two schemas holding 3 and 2 tables give a 5-element array, ordered by schema and
    // then by each schema's table order.
    ArrayList<Table> targetTables = new ArrayList<Table>();
    if (null != m_targetSchemasForPasteInto) {
      for (Schema schema : m_targetSchemasForPasteInto) {
        for (Iterator it = schema.getTables().iterator(); it.hasNext(); ) {
         targetTables.add((Table)it.next());
        }
      }
    }
    return targetTables.toArray(new Table[targetTables.size()]);
  }
  
  /**
   * Sets the page visible.
   * @param visible Sets the page visible 
   */
  public void setVisible(boolean visible) {
    // Resets the input on every show so that pairs supplied after createControl appear; check()
    // then recomputes completion and refreshes the wizard buttons.
    populateTableViewer();
    super.setVisible(visible);

    m_tableViewer.getTable().forceFocus();
    check();
  }
  
  /**
   * Populates the TableViewer
   */
  private void populateTableViewer() {
    m_tableViewer.setInput(m_copyDataPairs);
  }
  
  /** 
   * Creates the Page's user-interface components.
   * @param parent the parent Composite
   */
  public void createControl(Composite parent) {

    initializeDialogUnits(parent);

    // create a container that will hold all the other widgets created in this page
    Composite composite = new Composite(parent, SWT.NONE);
    GridLayout layout = new GridLayout();
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    composite.setLayout(layout);
    GridData gd = new GridData(GridData.FILL_BOTH);
    composite.setLayoutData(gd);
    composite.setFont(parent.getFont());
    composite.getAccessible().addAccessibleListener(
      new AccessibleAdapter() {
      public void getName(AccessibleEvent e) {
        e.result = IAManager.CopyDataTableMappingPage_COPY_DATA_TABLE_PAIRS;
      }
    });
    
    m_tableViewer = new TableViewer(composite, SWT.FULL_SELECTION);
    m_tableViewer.setContentProvider(new TableContentProvider());
    m_tableViewer.setLabelProvider(new TableLabelProvider());
    // The input may still be null here; TableContentProvider returns null for any input that is
    // not an ArrayList.
    m_tableViewer.setInput(m_copyDataPairs);
    
    // get a handle to the table
    org.eclipse.swt.widgets.Table table = m_tableViewer.getTable();
    table.setLayoutData(new GridData(GridData.FILL_BOTH));
    // set the column widths
    int[] columnWidths = {285, 285};
    int[] columnAlignments = {SWT.LEFT, SWT.LEFT};
    // Create columns
    for (int i = 0; i < PROPS.length; i++) {
      TableColumn tableColumn = new TableColumn(table, columnAlignments[i]);
      tableColumn.setText(PROPS[i]);
      tableColumn.setWidth(columnWidths[i]);
      tableColumn.setResizable(true);
    }
    // Create the table
    table.setHeaderVisible(true);
    table.setLinesVisible(true);
    // create the cell editors
    CellEditor[] editors = new CellEditor[2];

    // A null editor keeps the source column read-only; only the target column gets the dialog
    // editor, even though canModify allows every column.
    editors[0] = null;
    editors[1] = new CopyDataTableMappingPage.MyDialogCellEditor(table);
    // Column properties are the localized labels, and TableCellModifier compares incoming property
    // strings against the same labels, so the two must stay in step.
    m_tableViewer.setColumnProperties(PROPS);
    m_tableViewer.setCellModifier(new CopyDataTableMappingPage.TableCellModifier(m_tableViewer));
    m_tableViewer.setCellEditors(editors);
    
    // do the final layout
    setControl(composite);
    ChgMgrUiPlugin.getDefault().getHelpSystem().
      setHelp(composite, "com.ibm.datatools.cme.changemgr.ui.cshelp.paste_data_wiz_copypairs"); //$NON-NLS-1$

  }
  
  void check() {
    boolean complete = false;
    // Reads the SWT rows; each item's data is the CopyDataPair the content provider returned.
    TableItem[] tabItems = m_tableViewer.getTable().getItems();
    // An empty table leaves complete false, so the page cannot be finished with no pairs.
    if (tabItems.length > 0) {
          
      complete = true;
      CopyDataPair copyPair;
      
      for (int i=0; i < tabItems.length; i++) {
        copyPair = (CopyDataPair)tabItems[i].getData();
        // One incomplete row fails the whole page; for example, three rows where the second has no
        // target give false.
        if ((null == copyPair.getSourceTable()) ||
            (null == copyPair.getTargetTable())) {
          complete = false;
        }
      }
    }
    m_isPageComplete = complete;
    // getContainer() is only available once the page belongs to a wizard shown in a container.
    getContainer().updateButtons();
  }
  
  /**
   * The ICellModifier implementation.
   */
  class TableCellModifier implements ICellModifier {
    
    private final Viewer viewer;
    
    public TableCellModifier(Viewer viewer) {
      this.viewer = viewer;
    }
    
    public boolean canModify(Object element, String property) {
      return true;
    }
    
    /**
     * Returns the schema-qualified name text for the edited column, or null for an unknown
     * property.
     */
    public Object getValue(Object element, String property) {
      CopyDataPair p = (CopyDataPair)element;
      if (IAManager.CopyDataTableMappingPage_SOURCE_TABLE_LABEL.equals(property)) {
        return p.getSourceTableName();
      }
      else if (IAManager.CopyDataTableMappingPage_TARGET_TABLE_LABEL.equals(property)) {
        return p.getTargetTableName();
      }
      else {
        return null;
      }
    }
    
    public void modify(Object element, String property, Object value) {
      // JFace may pass the TableItem instead of the element, so it is unwrapped to its
      // CopyDataPair data.
      if (element instanceof Item) {
        element = ((Item)element).getData();
      }
      // Only a Table value changes anything, so a null from a cancelled dialog leaves the current
      // target as it was.
      if (element instanceof CopyDataPair && value instanceof Table) {
        ((CopyDataPair)element).setTargetTable((Table)value);
        // Refreshes before check() so the new target name shows and the row data reflects the
        // change.
        this.viewer.refresh();
        check();
      }
    }
  }
  
  class TableContentProvider extends ArrayContentProvider implements IStructuredContentProvider {
    public TableContentProvider() {}
    
    public Object[] getElements(Object p_parent) {
      // Any other input, including null, yields null rather than an array.
      if (p_parent instanceof ArrayList) {
        ArrayList<CopyDataPair> copyDataPairs = (ArrayList<CopyDataPair>)p_parent;
        return copyDataPairs.toArray(new CopyDataPair[copyDataPairs.size()]);
      }
      return null;
    }
  }
  
  class TableLabelProvider
    extends LabelProvider 
    implements ITableLabelProvider {
    /**
     * Column indices, matching the order of PROPS.
     */
    private static final int SRC = 0;
    private static final int TRG = 1;
    public Image getColumnImage(Object element, int columnIndex) {
      return null;
    }
    public String getColumnText(Object element, int columnIndex) {
      String result = null;
      if (element instanceof CopyDataPair) {
          CopyDataPair item = (CopyDataPair) element;
          if (columnIndex == SRC) {
            return item.getSourceTableName();
          }
          else if (columnIndex == TRG) {
            return item.getTargetTableName();
          }
      }
      // Null for an unknown column or an element that is not a CopyDataPair.
      return result;
    }
  }
  
  /**
   * @see DialogCellEditor
   *
   */
  class MyDialogCellEditor extends DialogCellEditor {
    /**
     * Constructor
     * @param parent the Composite value
     */
    public MyDialogCellEditor(Composite parent) {
      super(parent);
      
    }
  
    /**
     * Opens the dialog for choosing the target table
     * @param cellEditorWindow the Control
     * @return selectedTable
     * @see org.eclipse.jface.viewers.DialogCellEditor#openDialogBox(Control)
     */
    @Override
    protected Object openDialogBox(Control cellEditorWindow) 
    {
      // Opens a list of all target tables parented to the cell editor's shell.
      ListDialog listDialog = new ListDialog(cellEditorWindow.getShell());
      listDialog.setTitle(IAManager.CopyDataTableMappingPage_SELECT_TARGET_TABLE);
      listDialog.setMessage(IAManager.CopyDataTableMappingPage_SELECT_TARGET_TABLE);
      listDialog.setHelpAvailable(false);
      
      IStructuredContentProvider contentProvider = 
        new IStructuredContentProvider() {

          public void inputChanged(Viewer viewer, Object oldInput, Object newInput) { }

          public void dispose() { }

          public Object[] getElements(Object inputElement) {
            // The input is always the Table[] passed to setInput below, and this cast depends on
            // that.
            return ((Table[])inputElement);
          }
      };
      
      // label provider showing schema-qualified table names
      ILabelProvider lblProvider = new ILabelProvider() {

        public void removeListener(ILabelProviderListener listener) { }
        public boolean isLabelProperty(Object element, String property) {  return false; }
        public void dispose() { }
        public void addListener(ILabelProviderListener listener) { }
        public String getText(Object element) {
          String schemaName = null;
          // A table with no schema shows its bare name ("T1") and one with a schema shows "S1.T1",
          // matching the format used by CopyDataPair's name getters.
          if (((Table)element).getSchema() != null) {
            schemaName = ((Table)element).getSchema().getName();
          }
          String tableName = ((Table)element).getName();
          return schemaName == null ? tableName : schemaName + "." + tableName; //$NON-NLS-1$
        }
        
        public Image getImage(Object element) {
          return null;
        }
      };
        
      listDialog.setContentProvider(contentProvider);
      listDialog.setLabelProvider(lblProvider);
      // The table list is rebuilt on every open, so later setTargetSchemas calls are reflected.
      listDialog.setInput(getTargetTables());

      int returnCode = listDialog.open();
      // Reset before reading the result so a cancel returns null rather than the previous pick.
      selectedTable = null;
      if (returnCode == Window.OK) {
        Object[] results = listDialog.getResult();
        // Only the first selected element is used, and only if it is a Table.
        if (results.length > 0 && (results[0] instanceof Table)) {
          selectedTable = (Table)results[0];
        }
      }
      return selectedTable;
    }
  }
  
  /*
   * (non-Javadoc)
   * @see org.eclipse.jface.dialogs.IDialogPage#isPageComplete()
   */
  public boolean isPageComplete() {
    // Reports completeness only while this page is current; otherwise it returns false whatever
    // the cached flag holds.
    if (isCurrentPage()) {
      return m_isPageComplete; 
    }
    
    return false;
  }
  
  /**
  * @see org.eclipse.jface.wizard.WizardPage#getPreviousPage()
  */
  public IWizardPage getPreviousPage() {
   // Delegates to the wizard so the wizard's own navigation decides the Back target.
   return getWizard().getPreviousPage(this);
  }

  /**
   * Returns the copyright string
   * @return String copyright string
   */
  public static String copyright()
  {
    return "Licensed Materials - Property of IBM 5724-X85 " + //$NON-NLS-1$
    		"\u00a9 Copyright IBM Corp. 2005, 2010. All Rights Reserved. " + //$NON-NLS-1$
    		"US Government Users Restricted Rights - Use, duplication or disclosure restricted " +  //$NON-NLS-1$
    		"by GSA ADP Schedule Contract with IBM Corp.";                   //$NON-NLS-1$
  }
}
