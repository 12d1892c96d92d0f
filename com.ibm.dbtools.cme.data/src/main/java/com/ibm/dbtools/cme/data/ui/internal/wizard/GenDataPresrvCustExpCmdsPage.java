/*
 * Lets the user rewrite, for each enabled data preservation entry with query customization turned
 * on, the SELECT query used to unload its data, and shows the unload command built from that
 * query. A chooser of entries sits on the left of a sash. On the right, one tab holds the editable
 * query, Reset and Cast buttons, and a tree of the source database's tables and columns; a second
 * tab holds the read-only generated command. Choosing an entry loads its query and command into
 * the two text boxes. Typing reparses the query and pushes it into the entry's unload provider;
 * dragging or copying tree items appends columns to the SELECT list or tables to the FROM clause.
 * Pending edits are flushed and the edited entries' validators reset when the wizard asks for the
 * next page.
 */
package com.ibm.dbtools.cme.data.ui.internal.wizard;

import com.ibm.dbtools.cme.changecmd.DB2CmdChangeCommand;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Schema;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWColumn;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTable;
import com.ibm.db.parsers.sql.query.db2.SQLQueryDB2ParserManager;
import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.cme.core.ui.internal.models.sql.SQLObjectContentProvider;
import com.ibm.dbtools.cme.core.ui.internal.services.UserInterfaceServices;
import com.ibm.dbtools.cme.core.ui.internal.wizards.ByPassWizardPage;
import com.ibm.dbtools.cme.data.Activator;
import com.ibm.dbtools.cme.data.i18n.IAManager;
import com.ibm.dbtools.cme.data.i18n.IconManager;
import com.ibm.dbtools.cme.data.internal.core.DataCommandContext;
import com.ibm.dbtools.cme.data.internal.core.DataPreservationEntry;
import com.ibm.dbtools.cme.data.internal.core.GenDataPrersrvCmdsMetadata;
import com.ibm.dbtools.cme.data.internal.providers.DataUnloadCommandProvider;
import com.ibm.dbtools.cme.data.ui.internal.decorators.ErrorDecorator;
import com.ibm.dbtools.cme.data.ui.internal.providers.DataPreservationManager;
import com.ibm.dbtools.cme.sql.internal.exception.ParserRuntimeException;
import com.ibm.dbtools.sql.internal.pkey.SQLTablePKey;
import com.ibm.dbtools.sql.pkey.PKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.datatools.modelbase.sql.query.QueryExpressionBody;
import org.eclipse.datatools.modelbase.sql.query.QuerySelect;
import org.eclipse.datatools.modelbase.sql.query.QuerySelectStatement;
import org.eclipse.datatools.modelbase.sql.query.ResultColumn;
import org.eclipse.datatools.modelbase.sql.query.SQLQueryModelFactory;
import org.eclipse.datatools.modelbase.sql.query.TableExpression;
import org.eclipse.datatools.modelbase.sql.query.TableInDatabase;
import org.eclipse.datatools.modelbase.sql.query.TableReference;
import org.eclipse.datatools.modelbase.sql.query.ValueExpressionColumn;
import org.eclipse.datatools.modelbase.sql.query.helper.StatementHelper;
import org.eclipse.datatools.modelbase.sql.query.helper.TableHelper;
import org.eclipse.datatools.modelbase.sql.query.impl.QuerySelectImpl;
import org.eclipse.datatools.modelbase.sql.query.impl.QuerySelectStatementImpl;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.IdentitySpecifier;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.datatools.sqltools.parsers.sql.SQLParserException;
import org.eclipse.datatools.sqltools.parsers.sql.SQLParserInternalException;
import org.eclipse.datatools.sqltools.parsers.sql.query.SQLQueryParseResult;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.wizard.IWizardPage;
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
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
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
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.views.navigator.LocalSelectionTransfer;

public class GenDataPresrvCustExpCmdsPage extends WizardPage implements ByPassWizardPage {
  /**
   * Passed to the WizardPage constructor as this page's name.
   */
  public static String PAGEID = "Gen Data Preservation Cust Exp Commands"; //$NON-NLS-1$

  /**
   * Shared parser singleton; parseQuery clears its post-parse processors before every parse.
   */
  SQLQueryDB2ParserManager parserManager = (SQLQueryDB2ParserManager) SQLQueryDB2ParserManager.getInstance();

  protected static final int MESSAGES = 0;

  protected static final int LOBSFILE = 1;

  /**
   * Set only by the chooser's selection listener; most methods check it for null, but the text
   * modify listener throws IllegalStateException without it.
   */
  private DataPreservationEntry m_selectedEntry; // store the selected entry

  // Metadata is used to store customization information for generating data preservation scripts.
  private GenDataPrersrvCmdsMetadata m_metadata;

  /**
   * Set by the modify listener when a parsed edit changes the entry; cleared by setVisible and by
   * getNextPage after it flushes the editor text.
   */
  private boolean m_isExportEditorDirty = false;
  /**
   * Entries changed since the last flush in getNextPage, so their validators can be reset together
   * with the current entry's.
   */
  private Set m_editedEntries = new HashSet();
  
  /**
   * Kept in a field so processDataFileNameSelection can detach it while it loads text into the
   * editor, and attach it again afterwards.
   */
  private ModifyListener m_textModifyListener;

  /**
   * The four actions are built by createActions, which createControl runs before any button or
   * menu wraps them.
   */
  private CastDefaultQueryAction m_castAction;
  
  private ResetDefaultQueryAction m_resetAction;

  private MoveFromAction m_moveFromAction;
  
  private MoveToAction m_moveToAction;

  private DataEntryChooserViewer m_chooser;
  
  private Text m_expCmdEditor;

  private TreeViewer m_exp_tbls_n_cols;

  private Group m_expcmd_dbModelGroup;
  
  /**
   * Read-only box holding the unload command's toString(); only code writes to it.
   */
  private Text m_exportCmdStr;  

  /**
   * Constructor
   * 
   * @param p_metadata
   */
  public GenDataPresrvCustExpCmdsPage(GenDataPrersrvCmdsMetadata p_metadata) {
    super(PAGEID);
    m_metadata = p_metadata;
  }

