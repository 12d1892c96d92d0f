/*
 * Builds a two-tab wizard page. On it the user collects mask records (an object kind, a source
 * value and a target value) and ignore records (an object kind). Each kind of record lives in its
 * own ArrayList and is shown by its own JFace TableViewer. The mask tab fills its value combos
 * from the cloned source and target Database models, through a processor chosen in the constructor
 * from the editor's connection product and version, so both databases must be set before a mask
 * kind is picked. The add, show-current and remove actions change maskList or ignoreList and then
 * refresh the matching viewer, and setVisible rebinds both viewers to those lists on every
 * visibility change. Afterwards processMasksIgnores hands both lists and both clones to the
 * processor, and addMaskIgnoretoDS passes the lists to the helper.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards;

import com.ibm.datatools.project.internal.ui.explorer.providers.content.impl.DefaultContentProvider;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IconManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.extensions.DeploymentScriptExtenders;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptDocumentNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptIgnoreParentNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptIgnoreValueNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptMaskParentNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptMaskValueNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.ChangeManagementEditor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.datatools.modelbase.sql.accesscontrol.AuthorizationIdentifier;
import org.eclipse.datatools.modelbase.sql.datatypes.XMLDataType;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.ToolBarManager;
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
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;

/*
 * Wizard page that lets the user specify masks and ignores for the deployment script.
 * Masks and ignores are kept in table viewers and are applied to the cloned source and
 * target databases by the mask/ignore processor.
 */
public class AddMaskIgnorePage extends WizardPage
{
    /**
     * Page name passed to the WizardPage constructor, so a wizard can look this page up with
     * getPage(PAGEID); the label argument of the constructor is not used as the name.
     */
    public static final String PAGEID = "com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards.AddMaskIgnorePage"; //$NON-NLS-1$
    /**
     * Last mask record built by an add or show-current action, or picked by clicking a row or by
     * selectFirstMaskEntry.
     */
    protected MaskRecord maskRecord;
    /**
     * Last ignore record built by an add or show-current action, or picked in the ignore table.
     */
    protected IgnoreRecord ignoreRecord;
    /**
     * The action objects are built by createMaskActions and createIgnoreActions before any tab
     * exists, because the tab, toolbar and menu builders wrap these same instances in buttons,
     * tool items and menu entries.
     */
    private RemoveMaskEntryAction m_removeMaskEntryAction;
    private AddNewMaskAction m_addNewMaskEntryAction;
    private AddNewIgnoreAction m_addNewIgnoreEntryAction;
    private RemoveIgnoreEntryAction m_removeIgnoreEntryAction;

    /**
     * Both show-current actions are created in createMaskActions; they copy entries from the
     * editor's deployment-script model into the lists.
     */
    private ShowCurrentMaskAction m_showCurrentMaskAction;
    private ShowCurrentIgnoreAction m_showCurrentIgnoreAction;

    /**
     * Both viewers stay null until createControl builds the tabs; setVisible and the populate
     * methods read their cell editors, so they depend on that having run.
     */
    private TableViewer m_tableViewerForMask;
    private TableViewer m_tableViewerForIgnore;
    /**
     * Parent composite handed to createControl; setVisible lays it out again after the tables are
     * refilled.
     */
    private Composite m_parent;
    /**
     * Groups holding the combos and Add button at the top of each tab; each gets an 11-column
     * layout that replaces the one from getGroupContainer.
     */
    private Group addMasks;
    private Group addIgnores;

    /**
     * Editor that supplies the connection metadata used to choose the processor and the
     * deployment-script model read by the show-current actions.
     */
    private ChangeManagementEditor m_editor;

    /**
     * Model behind the mask viewer. TableContentProvider hands the viewer an array copy of it, so
     * a change here shows only after the viewer is refreshed.
     */
    protected ArrayList<MaskRecord> maskList =
            new ArrayList<MaskRecord>();
    /**
     * Model behind the ignore viewer; getIgnoreList returns this same list object, not a copy.
     */
    protected ArrayList<IgnoreRecord> ignoreList =
            new ArrayList<IgnoreRecord>();
    /**
     * Object kinds offered for masks. Entry 0 is an empty string, so the combo starts with no
     * kind; updateinMask and modify compare the choice against these literals.
     */
    private String[] propListforMask;
    /**
     * Object kinds offered for ignores, again with an empty first entry, so a fresh combo shows a
     * blank choice.
     */
    private String[] propListforIgnore;
    protected Database clonedSourceDB;   //cloned source database the masks/ignores are applied to
    /**
     * Cloned target database, set with setClonedTargetDB; the out-mask choices are read from it.
     */
    protected Database clonedTargetDB;  
    private String maskField;   //type of mask selected in the mask field combo
    private String inMask;       //used by this page to capture data in the input combo list
    /**
     * Value last picked in the out-mask combo; it is reset to null together with inMask whenever
     * the mask kind changes.
     */
    private String outMask;
    /**
     * Kind last picked in the ignore combo; AddNewIgnoreAction does nothing while it is still
     * null.
     */
    private String ignoreField;
    
    /**
     * Helper built from the same editor; addMaskIgnoretoDS hands it both lists.
     */
    public MaskIgnoreHelper m_helper;
    
    /**
     * Processor chosen for the connection's product and version. It lists tablespaces, schemas,
     * indexes and containers for the combos and applies the lists to the clones.
     */
    private AbstractMaskIgnoreProcessor maskIgnoreProcessor;

    /**
     * Builds the choice lists and looks up the processor at once, so the editor's metadata
     * connection must already be there when the page is constructed; the label and selection
     * arguments are not stored.
     */
    public AddMaskIgnorePage(String p_pageLabel, IStructuredSelection p_selection, ChangeManagementEditor p_editor)
    {  
        super(PAGEID);
        propListforMask = new String[] {"", "SCHEMA", "TSNAME", "DATABASE", "AUTHORIZATION", "INDEXNAME", "CONTAINER"}; //$NON-NLS-1$
        propListforIgnore = new String[] {"", "BPNAME", "TABLESPACES", "INDEX", "SCHEMA", "CONTAINER", "AUTHORIZATION"};
        // A null in these fields means nothing has been picked yet; the add actions test maskField
        // and ignoreField against null.
        maskField=null; ignoreField=null; inMask=null; outMask=null;
        m_editor = p_editor;
        m_helper = new MaskIgnoreHelper(p_editor);
        // The provider lookup is keyed on the connection's product and version, so the kinds of
        // names the combos list depend on the database the editor is connected to.
        maskIgnoreProcessor = DeploymentScriptExtenders.getMaskIgnoreProvider(
                m_editor.metadata().connection().product(), m_editor.metadata().connection().version());
    }
    
    /**
     * Builds the page. The actions must exist before the tabs are built, because createButtons,
     * the toolbars and the context menus all wrap them. The page starts incomplete until a row is
     * clicked, an action runs or setVisible marks it complete.
     */
    public void createControl(Composite parent)
    {
        m_parent = parent;
        // Computes font metrics from the parent so that dialog units can be converted for this
        // page.
        initializeDialogUnits(parent);
        
        Composite composite = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        composite.setLayout(layout);
        GridData gd = new GridData(GridData.FILL_BOTH);
        composite.setLayoutData(gd);
       
        composite.setFont(parent.getFont());
        // Gives screen readers the page's Add Masks/Ignores text as the name of the outer
        // composite.
        composite.getAccessible().addAccessibleListener(new AccessibleAdapter()
        {
            /**
             * Returns the name that reflects the state of the widget. 
             */
            public void getName(AccessibleEvent e)
            {
                e.result = IAManager.AddMaskIgnorePage_Add_Masks_Ignores;
            }
        });
        // The mask actions are created before the ignore actions, and createMaskActions also
        // builds the show-current ignore action.
        createMaskActions();
        createIgnoreActions();
        
        // The masks tab is created first, so it has index 0 in the folder and the ignores tab
        // index 1; the selection listener below relies on this order.
        TabFolder tabFolder = new TabFolder(composite, SWT.BORDER);
        gd = new GridData(GridData.FILL_BOTH);
        gd.horizontalSpan=3;
        gd.grabExcessHorizontalSpace=true;
        gd.grabExcessVerticalSpace=true;
        gd.widthHint=400;
        tabFolder.setLayoutData(gd);
        createMasksTab(tabFolder, IAManager.AddMaskIgnorePage_MASKS_TAB_NAME);
        createIgnoresTab(tabFolder, IAManager.AddMaskIgnorePage_IGNORES_TAB_NAME);
        
        // When the user switches tabs, the first checked row of that tab's table is selected again
        // and its record stored in maskRecord or ignoreRecord. Index 0 is the masks tab and index
        // 1 the ignores tab.
        tabFolder.addSelectionListener(new SelectionListener() {

            public void widgetSelected(SelectionEvent e) {
                TabItem selectedTab = (TabItem)e.item;
                if(selectedTab != null){
                    if(selectedTab.getParent().indexOf(selectedTab) == 0){
                        TableItem [] items = m_tableViewerForMask.getTable().getItems();
                        if(items != null)
                            selectFirstMaskEntry(items);
                    }else if(selectedTab.getParent().indexOf(selectedTab) == 1){
                        TableItem [] items = m_tableViewerForIgnore.getTable().getItems();
                        if(items != null)
                            selectFirstIgnoreEntry(items);
                    }
                }
    
            }

            public void widgetDefaultSelected(SelectionEvent e) {
            }
        
        });
        // The page starts incomplete. Clicking a row, the add and remove actions, both populate
        // methods and setVisible mark it complete.
        setPageComplete(false);
        setControl(composite);        
    }
    
