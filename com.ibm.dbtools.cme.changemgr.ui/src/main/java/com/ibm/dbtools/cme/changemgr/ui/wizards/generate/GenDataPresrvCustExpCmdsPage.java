/*
 * Provides a wizard page where the user picks a datafile and views or edits the SELECT query that
 * unloads its data. Beside the query is a tree of the base model's schemas, tables and columns,
 * and items from it can be dragged, or copied and pasted, into that query. setVisible builds a map
 * from datafile name to entry from the metadata, fills the datafile list and selects the first
 * name. Each selection loads that entry's query into the editor and into a read-only preview.
 * Edits are parsed on each keystroke and written back to the entry's unload provider. getNextPage
 * then reparses dirty text and resets the validators of every edited datafile. All handlers share
 * the selected datafile name, the map, the dirty flag and the edited-name set. Lookups return null
 * until the map is built by setVisible or canSkipPage.
 */
package com.ibm.dbtools.cme.changemgr.ui.wizards.generate;

import com.ibm.dbtools.cme.data.internal.providers.DataUnloadCommandProvider;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Schema;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWColumn;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTable;
import org.eclipse.datatools.modelbase.sql.query.QueryExpressionBody;
import org.eclipse.datatools.modelbase.sql.query.QuerySelect;
import org.eclipse.datatools.modelbase.sql.query.ResultColumn;
import org.eclipse.datatools.modelbase.sql.query.SQLQueryModelFactory;
import org.eclipse.datatools.modelbase.sql.query.TableExpression;
import org.eclipse.datatools.modelbase.sql.query.TableInDatabase;
import org.eclipse.datatools.modelbase.sql.query.ValueExpressionColumn;
import org.eclipse.datatools.modelbase.sql.query.helper.StatementHelper;
import org.eclipse.datatools.modelbase.sql.query.helper.TableHelper;
import org.eclipse.datatools.modelbase.sql.query.impl.QuerySelectImpl;
import org.eclipse.datatools.modelbase.sql.query.impl.QuerySelectStatementImpl;
import com.ibm.db.parsers.db2.luw.cmd.LuwDB2CommandSQLStmt;
import org.eclipse.datatools.sqltools.parsers.sql.SQLParserException;
import org.eclipse.datatools.sqltools.parsers.sql.SQLParserInternalException;
import com.ibm.dbtools.cme.sql.internal.exception.ParserRuntimeException;
import org.eclipse.datatools.sqltools.parsers.sql.query.SQLQueryParseResult;
import com.ibm.db.parsers.sql.query.db2.SQLQueryDB2ParserManager;
import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.cme.changecmd.DB2CmdChangeCommand;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.model.sql.SQLObjectContentProvider;
import com.ibm.dbtools.cme.mdleditor.ui.internal.providers.SQLObjectLabelProvider;
import com.ibm.dbtools.cme.changemgr.ui.wizards.ByPassWizardPage;
import com.ibm.dbtools.sql.internal.pkey.SQLTablePKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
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
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.views.navigator.LocalSelectionTransfer;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.IdentitySpecifier;
import org.eclipse.datatools.modelbase.sql.tables.Table;

/**
 * <p>
 * This is the class for CustomizeExportCmdsPage The user can view the export command and the table columns in a SQL database model tree. Columns and tables
 * can be dragged or copied from the tree and pasted into the export command. The user can also enter/modify the export command string manually. On switching pages, the edited export
 * command string is parsed for validity. If found valid, its updated to the export command object, else an error message is shown.
 * <p>
 * 
 */
public class GenDataPresrvCustExpCmdsPage extends WizardPage implements ByPassWizardPage {
    /**
     * Shared parser used only by parseQuery, which clears its post-parse processors before every
     * parse.
     */
    SQLQueryDB2ParserManager parserManager = (SQLQueryDB2ParserManager)SQLQueryDB2ParserManager.getInstance();

    /**
     * Identifier for the Generate Script wizards Data Preservation Customize export commands page.
     */
    public static String PAGEID = "Gen Data Preservation Cust Exp Commands"; //$NON-NLS-1$

    /**
     * Holds the keys of the datafile-to-entry map; a list selection drives which entry every other
     * handler works on.
     */
    private List m_datafileNameList;
    /**
     * Editable query text; its modify listener is where typed, pasted and dropped changes reach
     * the unload provider.
     */
    private Text m_expCmdEditor;
    /**
     * Tree whose input is the base model Database; expandTblsInSqlTree casts the input back to
     * Database.
     */
    private TreeViewer m_exp_tbls_n_cols;

    private Group m_expcmd_dbModelGroup;
    protected static final int MESSAGES = 0;

    protected static final int LOBSFILE = 1;

    /**
     * Read-only preview, also used by the editor's modify listener as the last known text, so that
     * only real changes set the dirty flag.
     */
    private Text m_exportCmdStr;
    /**
     * Copy and Paste work as a pair: Copy stores the tree selection and Paste reads that stored
     * selection back.
     */
    private MoveFromAction m_moveFromAction;
    private MoveToAction m_moveToAction;
    /**
     * Key into the entry map; it stays null until setVisible selects the first item or the user
     * picks one, and isSelectedDataFileNameOK guards its use.
     */
    private String m_selectedDataFileName;
    /**
     * Rebuilt from scratch by setDataPreservationEntries; it maps a datafile name to the first
     * enabled, customizable entry with a source table key.
     */
    private HashMap m_datafileToDataPreservationEntryMap;
    private GenDataPrersrvCmdsMetadata m_metadata;

    private Button m_defaultButton;
    private Button m_castButton;