  /**
   * The order of steps matters: the actions must exist before the chooser, buttons and menus are
   * built, and the chooser goes into the sash first, so it takes the left pane.
   */
  public void createControl(Composite parent) {
    initializeDialogUnits(parent);
    createActions();

    // The SashForm splits the chooser from the tab folder and lets the user drag the divider
    // between them.
    SashForm composite = new SashForm(parent, SWT.NONE);
    composite.setOrientation(SWT.HORIZONTAL);
    composite.SASH_WIDTH = 5;
    GridLayout layout = new GridLayout();
    layout.numColumns = 2;
    composite.setLayout(layout);
    GridData gd = new GridData(GridData.FILL_BOTH);
    composite.setLayoutData(gd);
    composite.setFont(parent.getFont());
    
    // Accessibility.
    composite.getAccessible().addAccessibleListener(new AccessibleAdapter()
      {
        public void getName(AccessibleEvent e) {
          e.result = IAManager.GenDataPresrvCustImpCmdsPage_COMPOSITE_NAME;
        } 
      } 
    );    
    
    createChooser(composite);

    TabFolder tabFolder = new TabFolder(composite, SWT.BORDER);
    gd = new GridData(GridData.FILL_BOTH);
    gd.horizontalSpan = 4;
    gd.grabExcessHorizontalSpace = true;
    gd.grabExcessVerticalSpace = true;
    tabFolder.setLayoutData(gd);

    // Column tab first, command tab second; widgets that the editor's listener writes to are
    // created by the second call.
    createExportSelect(tabFolder);
    
    createExportDatafileType(tabFolder);
    // The page starts complete; the modify listener, the drop handling and the error paths clear
    // or set completion later.
    setPageComplete(true);
    setControl(composite);  
    // Binds context help for the whole page.
    Activator.getDefault().getWorkbench().getHelpSystem().setHelp(composite, "com.ibm.datatools.cme.changemgr.ui.cshelp.generate_commands_wiz_custunload"); //$NON-NLS-1$
  }
  
  /**
   * The WizardPage default canFlipToNextPage also calls getNextPage, so a button update can
   * trigger this flush. The editor text is reparsed into the unload provider and the validators
   * are reset once per burst of edits, then the dirty flag is cleared.
   */
  public IWizardPage getNextPage(){
      if (m_isExportEditorDirty) {
          String text = m_expCmdEditor.getText();
          processExportCmdEditOper(text);
          updateExpColsInColumnMapping();
          m_isExportEditorDirty = false;
     }
      return (super.getNextPage());
  }

  /**
   * Requires m_selectedEntry to be non-null; the dirty flag that leads here is only set while an
   * entry is selected. Resetting the validators makes them re-check the entries against their new
   * queries.
   */
  private void updateExpColsInColumnMapping() {
    m_metadata.getDataPreservationEntries(DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE);
    m_selectedEntry.getEntryValidator().reset();
    // Entries edited before another one was selected are reset too.
    for (Iterator it = m_editedEntries.iterator(); it.hasNext();)
      ((DataPreservationEntry) it.next()).getEntryValidator().reset();
    m_editedEntries.clear();
  }

  /**
   * Builds the column tab: a group with the editor and its two buttons, then a group with the
   * table and column tree.
   */
  private void createExportSelect(TabFolder folder) {
    Composite page = new Composite(folder, SWT.NONE);
    GridLayout layout = new GridLayout();    
    page.setLayout(layout);
    
    TabItem tab = new TabItem(folder, SWT.NONE);
    tab.setText(IAManager.GenDataPresrvCustExpCmdsPage_ColumnTabLabel);
    tab.setControl(page);
    tab.setToolTipText(IAManager.GenDataPresrvCustExpCmdsPage_ColumnTabTip);
    
    Group custExportCmdLabel = getGroupContainer(page, IAManager.GenDataPresrvCustExpCmdsPage_CUST_EXP_CMD);
    layout = new GridLayout();
    layout.marginWidth = 3;
    layout.numColumns = 2;
    custExportCmdLabel.setLayout(layout);

    m_expCmdEditor = new Text(custExportCmdLabel, SWT.WRAP | SWT.BORDER | SWT.V_SCROLL);
    GridData gd = new GridData(GridData.FILL_BOTH);
    gd.horizontalSpan = 2;
    gd.grabExcessHorizontalSpace = true;
    gd.grabExcessVerticalSpace = true;
    m_expCmdEditor.setLayoutData(gd);
    // The text is set before createTextModifyListener attaches the listener, so this write
    // triggers no parse, at a point where m_exportCmdStr does not exist yet.
    m_expCmdEditor.setText(""); //$NON-NLS-1$
    
    // The buttons take the grid row under the editor, which spans both columns.
    createColumnTabButtons(custExportCmdLabel); 
    createTextModifyListener();

      // Entering the editor expands and reveals, in the tree, the tables the current unload
      // command refers to.
      m_expCmdEditor.addFocusListener(new FocusAdapter() {
        public void focusGained(FocusEvent e) {
          expandTblsInSqlTree();
        }

        public void focusLost(FocusEvent e) {
        }
      });
    
    m_expcmd_dbModelGroup = getGroupContainer(page, IAManager.DataPreserveCustomizeCmdsPage_COLINFO_EXPORT);
    getExportCmdDBModelViewer(m_expcmd_dbModelGroup); 
    
    // Drag and drop and the context menus need both the editor and the tree, so they come last.
    createDndAdapters();
    createPopupMenu();

  }
  
  /**
   * Runs on every change to the editor. Blank text is ignored. Text that does not parse as a
   * SELECT shows an error and marks the page incomplete. Parsable text is stored raw as the
   * provider's query clause. When the editor text differs from the displayed command text, the
   * command is rebuilt and the entry is recorded as edited and dirty.
   */
  private void createTextModifyListener() {    
    m_textModifyListener = new ModifyListener() {
      public void modifyText(ModifyEvent e) {
        String exportString = ((Text) e.widget).getText();
        if (exportString != null && !exportString.trim().equals("")) { //$NON-NLS-1$
          QuerySelectStatementImpl selQuery = GenDataPrersrvCmdsMetadata.parseSelectStmtStr(exportString);
          if (selQuery == null) {
            setPageComplete(false);
            setErrorMessage(IAManager.GenDataPresrvCustExpCmdsPage_SEL_STMT_ERR);
          } else {
            setErrorMessage(null);
            // A parsed edit with no chosen entry is a state the page does not support.
            if (m_selectedEntry == null) 
              throw new IllegalStateException();
            DataUnloadCommandProvider unload = m_selectedEntry.getDataUnloadProvider(); 
            if (unload != null) {
              m_selectedEntry.getDataUnloadProvider().setSQLQueryClause(((Text) e.widget).getText());
              if(!m_exportCmdStr.getText().equals(((Text) e.widget).getText()))
              {
            	ChangeCommand cmd = m_selectedEntry.getDataUnloadProvider().getDataUnloadCommand();
                if (cmd != null)
                  m_exportCmdStr.setText(cmd.toString());
              
                m_isExportEditorDirty = true;
                m_editedEntries.add(m_selectedEntry);
              }
              setPageComplete(true);
              expandTblsInSqlTree();
            }
          }
        }

      }
    };    
    // Attached at once, so typing is tracked from page creation on.
    addTextModifyListener();
  }
  
  /**
   * Paired with removeTextModifyListener around setText calls that load stored text, so that
   * loading does not count as an edit.
   */
  private void addTextModifyListener() {
    m_expCmdEditor.addModifyListener(m_textModifyListener);
  }
  