    /**
     * Builds a titled group that fills both directions, with a 100-pixel height hint and room to
     * grow. Both callers then replace its layout and layout data.
     */
    private Group getGroupContainer(Composite composite, String title) {
        Group grp = new Group(composite, SWT.NONE);
        grp.setText(title);
        grp.setFont(getFont());
        GridLayout layout = new GridLayout();
        layout.marginWidth = 0;
        layout.numColumns = 2;
        grp.setLayout(layout);
        GridData gd = new GridData(GridData.FILL_BOTH);
        gd.heightHint=100;
        gd.grabExcessVerticalSpace = true;
        gd.grabExcessHorizontalSpace=true;
        grp.setLayoutData(gd);
        return grp;
    }
    
    /**
     * Builds the ignores tab: a group with the kind combo and the Add button, then a toolbar, the
     * table and the show-current button stacked below it in the tab's single-column layout.
     */
    private void createIgnoresTab(TabFolder tabFolder, String tabName) {
        Composite page = new Composite(tabFolder, SWT.NONE);
        GridLayout layout = new GridLayout();
        page.setLayout(layout);        
        
        TabItem tab = new TabItem(tabFolder, SWT.NONE);
        tab.setText(tabName);        
        tab.setControl(page);
        tab.setToolTipText(IAManager.AddMaskIgnorePage_ADD_IGNORE_TOOL_TIP);
        addIgnores = getGroupContainer(page, IAManager.AddMaskIgnorePage_SPECIFY_DB_OBJ_FOR_IGNORE);
        layout = new GridLayout();
        layout.marginWidth =0; layout.marginHeight=0;
        // Eleven columns let the group's label, combo and button cells sit in one row instead of
        // wrapping.
        layout.numColumns=11;
        addIgnores.setLayout(layout);
        addIgnores.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
        // The kind combo starts on the empty first entry, so ignoreField stays null until the user
        // picks an entry.
        final Combo fieldCombo = createComboBox(addIgnores, IAManager.AddMaskIgnorePage_IGNORE_FIELD,
                propListforIgnore[0], propListforIgnore);
        
        createButtons(addIgnores, m_addNewIgnoreEntryAction);
        // Stores the picked kind text. Picking the blank first entry stores an empty string, not
        // null, so the add action accepts it.
        fieldCombo.addSelectionListener(new SelectionAdapter(){
            public void widgetSelected(SelectionEvent e) {
                ignoreField = ((Combo)e.widget).getText();
            }

        });
        fieldCombo.addKeyListener(new KeyAdapter(){
            public void keyPressed(KeyEvent e) {
                if(e.character == SWT.CR){
                    int stateMask = e.stateMask;
                }
                    
            }

        });
        // The table area comes after the group, so its toolbar and table appear below the combo
        // row, with the show-current button last.
        createTableMappingsAreaForIgnore(page);
        createButtons(page, m_showCurrentIgnoreAction);
    }
    