    /**
     * Set only when the editor's text differs from the preview; setVisible and getNextPage clear
     * it.
     */
    private boolean m_isExportEditorDirty = false;
    /**
     * Collects datafiles whose query changed since the last getNextPage;
     * updateExpColsInColumnMapping resets their validators and then empties it.
     */
    private Set m_editedDataFileNames = new HashSet();

    /**
     * Constructor for GenDataPresrvCustExpCmdsPage.
     * @param p_metadata
     * 
     */
    protected GenDataPresrvCustExpCmdsPage(GenDataPrersrvCmdsMetadata p_metadata) {
        super(PAGEID);
        // Only keeps the metadata; entries are read later, when the page is shown or asked whether
        // it can be skipped.
        m_metadata = p_metadata;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
     */
    public void createControl(Composite parent) {

        // Needed before any dialog-unit conversion on this page, and must run before child
        // controls are laid out.
        initializeDialogUnits(parent);

        Composite composite = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        // The datafile list group takes one column and the tab folder spans the other four.
        layout.numColumns = 5;
        composite.setLayout(layout);
        composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        composite.setFont(parent.getFont());
        GridData gd = new GridData(GridData.FILL_BOTH);

        // Replaces the horizontal-only layout data set above, so the page fills the wizard in both
        // directions.
        composite.setLayoutData(gd);
        // Supplies a localized name for the page composite to accessibility clients such as screen
        // readers.
        composite.getAccessible().addAccessibleListener(new AccessibleAdapter() {

            public void getName(AccessibleEvent e) {
                e.result = IAManager.getString("GenDataPresrvCustExpCmdsPage.COMPOSITE_NAME"); //$NON-NLS-1$
            }
        });

        Group datafileNamelabel = new Group(composite, SWT.NONE);
        datafileNamelabel.setText(IAManager.getString("GenDataPresrvCustExpCmdsPage.SEL_EXP_DATAFILE")); //$NON-NLS-1$
        datafileNamelabel.setFont(getFont());
        datafileNamelabel.setLayout(new GridLayout());
        GridData ld = new GridData(GridData.FILL_BOTH);

        ld.horizontalSpan = 1;
        ld.grabExcessVerticalSpace = true;
        ld.grabExcessHorizontalSpace = true;
        datafileNamelabel.setLayoutData(ld);
        m_datafileNameList = new List(datafileNamelabel, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL);
        gd = new GridData(GridData.FILL_BOTH);
        gd.grabExcessHorizontalSpace = true;
        gd.grabExcessVerticalSpace = true;

        m_datafileNameList.setLayoutData(gd);
        // The listener is attached while the list is still empty; items arrive only in setVisible.
        addDataFileNamesListener();
  
        // Create the tab folder
        TabFolder tabFolder = new TabFolder(composite, SWT.BORDER);
        gd = new GridData(GridData.FILL_BOTH);
        gd.horizontalSpan = 4;
        gd.grabExcessHorizontalSpace = true;
        gd.grabExcessVerticalSpace = true;
        tabFolder.setLayoutData(gd);
         // The column tab is created first, so it is the first tab. The editor's modify listener
         // writes to the preview built by the second call, but it cannot fire before both exist,
         // because the editor's initial text is set before the listener is registered.
         createExportSelect(tabFolder);
        createExportDatafileType(tabFolder); 
        // The page is complete only if a datafile name is already selected; otherwise it waits
        // until a selection or a valid edit marks it complete.
        setPageComplete(isSelectedDataFileNameOK());
        setControl(composite);
    }

    /**
     * Method getNextPage.
     * @return IWizardPage
     */
    public IWizardPage getNextPage() {
        // JFace also calls getNextPage from canFlipToNextPage whenever button states refresh, so
        // this block can run before Next is pressed; clearing the flag keeps it from repeating.
        if (m_isExportEditorDirty){
            String text = m_expCmdEditor.getText();
            // Reparses the editor text and stores the parser's re-rendered SQL, rather than the
            // raw typing, in the provider and the preview.
            processExportCmdEditOper(text);
            // Validators are reset after the query changes so that column mappings for the
            // edited datafiles are recomputed against the new select list rather than the old
            // one.
            updateExpColsInColumnMapping();
            m_isExportEditorDirty = false;
        }
        return super.getNextPage();
    }
    
    /**
     * Resets validators only for entries of the change type whose datafile is the current
     * selection or is in the edited set. Matching is by name, so an entry left out of the map
     * still gets reset if it shares a datafile name. Example: entries for A, B and C, with B
     * selected and only A edited, reset A and B but not C.
     */
    private void updateExpColsInColumnMapping(){
        // Tell the DataPreservationEntries of the edited datafiles to reset their Validator.
        DataPreservationEntry[] entries =  m_metadata.getDataPreservationEntries(DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE);
        for (int i = 0; i < entries.length; i++) {
            if (entries[i].getDatafileName().equals(m_selectedDataFileName)
                    || m_editedDataFileNames.contains(entries[i].getDatafileName()))
                entries[i].getEntryValidator().reset();            
        }
        // Emptied so the next pass resets only datafiles edited after this one.
        m_editedDataFileNames.clear();
    }
    
    /**
     * Builds the first tab: the query editor, the Default and Auto-cast buttons, and the model
     * tree. The tree and the editor must exist before createDndAdapters and createPopupMenu attach
     * drag, drop and menus to them.
     */
    private void createExportSelect(TabFolder folder) {
        Composite page = new Composite(folder, SWT.NONE);
        GridLayout layout = new GridLayout();
        page.setLayout(layout);
        // Create the selectstmt tab
        TabItem tab = new TabItem(folder, SWT.NULL);
        tab.setText(IAManager.getString("GenDataPresrvCustExpCmdsPage.ColumnTabLabel")); //$NON-NLS-1$
        tab.setControl(page);
        tab.setToolTipText(IAManager.getString("GenDataPresrvCustExpCmdsPage.ColumnTabTip")); //$NON-NLS-1$

        Group custExportCmdLabel = getGroupContainer(page, IAManager.getString("GenDataPresrvCustExpCmdsPage.CUST_EXP_CMD")); //$NON-NLS-1$
        // Create editor text window for user to enter the custom export
        // command
        m_expCmdEditor = new Text(custExportCmdLabel, SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
        GridData gd = new GridData(GridData.FILL_BOTH);
        gd.grabExcessHorizontalSpace = true;
        gd.grabExcessVerticalSpace = true;
        m_expCmdEditor.setLayoutData(gd);
        // Set before the modify listener is added, so the empty text is never parsed or flagged as
        // an error.
        m_expCmdEditor.setText(""); //$NON-NLS-1$
        
        Group castGrp = new Group(page, SWT.NONE);
        layout = new GridLayout();
        layout.marginWidth = 3;
        layout.numColumns = 2;
        castGrp.setLayout(layout);
        m_defaultButton = new Button(castGrp, SWT.PUSH);
        // The validator restores the default query, processDataFileNameSelection then reloads the
        // editor and the preview from the provider, and the buttons swap so that only Auto-cast
        // stays enabled.
        m_defaultButton.addSelectionListener(new SelectionAdapter(){

            public void widgetSelected(SelectionEvent e) {
                resetToDefaultSelectStatements();
                processDataFileNameSelection();
                if(isSelectedDataFileNameOK()) {
                    DataPreservationEntry entry = getDataPreservationEntry(m_selectedDataFileName);
                    entry.setAutoCastApplied(false);
                    m_defaultButton.setEnabled(false);
                    m_castButton.setEnabled(true);
                }
            }});
        m_defaultButton.setText(IAManager.getString("GenDataPresrvCustExpCmdsPage.DefaultQuery"));
        m_castButton = new Button(castGrp, SWT.PUSH);
        m_castButton.setText(IAManager.getString("GenDataPresrvCustExpCmdsPage.AutoCast"));
        m_castButton.addSelectionListener(new SelectionAdapter(){

            public void widgetSelected(SelectionEvent e) {
                // Mirrors the Default button: the validator applies casts, the text is reloaded,
                // the entry is marked as cast, and only Default stays enabled.
                adjustSelectStatements();
                processDataFileNameSelection();
                if(isSelectedDataFileNameOK()) {
                    DataPreservationEntry entry = getDataPreservationEntry(m_selectedDataFileName);
                    entry.setAutoCastApplied(true);
                    m_defaultButton.setEnabled(true);
                    m_castButton.setEnabled(false);
                }
            }});
        // Runs once during construction; if no datafile is selected yet, both buttons keep their
        // default enabled state until a list selection or a button press sets them.
        if (isSelectedDataFileNameOK()) {
            DataPreservationEntry entry = getDataPreservationEntry(m_selectedDataFileName);
            if (entry.isAutoCastApplied()) {
                m_defaultButton.setEnabled(true);
                m_castButton.setEnabled(false);
            } else {
                m_defaultButton.setEnabled(false);
                m_castButton.setEnabled(true);
            }
        }
        
        m_expCmdEditor.addModifyListener(new ModifyListener() {

            public void modifyText(ModifyEvent e) {
                // The whole editor text is reparsed on every change; a null result means it is not
                // a valid SELECT statement, and the page becomes incomplete.
                QuerySelectStatementImpl selQuery = GenDataPrersrvCmdsMetadata.parseSelectStmtStr(((Text)e.widget).getText());
                if(selQuery == null){
                    setPageComplete(false);
                    setErrorMessage(IAManager.getString("GenDataPresrvCustExpCmdsPage.SEL_STMT_ERR"));
                } else {
                    setErrorMessage(null);
                    DataPreservationEntry item = getDataPreservationEntry(m_selectedDataFileName);
                    if (item != null) {
                        DataUnloadCommandProvider unload = item.getDataUnloadProvider();
                        if (unload != null) {
                            // The provider receives the raw editor text here; the re-rendered form
                            // is stored only when getNextPage calls processExportCmdEditOper.
                            item.getDataUnloadProvider().setSQLQueryClause(((Text)e.widget).getText());
                            // When the editor is set to the text the preview already shows, the
                            // dirty flag and the edited set stay unchanged.
                            if(!m_exportCmdStr.getText().equals((((Text)e.widget).getText()))){
                                m_exportCmdStr.setText(((Text)e.widget).getText());
                                m_isExportEditorDirty = true;
                                m_editedDataFileNames.add(m_selectedDataFileName);
                            }
                            setPageComplete(true);
                            // Revalidates the unload command; if it has none, the error below
                            // overrides the completion just set.
                            expandTblsInSqlTree();
                        }
                    } else {
                        System.out.print("No selStmt for modify of expCmdEditor "+m_selectedDataFileName);
                    }
                }
          }
        });
        // Each time the editor gains focus, the tree re-expands the tables of the current unload
        // command.
        m_expCmdEditor.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                expandTblsInSqlTree();
            }

            public void focusLost(FocusEvent e) {
            }
        });