  private void removeTextModifyListener() {
    m_expCmdEditor.removeModifyListener(m_textModifyListener);
  }

  /**
   * Reset and Cast buttons for the column tab; the Cast item is kept so refreshActions can enable
   * or disable its button.
   */
  private void createColumnTabButtons(Composite p_parent) {
    // Create "Default Query" button.
    ActionContributionItem contrib = new ActionContributionItem(m_resetAction);
    contrib.fill(p_parent);
            
    // Create "Cast Column" button.
    m_colCastContrib = new ActionContributionItem(m_castAction);
    m_colCastContrib.fill(p_parent);
  }
 /**
  * Each tab has its own Cast button, and both wrap the same m_castAction; refreshActions toggles
  * both widgets together.
  */
 private ActionContributionItem m_colCastContrib;
 private ActionContributionItem m_comCastContrib;
  private void createCommandsTabButtons(Composite p_parent) {
      
    // Create "Default Query" button.
    ActionContributionItem contrib = new ActionContributionItem(m_resetAction);
    contrib.fill(p_parent);
            
    // Create "Cast Column" button.
    m_comCastContrib = new ActionContributionItem(m_castAction);
    m_comCastContrib.fill(p_parent);
  }

  /**
   * Builds the command tab, which shows the generated unload command with its own Reset and Cast
   * buttons.
   */
  private void createExportDatafileType(TabFolder folder) {
    Composite page = new Composite(folder, SWT.NONE);
    GridLayout layout = new GridLayout();    
    page.setLayout(layout);
    
    TabItem tab = new TabItem(folder, SWT.NONE);
    tab.setText(IAManager.GenDataPresrvCustExpCmdsPage_CommandTabLabel);
    tab.setControl(page);
    tab.setToolTipText(IAManager.GenDataPresrvCustExpCmdsPage_CommandTabTip);
    
    Group exportCmdGrp = new Group(page, SWT.NONE);
    layout = new GridLayout();
    layout.marginWidth = 0;
    layout.numColumns = 2;
    exportCmdGrp.setLayout(layout);
    GridData gd = new GridData(GridData.FILL_BOTH);
    exportCmdGrp.setLayoutData(gd);
    exportCmdGrp.setText(IAManager.GenDataPresrvCustExpCmdsPage_EXP_CMD);
    
    m_exportCmdStr = new Text(exportCmdGrp, SWT.LEFT | SWT.WRAP | SWT.BORDER | SWT.V_SCROLL);
    m_exportCmdStr.setText(""); //$NON-NLS-1$
    m_exportCmdStr.setEditable(false);
    gd = new GridData(GridData.FILL_BOTH);
    gd.grabExcessHorizontalSpace = true;
    gd.grabExcessVerticalSpace = true;    
    gd.horizontalSpan = 2;
    m_exportCmdStr.setLayoutData(gd);
    
    createCommandsTabButtons(exportCmdGrp);
  }

  /**
   * Must be called when you want to refresh the Graphical view (after changing the selection in text area for example.
   *  
   */
  protected void expandTblsInSqlTree() {
    // Has no input until setVisible supplies the source model, so nothing is expanded before the
    // page is first shown.
    Database db = (Database) m_exp_tbls_n_cols.getInput();
    if (db == null) {
    } else {
      if (m_selectedEntry == null) return;
      // With no unload command the tree cannot be related to the query, so the page reports an
      // error and is marked incomplete.
      ChangeCommand unloadcmd = m_selectedEntry.getDataUnloadProvider().getDataUnloadCommand();
      if (unloadcmd != null) {
        setErrorMessage(null);
        Collection pkeys = new ArrayList();
        if (unloadcmd instanceof ChangeCommand) {
          //if internal DP, the pkeys will be the source table.
          if (DataPreservationManager.isDefaultInternalDataPreservation(m_metadata.getDataCommandContext())) {
            pkeys = getTablePkeysForInternalDP(m_selectedEntry);
          } else {
            pkeys = ((DB2CmdChangeCommand) unloadcmd).getTableKeys();
          }
          ArrayList expandElems = new ArrayList();
          Iterator it = pkeys.iterator();
          while (it.hasNext()) {
            SQLTablePKey pkey = (SQLTablePKey) it.next();
            // Each key is resolved against the tree's database; keys that do not resolve are
            // skipped.
            LUWTable tblEObj = (LUWTable) pkey.find(db);
            if (tblEObj != null) expandElems.add(tblEObj);
          }

          // This replaces the whole set of expanded elements, so tables from an earlier entry
          // collapse; the view then scrolls to the first resolved table.
          m_exp_tbls_n_cols.setExpandedElements(expandElems.toArray());
          if (expandElems.size() > 0)
            m_exp_tbls_n_cols.reveal(expandElems.get(0));
        }
      } else {
        setErrorMessage(IAManager.GenDataPresrvCustExpCmdsPage_EXP_CMD_ERR1);
        setPageComplete(false);
      }
    }
  }

  /**
   * Process the edit operation from the textbox.
   * 
   * @param queryStr
   */
  protected void processExportCmdEditOper(String queryStr) {
    
    // Make sure the m_selectedEntry is valid. If valid, go ahead to
    // perform the merge for SQL text or it may need to rebuild.
    if (m_selectedEntry != null && isSelectedDataFileNameOK()) {
      // Unlike the modify listener, this stores the SQL regenerated from the parsed model, so the
      // stored clause takes the parser's formatting rather than the user's raw text.
      QuerySelectStatementImpl selStmt = GenDataPrersrvCmdsMetadata.parseSelectStmtStr(queryStr);
      if (selStmt == null) {
        setErrorMessage(IAManager.GenDataPresrvCustExpCmdsPage_EXP_CMD_ERR1);
        setPageComplete(false);
      } else {
        setErrorMessage(null);
        m_selectedEntry.getDataUnloadProvider().setSQLQueryClause(selStmt.getSQL());
        ChangeCommand cmd = m_selectedEntry.getDataUnloadProvider().getDataUnloadCommand();
        if (cmd != null)
          m_exportCmdStr.setText(cmd.toString());
        // Restores completion that an earlier parse error or drop error may have cleared.
        if (!isPageComplete()) setPageComplete(true);        

      }
    }
  }

  /**
   * Creates a group with the given title in the given composite.
   * 
   * @param composite -
   *          the parent composite
   * @param title -
   *          title of the group
   * @return the new group
   */
  private Group getGroupContainer(Composite composite, String title) {
    // Shared group factory: four-column grid with no side margin, filling both directions, with a
    // preferred height of 100 pixels.
    Group grp = new Group(composite, SWT.NONE);
    grp.setText(title); // set title to the group
    grp.setFont(getFont());
    // layout
    GridLayout layout = new GridLayout();
    layout.marginWidth = 0;
    layout.numColumns = 4;
    grp.setLayout(layout);

    GridData gd = new GridData(GridData.FILL_BOTH);
    gd.heightHint = 100;
    gd.grabExcessVerticalSpace = true;
    gd.grabExcessHorizontalSpace = true;
    grp.setLayoutData(gd);

    return grp;
  }