    /**
     * Builds the masks tab: the kind, in-mask and out-mask combos with the Add button in one
     * group, then the toolbar, the table and the show-current button. Picking a kind refills both
     * value combos from the cloned databases.
     */
    private void createMasksTab(TabFolder tabFolder, String tabName) {
        Composite page = new Composite(tabFolder, SWT.MULTI);
        GridLayout layout = new GridLayout();
        page.setLayout(layout);        
        addMasks = getGroupContainer(page, IAManager.AddMaskIgnorePage_SPECIFY_MASK);
        layout = new GridLayout();
        layout.marginWidth =0; layout.marginHeight=0;
        layout.numColumns=11;
        addMasks.setLayout(layout);        
        addMasks.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));        
        
        final Combo fieldCombo = createComboBox(addMasks, IAManager.AddMaskIgnorePage_DB_OBJECT_STR,
                propListforMask[0], propListforMask);
        // The in-mask and out-mask combos start with no items; they are filled only when a kind is
        // picked.
        final Combo inMaskCombo = createComboBox(addMasks, IAManager.AddMaskIgnorePage_IN_MASK_STR,
                "", new String[]{});
        final Combo outMaskCombo = createComboBox(addMasks, IAManager.AddMaskIgnorePage_OUT_MASK_STR,
                "", new String[]{});
        createButtons(addMasks, m_addNewMaskEntryAction);

        // Clears inMask and outMask because values picked for the old kind no longer apply. The
        // combos then get new items but no selection, so the user has to pick both values again.
        fieldCombo.addSelectionListener(new SelectionAdapter(){
            public void widgetSelected(SelectionEvent e) {
                maskField = ((Combo)e.widget).getText();
                inMask = null;
                outMask = null;
                updateinMask(maskField);
            }

            // Fills the in-mask combo from clonedSourceDB and the out-mask combo from
            // clonedTargetDB for the chosen kind. The blank kind matches no branch and leaves both
            // combos as they were. Every branch reads both clones, so setClonedDB and
            // setClonedTargetDB must have been called first.
            private void updateinMask(String parmValue) {
                if(parmValue.equals("TSNAME")){ //$NON-NLS-1$
                    ArrayList<String> tbspaceNames = maskIgnoreProcessor.getTablespaceinDB(clonedSourceDB);                    
                    inMaskCombo.setItems(tbspaceNames.toArray(new String[tbspaceNames.size()]));
                    tbspaceNames = maskIgnoreProcessor.getTablespaceinDB(clonedTargetDB);
                    outMaskCombo.setItems(tbspaceNames.toArray(new String[tbspaceNames.size()]));
                }else if(parmValue.equals("DATABASE")){ //$NON-NLS-1$
                    // For DATABASE each combo holds exactly one item: the name of its own
                    // database.
                    inMaskCombo.removeAll();
                    outMaskCombo.removeAll();
                    inMaskCombo.add(clonedSourceDB.getName());
                    outMaskCombo.add(clonedTargetDB.getName());
                }else if( parmValue.equals("SCHEMA") ){ //$NON-NLS-1$
                    ArrayList<String> schemas = maskIgnoreProcessor.getSchemasinDB(clonedSourceDB);
                    inMaskCombo.setItems(schemas.toArray(new String[schemas.size()]));
                    schemas = maskIgnoreProcessor.getSchemasinDB(clonedTargetDB);
                    outMaskCombo.setItems(schemas.toArray(new String[schemas.size()]));
                }else if( parmValue.equals("INDEXNAME")){ //$NON-NLS-1$
                    ArrayList<String> indexes = maskIgnoreProcessor.getIndexesinDB(clonedSourceDB);
                    inMaskCombo.setItems(indexes.toArray(new String[indexes.size()]));
                    indexes = maskIgnoreProcessor.getIndexesinDB(clonedTargetDB);
                    outMaskCombo.setItems(indexes.toArray(new String[indexes.size()]));                    
                }else if( parmValue.equals("AUTHORIZATION")){ //$NON-NLS-1$ 
                    // Authorization names are read straight from the EMF model rather than through
                    // the processor. The same ArrayList is cleared and reused for the target,
                    // which is fine because toArray already made a separate array for the in-mask
                    // combo.
                    EList list = clonedSourceDB.getAuthorizationIds();
                    ArrayList<String> auths = new ArrayList<String>();
                    Iterator authIter = list.iterator();
                    while(authIter.hasNext()){
                        AuthorizationIdentifier authId = (AuthorizationIdentifier)authIter.next();
                        auths.add(authId.getName());
                    }
                    inMaskCombo.setItems(auths.toArray(new String[auths.size()]));
                    list = clonedTargetDB.getAuthorizationIds();
                    auths.clear();
                    Iterator targetAuthIter = list.iterator();
                    while(targetAuthIter.hasNext()){
                        AuthorizationIdentifier targetAuthId = (AuthorizationIdentifier)targetAuthIter.next();
                        auths.add(targetAuthId.getName());
                    }
                    outMaskCombo.setItems(auths.toArray(new String[auths.size()]));
                }else if( parmValue.equals("CONTAINER")){ //$NON-NLS-1$
                    ArrayList<String> containers = maskIgnoreProcessor.getContainersinDB(clonedSourceDB);
                    inMaskCombo.setItems(containers.toArray(new String[containers.size()]));
                    containers = maskIgnoreProcessor.getContainersinDB(clonedTargetDB);
                    outMaskCombo.setItems(containers.toArray(new String[containers.size()]));                    
                }
            }

        });
        // Enter with no modifier key on the kind combo selects the first entry of the in-mask
        // combo.
        fieldCombo.addKeyListener(new KeyAdapter(){
            public void keyPressed(KeyEvent e) {
                if(e.character == SWT.CR && e.stateMask == 0 ){
                    inMaskCombo.select(0);
                }
            }
            
        });
        // Enter with no modifier key on the in-mask combo selects the first out-mask entry, so the
        // row can be filled from the keyboard.
        inMaskCombo.addKeyListener(new KeyAdapter(){
            public void keyPressed(KeyEvent e) {
                if(e.character == SWT.CR && e.stateMask == 0 ){
                    outMaskCombo.select(0);
                }
            }
            
        });
        
        // Stores the picked source value; the Add action copies it into the new record.
        inMaskCombo.addSelectionListener(new SelectionAdapter(){
            public void widgetSelected(SelectionEvent e) {
                inMask = ((Combo)e.widget).getText();
            }

        });
        // Stores the picked target value for the next Add.
        outMaskCombo.addSelectionListener(new SelectionAdapter(){
            public void widgetSelected(SelectionEvent e) {
                outMask = ((Combo)e.widget).getText();
            }
            
        });
        // The tab item is created after the tab's contents, but the masks tab is still at index 0
        // because createMasksTab runs before createIgnoresTab.
        TabItem tab = new TabItem(tabFolder, SWT.NONE);
        tab.setText(tabName);        
        tab.setControl(page);
        tab.setToolTipText(IAManager.AddMaskIgnorePage_MASK_TAB_TOOLTIP);
        // The mask table and its toolbar go below the combo group, and the show-current button is
        // placed after the table.
        createTableMappingsArea(page); 
        createButtons(page, m_showCurrentMaskAction);
    }
    /**
     * Wraps the action in an ActionContributionItem and fills it into the composite. This creates
     * a push button with the action's text, and pressing it calls the action's run.
     */
    private void createButtons(Composite p_parent, Action action)
    {        
        ActionContributionItem contrib = new ActionContributionItem(action);
        contrib.fill(p_parent);        
    }
   
    /**
     * Adds a right-aligned label and a read-only single-line drop-down to p_parent and selects
     * initVal. If initVal is null or not among the items, index 0 is selected: for example,
     * initVal "" with items {"", "SCHEMA"} selects 0. With no items, SWT ignores the out-of-range
     * select.
     */
    protected Combo createComboBox(Composite p_parent, String parmName, String initVal, String[] items)
    {

        Label label = new Label(p_parent, SWT.RIGHT);
        label.setText(parmName);
        GridData gd = new GridData(GridData.FILL_BOTH);
        gd.horizontalSpan=0;
        label.setLayoutData(gd);

        Combo combo = new Combo(p_parent, SWT.SINGLE | SWT.DROP_DOWN | SWT.READ_ONLY);
        gd = new GridData(GridData.FILL_BOTH);
        gd.horizontalSpan=1;
        combo.setLayoutData(gd);    
        combo.setItems(items);
        int index=0;
        // indexOf returns -1 when initVal is not one of the items; the next check turns that into
        // 0.
        if(initVal!=null)
            index = combo.indexOf(initVal);
        if (index == -1) 
            index = 0;        
        combo.select(index);
        return combo;
    }
    
       /**
        * Builds the mask table under a toolbar that holds the remove action. It has three columns
        * with combo cell editors, Enter keys that move between the editors, an 'e' key that starts
        * editing, a sort toggle on the out-mask header and a context menu.
        */
       private void createTableMappingsArea(Composite composite)
    {     
        createToolBarForMask(composite);
        
        m_tableViewerForMask = new TableViewer(composite, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
        GridData gd = new GridData(GridData.FILL_BOTH);
        gd.grabExcessHorizontalSpace=true;
        gd.grabExcessVerticalSpace=true;
        gd.heightHint=170;
        m_tableViewerForMask.getTable().setLayoutData(gd);
        m_tableViewerForMask.getTable().setHeaderVisible(true);
        m_tableViewerForMask.getTable().setLinesVisible(true);
        m_tableViewerForMask.getTable().pack();

        // These header texts also serve as the column properties, and TableViewerCellModifier maps
        // a property back to its index by matching header text.
        final String[] columnNames = new String[] { IAManager.AddMaskIgnorePage_DB_OBJ_STR, IAManager.AddMaskIgnorePage_IN_MASK_STR, 
                IAManager.AddMaskIgnorePage_OUT_MASK_STR};
        // Widths in pixels for the object, in-mask and out-mask columns, in that order.
        final int[] columnWidths = new int[] { 260, 150, 300 };
        final int[] columnAlignments = new int[]{SWT.LEFT, SWT.LEFT, SWT.LEFT};
       
        for (int i = 0; i < columnNames.length; i++) {
            TableColumn tableColumn = new TableColumn(m_tableViewerForMask.getTable(), columnAlignments[i]);
            tableColumn.setText(columnNames[i]);
            tableColumn.setWidth(columnWidths[i]);
            tableColumn.setResizable(true);
        }

        // Editor 0 offers the kinds. Editors 1 and 2 start empty and are refilled by modify from
        // the cloned databases once a kind is chosen for the row.
        CellEditor[] editors = new CellEditor[3];
        ComboBoxCellEditor fieldEd = new ComboBoxCellEditor(m_tableViewerForMask.getTable(), propListforMask);
        ComboBoxCellEditor inMaskEd = new ComboBoxCellEditor(m_tableViewerForMask.getTable(), new String[]{});
        ComboBoxCellEditor outMaskEd = new ComboBoxCellEditor(m_tableViewerForMask.getTable(), new String[]{});
 
        // TableCellEditListener narrows the kind editor's items while the user types, so the full
        // kind list is put back when the editor loses focus.
        fieldEd.getControl().addFocusListener(new FocusListener(){
            public void focusLost(FocusEvent event) {
                CCombo cmb = (CCombo)m_tableViewerForMask.getCellEditors()[0].getControl();
                String selected = cmb.getText();
                cmb.setItems(propListforMask);
                
            }
            public void focusGained(FocusEvent event) {
            }
            
        });
        
        inMaskEd.getControl().addFocusListener(new FocusListener(){
            public void focusLost(FocusEvent event) {
                CCombo cmb = (CCombo)m_tableViewerForMask.getCellEditors()[1].getControl();
                String selected = cmb.getText();
                cmb.setItem(0, ""); //$NON-NLS-1$
            }
            public void focusGained(FocusEvent event) {
            }
            
        });
        
        outMaskEd.getControl().addFocusListener(new FocusListener(){
            public void focusLost(FocusEvent event) {
                CCombo cmb = (CCombo)m_tableViewerForMask.getCellEditors()[1].getControl();
                String selected = cmb.getText();
                cmb = (CCombo)m_tableViewerForMask.getCellEditors()[2].getControl();
                cmb.setItem(0, ""); //$NON-NLS-1$
            }
            public void focusGained(FocusEvent event) {
            }
            
        });
        
        // Enter with no modifier key closes the kind editor and asks the viewer to edit the
        // in-mask cell of the first selected row, so a row can be filled left to right from the
        // keyboard.
        fieldEd.getControl().addKeyListener(new KeyAdapter(){
            public void keyPressed(KeyEvent e) {
                if (e.character == SWT.CR && e.stateMask == 0) {
                    m_tableViewerForMask.getCellEditors()[0].deactivate();
                    IStructuredSelection selection = (IStructuredSelection) m_tableViewerForMask.getSelection();
                    m_tableViewerForMask.getCellEditors()[1].activate();
                    m_tableViewerForMask.editElement(selection.getFirstElement(), 1);
                    CCombo cmb = (CCombo)m_tableViewerForMask.getCellEditors()[0].getControl();
                    String selected = cmb.getText();
                }
            }

        });
        // Enter with no modifier key closes the in-mask editor and moves editing to the out-mask
        // cell of the same first selected row.
        inMaskEd.getControl().addKeyListener(new KeyAdapter(){
            public void keyPressed(KeyEvent e) {
                if (e.character == SWT.CR && e.stateMask == 0) {
                    m_tableViewerForMask.getCellEditors()[1].deactivate();
                    IStructuredSelection selection = (IStructuredSelection) m_tableViewerForMask.getSelection();
                    m_tableViewerForMask.getCellEditors()[2].activate();
                    m_tableViewerForMask.editElement(selection.getFirstElement(), 2);
                    CCombo cmb = (CCombo)m_tableViewerForMask.getCellEditors()[1].getControl();
                    String selected = cmb.getText();                    
                }
            }

        });

        // Enter on the out-mask editor closes it; this is the last column, so editing does not
        // move on.
        outMaskEd.getControl().addKeyListener(new KeyAdapter(){
            public void keyPressed(KeyEvent e) {
                if (e.character == SWT.CR && e.stateMask == 0) {
                    m_tableViewerForMask.getCellEditors()[2].deactivate();
                    IStructuredSelection selection = (IStructuredSelection) m_tableViewerForMask.getSelection();
                    CCombo cmb = (CCombo)m_tableViewerForMask.getCellEditors()[2].getControl();
                    String selected = cmb.getText();
                }
            }

        });
        
        // A lowercase 'e' with no modifier key asks the viewer to edit column 0 of the first
        // selected row. The viewer opens an editor only when the cell modifier's canModify agrees.
        m_tableViewerForMask.getTable().addKeyListener(new KeyAdapter(){
            public void keyPressed(KeyEvent e) {
                if (e.character == 'e' && e.stateMask == 0) {
                    IStructuredSelection selection = (IStructuredSelection) m_tableViewerForMask.getSelection();
                    m_tableViewerForMask.editElement(selection.getFirstElement(), 0);
                }
            }

        });

        editors[0] = fieldEd;
        editors[1] = inMaskEd;
        editors[2] = outMaskEd;
        // The properties are the header texts, which is exactly what computeColumnIndexForMask
        // compares against.
        m_tableViewerForMask.setColumnProperties(columnNames);
        m_tableViewerForMask.setCellEditors(editors);
        m_tableViewerForMask.setCellModifier(new TableViewerCellModifier());
        // Each click on the out-mask header flips a direction flag and installs a new sorter,
        // which makes the viewer sort its rows again. The flag starts true, so the first click
        // passes false.
        m_tableViewerForMask.getTable().getColumn(2).addSelectionListener(new SelectionAdapter(){
            boolean isSortDirectionUP=true;
            public void widgetSelected(SelectionEvent e) {
                isSortDirectionUP = !isSortDirectionUP;
                m_tableViewerForMask.setSorter(new TableViewerSorter(isSortDirectionUP));
            }
        });

        // Clicking a row stores its MaskRecord, which the viewer keeps as the TableItem's data,
        // and marks the page complete.
        m_tableViewerForMask.getTable().addSelectionListener(new SelectionAdapter() {            
            public void widgetSelected(SelectionEvent e) {
                TableItem item = (TableItem)e.item;
                maskRecord = (MaskRecord)item.getData();
                setPageComplete(true);
            }
        });
        // The context menu is rebuilt on each show from the current selection; see
        // createPopupMenuForMask.
        createPopupMenuForMask(m_tableViewerForMask.getTable());
    }
    
    /**
     * Builds the ignore table the same way as the mask table, but with one column and one combo
     * editor for the ignore kind.
     */
    private void createTableMappingsAreaForIgnore(Composite composite)
    {
        createToolBarForIgnore(composite);
        
        m_tableViewerForIgnore = new TableViewer(composite, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
        GridData gd = new GridData(GridData.FILL_BOTH);
        gd.grabExcessHorizontalSpace=true;
        gd.grabExcessVerticalSpace=true;
        gd.heightHint=170;
        m_tableViewerForIgnore.getTable().setLayoutData(gd);
        m_tableViewerForIgnore.getTable().setHeaderVisible(true);
        m_tableViewerForIgnore.getTable().setLinesVisible(true);
        m_tableViewerForIgnore.getTable().pack();

        final String[] columnNames = new String[] { IAManager.AddMaskIgnorePage_DB_OBJ_STR};
        // Only the first width and alignment are used, because the loop runs once per column name
        // and there is one name, giving a single 260-pixel column.
        final int[] columnWidths = new int[] { 260, 150, 300 };
        final int[] columnAlignments = new int[]{SWT.LEFT, SWT.LEFT, SWT.LEFT};
       
        for (int i = 0; i < columnNames.length; i++) {
            TableColumn tableColumn = new TableColumn(m_tableViewerForIgnore.getTable(), columnAlignments[i]);
            tableColumn.setText(columnNames[i]);
            tableColumn.setWidth(columnWidths[i]);
            tableColumn.setResizable(true);
        }

        // There is one editor, for the single kind column.
        CellEditor[] editors = new CellEditor[1];
        ComboBoxCellEditor fieldEd = new ComboBoxCellEditor(m_tableViewerForIgnore.getTable(), propListforIgnore);

        
        // Enter with no modifier key closes the kind editor for the ignore row.
        fieldEd.getControl().addKeyListener(new KeyAdapter(){
            public void keyPressed(KeyEvent e) {
                if (e.character == SWT.CR && e.stateMask == 0) {
                    m_tableViewerForIgnore.getCellEditors()[0].deactivate();
                    IStructuredSelection selection = (IStructuredSelection) m_tableViewerForIgnore.getSelection();
                    m_tableViewerForIgnore.editElement(selection.getFirstElement(), 1);
                }
            }

        });
        // Puts the full ignore kind list back once typing-based filtering is over and the editor
        // loses focus.
        fieldEd.getControl().addFocusListener(new FocusListener(){
            public void focusLost(FocusEvent event) {
                CCombo cmb =(CCombo)m_tableViewerForIgnore.getCellEditors()[0].getControl();
                String selected = cmb.getText();
                cmb.setItems(propListforIgnore);
                
            }
            public void focusGained(FocusEvent event) {
            }
            
        });
        // A lowercase 'e' with no modifier key asks the viewer to edit the first selected ignore
        // row's kind, subject to canModify.
        m_tableViewerForIgnore.getTable().addKeyListener(new KeyAdapter(){
            public void keyPressed(KeyEvent e) {
                if (e.character == 'e' && e.stateMask == 0) {
                    IStructuredSelection selection = (IStructuredSelection) m_tableViewerForIgnore.getSelection();
                    m_tableViewerForIgnore.editElement(selection.getFirstElement(), 0);
                }
            }

        });
        editors[0] = fieldEd;
        m_tableViewerForIgnore.setColumnProperties(columnNames);
        m_tableViewerForIgnore.setCellEditors(editors);
        m_tableViewerForIgnore.setCellModifier(new TableViewerCellModifier());
        // Clicking the only header flips a direction flag and installs a new sorter, which sorts
        // the ignore rows again.
        m_tableViewerForIgnore.getTable().getColumn(0).addSelectionListener(new SelectionAdapter(){
            boolean isSortDirectionUP=true;
            public void widgetSelected(SelectionEvent e) {
                isSortDirectionUP = !isSortDirectionUP;
                m_tableViewerForIgnore.setSorter(new TableViewerSorter(isSortDirectionUP));
            }
        });

        // Clicking a row stores its IgnoreRecord and marks the page complete.
        m_tableViewerForIgnore.getTable().addSelectionListener(new SelectionAdapter() {            
            public void widgetSelected(SelectionEvent e) {
                TableItem item = (TableItem)e.item;
                ignoreRecord = (IgnoreRecord)item.getData();
                setPageComplete(true);
            }
        });
        // Gives the ignore table its own context menu, filled from its current selection each time
        // it opens.
        createPopupMenuForIgnore(m_tableViewerForIgnore.getTable());
    }    
    
    /**
     * Puts the remove-mask action into a toolbar above the table, aligned to the right edge and 25
     * pixels high; the tool item shows the action's delete icon.
     */
    private ToolBar createToolBarForMask(Composite p_top)
    {
        ToolBarManager mgr = new ToolBarManager();
        mgr.add(m_removeMaskEntryAction);
        ToolBar bar = mgr.createControl(p_top);
        GridData data = new GridData(GridData.FILL_HORIZONTAL);
        data.heightHint = 25;
        data.horizontalAlignment = SWT.END;
        bar.setLayoutData(data);
        return bar;
    }
    
    /**
     * Puts the remove-ignore action into a toolbar above the ignore table, with the same right
     * alignment and 25-pixel height.
     */
    private ToolBar createToolBarForIgnore(Composite p_top)
    {
        ToolBarManager mgr = new ToolBarManager();
        mgr.add(m_removeIgnoreEntryAction);
        ToolBar bar = mgr.createControl(p_top);
        GridData data = new GridData(GridData.FILL_HORIZONTAL);
        data.heightHint = 25;
        data.horizontalAlignment = SWT.END;
        bar.setLayoutData(data);
        return bar;
    }
    
    /**
     * setRemoveAllWhenShown empties the menu before each show, so fillContextMenuForMask rebuilds
     * it from the current selection every time it opens.
     */
    private void createPopupMenuForMask(Table tbl)
    {   
        MenuManager popupMenuManager = new MenuManager();
        IMenuListener listener = new IMenuListener()
        {
            public void menuAboutToShow(IMenuManager mng)
            {
                    fillContextMenuForMask(mng);
            }
        };
        popupMenuManager.addMenuListener(listener);
        popupMenuManager.setRemoveAllWhenShown(true);
        Menu menu = popupMenuManager.createContextMenu(tbl);
        tbl.setMenu(menu);
     
    }
    /**
     * Adds the remove action and enables it when the first selected element is a MaskRecord.
     * Nothing here disables it, so otherwise it keeps whatever enabled state it already had.
     */
    protected void fillContextMenuForMask(IMenuManager manager)
    {
        manager.add(m_removeMaskEntryAction);
        ISelection selection = m_tableViewerForMask.getSelection(); 
        // instanceof is false for a null first element, so an empty selection fails the first test
        // before isEmpty is checked.
        if( ((StructuredSelection)selection).getFirstElement() instanceof MaskRecord && !selection.isEmpty() )
        {
            m_removeMaskEntryAction.setEnabled(true);
        }           
    }
    
    /**
     * Same wiring as the mask menu: the menu is cleared and refilled from the ignore selection
     * each time it opens.
     */
    private void createPopupMenuForIgnore(Table tbl)
    {   
        MenuManager popupMenuManager = new MenuManager();
        IMenuListener listener = new IMenuListener()
        {
            public void menuAboutToShow(IMenuManager mng)
            {
                    fillContextMenuForIgnore(mng);
            }
        };
        popupMenuManager.addMenuListener(listener);
        popupMenuManager.setRemoveAllWhenShown(true);
        Menu menu = popupMenuManager.createContextMenu(tbl);
        tbl.setMenu(menu);
     
    }

    /**
     * Adds the remove-ignore action and enables it when the first selected element is an
     * IgnoreRecord; it is not disabled here in any case.
     */
    protected void fillContextMenuForIgnore(IMenuManager manager)
    {
        manager.add(m_removeIgnoreEntryAction);
        ISelection selection = m_tableViewerForIgnore.getSelection(); 
        if( ((StructuredSelection)selection).getFirstElement() instanceof IgnoreRecord && !selection.isEmpty() )
        {
            m_removeIgnoreEntryAction.setEnabled(true);
        }           
        
    }
    /**
     * Creates the add, show-current and remove actions for masks, and the show-current action for
     * ignores. It must run before the tabs are built, since the buttons and toolbars wrap these
     * instances.
     */
    private void createMaskActions() {        
        m_addNewMaskEntryAction = new AddNewMaskAction();
        m_addNewMaskEntryAction.setText(IAManager.AddMaskIgnorePage_ADD_MASK_ACTION_NAME); //$NON-NLS-1$
        
        m_showCurrentMaskAction = new ShowCurrentMaskAction();
        m_showCurrentMaskAction.setText(IAManager.AddMaskIgnorePage_SHOW_CURRENT_MASKS);
        m_showCurrentIgnoreAction = new ShowCurrentIgnoreAction();
        m_showCurrentIgnoreAction.setText(IAManager.AddMaskIgnorePage_SHOW_CURRENT_IGNORES);
        
        m_removeMaskEntryAction = new RemoveMaskEntryAction();
        m_removeMaskEntryAction.setText(IAManager.AddMaskIgnorePage_REMOVE_MASK_ACTION_NAME); //$NON-NLS-1$
        // The same delete icon is used as both the enabled and the disabled image.
        m_removeMaskEntryAction.setImageDescriptor(IconManager.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/delete.gif")); //$NON-NLS-1$
        m_removeMaskEntryAction.setDisabledImageDescriptor(IconManager.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/delete.gif")); //$NON-NLS-1$
        m_removeMaskEntryAction.setToolTipText(IAManager.AddMaskIgnorePage_REMOVE_MASK_TOOL_TIP);
    }
    
    /**
     * Creates the add and remove ignore actions; the show-current ignore action is created in
     * createMaskActions.
     */
    private void createIgnoreActions(){
        m_addNewIgnoreEntryAction = new AddNewIgnoreAction();
        m_addNewIgnoreEntryAction.setText(IAManager.AddMaskIgnorePage_ACTION_NAME);
        
        m_removeIgnoreEntryAction = new RemoveIgnoreEntryAction();
        m_removeIgnoreEntryAction.setText(IAManager.AddMaskIgnorePage_REMOVE_IGNORE_ACTION_NAME);
        m_removeIgnoreEntryAction.setImageDescriptor(IconManager.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/delete.gif")); //$NON-NLS-1$
        m_removeIgnoreEntryAction.setDisabledImageDescriptor(IconManager.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/delete.gif"));
        m_removeIgnoreEntryAction.setToolTipText(IAManager.AddMaskIgnorePage_REMOVE_IGNORE_ACTION_NAME);
    }

    /**
     * Rebinds both viewers to the current lists, shows or hides the page, focuses the mask table,
     * selects the first checked mask row if there is one, lays the parent out again and marks the
     * page complete. It runs on every visibility change, hiding included, and relies on
     * createControl having built the mask viewer.
     */
    public void setVisible(boolean visible)
    {
        populateTableViewer();
        if( m_tableViewerForIgnore != null) //just in case could be null
            populateIgnoreTableViewer();
        super.setVisible(visible);
        m_tableViewerForMask.getTable().forceFocus();
        TableItem[] tabItems = m_tableViewerForMask.getTable().getItems();
        TableItem item = null;
        // Looks for the first row whose checked flag is set; the loop stops there, so later
        // checked rows are ignored.
        for(int i=0; i<tabItems.length; i++)
        {
            if( tabItems[i].getChecked()){
                item = tabItems[i];
                break;
            }
        }
        TableItem[] items = new TableItem[1];
        // With no checked row, the table selection and maskRecord are left as they were.
        if( item != null)
        {
            items[0] = item;
            m_tableViewerForMask.getTable().setSelection(items);
            maskRecord = (MaskRecord)item.getData();
        }  
        if(m_tableViewerForMask.getTable().getItemCount() == 0)
            m_parent.layout(true, true);
        else
        {
            m_parent.layout(true, true);
        }

        // The page is marked complete even when both lists are empty, so Next stays available.
        setPageComplete(true);
    }

    /**
     * @see WizardPage#canSkipPage()
     */
    public boolean canSkipPage()
    {
        // Returns false in every case, so any caller asking whether this page may be skipped is
        // told no.
        return false;
    }
    
    /**
     * Populate the mask table viewer with the mask list.
     */
    public void populateTableViewer() {     
        // init the combo list for the prop col with any values in the array        
        CellEditor[] editors =  m_tableViewerForMask.getCellEditors();
        // Fills the kind editor with the kind list only when it is empty, so items set earlier are
        // kept. The in-mask and out-mask editors stay empty here; modify fills them when a kind is
        // chosen.
        ComboBoxCellEditor fieldEditor = (ComboBoxCellEditor) editors[0];
        if(fieldEditor.getItems().length == 0)
            fieldEditor.setItems(propListforMask);
        ComboBoxCellEditor inMaskEditor = (ComboBoxCellEditor) editors[1];
        if(inMaskEditor.getItems().length == 0)
            inMaskEditor.setItems(new String[]{});
        ComboBoxCellEditor outMaskEditor = (ComboBoxCellEditor) editors[2];
        if(outMaskEditor.getItems().length == 0)
            outMaskEditor.setItems(new String[]{});
        
        // Each editor gets a TableCellEditListener built from its items at this moment. For the
        // still-empty in-mask and out-mask editors that snapshot has no items, so filtering them
        // yields an empty list.
        TableCellEditListener propEditorLister = new TableCellEditListener(
                fieldEditor.getItems(), (CCombo) fieldEditor.getControl());
        TableCellEditListener inmaskEditorLister = new TableCellEditListener(
                inMaskEditor.getItems(), (CCombo) inMaskEditor.getControl());
        TableCellEditListener outmaskEditorLister = new TableCellEditListener(
                outMaskEditor.getItems(), (CCombo) outMaskEditor.getControl());

        ((CCombo)fieldEditor.getControl()).addKeyListener(propEditorLister);
        ((CCombo)inMaskEditor.getControl()).addKeyListener(inmaskEditorLister);
        ((CCombo)outMaskEditor.getControl()).addKeyListener(outmaskEditorLister);  
    
        // The label and content providers are set before the input, because setInput immediately
        // asks the content provider for the elements.
        m_tableViewerForMask.setLabelProvider(new TableLabelProvider());
        m_tableViewerForMask.setContentProvider(new TableContentProvider());
        // The input is the maskList object itself, so later list changes appear after a refresh
        // without another setInput.
        m_tableViewerForMask.setInput(maskList);
        setPageComplete(true);
    }/* populateTableViewer */
    
    /**
     * Populate the ignore table viewer with the ignore list.
     */
    public void populateIgnoreTableViewer() {     
        // init the prop col with any values in the array        
        CellEditor[] editors =  m_tableViewerForIgnore.getCellEditors();
        // Fills the ignore kind editor only when it is empty, so items set earlier are kept.
        ComboBoxCellEditor fieldEditor = (ComboBoxCellEditor) editors[0];
        if(fieldEditor.getItems().length == 0)
            fieldEditor.setItems(propListforIgnore);

        // Adds a typing filter built from the kind list to the ignore editor's combo.
        TableCellEditListener propEditorLister = new TableCellEditListener(
                fieldEditor.getItems(), (CCombo) fieldEditor.getControl());
        ((CCombo)fieldEditor.getControl()).addKeyListener(propEditorLister);

        // As for masks, the providers are set before the input, and the input is the ignoreList
        // object itself.
        m_tableViewerForIgnore.setLabelProvider(new TableLabelProvider());
        m_tableViewerForIgnore.setContentProvider(new TableContentProvider());
        m_tableViewerForIgnore.setInput(ignoreList);
        setPageComplete(true);
    }/* populateIgnoreTableViewer */
    /**
     * @see WizardPage#canFlipToNextPage()
     */
    public boolean canFlipToNextPage()
    {
        // Next is enabled exactly when the page is marked complete; row clicks, the actions and
        // setVisible set that flag.
        return isPageComplete();
    }
    
    /**
     * This content provider class acts as the content provider for the table viewers which show
     * the masks and ignores. The input is the list of mask or ignore records.
     */
    class TableContentProvider extends DefaultContentProvider implements IStructuredContentProvider
    {
        public TableContentProvider()
        {
        }
        
        /**
         * Expects the input to be an ArrayList, here maskList or ignoreList, and returns a fresh
         * array, so the viewer sees list changes only after a refresh.
         */
        public Object[] getElements(Object p_parent)
        {
            return ((ArrayList)p_parent).toArray();
        }        
    }/* class TableContentProvider */
    
    /**
     * A class for sorting the table viewer by any of its columns.
     */
    private class TableViewerSorter extends ViewerSorter
    {
        /**
         * Direction passed in from the header click listener.
         */
        private boolean m_isSortDirectionUP;
        public TableViewerSorter(boolean isDirUp)
        {
            m_isSortDirectionUP = isDirUp;
        }
        /**
         * Every element is in category 0, so the order comes only from the inherited element
         * comparison.
         */
        public int category(Object element)
        {
            return 0;
        }
        /**
         * Delegates to ViewerSorter.sort, which sorts the array in place using the inherited
         * compare.
         */
        public void sort(Viewer viewer, Object[] elements)
        {
            super.sort(viewer, elements);
            
        }
    }/* class TableViewerSorter */
    
    /**
     * Defines a inner class that decides whether a particular combo cell can be modified and extracts the
     * value to display when the cell is being edited. Also takes care of modifying the cell hence,
     * when a different value is selected by user/incorrect values are entered etc.
     */
    public class TableViewerCellModifier implements ICellModifier
    {
        /**
         * Returns false for every cell, so the viewer does not open cell editors through
         * editElement or clicks; modify runs only when something calls it directly.
         */
        public boolean canModify(Object element, String property)
        {
            //cells are not editable in place
            return false;
        }
 
        /**
         * Returns null for every cell; the viewer asks for a value only when an editor is about to
         * open.
         */
        public Object getValue(Object element, String property)
        {        

            return null;
        }
         
        /**
         * Maps a property to a column index by matching header text. With no match it returns 0,
         * and if two headers share a text the last one wins; for example, the out-mask header text
         * gives 2.
         */
        private int computeColumnIndexForMask(String property)
        {
            int columnIndex = 0;
            TableColumn[] cols = m_tableViewerForMask.getTable().getColumns();
            for( int colIdx=0; colIdx<cols.length; colIdx++)
            {
                String colName = cols[colIdx].getText();
                if( property.equals(colName))
                {
                    columnIndex = colIdx;
                }
            }
            return columnIndex;
        }
        
        /**
         * Same matching for the ignore table, which has only one column, so the result is always
         * 0.
         */
        private int computeColumnIndexForIgnore(String property)
        {
            int columnIndex = 0;
            TableColumn[] cols = m_tableViewerForIgnore.getTable().getColumns();
            for( int colIdx=0; colIdx<cols.length; colIdx++)
            {
                String colName = cols[colIdx].getText();
                if( property.equals(colName))
                {
                    columnIndex = colIdx;
                }
            }
            return columnIndex;
        }        

        /**
         * This API is called when the user has finished editing the cell
         */
        public void modify(Object element, String property, Object value)
        {
            // For a table viewer, modify receives the TableItem; the record stored as its data
            // decides whether the mask branch or the ignore branch runs.
            TableItem item = (TableItem) element;            
            if (item.getData() instanceof MaskRecord) {
                // The column is found by header text, because the column properties are the header
                // strings.
                int columnIndex = computeColumnIndexForMask(property);
                CellEditor[] editors = m_tableViewerForMask.getCellEditors();
                    
                switch (columnIndex) {
                case 0:
                    MaskRecord entry = (MaskRecord) item.getData();
                    ComboBoxCellEditor fieldEd = (ComboBoxCellEditor) editors[columnIndex];
                    String fieldName = null;

                    if (fieldEd != null) {
                        String[] choices = fieldEd.getItems();
                        // value is the Integer index picked in the ComboBoxCellEditor and is
                        // mapped back through that editor's current items; with the full kind
                        // list, index 2 gives TSNAME.
                        fieldName = choices[((Integer) value).intValue()];
                        entry.setMaskField(fieldName);
                    }

                    // Once a kind is set, editor 1 is refilled from the source clone and editor 2
                    // from the target clone, in the same way updateinMask refills the combos on
                    // the tab.
                    if (fieldName.equals("TSNAME")) { //$NON-NLS-1$
                        ArrayList<String> tbspaceNames = maskIgnoreProcessor
                                .getTablespaceinDB(clonedSourceDB);
                        ((ComboBoxCellEditor) editors[1]).setItems(tbspaceNames
                                .toArray(new String[tbspaceNames.size()]));
                        tbspaceNames = maskIgnoreProcessor
                                .getTablespaceinDB(clonedTargetDB);
                        ((ComboBoxCellEditor) editors[2]).setItems(tbspaceNames
                                .toArray(new String[tbspaceNames.size()]));
                    }
                    else if (fieldName.equals("DATABASE")) { //$NON-NLS-1$
                        // For DATABASE each editor gets a one-item list with its clone's name.
                        // toArray allocates a larger array when the one given is too small, so the
                        // zero-length target array still yields the single name.
                        ArrayList<String> clonedbName = new ArrayList<String>();
                        clonedbName.add(clonedSourceDB.getName());
                        String[] dbNamesArry = new String[clonedbName.size()];
                        ((ComboBoxCellEditor) editors[1]).setItems(clonedbName
                                .toArray(dbNamesArry));
                        ArrayList<String> targetdbName = new ArrayList<String>();
                        dbNamesArry = new String[targetdbName.size()];
                        targetdbName.add(clonedTargetDB.getName());
                        ((ComboBoxCellEditor) editors[2]).setItems(targetdbName
                                .toArray(dbNamesArry));
                    }
                    else if (fieldName.equals("SCHEMA")) { //$NON-NLS-1$
                        ArrayList<String> schemas = maskIgnoreProcessor
                                .getSchemasinDB(clonedSourceDB);
                        ((ComboBoxCellEditor) editors[1]).setItems(schemas
                                .toArray(new String[schemas.size()]));
                        schemas = maskIgnoreProcessor
                                .getSchemasinDB(clonedTargetDB);
                        ((ComboBoxCellEditor) editors[2]).setItems(schemas
                                .toArray(new String[schemas.size()]));
                    }
                    else if (fieldName.equals("INDEXNAME")) { //$NON-NLS-1$
                        ArrayList<String> indexes = maskIgnoreProcessor
                                .getIndexesinDB(clonedSourceDB);
                        ((ComboBoxCellEditor) editors[1]).setItems(indexes
                                .toArray(new String[indexes.size()]));
                        indexes = maskIgnoreProcessor
                                .getIndexesinDB(clonedTargetDB);
                        ((ComboBoxCellEditor) editors[2]).setItems(indexes
                                .toArray(new String[indexes.size()]));
                    }
                    else if (fieldName.equals("AUTHORIZATION")) { //$NON-NLS-1$
                        EList list = clonedSourceDB.getAuthorizationIds();
                        ((ComboBoxCellEditor) editors[1])
                                .setItems((String[]) list.toArray(new String[list
                                        .size()]));
                        list = clonedTargetDB.getAuthorizationIds();
                        ((ComboBoxCellEditor) editors[2])
                                .setItems((String[]) list.toArray(new String[list
                                        .size()]));
                    } else if (fieldName.equals("CONTAINER")) { //$NON-NLS-1$
                        ArrayList<String> containers = maskIgnoreProcessor
                                .getContainersinDB(clonedSourceDB);
                        ((ComboBoxCellEditor) editors[1]).setItems(containers
                                .toArray(new String[containers.size()]));
                        containers = maskIgnoreProcessor
                                .getContainersinDB(clonedTargetDB);
                        ((ComboBoxCellEditor) editors[2]).setItems(containers
                                .toArray(new String[containers.size()]));
                    }

                    // Refreshing makes the row read its labels again from the updated record.
                    m_tableViewerForMask.refresh();
                    break;
                case 1:
                    entry = (MaskRecord) item.getData();
                    ComboBoxCellEditor inMaskEd = (ComboBoxCellEditor) editors[columnIndex];

                    // This local shadows the page's inMask field, which stays unchanged by cell
                    // edits.
                    String inMask = null;
                    if (inMaskEd != null) {
                            String[] choices = inMaskEd.getItems();
                            // The index is mapped through the in-mask editor's current items,
                            // which the last kind edit loaded from the source clone.
                            inMask = choices[((Integer) value).intValue()];
                            entry.setInMask(inMask);
                        }
                                
                        m_tableViewerForMask.refresh();
                        break;
                    // The out-mask column maps the picked index through editor 2's items, which
                    // were loaded from the target clone.
                    case 2:
                        entry = (MaskRecord) item.getData();
                        ComboBoxCellEditor outMaskEd = (ComboBoxCellEditor) editors[columnIndex];
    
                        // This local shadows the page's outMask field, which cell edits do not
                        // touch.
                        String outMask = null;
                        if (outMaskEd != null) {
                                String[] choices = outMaskEd.getItems();
                                outMask = choices[((Integer) value).intValue()];
                                entry.setOutMask(outMask);
                            }
                                
                        m_tableViewerForMask.refresh();
                        break;
                    default:
                        break;
                    }
            }else if (item.getData() instanceof IgnoreRecord) {
                    // The ignore table has a single column, so only case 0 can apply.
                    int columnIndex = computeColumnIndexForIgnore(property);
                    CellEditor[] editors = m_tableViewerForIgnore.getCellEditors();
                        
                    switch(columnIndex){
                    case 0:
                        IgnoreRecord ignoreEntry = ((IgnoreRecord)item.getData());
                        ComboBoxCellEditor fieldEd = (ComboBoxCellEditor)editors[columnIndex];
                        
                        if (fieldEd != null) {
                            String[] choices = fieldEd.getItems();
                            ignoreEntry.setIgnoreField(choices[((Integer) value)
                                    .intValue()]);
                        }
    
                        m_tableViewerForIgnore.refresh();
                        break;
                    }
                    // The ignore branch marks the page complete after any edit, whichever column
                    // index was computed.
                    setPageComplete(true);
            }/* if else */

        } 
    }/* class TableViewerCellModifier */
    
    /**
     * Filters a CCombo's drop-down as keys are pressed. The text typed so far plus the new
     * character becomes a wildcard pattern, and the combo is given only the matching entries from
     * the original items. The items array is captured at construction, so later changes to the
     * editor's items are not seen here.
     */
    private class TableCellEditListener extends KeyAdapter
    {

        /**
         * A null filter means no filtering, so every item passes.
         */
        private Pattern filter;
        /**
         * Full item list at construction; each refilter starts again from it.
         */
        private String[] m_items;
        private CCombo m_widgetBeingEdited;

        /**
         * constructor
         * 
         * @param items
         */
        public TableCellEditListener(String[] items, CCombo widget)
        {
            this.m_items = items;
            m_widgetBeingEdited = widget;
        }/* TableCellEditListener */
        /**
         * Turns the typed text into a case-insensitive regex. Backslashes and dots are escaped,
         * '?' becomes any one character, '*' any run of characters, and '.*' is appended so the
         * text works as a prefix. For example, "TS*1" becomes "TS.*1.*", which matches "TSNAME1"
         * and "ts_a1b". Null or blank text clears the filter.
         */
        void setPattern(String filterString)
        {
            if (filterString == null || filterString.trim().length() == 0)
            {
                filter = null;
            }
            else
            {
                String filterPattern = filterString;
                // Backslashes are escaped first, so the backslashes added by the dot escape on the
                // next line are not doubled again.
                filterPattern = filterPattern.replaceAll("\\\\", "\\\\\\\\"); //$NON-NLS-1$ //$NON-NLS-2$
                filterPattern = filterPattern.replaceAll("\\.", "\\\\."); //$NON-NLS-1$ //$NON-NLS-2$
                // The '?' and '*' replacements run after the dot escape, so the dots they add stay
                // wildcards instead of being escaped.
                filterPattern = filterPattern.replaceAll("\\?", "."); //$NON-NLS-1$ //$NON-NLS-2$
                filterPattern = filterPattern.replaceAll("\\*", ".*"); //$NON-NLS-1$ //$NON-NLS-2$
                filterPattern = filterPattern + ".*"; //$NON-NLS-1$
                // Matching ignores case, including non-ASCII letters through UNICODE_CASE.
                filter = Pattern.compile(filterPattern, Pattern.CASE_INSENSITIVE
                        | Pattern.UNICODE_CASE);
            }
        }/* setPattern */

        /**
         * Arrow keys and Enter are skipped, so moving through or confirming the list does not
         * refilter it. The widget text does not yet hold the pressed key when keyPressed fires, so
         * the character is appended by hand before the pattern is built.
         */
        public void keyPressed(KeyEvent event)
        {
            if (event.keyCode != SWT.ARROW_DOWN
                    && event.keyCode != SWT.ARROW_UP
                    && event.character != SWT.CR)
            {
                if (m_widgetBeingEdited != null)
                {
                    setPattern(m_widgetBeingEdited.getText() + event.character);
                    updateComboInput();
                }
            }
        }
        /**
         * Write to the widget the items currently being filtered from the items array
         */
        private void updateComboInput()
        {          
            // Rebuilds the list from the full snapshot each time, so a pattern that matches more
            // can bring back items that were filtered out before.
            ArrayList newItems = new ArrayList();
            for (int i = 0; i < m_items.length; i++)
            {
                if (includeItem(m_items[i]))
                {
                    newItems.add(m_items[i]);
                }
            }
            // The combo's item list is replaced with the matching items, keeping their original
            // order.
            m_widgetBeingEdited.setItems((String[])newItems.toArray(new String[newItems.size()]));
        }/* updateComboInput */
        
        /**
         * A null filter admits every item. Otherwise the whole item must match, and the trailing
         * '.*' lets the typed text act as a prefix.
         */
        private boolean includeItem(String item)
        {
            if ((filter == null || filter.matcher(item).matches()))            
                return true;            
            else {
                return false;
            }
        }/* includeItem */
    }/* TableCellEditListener */
    
    
    /**
     * This action is associated with the "Add" button within the dialog. It takes the
     * mask field, in mask and out mask selected in the GUI and adds them as a new mask
     * record to the table viewer unless an identical mask already exists.
     */
    private class AddNewMaskAction extends Action implements ISelectionChangedListener
    {
        /**
         * @see Action
         */
        public void selectionChanged(SelectionChangedEvent p_event)
        {
            IStructuredSelection selection = (IStructuredSelection) p_event.getSelection();
        }
        
        /**
         * @see Action#run()
         */
        public void run()
        {
            // A kind must have been picked. inMask and outMask may still be null, and the label
            // provider marks a mask with both null with the incomplete icon.
            if( maskField != null){
                maskRecord = new MaskRecord();
                maskRecord.setMaskField(maskField);
                maskRecord.setInMask(inMask);
                maskRecord.setOutMask(outMask);
                // A duplicate of kind, in value and out value is not added, but the viewer is
                // still refreshed, the page marked complete and maskRecord left pointing at the
                // new record.
                if (!checkDuplicateMask(maskRecord))
                    maskList.add(maskRecord);
                m_tableViewerForMask.refresh();
                setPageComplete(true);
                m_tableViewerForMask.editElement(maskList, 0);
            }

        }
    }/* class AddNewMaskAction */
    /**
     * This action is associated with the Show Current Masks button within the dialog. It reads 
     * from the deployment script model and populates the table viewer with the values
     * stored in the model.
     */
    private class ShowCurrentMaskAction extends Action implements ISelectionChangedListener {
        /**
         * @see Action
         */
        public void selectionChanged(SelectionChangedEvent p_event) {
            IStructuredSelection selection = (IStructuredSelection) p_event
                    .getSelection();
        }

        /**
         * @see Action#run()
         */
        public void run() {
            // Copies each mask value node under the model's mask parent into maskList and skips
            // other node types. A record that duplicates one already listed is not added, so
            // pressing the button twice adds nothing new.
            DeploymentScriptMaskParentNode parent = null;
            parent = m_editor
                    .getInputContext().getModel().getDeploymentScriptBase()
                    .getMaskParentNode();
            ArrayList<DeploymentScriptDocumentNode> children = parent
                    .getChildNodes();

            if (children.size() > 0) {
                for (int i = 0; i < children.size(); i++) {
                    if (children.get(i) instanceof DeploymentScriptMaskValueNode) {
                        DeploymentScriptMaskValueNode maskValue = (DeploymentScriptMaskValueNode) children
                                .get(i);
                        maskRecord = new MaskRecord();
                        maskRecord.setMaskField(maskValue.getMaskField());
                        maskRecord.setInMask(maskValue.getInMask());
                        maskRecord.setOutMask(maskValue.getOutMask());
                        // The duplicate check reads each listed record's kind, so a model node
                        // without a kind must not reach the list before another record is checked
                        // against it.
                        if (!checkDuplicateMask(maskRecord))
                            maskList.add(maskRecord);
                    }
                }
            }
            m_showCurrentMaskAction.setEnabled(true);
            m_tableViewerForMask.refresh();
            m_tableViewerForMask.editElement(maskList, 0);
        }
    }/* class ShowCurrentMaskAction */
    
    /**
     * This action is associated with the Show Current Ignores button within the dialog. It reads 
     * from the deployment script model and populates the table viewer with the values
     * stored in the model.
     */
    private class ShowCurrentIgnoreAction extends Action implements ISelectionChangedListener{
        /**
         * @see Action
         */
        public void selectionChanged(SelectionChangedEvent p_event) {
            IStructuredSelection selection = (IStructuredSelection) p_event
                    .getSelection();
        }

        /**
         * @see Action#run()
         */
        public void run() {
            // Copies each ignore value node under the model's ignore parent into ignoreList,
            // skipping other node types and kinds already listed.
            DeploymentScriptIgnoreParentNode parent = null;
            parent = m_editor
                    .getInputContext().getModel().getDeploymentScriptBase()
                    .getIgnoreParentNode();
            ArrayList<DeploymentScriptDocumentNode> children = parent
                    .getChildNodes();

            if (children.size() > 0) {
                for (int i = 0; i < children.size(); i++) {
                    if (children.get(i) instanceof DeploymentScriptIgnoreValueNode) {
                        DeploymentScriptIgnoreValueNode ignoreValue = (DeploymentScriptIgnoreValueNode) children
                                .get(i);
                        ignoreRecord = new IgnoreRecord();
                        ignoreRecord.setIgnoreField(ignoreValue.getIgnoreField());
                        if (!checkDuplicateIgnore(ignoreRecord))
                            ignoreList.add(ignoreRecord);
                    }
                }
            }
            m_showCurrentIgnoreAction.setEnabled(true);
            m_tableViewerForIgnore.refresh();
            m_tableViewerForIgnore.editElement(ignoreList, 0);
        }
    }/* class ShowCurrentIgnoreAction */
    
    /**
     * Adds the kind last picked in the ignore combo as a new IgnoreRecord, unless a record with
     * the same kind is already listed.
     */
    private class AddNewIgnoreAction extends Action implements ISelectionChangedListener{
        /**
         * @see Action
         */
        public void selectionChanged(SelectionChangedEvent p_event)
        {
            IStructuredSelection selection = (IStructuredSelection) p_event.getSelection();
        }
        
        /**
         * @see Action#run()
         */
        public void run()
        {
            // ignoreField stays null until the combo's selection listener fires; picking the blank
            // entry sets an empty string, which is accepted.
            if (ignoreField != null) {
                ignoreRecord = new IgnoreRecord();
                ignoreRecord.setIgnoreField(ignoreField);                
                if (!checkDuplicateIgnore(ignoreRecord))
                    ignoreList.add(ignoreRecord);
                m_tableViewerForIgnore.refresh();
                setPageComplete(true);
                m_tableViewerForIgnore.editElement(ignoreList, 0);
            }
        }
    }/* class AddNewIgnoreAction */

    
    /**
     * Removes every selected row's record from maskList and then refreshes; the toolbar and the
     * context menu share this one instance.
     */
    private class RemoveMaskEntryAction extends Action implements ISelectionChangedListener
    {
        public void selectionChanged(SelectionChangedEvent p_event)
        {
            IStructuredSelection selection = (IStructuredSelection) p_event.getSelection();
        }
        
        public void run()
        {
            IStructuredSelection selection = (IStructuredSelection) m_tableViewerForMask.getSelection();
            if( selection != null){
                // toArray is called again on each pass, but the selection object is fixed, so
                // removing records from the list does not change what is iterated.
                for( int idx=0; idx<selection.toArray().length; idx++){
                    // The mask viewer holds only MaskRecord elements, so the cast holds;
                    // ArrayList.remove drops the first element equal to the selected one.
                    MaskRecord selectedEntry = (MaskRecord) selection.toArray()[idx];
                    if( selectedEntry != null)
                        maskList.remove(selectedEntry);
                }
            }
            m_tableViewerForMask.refresh();
            setPageComplete(true);
        }
    } /* class RemoveMaskAction */

    /**
     * Removes every selected ignore row's record from ignoreList, refreshes the viewer and marks
     * the page complete.
     */
    private class RemoveIgnoreEntryAction extends Action implements ISelectionChangedListener{
        
        public void selectionChanged(SelectionChangedEvent p_event)
        {
            IStructuredSelection selection = (IStructuredSelection) p_event.getSelection();
        }
        
        public void run()
        {
            IStructuredSelection selection = (IStructuredSelection) m_tableViewerForIgnore.getSelection();
            if( selection != null){
                for( int idx=0; idx<selection.toArray().length; idx++){
                    IgnoreRecord selectedEntry = (IgnoreRecord) selection.toArray()[idx];
                    if( selectedEntry != null)
                        ignoreList.remove(selectedEntry);
                }
            }
            m_tableViewerForIgnore.refresh();
            setPageComplete(true);
        }
    }/* class RemoveIgnoreEntryAction*/
    
    /**
     * An action without its own run, so running it does nothing; its selectionChanged only reads
     * the event's selection.
     */
    private class EmptyAction extends Action implements ISelectionChangedListener
    {
        public void selectionChanged(SelectionChangedEvent p_event)
        {
            IStructuredSelection selection = (IStructuredSelection) p_event.getSelection();
        }
    }

    /**
     * Selects the first row whose checked flag is set and stores its MaskRecord. With no checked
     * row, the table selection and maskRecord stay as they were.
     */
    private void selectFirstMaskEntry(TableItem[] tabItems){
        TableItem item = null;
        for(int i=0; i<tabItems.length; i++)
        {
            if( tabItems[i].getChecked()){
                item = tabItems[i];
                break;
            }
        }
        TableItem[] items = new TableItem[1];
        if( item != null)
        {
            items[0] = item;
            m_tableViewerForMask.getTable().setSelection(items);
            maskRecord = (MaskRecord)item.getData();
        }        
    }/* selectFirstMaskEntry */
    
    /**
     * Selects the first checked ignore row and stores its IgnoreRecord; with no checked row
     * nothing changes.
     */
    private void selectFirstIgnoreEntry(TableItem[] tabItems){
        TableItem item = null;
        for(int i=0; i<tabItems.length; i++)
        {
            if( tabItems[i].getChecked()){
                item = tabItems[i];
                break;
            }
        }
        TableItem[] items = new TableItem[1];
        if( item != null)
        {
            items[0] = item;
            m_tableViewerForIgnore.getTable().setSelection(items);
            ignoreRecord = (IgnoreRecord)item.getData();
        }        
    }/* selectFirstIgnoreEntry */

    /**
     * Returns true if the given table has a column of XML data type.
     */
    public boolean containsXMLColumn(org.eclipse.datatools.modelbase.sql.tables.Table tbl){
        // Walks the table's columns and stops at the first whose data type is an XMLDataType. A
        // null table or a table with no columns gives false.
        boolean hasXMLColumn = false;

        if(tbl != null){
            List cols = tbl.getColumns();
            Iterator it = cols.iterator();
            while(it.hasNext()){
                Column col = (Column)it.next();
                if( col.getDataType() instanceof XMLDataType){
                    hasXMLColumn = true;
                    break;
                }
            }//while
        }//if
        return hasXMLColumn;
    }
    /**
     * This class provides the displayable strings for the columns within the table viewer and also
     * provides the icons that need to be painted within each cell.
     * 
     * @see LabelProvider
     */
    class TableLabelProvider extends LabelProvider implements ITableLabelProvider
    {        
        /**
         * Only column 0 can get an image: the incomplete icon for a mask with neither an in nor an
         * out value, or for an ignore with no kind. A mask with only inMask set shows no icon.
         */
        public Image getColumnImage(Object element, int columnIndex)
        {

            if (element instanceof MaskRecord) {
                if( columnIndex == 0) {
                    MaskRecord item = (MaskRecord) element;
                    if (item != null && item.getInMask() == null
                            && item.getOutMask() == null)
                    return IconManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/cmd_incomplete.gif"); //$NON-NLS-1$
                }
            }else if( element instanceof IgnoreRecord) {
                if( columnIndex == 0) {
                    IgnoreRecord item = (IgnoreRecord) element;
                    if (item != null && item.getIgnoreField() == null)
                            return IconManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/cmd_incomplete.gif"); //$NON-NLS-1$
                }                
            }
            
            return null;
        }

        /**
         * Mask rows show kind, in value and out value in columns 0 to 2, and ignore rows show
         * their kind in column 0. A null value or any other column gives an empty string, so the
         * cell is blank rather than showing "null".
         */
        public String getColumnText(Object element, int columnIndex)
        {
                
            if (element instanceof MaskRecord) {
                String field = null;
                // Identify the value which corresponds to the DB object
                // column
                if (columnIndex == 0) {
                    field = ((MaskRecord) element).getMaskField();
                    if (field != null) // /return the proper text
                        return field;

                } else if (columnIndex == 1) {
                    String inMask = null;
                    // Identify the value which corresponds to the In Mask
                    // column
                    inMask = ((MaskRecord) element).getInMask();
                    if (inMask != null) // /return the proper text
                        return inMask;

                } else if (columnIndex == 2) {
                    String outMask = null;
                    // Identify the value which corresponds to the Out Mask
                    // column
                    outMask = ((MaskRecord) element).getOutMask();
                    if (outMask != null) // /return the proper text
                        return outMask;
                }
            } else if( element instanceof IgnoreRecord ){
                String field = null;
                if( columnIndex == 0) {
                    field = ((IgnoreRecord) element).getIgnoreField();
                    if (field != null) // /return the proper text
                        return field;
                }
            }/* element */
            return "";
        }/* getColumnText */
        
    }/* class TableLabelProvider */
    
    /*******************************************************************************************
     * INTERNAL LOGIC *
     * 
     * 
     ******************************************************************************************/
    
    /**
     * API to retrieve the masks specified on this page. As the user interacts with the
     * TableViewer, the list gets updated.
     */
    public ArrayList getMaskList() {
        // Returns the live list, so callers see the page's current records, and any change they
        // make shows in the table after a refresh.
        return maskList;
    }/* getMaskList */

    /**
     * Returns the live ignore list, not a copy.
     */
    public ArrayList getIgnoreList() {
        return ignoreList;
    }/* getIgnoreList */        
    /**
     * The source and target clones must be set before the user picks a mask kind, since refilling
     * the combos and editors reads these fields.
     */
    public void setClonedDB(Database clonedDB) { this.clonedSourceDB = clonedDB; }
    public Database getClonedDB() { return clonedSourceDB; }
    public void setClonedTargetDB(Database targetDB) {this.clonedTargetDB = targetDB;}
    public Database getClonedTargetDB() { return clonedTargetDB; }


    /**
     * Applies the masks and ignores to the cloned databases.
     * 
     * @return the cloned source database
     */
    public Database processMasksIgnores() {
        //initialize the mask/ignore processor and apply the masks/ignores
        maskIgnoreProcessor.initialize(maskList, ignoreList, clonedSourceDB, clonedTargetDB);
        // initialize always receives both lists, but applyMask and applyIgnore run only when their
        // list has entries; the returned database is the source clone passed to the processor.
        if(maskList.size() > 0)
            maskIgnoreProcessor.applyMask();
        if(ignoreList.size() > 0)
            maskIgnoreProcessor.applyIgnore();
        return clonedSourceDB;
    } 
    
    /**
     * Passes the live lists to the helper, masks first and then ignores.
     */
    public void addMaskIgnoretoDS(){
        m_helper.addMaskstoDS(maskList);
        m_helper.addIgnorestoDS(ignoreList);
    }
    
    /*
     * Helper Functions
     */
    public Boolean checkDuplicateMask(MaskRecord mask){
        // Two masks match when their kinds are equal and their in and out values are equal or both
        // null. SCHEMA/A/null matches SCHEMA/A/null but not SCHEMA/A/B. getMaskField is called on
        // each listed record, so every listed mask must have a kind.
        Iterator maskIter = maskList.iterator();
        while(maskIter.hasNext()){
            MaskRecord existingMask = (MaskRecord)maskIter.next();
            if( existingMask.getMaskField().equals(mask.getMaskField()) &&
                    (existingMask.getInMask() == null ? mask.getInMask() == null
                            : existingMask.getInMask().equals(mask.getInMask()))  &&
                    (existingMask.getOutMask() == null ? mask.getOutMask() == null
                            : existingMask.getOutMask().equals(mask.getOutMask())))
                return true;
        }
        return false;
    }
    
    /**
     * Ignores match on kind alone, compared with equals; each listed record's kind must be
     * non-null because it is the receiver of equals.
     */
    public Boolean checkDuplicateIgnore(IgnoreRecord ignore){
        Iterator ignoreIter = ignoreList.iterator();
        while(ignoreIter.hasNext()){
            IgnoreRecord existingIgnore = (IgnoreRecord)ignoreIter.next();
            if( existingIgnore.getIgnoreField().equals(ignore.getIgnoreField()))
                return true;
        }
        return false;
    }
    /**
     * Returns a constant notice string and reads no page state.
     */
    public static String copyright()
    {
        return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    }
}