        // Create a group for the Export Db model tree viewer
        m_expcmd_dbModelGroup = getGroupContainer(page,
                IAManager.getString("DataPreserveCustomizeCmdsPage.COLINFO_EXPORT")); //$NON-NLS-1$
        getExportCmdDBModelViewer(m_expcmd_dbModelGroup);
        createActions();
        createDndAdapters();

        createPopupMenu();

    }


    /**
     * Builds the second tab, which holds only the read-only preview of the current query.
     */
    private void createExportDatafileType(TabFolder folder) {
        Composite page = new Composite(folder, SWT.NONE);
        GridLayout layout = new GridLayout();

        page.setLayout(layout);

        TabItem tab = new TabItem(folder, SWT.NULL);

        tab.setText(IAManager.getString("GenDataPresrvCustExpCmdsPage.CommandTabLabel")); //$NON-NLS-1$
        tab.setControl(page);
        tab.setToolTipText(IAManager.getString("GenDataPresrvCustExpCmdsPage.CommandTabTip")); //$NON-NLS-1$

        // Create a group for the export command preview
        Group exportCmdGrp = new Group(page, SWT.NONE);
        layout = new GridLayout();
        layout.marginWidth = 0;

        layout.numColumns = 4;
        exportCmdGrp.setLayout(layout);

        GridData gd = new GridData(GridData.FILL_HORIZONTAL);

        // A fixed preferred height of 200 pixels for the preview group, which fills horizontally
        // only.
        gd.heightHint =200;
        exportCmdGrp.setLayoutData(gd);
        exportCmdGrp.setText(IAManager.getString("GenDataPresrvCustExpCmdsPage.EXP_CMD")); //$NON-NLS-1$

        // Create a non-editable text window that previews the export
        // command
        m_exportCmdStr = new Text(exportCmdGrp, SWT.V_SCROLL | SWT.WRAP | SWT.BORDER | SWT.LEFT);
        m_exportCmdStr.setText(""); //$NON-NLS-1$
        m_exportCmdStr.setEditable(false);
        gd = new GridData(GridData.FILL_BOTH);
        gd.grabExcessHorizontalSpace = true;
        gd.grabExcessVerticalSpace = true;
        m_exportCmdStr.setLayoutData(gd);
    }

    /**
     * Finds each table key of the selected entry's DB2 unload command in the model, expands the
     * tables it finds and scrolls to the first. setExpandedElements collapses every node not in
     * the list, so tables of a previously selected datafile fold away. A command that is not a DB2
     * command expands nothing. A null command shows an error and makes the page incomplete.
     */
    protected void expandTblsInSqlTree() {
        Database db = (Database)m_exp_tbls_n_cols.getInput();
        if(db!=null){
            DataPreservationEntry entry = getDataPreservationEntry(m_selectedDataFileName);
            // With no entry for the selection there is nothing to expand, and no message is shown.
            if (entry == null)return;
            ChangeCommand unloadcmd = entry.getDataUnloadProvider().getDataUnloadCommand();
            if(unloadcmd != null) {
                setErrorMessage(null);
                if(unloadcmd instanceof DB2CmdChangeCommand) {
                    Collection pkeys = ((DB2CmdChangeCommand)unloadcmd).getTableKeys();
                    ArrayList expandElems = new ArrayList();
                    for(Iterator it=pkeys.iterator(); it.hasNext();){
                        SQLTablePKey pkey = (SQLTablePKey)it.next();
                        // Keys that resolve to nothing in the current model are skipped rather
                        // than expanded.
                        LUWTable tblEObj = (LUWTable)pkey.find(db);
                        if(tblEObj!=null){
                            expandElems.add(tblEObj);
                        }
                    }
                    m_exp_tbls_n_cols.setExpandedElements(expandElems.toArray());
                    if(expandElems.size()>0){
                        m_exp_tbls_n_cols.reveal(expandElems.get(0));
                    }
                }
            } else {
                setErrorMessage(IAManager.getString("GenDataPresrvCustExpCmdsPage.EXP_CMD_ERR"));
                setPageComplete(false);
            }
        }
    }

    /**
     * Method processExportCmdEditOper.
     * 
     * @param queryStr
     */
    protected void processExportCmdEditOper(String queryStr) {

        DataPreservationEntry item = getDataPreservationEntry(m_selectedDataFileName);

        // Without an entry or a selected datafile, the call does nothing and shows no error.
        if (item != null && isSelectedDataFileNameOK()) {
            // parse the query
            QuerySelectStatementImpl selStmt = GenDataPrersrvCmdsMetadata.parseSelectStmtStr(queryStr);
            if(selStmt!=null){
                setErrorMessage(null);
                LuwDB2CommandSQLStmt stmt = new LuwDB2CommandSQLStmt(queryStr, selStmt);
                item.getDataUnloadProvider().setSQLQueryClause(stmt.getSQL());
                m_exportCmdStr.setText(stmt.getSQL());
                if(!isPageComplete()){
                    setPageComplete(true);
                }
            } else {
                setErrorMessage(IAManager.getString("GenDataPresrvCustExpCmdsPage.EXP_CMD_ERR"));
                setPageComplete(false);
                
            }
        }
    }

    /**
     * Four-column group with no side margins, filling both directions and asking for a preferred
     * height of 100 pixels.
     */
    private Group getGroupContainer(Composite composite, String title) {
        Group grp = new Group(composite, SWT.NONE);
        grp.setText(title);
        grp.setFont(getFont());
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
     * Method getExportCmdDBModelViewer.
     * 
     * @param composite
     */
    private Control getExportCmdDBModelViewer(Composite composite) {

        // Multi-selection lets several columns or tables be dragged or copied in one operation.
        m_exp_tbls_n_cols = new TreeViewer(composite, SWT.MULTI);
        GridData data = new GridData(GridData.FILL_BOTH);
        data.widthHint=300;
        data.horizontalSpan = 2;
        data.grabExcessHorizontalSpace = true;
        data.grabExcessVerticalSpace = true;
        m_exp_tbls_n_cols.getTree().setLayoutData(data);
        // The content provider filters the model down to schemas, tables and columns, and
        // workbench decorators are applied on top of the labels.
        m_exp_tbls_n_cols.setContentProvider(new DB2TableObjectContentProvider());
        m_exp_tbls_n_cols.setLabelProvider(new DecoratingLabelProvider(new DB2TableObjectLabelProvider(), ChgMgrUiPlugin.getDefault().getWorkbench().getDecoratorManager().getLabelDecorator()));

        // Returns the composite that was passed in, not the tree.
        return composite;
    }

    //Add a selection listener to the select data filename list, in order to 
    //refresh export commands that are specific to the current selected datafile
    private void addDataFileNamesListener() {
        m_datafileNameList.addSelectionListener(new SelectionListener(){

            public void widgetDefaultSelected(SelectionEvent e) {
            }

            public void widgetSelected(SelectionEvent e) {
                int index = m_datafileNameList.getSelectionIndex();
                String datafilename = m_datafileNameList.getItem(index);
                m_selectedDataFileName = datafilename;
                processDataFileNameSelection();   
                DataPreservationEntry entry = getDataPreservationEntry(m_selectedDataFileName);
                if(entry.isAutoCastApplied()) {
                    m_defaultButton.setEnabled(true);
                    m_castButton.setEnabled(false);
                } else {
                    m_defaultButton.setEnabled(false);
                    m_castButton.setEnabled(true);                    
                }
            }});
        
    }

    //Get data preservation entry for selected datafile name from hash, and get and set the 
    //custom export commands into their respective datafields. 
     protected void processDataFileNameSelection() {
        if (isSelectedDataFileNameOK()) {
            //Get the datapreservationentry stored for this datafile name
            DataPreservationEntry impExpMapping = getDataPreservationEntry(m_selectedDataFileName);
            if (impExpMapping != null) {
                //Reset the export command text and export command string fields
                //to their respective contents.
                String sql =  impExpMapping.getDataUnloadProvider().getSQLQueryClause();
                m_expCmdEditor.setText(sql);
                m_exportCmdStr.setText(sql);
                
            }
        } else {
          // Without a selected datafile, the page cannot continue.
          setErrorMessage(IAManager.getString("GenDataPresrvCustExpCmdsPage.EXP_CMD_ERR"));
          setPageComplete(false);
        }
    }

    /**
     * Each showing clears the dirty flag, resets the tree input, rebuilds the entry map from the
     * metadata and reselects the first datafile, so an earlier list selection is not kept. The
     * edited-name set is not cleared here.
     */
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if(visible) {
            m_isExportEditorDirty = false;
            m_exp_tbls_n_cols.setInput(m_metadata.getBaseModel());
            setDataPreservationEntries(m_metadata.getDataPreservationEntries());
            String[] dataFileNames = getAllDataFileNames();
            // Names come from HashMap keys, so their list order follows no sort.
            m_datafileNameList.setItems(dataFileNames);
            if(m_datafileNameList.getItemCount() > 0){
                m_datafileNameList.select(0);
                m_selectedDataFileName = m_datafileNameList.getItem(0);
                processDataFileNameSelection();
            }
        }
    }

    /**
     * The validator rebuilds the default query, then the editor is set to the unload command's own
     * command text, which in turn fires the modify listener.
     */
    private void resetToDefaultSelectStatements() {
        if (isSelectedDataFileNameOK()) {
            DataPreservationEntry entry = getDataPreservationEntry(m_selectedDataFileName);
            if (entry != null)
                entry.getEntryValidator().defaultCastExportQuery();                         
            m_expCmdEditor.setText(((DB2CmdChangeCommand) entry.getDataUnloadProvider().getDataUnloadCommand()).
                    getCommandObject().getCommand());            
        }
    }

    /**
     * Only the validator changes the query here; the editor is refreshed by the caller's
     * processDataFileNameSelection.
     */
    private void adjustSelectStatements() {
        if (isSelectedDataFileNameOK()) {
            DataPreservationEntry entry = getDataPreservationEntry(m_selectedDataFileName);
            if (entry != null)
                entry.getEntryValidator().autoCastExportQuery();                         
        }
    }

    /**
     * For identity columns, appends "[", a space, the generation type's name and "]" directly
     * after the base label, with no space before the bracket.
     */
    class DB2TableObjectLabelProvider extends SQLObjectLabelProvider {
        public String getText(Object p_obj) {
            String text = super.getText(p_obj);
            if(p_obj instanceof LUWColumn){
                IdentitySpecifier idenSpec =  ((LUWColumn)p_obj).getIdentitySpecifier();
                if(idenSpec != null)
                    text = text + "["+" "+idenSpec.getGenerationType().getName()+"]";
            }
            return text;
        }
    }
    /**
     * Keeps schemas that have at least one table, tables that have at least one column, and all
     * columns, and drops every other kind of child. A schema whose tables all lack columns still
     * appears, because only its table count is checked.
     */
    class DB2TableObjectContentProvider extends SQLObjectContentProvider {
        public Object[] getChildren(Object p_obj) {
            Object[] children = super.getChildren(p_obj);
            ArrayList schema_tbls_cols = new ArrayList();
            for (int i = 0; i < children.length; i++) {
                EObject child = (EObject) children[i];
                if (child instanceof DB2Schema){
                    if(((DB2Schema)child).getTables().size()>0)
                        schema_tbls_cols.add(child);
                } else if (child instanceof LUWTable){
                    if(((LUWTable)child).getColumns().size() > 0)
                        schema_tbls_cols.add(child);
                } else if(child instanceof LUWColumn){
                    schema_tbls_cols.add(child);
                }
            }
            return schema_tbls_cols.toArray();
        }
    }
    
    /* Function to determine if user is allowed
     * to bypass this page in the wizard
     * Populates the datafile entry map and checks whether there are any customizable entries
     * @see com.ibm.dbtools.cme.changemgr.ui.wizards.ByPassWizardPage#canSkipPage()
     */
    public boolean canSkipPage() {
    	// The map is rebuilt only when preservation is enabled, so later lookups see the current
    	// entries. The page is skipped when preservation is off, when there are no entries, or
    	// when no entry qualified for the map. Example: three entries that are all
    	// non-customizable leave the map empty, so the page is skipped.
    	if (m_metadata.isDataPreservationEnabled())
            setDataPreservationEntries(m_metadata.getDataPreservationEntries());
    	if (!m_metadata.isDataPreservationEnabled())
    		return true;
		else if (m_metadata.isDataPreservationEnabled() && (m_metadata.getDataPreservationEntries().length == 0 || (m_datafileToDataPreservationEntryMap != null && m_datafileToDataPreservationEntryMap.size() == 0)))
			return true;
        return false;
    }

    // Get all the names of the data files held in the datafile to data preservation entry map
    private String[] getAllDataFileNames() {
        if (m_datafileToDataPreservationEntryMap == null)
            return null;

        //Get the map keys which are the datafilenames
        Set keySet = m_datafileToDataPreservationEntryMap.keySet();
        String[] datafiles = new String[m_datafileToDataPreservationEntryMap.size()];
        //Iterate through the data file names and take the file name of each mapped entry
        Iterator iter = keySet.iterator();

        for (int i=0; iter.hasNext() && i < datafiles.length; i++) {
            DataPreservationEntry mapping = (DataPreservationEntry) m_datafileToDataPreservationEntryMap.get(iter.next());
            datafiles[i] = mapping.getDatafileName();
        }

        return datafiles;
    }

    
	/**
	 * Builds two context menus. The tree's menu offers Copy only when the first selected element
	 * is a column or a table, and the editor's menu always offers Paste. Because of
	 * setRemoveAllWhenShown, each menu is emptied and refilled by its listener every time it
	 * opens.
	 */
	private void createPopupMenu() {
	    MenuManager popupMenuManager = new MenuManager();
	    IMenuListener moveFromlistener = new IMenuListener() {
	        public void menuAboutToShow(IMenuManager mng) {
	            ISelection selection = m_exp_tbls_n_cols.getSelection();
	            // Only the first element is tested; mixed selections are filtered later, when
	            // getSelectedColumnResources and processDrop skip non-column, non-table items.
	            if(!(((StructuredSelection)selection).getFirstElement() instanceof LUWColumn)
	                    &&!(((StructuredSelection)selection).getFirstElement() instanceof LUWTable)){
	                return;
	            } else {
	                if (selection.isEmpty())
	                    return;
	                else
	                    mng.add(m_moveFromAction);
	            }
	        }
	    };
	    popupMenuManager.addMenuListener(moveFromlistener);
	    popupMenuManager.setRemoveAllWhenShown(true);
	    Menu menu = popupMenuManager.createContextMenu(m_exp_tbls_n_cols.getTree());
	    m_exp_tbls_n_cols.getTree().setMenu(menu);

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
	 * Copy and Paste take their labels and tooltips from the same keys, so the text on each is
	 * identical.
	 */
	private void createActions() {
		m_moveFromAction = new MoveFromAction();
		m_moveFromAction.setText(IAManager.getString("GenDataPresrvCustExpCmdsPage.COPY")); //$NON-NLS-1$
		m_moveFromAction.setToolTipText(IAManager.getString("GenDataPresrvCustExpCmdsPage.COPY")); //$NON-NLS-1$

		m_moveToAction = new MoveToAction();
		m_moveToAction.setText(IAManager.getString("GenDataPresrvCustExpCmdsPage.PASTE")); //$NON-NLS-1$
		m_moveToAction.setToolTipText(IAManager.getString("GenDataPresrvCustExpCmdsPage.PASTE")); //$NON-NLS-1$
	}
	
	/**
	 * Drags from the tree travel through the LocalSelectionTransfer singleton. The editor is the
	 * only drop target, and the same copy or move operations are allowed at both ends.
	 */
	private void createDndAdapters() {

        int operations = DND.DROP_COPY | DND.DROP_MOVE;
        Transfer[] transfers = new Transfer[] { LocalSelectionTransfer.getInstance()};
        m_exp_tbls_n_cols.addDragSupport(operations, transfers, new ColumnEObjectDragAdapter(m_exp_tbls_n_cols));
        //Allow data to be copied onto the m_expCmdEditor
        DropTarget expCmdDropTarget = new DropTarget(m_expCmdEditor, operations);
        expCmdDropTarget.setTransfer(transfers);
        expCmdDropTarget.addDropListener(new ColumnEObjectDropAdapter());

        
    }

	/**
	 * Accepts a drag only when the selection is not empty and holds nothing but columns and
	 * tables; any other element cancels the drag.
	 */
	class ColumnEObjectDragAdapter extends DragSourceAdapter {
		TreeViewer m_viewer;
		
		ColumnEObjectDragAdapter(TreeViewer p_viewer){
			m_viewer = p_viewer;
		}
		
		public void dragStart(DragSourceEvent event) {

			IStructuredSelection selection = ((IStructuredSelection) m_viewer.getSelection());
			for (Iterator i = selection.iterator(); i.hasNext();) {
				Object next = i.next(); 			
				if (next instanceof LUWColumn || next instanceof LUWTable ) {
					continue;
				}
				else {
					event.doit = false;
					return;
				}
			}
			if (selection.isEmpty()) {
				event.doit = false;
				return;
			}
			LocalSelectionTransfer.getInstance().setSelection(selection);
			event.doit = true;
		}

		/**
		 * Hands over the same selection that dragStart stored in the transfer.
		 */
		public void dragSetData(DragSourceEvent event) {
			if (LocalSelectionTransfer.getInstance().isSupportedType(event.dataType)) {
				event.data = LocalSelectionTransfer.getInstance().getSelection();
			}
		}
	}
		
	class ColumnEObjectDropAdapter extends DropTargetAdapter {

		/**
		 * event.data is the selection supplied by dragSetData, so it is cast back and processed
		 * like a paste.
		 */
		public void drop(DropTargetEvent event) {
			super.drop(event);
			StructuredSelection selection = (StructuredSelection) event.data;
			processDrop(selection);
		}
	}
	
	private class MoveFromAction extends Action implements ISelectionChangedListener{
		private StructuredSelection m_selection = null;
		public void selectionChanged(SelectionChangedEvent p_event) {
			IStructuredSelection selection = (IStructuredSelection)p_event.getSelection();
			if(selection != null){
				setEnabled(true);
			} else {
				setEnabled(false);
			}
		}
		/**
		 * Stores the current tree selection only when its first element is a column or a table;
		 * otherwise it clears the stored selection.
		 */
		public void run() {
			StructuredSelection selection = (StructuredSelection) m_exp_tbls_n_cols.getSelection();
            if(!(selection.getFirstElement() instanceof LUWColumn)
                    &&!(selection.getFirstElement() instanceof LUWTable)){
				m_selection = null;
			} else {
				m_selection = selection;
			}
		}
		/**
		 * @return the copied column or table selection, or null
		 */
		public StructuredSelection getSelectedObject() {
			return m_selection;
		}
	}
	private class MoveToAction extends Action implements ISelectionChangedListener{
		public void selectionChanged(SelectionChangedEvent p_event) {
		}
		/**
		 * Pastes whatever Copy stored last. The stored selection persists, so it can be pasted
		 * repeatedly; a cleared one makes processDrop show an error.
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
	 * @param selection
	 */
	private void processDrop(StructuredSelection selection) {
		EObject[] resources = getSelectedColumnResources(selection);
		DataPreservationEntry item = getDataPreservationEntry(m_selectedDataFileName);
	    DataUnloadCommandProvider unload = item != null ? item.getDataUnloadProvider() : null;
		
		if (resources!=null && isSelectedDataFileNameOK()) {
		for (int i = 0; i < resources.length; i++) {
			EObject elem = resources[i];

			if (elem==null || !(elem instanceof LUWColumn) && !(elem instanceof LUWTable))
				continue;

			if (elem instanceof LUWColumn) {
			    Table table = ((LUWColumn) elem).getTable();
			    String schemaname =table.getSchema().getName();
				String tablename = table.getName();
			    // Schema and table names must match a key of the unload command exactly for the
			    // column to be added.
			    if (isDropColumnValid(schemaname, tablename)) {
					if (item != null)
						updateExportCommand(item, (LUWColumn) elem);
				}
			} else if (elem instanceof LUWTable) {
				if (item != null)
					updateExportCommand(item, (LUWTable) elem);
			}
			}
			// The editor is set before the preview, so the modify listener still sees a difference
			// and marks this datafile edited and the page dirty.
			String query = unload.getSQLQueryClause();
            m_expCmdEditor.setText(query);
            m_exportCmdStr.setText(query);
		}else {
	          setErrorMessage(IAManager.getString("GenDataPresrvCustExpCmdsPage.EXP_CMD_ERR"));
	          setPageComplete(false);
	    }
	}
	
	/**
	 * @param p_entry
	 * @param sqlobj
	 */
	private void updateExportCommand(DataPreservationEntry p_entry, EObject sqlobj) {
		//Get the export command object from the data preservation entry.
		DataUnloadCommandProvider unload = p_entry.getDataUnloadProvider();
		QuerySelectImpl qsStmt = null;
		String query = p_entry.getDataUnloadProvider().getSQLQueryClause();
		//parse the query
        LuwDB2CommandSQLStmt selStmt = parseQuery(query);
        QueryExpressionBody body = selStmt.getSelectStatement().getQueryExpr().getQuery();
        if (body instanceof QuerySelect)
            qsStmt = (QuerySelectImpl) body;

		if(qsStmt != null && qsStmt instanceof QuerySelectImpl) {
			if (sqlobj instanceof LUWColumn) {
				ValueExpressionColumn newCol = StatementHelper.createColumnExpression(((LUWColumn)sqlobj).getName());				
				newCol.setName(((LUWColumn)sqlobj).getName());
				Table parentTbl = ((LUWColumn)sqlobj).getTable();
                if(parentTbl != null){
                    TableExpression tblExpr = TableHelper.createTableExpressionForTable(parentTbl);
                    newCol.setTableExpr(tblExpr);
                }
                ResultColumn resCol = SQLQueryModelFactory.eINSTANCE.createResultColumn();
                resCol.setValueExpr(newCol);
                qsStmt.getSelectClause().add(resCol);
                QuerySelectStatementImpl querySel = (QuerySelectStatementImpl) selStmt.getSelectStatement();
                // The edited model is rendered to SQL and parsed again, so the stored clause comes
                // from a fresh statement object.
                querySel = GenDataPrersrvCmdsMetadata.parseSelectStmtStr(qsStmt.getSQL());
                selStmt = new LuwDB2CommandSQLStmt(querySel.getSQL(), querySel);
                unload.setSQLQueryClause(selStmt.getSQL());
            } else if (sqlobj instanceof LUWTable){
                TableInDatabase newTblInFromClause = TableHelper.createTableExpressionForTable((LUWTable)sqlobj);
                qsStmt.getFromClause().add(newTblInFromClause);
                selStmt.getSelectStatement().getQueryExpr().setQuery(qsStmt);
                // For tables, the modified select is put back into the statement, and the whole
                // statement's SQL is stored.
                unload.setSQLQueryClause(selStmt.getSelectStatement().getSQL());
            }
        }   
	}
 
	/**
	 * Parses the text as a script and uses the first statement as a select statement. Checked
	 * parser exceptions are rethrown as the unchecked ParserRuntimeException, so the failure goes
	 * to whatever called this method.
	 */
	private LuwDB2CommandSQLStmt parseQuery(String query){
        java.util.List script = null;
        try{
            parserManager.setPostParseProcessors(null);
            script = parserManager.parseQueryScript(query);
        } catch (SQLParserException e){
            throw new ParserRuntimeException(e);
        } catch (SQLParserInternalException e){
            throw new ParserRuntimeException(e);
        }
        QuerySelectStatementImpl selStmt = (QuerySelectStatementImpl) ((SQLQueryParseResult) script.get(0)).getQueryStatement();        
                LuwDB2CommandSQLStmt stmt = new LuwDB2CommandSQLStmt(query.substring(0, query.length()), selStmt);
        return stmt;
	}
    
	
	/**
	 * @param schemaname
	 * @param tablename
	 * @return true if the table is one of the tables of the selected entry's unload command
	 */
	private boolean isDropColumnValid(String schemaname, String tablename) {
		
		DataPreservationEntry entry = getDataPreservationEntry(m_selectedDataFileName);
		if (entry != null) {
			ChangeCommand unloadCmd = entry.getDataUnloadProvider().getDataUnloadCommand();
			if (unloadCmd instanceof DB2CmdChangeCommand) {
				Collection pkeys = ((DB2CmdChangeCommand)unloadCmd).getTableKeys();
				for(Iterator it=pkeys.iterator(); it.hasNext();){
					SQLTablePKey pkey = (SQLTablePKey)it.next();
					if (pkey.getSchema().equals(schemaname) && pkey.getName().equals(tablename)) {
						return true;
				}
			}
		}
		}
		return false;
	}
	
    /** Collects the selected columns and tables;
     * returns null when the selection is null or empty
     */
    private EObject[] getSelectedColumnResources(StructuredSelection selection){
        java.util.List resources = new ArrayList();
        // A non-empty selection holding neither columns nor tables yields an empty array, not
        // null. processDrop then adds nothing but still reloads the editor text without an error.
        EObject[] result = new EObject[0];
        
        if (selection != null && !selection.isEmpty()) {
            Iterator iter = selection.iterator();
            while (iter.hasNext()) {
                Object obj = iter.next();
                if(obj instanceof LUWColumn){
                LUWColumn res = (LUWColumn)obj;
                resources.add(res);
                }else if(obj instanceof LUWTable){
                    LUWTable res = (LUWTable)obj;
                    resources.add(res);
                }
            }
            result = new EObject[resources.size()];
            resources.toArray(result);
            return result;
        }
        return null;
    }
    
    /**
     * Tests if the selected value in the Select Data File Name list has been made
     * selected yet, or its a null entry
     * , and returns result.
     * @return true if selection has been made
     */
    private boolean isSelectedDataFileNameOK() {
      
      if(m_selectedDataFileName != null && !"".equals(m_selectedDataFileName.trim())) {
          return true;
      }
      
      return false;
    }
    /**
     * Null input keeps the existing map; any other input replaces it. Only the first qualifying
     * entry per datafile is kept. Example: two entries for d1, the first disabled and the second
     * enabled and customizable; the first is skipped and the second is stored.
     */
    private void setDataPreservationEntries(DataPreservationEntry[] p_entries) {
        if(p_entries == null) return;
        m_datafileToDataPreservationEntryMap = new HashMap();
        for (int i = 0; i < p_entries.length; i++) {
            // filter out data preservation entries that aren't customizable
            String datafile = p_entries[i].getDatafileName();
            if (m_datafileToDataPreservationEntryMap.get(datafile) == null && p_entries[i].getSourceTablePKey() != null && p_entries[i].isEnabled() && p_entries[i].isCustomizable())
                m_datafileToDataPreservationEntryMap.put(datafile, p_entries[i]);
        }    
    }

    
    /**
     * Returns null when the map has not been built yet or the name has no qualifying entry.
     */
    private DataPreservationEntry getDataPreservationEntry(String p_datafile) {
        if (m_datafileToDataPreservationEntryMap != null) 
                        return (DataPreservationEntry) m_datafileToDataPreservationEntryMap.get(p_datafile);
                    return null;
    }
    
	/**
	 * Returns a fixed notice text assembled by concatenating string literals.
	 */
	public static String copyright() {
		return "Licensed Materials - Property of Example Corp 5724-L29 " +
	    "(C) Copyright Example Corp. 2005. All Rights Reserved. " +
	    "US Government Users Restricted Rights - Use, duplication or disclosure " +
	    "restricted by GSA ADP Schedule Contract with Example Corp.";
	}


}