  /**
   * Creates the viewer that will be used as the showing the model structure.
   * 
   * @param composite
   */
  private Control getExportCmdDBModelViewer(Composite composite) {

    // create viewer
    m_exp_tbls_n_cols = new TreeViewer(composite, SWT.MULTI);

    // data
    GridData data = new GridData(GridData.FILL_BOTH);
    data.widthHint = 300;
    data.horizontalSpan = 2;
    data.grabExcessHorizontalSpace = true;
    data.grabExcessVerticalSpace = true;
    m_exp_tbls_n_cols.getTree().setLayoutData(data);
    // The content provider hides empty schemas and tables. The label provider is chosen for the
    // context's vendor and version, then wrapped with the workbench decorators.
    m_exp_tbls_n_cols.setContentProvider(new DB2TableObjectContentProvider());
    DataCommandContext context = m_metadata.getDataCommandContext();
    ILabelProvider base = UserInterfaceServices.getDataModelLabelProvider(context.getVendor(), context.getVersion());
    m_exp_tbls_n_cols.setLabelProvider(new DecoratingLabelProvider(new DB2TableObjectLabelProvider(base), Activator.getDefault().getWorkbench().getDecoratorManager().getLabelDecorator()));    
    // Returns the group that was passed in, not the tree control.
    return (composite);
  }    

  /**
   * Create the page of the wizard showing data file selection.
   * 
   * @param p_parent
   */

  private void createChooser(Composite p_parent) {
    // The left-hand group of the sash, holding the entry chooser.
    Group datafileNamelabel = new Group(p_parent, SWT.H_SCROLL | SWT.V_SCROLL);
    datafileNamelabel.setText(IAManager.GenDataPresrvCustExpCmdsPage_SEL_EXP_DATAFILE);
    datafileNamelabel.setFont(getFont());
    datafileNamelabel.setLayout(new GridLayout());
    GridData ld = new GridData(GridData.FILL_BOTH);
    ld.horizontalSpan = 1;
    ld.grabExcessVerticalSpace = true;
    ld.grabExcessHorizontalSpace = true;
    datafileNamelabel.setLayoutData(ld);

    m_chooser = new DataEntryChooserViewer(m_metadata, datafileNamelabel);
    // Only the first selected element counts. A selection whose first element is not an entry, or
    // an empty selection, leaves the previous entry in place.
    m_chooser.getViewer().addSelectionChangedListener(new ISelectionChangedListener() {
      public void selectionChanged(SelectionChangedEvent e) {
        IStructuredSelection selection = (IStructuredSelection) e.getSelection();
        if (!selection.isEmpty() && selection.getFirstElement() instanceof DataPreservationEntry) {
          m_selectedEntry = (DataPreservationEntry) selection.getFirstElement();
          // Loads the entry into the editor, the command box and the tree before its validator
          // sets or clears the error message.
          processDataFileNameSelection();
          if (m_selectedEntry.getEntryValidator().isValid()) 
            setErrorMessage(null);          
          else 
            setErrorMessage(IAManager.GenDataPresrvCustExpCmdsPage_EXP_CMD_ERR1);

          // The cast buttons and the context menu depend on whether the new entry has a cast
          // error.
          refreshActions();
        }
      }
    });
    
    // Only entries that are both enabled and set to customize their query are shown; any other
    // element in the chooser tree passes unchanged.
    m_chooser.getViewer().addFilter(new ViewerFilter() {
        public boolean select(Viewer viewer, Object parent, Object element) {
          if(element instanceof DataPreservationEntry){
            DataPreservationEntry entry = (DataPreservationEntry) element;
            // filter the disabled pages
            if (entry.isEnabled() && entry.isCustomizeQuery()) {
              return true;
            }
            return false;
          }
          // return disabled entry and all others
          return true;
        } 
      });

  }

  /**
   * Needs a selected entry and both Cast buttons already created. The buttons are enabled exactly
   * when the entry's validator reports a cast error.
   */
  private void refreshActions() {
    if (m_selectedEntry.getEntryValidator().hasCastError()) {
      ((Button) m_colCastContrib.getWidget()).setEnabled(true);
      ((Button) m_comCastContrib.getWidget()).setEnabled(true);
    } else {
      ((Button) m_colCastContrib.getWidget()).setEnabled(false);
      ((Button) m_comCastContrib.getWidget()).setEnabled(false);
    }
    refreshPopupMenu();
  }

  /**
   * A fresh menu is built on each refresh: Cast appears only for an entry with a cast error, Reset
   * always. Both actions also listen to the chooser so their run methods see its selection.
   */
  private void refreshPopupMenu() {
    MenuManager menumgr = new MenuManager();
    if (m_selectedEntry.getEntryValidator().hasCastError()) {
      menumgr.add(m_castAction);
    }
    menumgr.add(m_resetAction);
        
    m_chooser.getViewer().getControl().setMenu(menumgr.createContextMenu(m_chooser.getViewer().getControl()));

    m_chooser.getViewer().addSelectionChangedListener(m_castAction);
    m_chooser.getViewer().addSelectionChangedListener(m_resetAction);
  }

  /**
   * A blank or missing data file name blocks loading; the page then shows an error and becomes
   * incomplete.
   */
  protected void processDataFileNameSelection() {
    if (isSelectedDataFileNameOK()) {
      if (m_selectedEntry != null) {

        // Update the string text of the editor box
        DataUnloadCommandProvider unloader = m_selectedEntry.getDataUnloadProvider();
        if (unloader != null) {
          String sql = unloader.getSQLQueryClause();
          // Detached so that loading the stored query neither rewrites the provider nor marks the
          // entry dirty.
          removeTextModifyListener();
          m_expCmdEditor.setText(sql);                    
          addTextModifyListener();

          // Reload the content of the command box
          ChangeCommand cc = unloader.getDataUnloadCommand();

          // A provider that holds a query but builds no command is treated as an unsupported
          // state.
          if (cc == null)
            throw new IllegalStateException();
          String command = cc.toString();
          m_exportCmdStr.setText(command);
        }

        // The entry's source table is selected in the tree when it resolves in the source model;
        // otherwise the tree selection is cleared.
        PKey pkey = m_selectedEntry.getSourceTablePKey();
        if (pkey != null) {
          EObject object = pkey.find(getSourceModel());
          if (object != null) {
            m_exp_tbls_n_cols.setSelection(new StructuredSelection(object));
          } else {
            m_exp_tbls_n_cols.setSelection(StructuredSelection.EMPTY);
          }
        } 
      }
    } else {
      setErrorMessage(IAManager.GenDataPresrvCustExpCmdsPage_EXP_CMD_ERR1);
      setPageComplete(false);
    }
  }

  /**
   * 
   * @return the source database of the selected entry, or the base model if there is none
   */
  private Database getSourceModel() {
    // Prefers the entry's own source database and falls back to the metadata's base model.
    return (m_selectedEntry != null && m_selectedEntry.getSourceDB() != null) ? m_selectedEntry.getSourceDB() : m_metadata.getBaseModel();
  }

  /**
   * Runs each time the page is shown. It clears the dirty flag, reloads the chooser from the
   * metadata and selects the first customizable entry; the tree input is set last.
   */
  public void setVisible(boolean visible) {
    super.setVisible(visible);
    if (visible) {
      m_isExportEditorDirty = false;
      m_chooser.getViewer().setInput(m_metadata);
      showFirstDataPreservationEntry();

      m_exp_tbls_n_cols.setInput(getSourceModel());
    }
  }

  /**
   * The first entry that is enabled, customizable and set to customize its query is expanded into
   * view and selected. The cast assumes the chooser's viewer is a TreeViewer.
   */
  public void showFirstDataPreservationEntry() {
    StructuredViewer viewer = m_chooser.getViewer();
    if (viewer != null) {
    	DataPreservationEntry[] entries = getCustomizableDataPreservationEntries(m_metadata.getDataPreservationEntries(DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE));
      if (entries != null && entries.length > 0) {
        ((TreeViewer) viewer).expandToLevel(2);
        // setSelection normally fires the chooser's selection listener, which loads the entry; the
        // direct call below loads it again.
        viewer.setSelection(new StructuredSelection(entries[0]));
        processDataFileNameSelection();
      }
    }

  }
  
  /**
   * Returns an empty array when no entry qualifies. For example, of three entries where only the
   * second is enabled, customizable and set to customize its query, the result holds just that
   * one.
   */
  private DataPreservationEntry[] getCustomizableDataPreservationEntries(DataPreservationEntry[] p_entries) {
    ArrayList<DataPreservationEntry> entries = new ArrayList<DataPreservationEntry>();
    for (int i = 0; i < p_entries.length; i++) {
      DataPreservationEntry entry = p_entries[i];
      if (entry.isEnabled() && entry.isCustomizable() && entry.isCustomizeQuery()) {
        entries.add(p_entries[i]);
      }
    }
    return entries.toArray(new DataPreservationEntry[entries.size()]);
  }

  /**
   * The validator restores the default export query; writing it to the editor goes through the
   * attached modify listener.
   */
  private void resetToDefaultSelectStatements() {
    if (isSelectedDataFileNameOK() && m_selectedEntry != null) {
        m_selectedEntry.getEntryValidator().defaultCastExportQuery();        
        m_expCmdEditor.setText(m_selectedEntry.getDataUnloadProvider().getSQLQueryClause().toString());        
    }
  }
  
  /**
   * Lets the entry's validator add casts to the export query.
   */
  private void adjustSelectStatements() {
    if (isSelectedDataFileNameOK() && m_selectedEntry != null) {
        m_selectedEntry.getEntryValidator().autoCastExportQuery();        
    }
  }

  /**
   * The page can be skipped unless preservation is enabled, at least one entry exists, and some
   * enabled entry is set to customize its query. For example, preservation enabled with two
   * entries, neither customizing, makes the page skippable.
   */
  public boolean canSkipPage() {
    if (m_metadata.isDataPreservationEnabled() && m_metadata.getDataPreservationEntries().length != 0 && isEntryCustomizeQuery())
      return false;
    else
      return true;
  }

  /**
   * Check whether the is/are entries customize query. We cannot skip this page if there is customize query for any entry.
   *  
   */
  private boolean isEntryCustomizeQuery() {

    // Only CHANGE-type entries are checked, and unlike the first-entry search, isCustomizable is
    // not required.
    DataPreservationEntry[] entries = m_metadata.getDataPreservationEntries(DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE);
    for (DataPreservationEntry entry : entries) {
        if (entry.isEnabled() && entry.isCustomizeQuery()) {
        return true;
      }
    }
    return false;
  }

  private void createPopupMenu() {
    
    // The tree's menu is rebuilt each time it opens, offering Copy only when the first selected
    // element is a column or a table.
    MenuManager popupMenuManager = new MenuManager();
    IMenuListener moveFromlistener = new IMenuListener() {
      public void menuAboutToShow(IMenuManager mng) {
        ISelection selection = m_exp_tbls_n_cols.getSelection();
        if ((((StructuredSelection)selection).getFirstElement() instanceof LUWColumn ||
            (((StructuredSelection)selection).getFirstElement() instanceof LUWTable)) && !selection.isEmpty()) {
          mng.add(m_moveFromAction);
        } 
      }
    };
    popupMenuManager.addMenuListener(moveFromlistener);
    popupMenuManager.setRemoveAllWhenShown(true);
    Menu menu = popupMenuManager.createContextMenu(m_exp_tbls_n_cols.getTree());
    m_exp_tbls_n_cols.getTree().setMenu(menu);
    
    // The editor's menu always offers Paste; pasting with nothing copied ends in the drop error
    // path.
    popupMenuManager = new MenuManager();
    IMenuListener moveTolistener = new IMenuListener() {
      public void menuAboutToShow(IMenuManager mng) {
          mng.add(m_moveToAction); 
      }
    };
    popupMenuManager.addMenuListener(moveTolistener);
    popupMenuManager.setRemoveAllWhenShown(true);
    menu = popupMenuManager.createContextMenu(m_expCmdEditor);
    m_expCmdEditor.setMenu(menu);
  }

  /**
   * Copy and Paste are linked: Paste reads the selection that Copy last recorded.
   */
  private void createActions(){
    m_moveFromAction = new MoveFromAction();
    m_moveFromAction.setText(IAManager.GenDataPresrvCustExpCmdsPage_COPY);
    m_moveFromAction.setToolTipText(IAManager.GenDataPresrvCustExpCmdsPage_COPY);
    
    m_moveToAction = new MoveToAction();
    m_moveToAction.setText(IAManager.GenDataPresrvCustExpCmdsPage_PASTE);
    m_moveToAction.setToolTipText(IAManager.GenDataPresrvCustExpCmdsPage_PASTE);
    
    m_resetAction = new ResetDefaultQueryAction();
    m_resetAction.setText(IAManager.GenDataPresrvCustExpCmdsPage_DefaultQuery);    
    
    m_castAction = new CastDefaultQueryAction();
    m_castAction.setText(IAManager.GenDataPresrvCustExpCmdsPage_AutoCast);
  }
    
  
  private void createDndAdapters() {

    // LocalSelectionTransfer carries the viewer's selection object within the running workbench
    // instead of serialized data, so the drop side receives the same column and table objects.
    int operations = DND.DROP_COPY | DND.DROP_MOVE;
    Transfer[] transfers = new Transfer[] { LocalSelectionTransfer.getInstance() };
    m_exp_tbls_n_cols.addDragSupport(operations, transfers, new ColumnEObjectDragAdapter(m_exp_tbls_n_cols));

    DropTarget expCmdDropTarget = new DropTarget(m_expCmdEditor, operations);
    expCmdDropTarget.setTransfer(transfers);
    expCmdDropTarget.addDropListener(new ColumnEObjectDropAdapter());
  }

  /**
   * Drag source for the tree, which allows only columns and tables.
   */
  class ColumnEObjectDragAdapter extends DragSourceAdapter {
    TreeViewer m_viewer;

    ColumnEObjectDragAdapter(TreeViewer p_viewer) {
      m_viewer = p_viewer;
    }

    /**
     * Any selected element other than a column or a table cancels the whole drag, as does an empty
     * selection; otherwise the selection is placed in the shared transfer.
     */
    public void dragStart(DragSourceEvent event) {
      IStructuredSelection selection = (IStructuredSelection) m_viewer.getSelection();

      for (Iterator i = selection.iterator(); i.hasNext();) {
        Object next = i.next();
        if ((next instanceof LUWColumn) || (next instanceof LUWTable)){
        } else {
          event.doit = false;
          return;
        }
      }

      if (selection.isEmpty()) {
        event.doit = false;
      } else {
        LocalSelectionTransfer.getInstance().setSelection(selection);
        event.doit = true;
      }
    }

    /**
     * Hands over the selection stored at drag start when the target asks for a type the transfer
     * supports.
     */
    public void dragSetData(DragSourceEvent event) {
      if (LocalSelectionTransfer.getInstance().isSupportedType(event.dataType)) {
        event.data = LocalSelectionTransfer.getInstance().getSelection();
      }
    }
  }

  /**
   * Drop target for the editor.
   */
  class ColumnEObjectDropAdapter extends DropTargetAdapter {
    ColumnEObjectDropAdapter() {
    }

    public void drop(DropTargetEvent event) {
      super.drop(event);
      // The data is the selection that the drag source placed in the transfer.
      StructuredSelection selection = (StructuredSelection) event.data;
      processDrop(selection);
    }
  }

  /**
   * Perform the drop operation on the selected Column name(s) on the textbox.
   * 
   * @param selection
   */
  private void processDrop(StructuredSelection selection) {

    // Null when the selection is null or empty; otherwise it holds only the columns and tables
    // from the selection.
    EObject[] resources = getSelectedColumnResources(selection);

      // m_selectedEntry is dereferenced here before any null check, so a drop needs a selected
      // entry.
      DataUnloadCommandProvider unload = m_selectedEntry.getDataUnloadProvider();
      if (resources != null && isSelectedDataFileNameOK()) {
        for (int i = 0; i < resources.length; i++) {
          EObject elem = resources[i];
          // A column is added only when its owning table is one of the tables the unload query
          // already reads; a table is always added to the FROM clause.
          if (elem != null && elem instanceof LUWColumn) {
            // check to see if the conditions are correct for moving the selected column, in that a table that
            // has a corresponding entry to its name exists in the source table pkeys
            Table table = ((LUWColumn) elem).getTable();
            String schemaname = table.getSchema().getName();
            String tablename = table.getName();

            if (isDropColumnValid(schemaname, tablename)){
              if(m_selectedEntry != null){
                updateExportCommand(m_selectedEntry, elem);
              }              
            }

          }else if(elem != null && elem instanceof LUWTable) {            
            if(m_selectedEntry != null) {
              updateExportCommand(m_selectedEntry, elem);
            }        
          }

        }
        // After all items are applied, the query and the command are reloaded once; the editor
        // write passes through the attached modify listener.
        String query = unload.getSQLQueryClause();
        m_expCmdEditor.setText(query);

        ChangeCommand cmd = unload.getDataUnloadCommand();
        if (cmd != null)
          m_exportCmdStr.setText(cmd.toString());
      } else {
        // Nothing to drop or no data file selected
        setErrorMessage(IAManager.GenDataPresrvCustExpCmdsPage_EXP_CMD_ERR1);
        setPageComplete(false);
      }
  }

  /**
   * Retrieve the table pkeys referenced in the from clause of the entry's unload query.
   * 
   * @param p_entry
   * @return the table pkeys
   */
  private Collection getTablePkeysForInternalDP(DataPreservationEntry p_entry) {
    // Only a plain SELECT body yields keys; any other body returns an empty collection.
    Collection keys = new ArrayList();
    p_entry.getDataUnloadProvider();
    QuerySelectImpl qsStmtImpl = null;
    
    // give the parser the query text; a query statement is expected
    String query = p_entry.getDataUnloadProvider().getSQLQueryClause();
    QuerySelectStatement selStmt = parseQuery(query);
    
	QueryExpressionBody body = selStmt.getQueryExpr().getQuery();
	
	if(body instanceof QuerySelect){
		qsStmtImpl = (QuerySelectImpl)body;
	}

    if (qsStmtImpl instanceof QuerySelectImpl) {
      EList from = qsStmtImpl.getFromClause();
      boolean firstTable = true;
      for (Iterator i = from.iterator(); i.hasNext();) {
        TableReference ref = (TableReference)i.next();

        if(ref instanceof TableInDatabase){
        	TableInDatabase tid = (TableInDatabase)ref;
        
	        String tbname = ref.getName();
	        // Table names in the internal preservation query usually carry the shadow prefix; when
	        // present it is cut off by length to give the source table name. For example a prefix
	        // of 4 characters turns a 10-character name into its last 6 characters.
	        if (tbname.startsWith(p_entry.getShadowTbPrefix()))
	          tbname = tbname.substring(p_entry.getShadowTbPrefix().length());
	        // The schema comes from the resolved database table, while the name comes from the
	        // reference after the prefix is removed.
	        PKey tmpkey = SQLTablePKey.factory(tid.getDatabaseTable().getSchema().getName(), tbname);
	        if (firstTable) {
	          firstTable = false;
	        }
	        keys.add(tmpkey);
        }
      }
      return keys;
    }
        
    return keys;
  }

  /**
   * Builds on the query currently stored in the provider rather than on the editor text, so all
   * drops in one batch accumulate.
   */
  private void updateExportCommand(DataPreservationEntry p_entry, EObject sqlobj) {
    DataUnloadCommandProvider unload = p_entry.getDataUnloadProvider();

    QuerySelectImpl qsStmtImpl = null;
    
    TableExpression tblExpr = null;
    // give the parser the query text; a query statement is expected
    String query = p_entry.getDataUnloadProvider().getSQLQueryClause();
    QuerySelectStatement selStmt = parseQuery(query);
    
	QueryExpressionBody body = selStmt.getQueryExpr().getQuery();
	
	if(body instanceof QuerySelect){
		qsStmtImpl = (QuerySelectImpl)body;
	}
    
    if (qsStmtImpl != null && qsStmtImpl instanceof QuerySelectImpl) {
      if(sqlobj instanceof LUWColumn){        
        // The new column is qualified by its own table so that it stays unambiguous when the FROM
        // clause has several tables.
        ValueExpressionColumn newCol = StatementHelper.createColumnExpression(((LUWColumn) sqlobj).getName());
        newCol.setName(((LUWColumn) sqlobj).getName());
        Table parentTbl = ((LUWColumn)sqlobj).getTable();
        if(parentTbl != null){
        	tblExpr = TableHelper.createTableExpressionForTable(parentTbl);
        	newCol.setTableExpr(tblExpr);
        }        
        
        // Internal preservation reads from the shadow tables, so the qualifier becomes prefix plus
        // table name. With prefix "X_" and table EMP the column is qualified as X_EMP.
        if(p_entry.getDataUnloadProvider().isInternalDataPreservation()){
        	String name = p_entry.getShadowTbPrefix() + parentTbl.getName();
        	if(tblExpr != null) tblExpr.setName(name);	
        }
        
        ResultColumn resCol = SQLQueryModelFactory.eINSTANCE.createResultColumn();
        resCol.setValueExpr(newCol);        
  
        qsStmtImpl.getSelectClause().add(resCol);   
               
        // The edited model is printed and parsed again, and the SQL from that second parse becomes
        // the stored clause.
        selStmt = GenDataPrersrvCmdsMetadata.parseSelectStmtStr(qsStmtImpl.getSQL());        
        unload.setSQLQueryClause(selStmt.getSQL());
        
        // For default internal preservation the load side gets the same query, so export and
        // import keep the same column list.
        if(DataPreservationManager.isDefaultInternalDataPreservation(m_metadata.getDataCommandContext())){
        	p_entry.getDataLoadProvider().setSQLQueryClause(selStmt.getSQL());	
        }
        
      }else if(sqlobj instanceof LUWTable){   
    	  // A dropped table is appended to the FROM clause as a new table reference, and the SQL
    	  // is taken straight from the edited model without a second parse.
    	  TableInDatabase newTblInFromClause = TableHelper.createTableExpressionForTable((LUWTable)sqlobj); 
    	  qsStmtImpl.getFromClause().add(newTblInFromClause);
    	  selStmt.getQueryExpr().setQuery(qsStmtImpl);
    	  unload.setSQLQueryClause(selStmt.getSQL());
          
        if(DataPreservationManager.isDefaultInternalDataPreservation(m_metadata.getDataCommandContext())){
        	p_entry.getDataLoadProvider().setSQLQueryClause(selStmt.getSQL());	
        }
      }    
     
    }  
  }  
  
  /**
   * Parses without post-parse processing and wraps checked parser errors in the unchecked
   * ParserRuntimeException. Only the first statement of the script is used; an empty result list
   * makes get(0) throw.
   */
  private QuerySelectStatement parseQuery(String query) {
    List script = null;
    try {
      parserManager.setPostParseProcessors(null);
      // parse the query and get the model
      script = parserManager.parseQueryScript(query);
    } catch (SQLParserException e) {
      throw new ParserRuntimeException(e);
    } catch (SQLParserInternalException e) {
      throw new ParserRuntimeException(e);
    }

    SQLQueryParseResult result = (SQLQueryParseResult) script.get(0);
    QuerySelectStatement stmt = (QuerySelectStatementImpl) result.getQueryStatement();    
    
    return stmt;
  }
  
  /**
   * Matches schema and table name exactly and case-sensitively against the tables the unload
   * command reads. For example, key S1.T1 accepts a column of table T1 in schema S1 but not one of
   * t1.
   */
  private boolean isDropColumnValid(String schemaname, String tablename){
    if(m_selectedEntry != null) {
      ChangeCommand unloadCmd = m_selectedEntry.getDataUnloadProvider().getDataUnloadCommand();
      Collection pkeys = new ArrayList();
      if (unloadCmd != null && unloadCmd instanceof ChangeCommand) {
        
        if (DataPreservationManager.isDefaultInternalDataPreservation(m_metadata.getDataCommandContext())) {
          pkeys = getTablePkeysForInternalDP(m_selectedEntry);
        } else {
          pkeys = ((DB2CmdChangeCommand) unloadCmd).getTableKeys();
        }        
        Iterator it = pkeys.iterator();
        while (it.hasNext()) {
          SQLTablePKey pkey = (SQLTablePKey) it.next();
          if(pkey.getSchema().equals(schemaname) && pkey.getName().equals(tablename))
             return true;
        }
      }
    }
    return false;
  }

  /**
   * Keeps selection order. A non-empty selection with no columns or tables gives a zero-length
   * array rather than null.
   */
  private EObject[] getSelectedColumnResources(StructuredSelection selection) {
    List resources = new ArrayList();
    EObject[] result = new EObject[] {};

    if (selection != null && !selection.isEmpty()) {
      Iterator iter = selection.iterator();
      while (iter.hasNext()) {
        Object obj = iter.next();
        if (obj instanceof LUWColumn) {
          LUWColumn res = (LUWColumn) obj;
          resources.add(res);
        }else if(obj instanceof LUWTable){
          LUWTable res = (LUWTable) obj;
          resources.add(res);
        }
      }

      result = new EObject[resources.size()];
      resources.toArray(result);
      return result;
    } else {
      return null;
    }
  }

  /**
   * Returns a fixed legal notice string.
   */
  public static String copyright() {
    return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
  }  
  
  /**
   * False for no selected entry, a null data file name, or one that is blank after trimming.
   */
  private boolean isSelectedDataFileNameOK() {
    if ((m_selectedEntry == null) || (m_selectedEntry.getDatafileName() == null) || "".equals(m_selectedEntry.getDatafileName().trim())) { //$NON-NLS-1$          
      return false;
    } 
    return true;
  }
  
  /**
   * The same test as isSelectedDataFileNameOK, applied to any entry.
   */
  private boolean isDataFileNameOK(DataPreservationEntry p_entry) {
    if ((p_entry == null) || (p_entry.getDatafileName() == null) || "".equals(p_entry.getDatafileName().trim())) { //$NON-NLS-1$          
      return false;
    } 
    return true;
  }
  
  /**
   * Filters the model tree down to schemas with at least one table, tables with at least one
   * column, and columns; every other child type is dropped.
   */
  class DB2TableObjectContentProvider extends SQLObjectContentProvider {
    public Object[] getChildren(Object p_obj) {
      Object[] children = super.getChildren(p_obj);
      
      ArrayList schema_tbls_cols = new ArrayList();
      for (int i = 0; i < children.length; i++) {
        EObject child = (EObject) children[i];
        if (child instanceof DB2Schema) {
          if (((DB2Schema) child).getTables().size() > 0)
            schema_tbls_cols.add(child);
        } else if (child instanceof LUWTable) {
            if (((LUWTable) child).getColumns().size() > 0)
              schema_tbls_cols.add(child);
        } else if (child instanceof LUWColumn) {
            schema_tbls_cols.add(child);
        }          
      }
      return schema_tbls_cols.toArray();
    }
  }
  
  /**
   * Delegates images and text to the vendor label provider; identity columns additionally get
   * their generation type name appended in brackets after the base text.
   */
  class DB2TableObjectLabelProvider extends LabelProvider {
    ILabelProvider  m_baseProvider;
    
    DB2TableObjectLabelProvider(ILabelProvider p_base) {
      m_baseProvider = p_base;
    }
    public Image getImage(Object p_obj) {
      return m_baseProvider.getImage(p_obj);      
    }
    public String getText(Object p_obj) {
      String text =  m_baseProvider.getText(p_obj);
      if(p_obj instanceof LUWColumn){
        IdentitySpecifier idenSpec = ((LUWColumn)p_obj).getIdentitySpecifier();
        if(idenSpec != null){
          text = text + "[ " + idenSpec.getGenerationType().getName() + "]"; //$NON-NLS-1$ //$NON-NLS-2$ 
        }       
      }
      return text;
    }
  }  
  
  /**
   * Copy action for the tree: it only records the selection, and Paste applies it.
   */
  private class MoveFromAction extends Action implements ISelectionChangedListener {
    private StructuredSelection m_selection = null;
    
    public MoveFromAction() {
    }
    
    public void selectionChanged(SelectionChangedEvent p_event) {
      IStructuredSelection selection = (IStructuredSelection)p_event.getSelection();
      if (selection != null)
          setEnabled(true);
      else
          setEnabled(false);
    }

    /**
     * Records the tree selection when its first element is a column or a table; otherwise it
     * clears the record, so a later Paste reports an error.
     */
    public void run() { 
      StructuredSelection selection = (StructuredSelection)m_exp_tbls_n_cols.getSelection();
      if((selection.getFirstElement() instanceof LUWColumn) || (selection.getFirstElement() instanceof LUWTable)){
        m_selection = selection;
      }else{
        m_selection = null;
      }
        
    
    }
    
    public StructuredSelection getSelectedObject() {
      return m_selection;
    }
  }  
  
  private class MoveToAction extends Action implements ISelectionChangedListener {
    public MoveToAction() {
    }
    
    public void selectionChanged(SelectionChangedEvent p_event) {
          // no action needed
    }

    /**
     * Reuses the drop path; a null recorded selection makes getSelectedColumnResources return
     * null, so the error message is shown.
     */
    public void run() { 
        StructuredSelection selection = m_moveFromAction.getSelectedObject();
        moveTo(selection);
    }
    
    private void moveTo(StructuredSelection selection) {
      processDrop(selection);
    }
  } 
  
  /**
   * Labels entries with their data file name under a fixed icon, and shows empty text for anything
   * else.
   */
  private class DatafileLabelProvider extends LabelProvider {
    public Image getImage(Object element) {
      return IconManager.getImage("platform:/plugin/com.ibm.dbtools.cme.data/icons/db2_commands.gif"); //$NON-NLS-1$
    }

    public String getText(Object element) {
      if (element instanceof DataPreservationEntry) {
        DataPreservationEntry entry = (DataPreservationEntry) element;
        return entry.getDatafileName();
      }
      return ""; //$NON-NLS-1$
    }
  }

  /**
   * Class defines the behavior for reset default export query to the Select Query box
   */
  public class ResetDefaultQueryAction extends Action implements ISelectionChangedListener {
    /**
     * Tracks the chooser's selection; a non-structured selection is stored as empty.
     */
    IStructuredSelection m_selection;
    public void selectionChanged(SelectionChangedEvent p_event) {
      if (p_event.getSelection() instanceof IStructuredSelection)
          m_selection = (IStructuredSelection) p_event.getSelection();
      else
          m_selection = StructuredSelection.EMPTY;
    }

    /**
     * First the current entry's query is reset and reloaded. Then every selected entry gets the
     * default cast query, has invalid mappings handled, loses its auto-cast flag and has its
     * decoration refreshed. The error message reflects the last selected entry processed; wizard
     * buttons and cast buttons are refreshed at the end.
     */
    public void run() {
      resetToDefaultSelectStatements();
      processDataFileNameSelection();

      if (m_selection != null) {
        for (Object obj : m_selection.toList()) {
          if (obj instanceof DataPreservationEntry) {
              DataPreservationEntry entry = (DataPreservationEntry) obj;
              entry.getEntryValidator().defaultCastExportQuery();
              entry.getEntryValidator().handleInvalidExportImportMappings();
              entry.setAutoCastApplied(false);
              if (entry.getEntryValidator().isValid()) {
                setErrorMessage(null);
              } else {
                setErrorMessage(IAManager.GenDataPresrvCustExpCmdsPage_EXP_CMD_ERR1);
              }
              ErrorDecorator.getErrorDecorator().fireLabelEvent(entry);
          }
        }
      }
      getWizard().getContainer().updateButtons();
      refreshActions();
    }
  }

  /**
   * Class defines the behavior for cast default export query in the Select Query box
   */
  public class CastDefaultQueryAction extends Action implements ISelectionChangedListener {
    /**
     * Tracks the chooser's selection, like the reset action.
     */
    IStructuredSelection m_selection;
    public void selectionChanged(SelectionChangedEvent p_event) {
      if (p_event.getSelection() instanceof IStructuredSelection)
          m_selection = (IStructuredSelection)p_event.getSelection();
      else
          m_selection = StructuredSelection.EMPTY;
    }
      
    /**
     * Auto-casts only the selected entries that have a data file name and fail validation, but
     * marks every selected entry as auto-cast applied. The message follows the last entry
     * processed; the current entry is then reloaded and the buttons refreshed.
     */
    public void run() {
        if (m_selection != null) {
          for (Object obj : m_selection.toList()) {
            if (obj instanceof DataPreservationEntry) {
                DataPreservationEntry entry = (DataPreservationEntry) obj;
                if (isDataFileNameOK(entry)) {
                    if (!entry.getEntryValidator().isValid()) {
                        entry.getEntryValidator().autoCastExportQuery();
                    }
                }
                entry.setAutoCastApplied(true);            
                if (entry.getEntryValidator().isValid()) {
                  setErrorMessage(null);
                } else {
                  setErrorMessage(IAManager.GenDataPresrvCustExpCmdsPage_SEL_STMT_ERR);
                }
                ErrorDecorator.getErrorDecorator().fireLabelEvent(entry);
            } 
          }
        }
        processDataFileNameSelection();
        getWizard().getContainer().updateButtons();
        refreshActions();
    }
    
    
  }

  
  
}
