/*
 * Lets the user build two lists for a deployment: masks, each pairing an object type with an
 * in-name from the source database and an out-name from the target, and ignores, which hold only
 * an object type. Each list has a combo strip and an add button above an editable table, with
 * remove, context-menu and show-current actions. The strip writes pending values into maskField,
 * inMask, outMask and ignoreField, and the add actions turn them into records in maskList and
 * ignoreList, which both tables show. setSourceDB and setTargetDB must run before a mask type is
 * chosen, because the name choices are read from those databases through the processor picked in
 * the constructor. processMasksIgnores then applies masks to the source, builds a reduced target
 * model and applies ignores to it, and addMaskIgnoretoDS writes both lists into the deployment
 * script.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards;

import com.ibm.datatools.core.DataToolsPlugin;
import com.ibm.datatools.project.internal.ui.explorer.providers.content.impl.DefaultContentProvider;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Index;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Schema;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWBufferPool;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabase;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabaseContainer;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTableSpace;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IconManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.extensions.DeploymentScriptExtenders;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptDocumentNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptIgnoreParentNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptIgnoreValueNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptMaskParentNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptMaskValueNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.ChangeManagementEditor;
import com.ibm.dbtools.cme.changemgr.ui.util.CloneObject;
import com.ibm.dbtools.cme.changemgr.ui.util.Services;
import com.ibm.dbtools.cme.sql.internal.exception.SemanticAnalysisException;
import com.ibm.dbtools.cme.util.CMEModelLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.accesscontrol.AuthorizationIdentifier;
import org.eclipse.datatools.modelbase.sql.datatypes.XMLDataType;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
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

/**
 * A wizard page whose complete flag is set to true by almost every action, row selection and table
 * rebind, so once the page has been shown the wizard can move on.
 */
public class     AddMaskIgnorePageForOAE extends WizardPage

{
  /**
   * Passed to the WizardPage constructor as the page name, so the wizard can look this page up by
   * this fixed string.
   */
  public static final String PAGEID = "com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards.AddMaskIgnorePageForOAE";
  
  /**
   * The mask row most recently touched: the selected table row, the record just built by the add
   * action, or the last record copied by the show-current action.
   */
  protected MaskRecord maskRecord;  
  /**
   * The ignore counterpart of maskRecord, set by the ignore table's selection listener and by the
   * ignore add and show-current actions.
   */
  protected IgnoreRecord ignoreRecord;
  
  /**
   * The remove actions feed both a toolbar and a context menu, so one action object backs two
   * controls and their enablement stays in step.
   */
  private RemoveMaskEntryAction m_removeMaskEntryAction;
  private AddNewMaskAction m_addNewMaskEntryAction;
  private AddNewIgnoreAction m_addNewIgnoreEntryAction;
  private RemoveIgnoreEntryAction m_removeIgnoreEntryAction;
  /**
   * The show-current-ignore action is built in createMaskActions, not createIgnoreActions, but
   * createIgnoresTab still finds it because both builders run before any tab is made.
   */
  private ShowCurrentMaskAction m_showCurrentMaskAction;
  private ShowCurrentIgnoreAction m_showCurrentIgnoreAction;
 
  /**
   * The mask viewer has three columns (object type, in mask, out mask) and the ignore viewer has
   * one. TableViewerCellModifier and TableLabelProvider are shared by both and branch on the
   * record type.
   */
  private TableViewer m_tableViewerForMask;
  private TableViewer m_tableViewerForIgnore;
  
  /**
   * Kept so setVisible can lay out the whole page again after the table contents change.
   */
  private Composite m_parent;
  private Group addMasks;
  private Group addIgnores;  
  private ChangeManagementEditor m_editor;

  
  /**
   * The input of the mask viewer. The viewer reads this same list on every refresh, and
   * getMaskList hands out the same object, so any change made through either one shows after the
   * next refresh.
   */
  protected  ArrayList<MaskRecord> maskList = new ArrayList<MaskRecord>(); 
  /**
   * The input of the ignore viewer, filled by the ignore add and show-current actions and emptied
   * row by row by the ignore remove action.
   */
  protected ArrayList<IgnoreRecord> ignoreList = new ArrayList<IgnoreRecord>(); 
  
  /**
   * The empty first entry is the combo's initial selection. maskField stays null until the user
   * picks a value, and AddNewMaskAction does nothing until then.
   */
  private String[] propListforMask = {"","SCHEMA","TSNAME", "DATABASE","AUTHORIZATION","INDEXNAME","CONTAINER"};
  /**
   * As with masks, the blank first entry leaves ignoreField null until the user chooses a value.
   */
  private String[] propListforIgnore = {"","BPNAME","TABLESPACES", "INDEX", "SCHEMA", "CONTAINER", "AUTHORIZATION" };
  /**
   * Set through setSourceDB. It fills the in-mask choices and is the database whose schemas,
   * buffer pools, containers and tablespaces become the reduced target model.
   */
  protected Database sourceDB;
  /**
   * Set through setTargetDB. It fills the out-mask choices, and each source object is mapped to
   * its counterpart here before loading.
   */
  protected Database targetDB;
  /**
   * Held for callers; none of this class's methods read it.
   */
  protected Database clonedTargetDB;
  
  /**
   * The pending mask values from the combo strip. A new type choice resets inMask and outMask to
   * null, so a record never pairs a type with names left over from the previous type.
   */
  private String maskField=null;
  private String inMask=null;
  private String outMask=null;
  /**
   * Set from the ignore combo's text each time the user picks an entry. It stays null until the
   * first pick, and the ignore add action needs it to be non-null.
   */
  private String ignoreField=null;
  
  /**
   * Built from the editor in the constructor. addMaskIgnoretoDS uses it to write both lists into
   * the deployment script.
   */
  public MaskIgnoreHelperForOAE m_helper;
  /**
   * Supplies the tablespace, schema, index and container names for both the combos and the cell
   * editors, and later applies the masks and ignores in processMasksIgnores.
   */
  private AbstractMaskIgnoreProcessor maskIgnoreProcessor;
  
  
  /**
   * Needs the editor's connection metadata at construction time, because the processor lookup
   * reads the product and version right away.
   */
  public AddMaskIgnorePageForOAE( String p_pageLabel, IStructuredSelection p_selection, ChangeManagementEditor p_editor)
  {   
	    super(PAGEID);
	    m_editor = p_editor;
	    m_helper = new MaskIgnoreHelperForOAE(p_editor);
	    // The mask and ignore processor is chosen from the editor connection's product and
	    // version.
	    maskIgnoreProcessor=DeploymentScriptExtenders.getMaskIgnoreProvider(m_editor.metadata().connection().product(), m_editor.metadata().connection().version());
	  
  
  }
 
    /**
     * Builds one composite with a tab folder holding a Masks tab and an Ignores tab. The page
     * starts incomplete and only becomes complete when it is shown or when the user acts.
     */
    public void createControl( Composite parent)
    {  
    	m_parent = parent;
    	
    	initializeDialogUnits(parent);
    	Composite composite = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        composite.setLayout(layout); 
        GridData gd = new GridData(GridData.FILL_BOTH);
        composite.setLayoutData(gd);
        composite.setFont(parent.getFont());
        // Gives the page's top composite a localized name for screen readers, since the composite
        // has no visible label of its own.
        composite.getAccessible().addAccessibleListener(new AccessibleAdapter()
        {
            public void getName(AccessibleEvent e)
            {
                e.result = IAManager.AddMaskIgnorePage_Add_Masks_Ignores; //$NON-NLS-1$
            }
        });
         
        // Actions are built before the tabs, because createButtons and the toolbars add them while
        // the tabs are being created.
        createMaskActions();
        createIgnoreActions();
        
        // A bordered tab folder that fills the page. Its widthHint of 400 sets the preferred width
        // when the wizard sizes itself.
        final TabFolder tabFolder = new TabFolder(composite, SWT.BORDER);
        gd = new GridData(GridData.FILL_BOTH);
        gd.horizontalSpan = 3;
        gd.grabExcessHorizontalSpace = true;
        gd.grabExcessVerticalSpace = true;
        gd.widthHint = 400;
        tabFolder.setLayoutData(gd);

        // Add tabs
        createMasksTab(tabFolder, IAManager.AddMaskIgnorePage_MASKS_TAB_NAME);
        // The tabs must be created after the actions, because their buttons and toolbars are built
        // from those actions.
        createIgnoresTab(tabFolder, IAManager.AddMaskIgnorePage_IGNORES_TAB_NAME);
 
        // Selection events on the folder fire when the user switches tabs. The handler works out
        // which tab is shown from its index in the folder.
        tabFolder.addSelectionListener(new org.eclipse.swt.events.SelectionListener(){
            public void widgetSelected(SelectionEvent e) {
                TabItem selectedTab =(TabItem)e.item;
             
                 if(selectedTab!=null){
                	// Tab 0 is Masks and tab 1 is Ignores, which follows the creation order in
                	// createControl.
                	if(selectedTab.getParent().indexOf(selectedTab)==0){                	
                		 // Only the mask table is searched when tab 0 comes up. A checked row, if
                		 // found, becomes the selected row and maskRecord.
                		 TableItem[] items = m_tableViewerForMask.getTable().getItems();
                		 if(items!=null)
                		 selectFirstMaskEntry(items);
                		 
                		 
                	}
                	else if(selectedTab.getParent().indexOf(selectedTab)==1){                		
                		// The same search for the Ignores tab, which sets ignoreRecord from the
                		// first checked ignore row.
                		TableItem[] items = m_tableViewerForIgnore.getTable().getItems();
                		if(items!=null)
                		selectFirstIgnoreEntry(items);
                		
                	}
               }
               
 
             }
            public void widgetDefaultSelected(SelectionEvent e) {

             }
});

        // The page starts incomplete. setVisible, an add or remove action, or a row selection sets
        // it to complete later.
        setPageComplete(false);
        setControl(composite);
        

      // Links the page composite to a help context id, so context help opens the masks and ignores
      // topic for this page.
      ChgMgrUiPlugin.getDefault().getHelpSystem().setHelp(composite, "com.ibm.datatools.cme.changemgr.ui.cshelp.migrate_objects_wiz_masksignores");
  
	}

    /**
     * Makes a titled group that fills both directions with a height hint of 100. Both tab builders
     * then replace its layout and layout data with an 11-column strip that fills only
     * horizontally.
     */
    private Group getGroupContainer(Composite composite, String title){
    	
        Group grp = new Group(composite, SWT.NONE);
        grp.setText(title);
        grp.setFont(getFont());
        GridLayout layout = new GridLayout();
        layout.marginWidth = 0;
        layout.numColumns = 2;     
        grp.setLayout(layout);
      
   
        GridData gd = new GridData(GridData.FILL_BOTH);
        gd.heightHint = 100;
        gd.grabExcessVerticalSpace = true;
        gd.grabExcessHorizontalSpace = true;  
        grp.setLayoutData(gd);
   
        return grp;
 }
    /**
     * Builds the Ignores tab from top to bottom: a group with the type combo and the add button,
     * then the toolbar and one-column table, then the show-current button.
     */
    private void createIgnoresTab(TabFolder tabFolder, String tabName)
    {
    	
        Composite page = new Composite(tabFolder, SWT.NONE);
        
        GridLayout layout = new GridLayout();
       
        page.setLayout(layout);
        
       // add the ignore section
       
        final     TabItem tab = new TabItem(tabFolder, SWT.NONE);
        // Here the tab item is created before its content, whereas the Masks tab creates it after.
        // The content order inside page is the same either way.
        tab.setText(tabName);
        tab.setControl(page);      
        tab.setToolTipText(IAManager.AddMaskIgnorePage_ADD_IGNORE_TOOL_TIP);
  
        // The 11 columns give the label, combo and add button cells room to sit on one row of the
        // group.
        addIgnores = getGroupContainer(page, IAManager.AddMaskIgnorePage_SPECIFY_DB_OBJ_FOR_IGNORE);
        layout = new GridLayout();
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.numColumns = 11;     
        addIgnores.setLayout(layout);
        addIgnores.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    
        // Starts on the blank first entry, so ignoreField stays null until the user picks
        // something.
        Combo fieldCombo=createComboBox(addIgnores, IAManager.AddMaskIgnorePage_IGNORE_FIELD, propListforIgnore[0], propListforIgnore);
       
       
        // The add button is bound to m_addNewIgnoreEntryAction, so pressing it runs
        // AddNewIgnoreAction.run with the current ignoreField.
        createButtons(addIgnores, m_addNewIgnoreEntryAction); 
        fieldCombo.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // Reads the visible text of the read-only combo, which is always one of the
                // entries in propListforIgnore.
                ignoreField = ((Combo) e.widget).getText();             
               }
            });
        
        fieldCombo.addKeyListener(new KeyAdapter() {
     	  public void keyPressed(KeyEvent e) {
    	    if (e.character == SWT.CR) {
    	     int modifierState = e.stateMask;
    	   }
    	  }
         });

        // add the table for ignore
        createTableMappingsAreaForIgnore(page);
        
        // Puts the show-current button below the table. It loads the ignores already stored in the
        // deployment script.
        createButtons(page, m_showCurrentIgnoreAction );
       
    }
    
    /**
     * Builds the Masks tab: a group with type, in and out combos and the add button, then the tab
     * item, then the toolbar with the three-column table, then the show-current button.
     */
    private void createMasksTab(TabFolder tabFolder, String tabName)
    {
    	
        Composite page = new Composite(tabFolder, SWT.MULTI);
        GridLayout layout = new GridLayout();
       
        page.setLayout(layout);
      
        
  
        // The group is created first and then given the same 11-column strip layout as the ignore
        // group. Here there are three label and combo pairs plus a button.
        addMasks = getGroupContainer(page, IAManager.AddMaskIgnorePage_SPECIFY_MASK);
      
        layout = new GridLayout();
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.numColumns = 11;     
        addMasks.setLayout(layout);
        addMasks.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    
        Combo fieldCombo=createComboBox(addMasks, IAManager.AddMaskIgnorePage_DB_OBJECT_STR, propListforMask[0], propListforMask);
        // The in and out combos start empty and are filled when an object type is chosen in
        // fieldCombo.
        final Combo inMaskCombo=createComboBox(addMasks, IAManager.AddMaskIgnorePage_IN_MASK_STR, "", new String[] {});
        final Combo outMaskCombo=createComboBox(addMasks, IAManager.AddMaskIgnorePage_OUT_MASK_STR, "", new String[] {});
        
        
        
        // The add button runs AddNewMaskAction, which reads the pending maskField, inMask and
        // outMask fields.
        createButtons(addMasks, m_addNewMaskEntryAction); 
        
        // Picking a type both records it and refills the in and out combos. The in and out
        // selections are cleared because the old names belong to the previous type.
        fieldCombo.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                maskField = ((Combo) e.widget).getText();  
                inMask = null;
                outMask = null;
                updateinMask(maskField);
               }
            
            private void updateinMask(String parmValue){
                   // Fills the in-mask choices from the source database and the out-mask choices
                   // from the target. Both sourceDB and targetDB must be set before the user picks
                   // a type, or these calls fail.
                   if(parmValue.equals("TSNAME")){
                	     // The processor returns a list of names. setItems replaces the combo's
                	     // whole list, so an empty result leaves the combo with no choices.
                	     ArrayList<String> tbspaceNames=maskIgnoreProcessor.getTablespaceinDB(sourceDB);	                  
                         inMaskCombo.setItems(tbspaceNames.toArray(new String[tbspaceNames.size()])); 	                         
	                     tbspaceNames=maskIgnoreProcessor.getTablespaceinDB(targetDB);	                  
	                     outMaskCombo.setItems(tbspaceNames.toArray(new String[tbspaceNames.size()]));
                        }
                   else if(parmValue.equals("DATABASE")){
                	   // The items are cleared first because add appends rather than replaces.
                	   inMaskCombo.removeAll(); 
                	   outMaskCombo.removeAll(); 
                       // For DATABASE each combo gets exactly one choice: the source database's
                       // name on the in side and the target's on the out side.
                       inMaskCombo.add(sourceDB.getName()); 	                         
                       outMaskCombo.add(targetDB.getName());
                  
                    }
                
                   else if(parmValue.equals("SCHEMA")){
                	   // Schemas are listed the same way as tablespaces: source names on the in
                	   // side and target names on the out side.
                	   ArrayList<String> schemas =maskIgnoreProcessor.getSchemasinDB(sourceDB);
	                   inMaskCombo.setItems(schemas.toArray(new String[schemas.size()]));
	  	               schemas =maskIgnoreProcessor.getSchemasinDB(targetDB);
	  	               outMaskCombo.setItems(schemas.toArray(new String[schemas.size()]));
	  	
                  
                   }
                   else if(parmValue.equals("INDEXNAME")){
   	                ArrayList<String> indexes =maskIgnoreProcessor.getIndexesinDB(sourceDB);
	                inMaskCombo.setItems(indexes.toArray(new String[indexes.size()]));   	
 	                indexes =maskIgnoreProcessor.getIndexesinDB(targetDB);
  	                outMaskCombo.setItems(indexes.toArray(new String[indexes.size()]));   	                    

                    
                    }
                   
                   else if(parmValue.equals("AUTHORIZATION")){
                	   // Authorization names are read straight from the database model, not
                	   // through the processor, by taking getName of each AuthorizationIdentifier.
                	   EList list=sourceDB.getAuthorizationIds();
                	   ArrayList<String> auths =new ArrayList<String>(); 
                	   
                	   for(Iterator sourceIter=list.iterator();sourceIter.hasNext();) {
                	   
                	      AuthorizationIdentifier user =(AuthorizationIdentifier)sourceIter.next(); 
                	      
                	      auths.add(user.getName());             
                     
                	   }

                	   inMaskCombo.setItems(auths.toArray(new String[auths.size()]));
                	   
                	   list=targetDB.getAuthorizationIds();
                	   // The same list is reused for the target names after the source names have
                	   // already been copied into the combo.
                	   auths.clear();
                	   for(Iterator targetIter=list.iterator();targetIter.hasNext();) {
                	   
                	      AuthorizationIdentifier targetUser =(AuthorizationIdentifier)targetIter.next(); 
                	      
                	      auths.add(targetUser.getName());             
                     
                	   }
                	   outMaskCombo.setItems(auths.toArray(new String[auths.size()]));  
          
                   }
                   else if(parmValue.equals("CONTAINER")){
                	   // Containers come from the processor for each side, as tablespaces and
                	   // schemas do. Any other type, including the blank entry, leaves both combos
                	   // as they were.
                	   ArrayList<String> containers =maskIgnoreProcessor.getContainersinDB(sourceDB);
	                   inMaskCombo.setItems(containers.toArray(new String[containers.size()])); 
	                   
	  	               containers =maskIgnoreProcessor.getContainersinDB(targetDB);
	  	               outMaskCombo.setItems(containers.toArray(new String[containers.size()]));  	
                    
                    }
                   
             	
            }
            
        });
        
        // Enter in the type combo moves the choice in the in-mask combo to the first entry.
        // Combo.select sends no selection event, so inMask is not updated by this key.
        fieldCombo.addKeyListener(new KeyAdapter() {
     	  public void keyPressed(KeyEvent e) {
    	    if (e.character == SWT.CR) {
    	     int modifierState = e.stateMask;
    	     // Enter with no modifier moves the choice to the first in-mask entry.
    	     if(modifierState==0)
    	      inMaskCombo.select(0);
    	   }
    	  }
         });
        
        // Enter with no modifier in the in-mask combo moves the out-mask combo to its first entry.
        // As above, outMask is not set by this.
        inMaskCombo.addKeyListener(new KeyAdapter() {
        	  public void keyPressed(KeyEvent e) {
        	    if (e.character == SWT.CR) {
        	     int modifierState = e.stateMask;
        	     if(modifierState==0)
        	      outMaskCombo.select(0);
        	   }
        	  }
         });
        
        // inMask takes the text of whatever entry the user picks. AddNewMaskAction copies it into
        // the new record as it stands.
        inMaskCombo.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                inMask = ((Combo) e.widget).getText();             
               }
            });      
        
        // outMask is set the same way. It may still be null when the user adds a mask.
        outMaskCombo.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
               outMask = ((Combo) e.widget).getText();             
               }
            });
       
        // add the tab here
        final     TabItem tab = new TabItem(tabFolder, SWT.NONE);
        tab.setText(tabName);
        tab.setControl(page);      
        tab.setToolTipText(IAManager.AddMaskIgnorePage_MASK_TAB_TOOLTIP);
        
        // The toolbar, table and show-current button go into page below the group, so the strip
        // sits above the mask table.
        createTableMappingsArea(page);
        createButtons(page, m_showCurrentMaskAction );
        
    }
    /**
     * ActionContributionItem.fill with a Composite makes a push button bound to the action, so the
     * button's text and enabled state follow the action and a click calls its run method.
     */
    private void createButtons(Composite p_parent, Action action)
    {
        ActionContributionItem contrib = new ActionContributionItem(action);
        contrib.fill(p_parent);

    }  
    /**
     * Adds a right-aligned label and a read-only drop-down to the parent. The user can only pick
     * from the given items and cannot type new text.
     */
    protected Combo createComboBox(Composite p_parent, String parmName, String initVal,  String[] items)
    {
    	
        Label label = new Label(p_parent, SWT.RIGHT);
        label.setText(parmName);
        GridData gd = new GridData(GridData.FILL_BOTH);
        // A span of 0 is left to GridLayout's own handling.
        gd.horizontalSpan = 0;
       
        label.setLayoutData(gd);

        // DROP_DOWN with READ_ONLY means the visible text always equals one of the items, and this
        // is what the selection listeners rely on.
        Combo combo = new Combo(p_parent, SWT.DROP_DOWN | SWT.READ_ONLY);
        gd = new GridData(GridData.FILL_BOTH);
        gd.horizontalSpan = 1;
        combo.setLayoutData(gd);
        combo.setItems(items);
        
      
        // Falls back to the first item when initVal is null or not among the items.
        int index = 0;
        if (initVal != null)
            index = combo.indexOf(initVal);
        // indexOf returns -1 for a value that is not among the items. For example, "" against an
        // empty item list gives -1, index falls back to 0, and Combo.select ignores that
        // out-of-range index, so the combo stays without a selection.
        if (index == -1)
            index = 0;
        combo.select(index);
        return combo;
    }
    /**
     * Puts the remove toolbar above a three-column, multi-select table. It then sets up combo cell
     * editors for each column and the keyboard, focus, sorting, selection and context-menu
     * behaviour.
     */
    private void createTableMappingsArea(Composite composite)
    {
        createToolBarForMask(composite);
      
        // MULTI lets the remove action delete several rows at once. FULL_SELECTION highlights the
        // whole row so any column can be clicked to select it.
        m_tableViewerForMask = new TableViewer( composite, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION );
        GridData gd = new GridData(GridData.FILL_BOTH);
        gd.grabExcessHorizontalSpace = true;
        gd.grabExcessVerticalSpace = true;  
        gd.heightHint = 170;
     
        m_tableViewerForMask.getTable().setLayoutData(gd);
  
        m_tableViewerForMask.getTable().setHeaderVisible(true);
        m_tableViewerForMask.getTable().setLinesVisible(true);
  
        // Packs the table before its columns exist. The sizes that count come from the column
        // widths and the layout data set here.
        m_tableViewerForMask.getTable().pack();

   
      
      
        String[] columnNames = new String[] {
        		IAManager.AddMaskIgnorePage_DB_OBJ_STR,
        		IAManager.AddMaskIgnorePage_IN_MASK_STR,
        		IAManager.AddMaskIgnorePage_OUT_MASK_STR };
      
        // Pixel widths for the object-type, in-mask and out-mask columns, matched by index to
        // columnNames in the loop below.
        int[] columnWidths = new int[] { 260, 150, 300 };  
        int[] columnAlignments = new int[] { SWT.LEFT, SWT.LEFT, SWT.LEFT };  
      
        for (int i = 0; i < columnNames.length; i++)
      
        {
  
            // Columns are created in order 0, 1, 2. The label provider and
            // computeColumnIndexForMask rely on this order to tell the type, in-mask and out-mask
            // columns apart.
            TableColumn tableColumn = new TableColumn(m_tableViewerForMask.getTable(), columnAlignments[i]);
            tableColumn.setText(columnNames[i]);
            tableColumn.setWidth(columnWidths[i]);
            tableColumn.setResizable(true);
        }

        // One editor for each column, in the same order as the columns, registered through
        // setCellEditors further down.
        CellEditor[] editors = new CellEditor[3];
        // add table cell editors
        final ComboBoxCellEditor fieldEd = new ComboBoxCellEditor(m_tableViewerForMask.getTable(),propListforMask);
        // The in and out editors start with no choices. modify fills them with source and target
        // names once a row's type is chosen.
        final ComboBoxCellEditor inMaskEd = new ComboBoxCellEditor(m_tableViewerForMask.getTable(),new String[]{} );
        final ComboBoxCellEditor outMaskEd = new ComboBoxCellEditor(m_tableViewerForMask.getTable(),new String[]{});
        fieldEd.getControl().addFocusListener(new FocusListener(){
        
        	public void focusGained(FocusEvent event)
   			{ 
   			}
   			public void focusLost (FocusEvent event)
   			{
   		   		// On focus loss the full property list is put back, undoing any filtering done by
   		   		// typing.
   		   		String value =((CCombo)m_tableViewerForMask.getCellEditors()[0].getControl()).getText();
   				((CCombo)m_tableViewerForMask.getCellEditors()[0].getControl()).setItems(propListforMask);
         
   			}
        
        });
        // Leaving the in-mask editor replaces its first choice with an empty string.
        // CCombo.setItem throws when the editor holds no items at that moment.
        inMaskEd.getControl().addFocusListener(new FocusListener(){
            
        	public void focusGained(FocusEvent event)
   			{ 
   			}
   			public void focusLost (FocusEvent event)
   			{
                
   				String value =((CCombo)m_tableViewerForMask.getCellEditors()[1].getControl()).getText();           				
   				((CCombo)m_tableViewerForMask.getCellEditors()[1].getControl()).setItem(0,"");
         
   			}
            
        });
        
        outMaskEd.getControl().addFocusListener(new FocusListener(){
            
        	public void focusGained(FocusEvent event)
   			{ 
   			}
   			public void focusLost (FocusEvent event)
   			{
                
   				// Reads editor 1 but resets editor 2. Only the first item is overwritten with "",
   				// which throws when the combo is empty.
   				String value =((CCombo)m_tableViewerForMask.getCellEditors()[1].getControl()).getText();           				
   				((CCombo)m_tableViewerForMask.getCellEditors()[2].getControl()).setItem(0,"");           				
         
   			}
            
        });
        fieldEd.getControl().addKeyListener(
                new KeyAdapter()
                {
                	public void keyPressed(KeyEvent e) {
            	    if (e.character == SWT.CR) {
            	     int modifierState = e.stateMask;
            	     if(modifierState==0){
            	    	 // Enter closes this editor and opens the next column on the same row, so
            	    	 // a mask can be entered field, in, out without the mouse.
            	    	 m_tableViewerForMask.getCellEditors()[0].deactivate();
            	        
                         IStructuredSelection selection = (IStructuredSelection) m_tableViewerForMask.getSelection();        
                         
                         m_tableViewerForMask.getCellEditors()[1].activate(); 
                         m_tableViewerForMask.editElement(selection.getFirstElement(),1 );
                         String value =((CCombo)m_tableViewerForMask.getCellEditors()[0].getControl()).getText();
                          
            	     }
            	   }
            	  }
                      
                });
        
        // Enter in the in-mask editor closes it and opens the out-mask cell of the same row,
        // continuing the keyboard path begun in the type column.
        inMaskEd.getControl().addKeyListener(
                new KeyAdapter()
                {
                	public void keyPressed(KeyEvent e) {
            	    if (e.character == SWT.CR) {
            	     int modifierState = e.stateMask;
            	     if(modifierState==0){
            	    	 m_tableViewerForMask.getCellEditors()[1].deactivate();
            	        
                         IStructuredSelection selection = (IStructuredSelection) m_tableViewerForMask.getSelection();    
                         m_tableViewerForMask.getCellEditors()[2].activate();
                         m_tableViewerForMask.editElement(selection.getFirstElement(),2 );
                         String value =((CCombo)m_tableViewerForMask.getCellEditors()[1].getControl()).getText();                           
                         
                          
            	     }
            	   }
            	  }
                      
                });
      
        
        // Enter in the out-mask editor only closes it, since column 2 is the last column and there
        // is no next cell to open.
        outMaskEd.getControl().addKeyListener(
                new KeyAdapter()
                {
                	public void keyPressed(KeyEvent e) {
            	    if (e.character == SWT.CR) {
            	     int modifierState = e.stateMask;
            	     if(modifierState==0){
            	    	 m_tableViewerForMask.getCellEditors()[2].deactivate();
            	        
                         IStructuredSelection selection = (IStructuredSelection) m_tableViewerForMask.getSelection();            	        
                         
                         String value =((CCombo)m_tableViewerForMask.getCellEditors()[2].getControl()).getText();
                         
                          
            	     }
            	   }
            	  }
                      
                });
        
        m_tableViewerForMask.getTable().addKeyListener(new KeyAdapter()
        {
      	  public void keyPressed(KeyEvent e) {
     	    // A plain 'e' on a selected row starts editing column 0.
     	    if (e.character == 'e' ) {
     	     int modifierState = e.stateMask;
     	     if(modifierState==0){
     	    	 
                IStructuredSelection selection = (IStructuredSelection) m_tableViewerForMask.getSelection();             	        
                m_tableViewerForMask.editElement(selection.getFirstElement(), 0);
                
     	   }
     	  }
     	  }
          
        });
            
        
        editors[0] = fieldEd;
        editors[1] = inMaskEd;
        editors[2] = outMaskEd;
      
        // The header texts double as column properties. modify receives one of these strings and
        // maps it back to an index by matching header text.
        m_tableViewerForMask.setColumnProperties(columnNames);
        m_tableViewerForMask.setCellEditors(editors);
        // A new modifier instance is made for each table. Both instances run the same code and
        // tell the rows apart by the record type of the item's data.
        m_tableViewerForMask.setCellModifier(new TableViewerCellModifier());
        
        // Only the out-mask column header toggles the sorter. Each click flips the flag and
        // installs a new sorter.
        m_tableViewerForMask.getTable().getColumn(2).addSelectionListener(new SelectionAdapter()
        {
            boolean isSortDirectionUP = true; 
   
            public void widgetSelected( SelectionEvent e)
            {
                isSortDirectionUP = !isSortDirectionUP;
                // Setting a new sorter makes the viewer sort and refresh again. The flag is
                // flipped on each click, so two clicks bring it back to its first value.
                m_tableViewerForMask.setSorter( new TableViewerSorter(isSortDirectionUP));
            }
        });
        
        m_tableViewerForMask.getTable().addSelectionListener(new SelectionAdapter()
                                                                    {
                                                                          public void widgetSelected( SelectionEvent e)
                                                                            {
                                                                                TableItem item = (TableItem) e.item;
                                                                                // TableViewer stores each row's element as the
                                                                                // TableItem's data, so this is the MaskRecord shown
                                                                                // in the clicked row.
                                                                                maskRecord = (MaskRecord)item.getData();     
                                                                                // Selecting any row counts as completing the page.
                                                                                setPageComplete(true);
                                                                            }
                                                                    });
      
        // Right-clicking the table shows a menu built on demand by fillContextMenuForMask.
        createPopupMenuForMask(  m_tableViewerForMask.getTable());  
    }
  
    /**
     * Builds the single-column ignore table the same way as the mask table. The type column is its
     * only column and gets its only editor.
     */
    private void createTableMappingsAreaForIgnore(Composite composite)
    {
        createToolBarForIgnore( composite);
    
      	
        m_tableViewerForIgnore = new TableViewer( composite, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION );
        GridData gd = new GridData(GridData.FILL_BOTH);
        gd.grabExcessHorizontalSpace = true;
        gd.grabExcessVerticalSpace = true;  
        gd.heightHint = 170;
     
        m_tableViewerForIgnore.getTable().setLayoutData(gd);
  
        m_tableViewerForIgnore.getTable().setHeaderVisible(true);
        m_tableViewerForIgnore.getTable().setLinesVisible(true);
     
       
        m_tableViewerForIgnore.getTable().pack();

   
      
      
        String[] columnNames = new String[] {
        		IAManager.AddMaskIgnorePage_DB_OBJ_STR
        		};
      
        // With just one column name the loop runs once, so only the first width, 260, and the
        // first alignment are used.
        int[] columnWidths = new int[] { 260, 150, 300 };  
        int[] columnAlignments = new int[] { SWT.LEFT, SWT.LEFT, SWT.LEFT };  
      
        for (int i = 0; i < columnNames.length; i++)
      
        {
  
            TableColumn tableColumn = new TableColumn(m_tableViewerForIgnore.getTable(), columnAlignments[i]);
            tableColumn.setText(columnNames[i]);
            tableColumn.setWidth(columnWidths[i]);
            tableColumn.setResizable(true);
        }

        CellEditor[] editors = new CellEditor[1];
       
        // add table cell editors
        final ComboBoxCellEditor fieldEd = new ComboBoxCellEditor(m_tableViewerForIgnore.getTable(),propListforIgnore );
      
        fieldEd.getControl().addKeyListener(
                new KeyAdapter()
                {
                	public void keyPressed(KeyEvent e) {
            	    if (e.character == SWT.CR) {
            	     int modifierState = e.stateMask;
            	     if(modifierState==0){
            	    	 m_tableViewerForIgnore.getCellEditors()[0].deactivate();
            	        
                         IStructuredSelection selection = (IStructuredSelection) m_tableViewerForIgnore.getSelection();        
                         
                        
                         // The ignore table has only one column, so index 1 has no editor and
                         // nothing opens.
                         m_tableViewerForIgnore.editElement(selection.getFirstElement(),1 );
 
            	     }
            	   }
            	  }
                      
                });
        // As with the mask type editor, losing focus puts the full ignore type list back after any
        // narrowing done by typing.
        fieldEd.getControl().addFocusListener(new FocusListener(){
            
        	public void focusGained(FocusEvent event)
   			{ 
   			}
   			public void focusLost (FocusEvent event)
   			{
   		   		String value =((CCombo)m_tableViewerForIgnore.getCellEditors()[0].getControl()).getText();
   				((CCombo)m_tableViewerForIgnore.getCellEditors()[0].getControl()).setItems(propListforIgnore);
         
   			}
            
        });
        
        // A plain 'e' on the ignore table opens the type cell of the first selected row for
        // editing.
        m_tableViewerForIgnore.getTable().addKeyListener(new KeyAdapter()
        {
      	  public void keyPressed(KeyEvent e) {
     	    if (e.character == 'e' ) {
     	     int modifierState = e.stateMask;
     	     if(modifierState==0){
     	    	 
                IStructuredSelection selection = (IStructuredSelection) m_tableViewerForIgnore.getSelection();             	        
                m_tableViewerForIgnore.editElement(selection.getFirstElement(), 0);
                
     	   }
     	  }
     	  }
          
        });
            
        
        editors[0] = fieldEd;
        
      
        m_tableViewerForIgnore.setColumnProperties(columnNames);
        m_tableViewerForIgnore.setCellEditors(editors);
        // Ignore rows go through the IgnoreRecord branch of modify, which maps the property to
        // column 0.
        m_tableViewerForIgnore.setCellModifier(new TableViewerCellModifier());
        
        // Clicking the only column header flips the sort flag and installs a new sorter, as on the
        // mask table.
        m_tableViewerForIgnore.getTable().getColumn(0).addSelectionListener(new SelectionAdapter()
        {
            boolean isSortDirectionUP = true; 
   
            public void widgetSelected( SelectionEvent e)
            {
                isSortDirectionUP = !isSortDirectionUP;
                m_tableViewerForIgnore.setSorter( new TableViewerSorter(isSortDirectionUP));
            }
        });
        
        m_tableViewerForIgnore.getTable().addSelectionListener(new SelectionAdapter()
                                                                    {
                                                                          public void widgetSelected( SelectionEvent e)
                                                                            {
                                                                                TableItem item = (TableItem) e.item;
                                                                                // The row's data is the IgnoreRecord placed there by
                                                                                // the viewer, and it becomes the current ignore
                                                                                // record.
                                                                                ignoreRecord = (IgnoreRecord)item.getData();     
                                                                                setPageComplete(true);
                                                                            }
                                                                    });
      
      
        // Right-clicking shows a menu built on demand by fillContextMenuForIgnore.
        createPopupMenuForIgnore(m_tableViewerForIgnore.getTable());       
     
    }
  
  
    /**
     * A toolbar holding only the remove action, spanning the full width, aligned to the right end
     * and 25 pixels high, placed above the mask table.
     */
    private ToolBar createToolBarForMask( Composite p_top)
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
     * The same one-button toolbar for the ignore table, bound to the ignore remove action.
     */
    private ToolBar createToolBarForIgnore( Composite p_top)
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
     * setRemoveAllWhenShown empties the menu before each showing, so the listener rebuilds it from
     * scratch every time.
     */
    private void createPopupMenuForMask(Table tbl) {
        MenuManager popupMenuManager = new MenuManager();
        IMenuListener listener = new IMenuListener() {
            public void menuAboutToShow(IMenuManager mng) {
                fillContextMenuForMask(mng);
            }
        };

        popupMenuManager.addMenuListener(listener);
        popupMenuManager.setRemoveAllWhenShown(true);
        Menu menu = popupMenuManager.createContextMenu(tbl);
             
        tbl.setMenu(menu);
    }

    /**
     * Adds the remove action on every showing, because the menu was emptied first. The action is
     * enabled only when the first selected element is a MaskRecord.
     */
    protected void  fillContextMenuForMask(IMenuManager manager)
    {
        manager.add(m_removeMaskEntryAction);

        ISelection selection =  m_tableViewerForMask.getSelection();
     
        // This cast assumes the viewer always reports a StructuredSelection. The remove action is
        // enabled only on a non-empty selection, and nothing here disables it again.
        if(((StructuredSelection)selection).getFirstElement() instanceof MaskRecord ) {
            if (!selection.isEmpty())
                m_removeMaskEntryAction.setEnabled(true);
        }
    }

    /**
     * Builds the ignore table's context menu the same way as the mask one, filled from
     * fillContextMenuForIgnore on each showing.
     */
    private void createPopupMenuForIgnore(Table tbl) {
    	MenuManager popupMenuManager = new MenuManager();
        IMenuListener listener = new IMenuListener() {
            public void menuAboutToShow(IMenuManager mng) {
                fillContextMenuForIgnore(mng);
            }
        };

        popupMenuManager.addMenuListener(listener);
        popupMenuManager.setRemoveAllWhenShown(true);
        Menu menu = popupMenuManager.createContextMenu(tbl);
             
        tbl.setMenu(menu);
    }
    /**
     * Enables the ignore remove action only when the first selected element is an IgnoreRecord.
     */
    protected void  fillContextMenuForIgnore(IMenuManager manager)
    {
        manager.add(m_removeIgnoreEntryAction);

    
        ISelection selection =  m_tableViewerForIgnore.getSelection();
   
        if(((StructuredSelection)selection).getFirstElement() instanceof IgnoreRecord   ) {
            if (!selection.isEmpty())
            	m_removeIgnoreEntryAction.setEnabled(true);
        }
    }
    
    /**
     * Creates the add, show-current and remove actions and sets their labels. The remove action
     * also gets its icon and tooltip, so the toolbar button has something to draw.
     */
    private void createMaskActions()
    {
    	
      m_addNewMaskEntryAction = new AddNewMaskAction();
      m_addNewMaskEntryAction.setText(IAManager.AddMaskIgnorePage_ADD_MASK_ACTION_NAME);
      m_showCurrentMaskAction = new ShowCurrentMaskAction();
      m_showCurrentMaskAction.setText(IAManager.AddMaskIgnorePage_SHOW_CURRENT_MASKS);
     
      m_showCurrentIgnoreAction = new ShowCurrentIgnoreAction();
      m_showCurrentIgnoreAction.setText(IAManager.AddMaskIgnorePage_SHOW_CURRENT_IGNORES);
    	
      m_removeMaskEntryAction = new RemoveMaskEntryAction();
      m_removeMaskEntryAction.setText(IAManager.AddMaskIgnorePage_REMOVE_MASK_ACTION_NAME);
      // The same icon is used for the enabled and disabled states, so the toolbar button looks the
      // same in both.
      m_removeMaskEntryAction.setImageDescriptor(IconManager.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/delete.gif"));
      m_removeMaskEntryAction.setDisabledImageDescriptor(IconManager.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/delete.gif"));
      m_removeMaskEntryAction.setToolTipText(IAManager.AddMaskIgnorePage_REMOVE_MASK_TOOL_TIP);
    
    
    }
    /**
     * Builds the add and remove ignore actions. The remove action's tooltip repeats its action
     * name.
     */
    private void createIgnoreActions()
    {
      m_addNewIgnoreEntryAction = new AddNewIgnoreAction();
      m_addNewIgnoreEntryAction.setText(IAManager.AddMaskIgnorePage_ACTION_NAME);
    
      m_removeIgnoreEntryAction = new RemoveIgnoreEntryAction();
      m_removeIgnoreEntryAction.setText(IAManager.AddMaskIgnorePage_REMOVE_IGNORE_ACTION_NAME);
      m_removeIgnoreEntryAction.setImageDescriptor(IconManager.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/delete.gif"));
      m_removeIgnoreEntryAction.setDisabledImageDescriptor(IconManager.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/delete.gif"));
      m_removeIgnoreEntryAction.setToolTipText(IAManager.AddMaskIgnorePage_REMOVE_IGNORE_ACTION_NAME);
    
    }

    /**
     * Rebinds both viewers to the current lists before the page is shown. It then selects the
     * first checked row, if any, as the current mask.
     */
    public void setVisible(boolean visible)
    {
       
        // Runs before super.setVisible, so the tables are bound to the current lists before the
        // page appears. It relies on createControl having already built the mask viewer.
        populateTableViewer();
        // Guards the ignore rebind against a viewer that does not exist yet. The mask rebind above
        // has no such guard.
        if(m_tableViewerForIgnore!=null)
        populateIgnoreTableViewer();
        // Shows or hides the page through WizardPage, after the rebind and before the focus and
        // selection steps below.
        super.setVisible(visible);
              
      
        // The tables are not created with SWT.CHECK, so getChecked normally returns false and no
        // row is preselected.
        m_tableViewerForMask.getTable().forceFocus();
        
        TableItem item = null;
   
          TableItem []tabItems = m_tableViewerForMask.getTable().getItems();   
          for(int i =0;i<tabItems.length;i++){
        	 if(tabItems[i].getChecked()==true){
                item = tabItems[i];
                break;
        	 }
          }
          if(item !=null){        	 
        	 TableItem[] items = new TableItem[]{item};
             m_tableViewerForMask.getTable().setSelection(items);
             maskRecord=(MaskRecord)item.getData();
          }
        
      
        // Both branches lay out the parent again with changed and all flags set, so new rows and
        // sizes show whether or not the table is empty.
        if(m_tableViewerForMask.getTable().getItemCount()==0){
             m_parent.layout(true,true);
        } 
        else{
        	
        	   m_parent.layout(true,true);
        
        	
        }
        // Leaving the page is always allowed once it has been shown, even with empty lists.
        setPageComplete(true);
     }
  
  
    
    /**
     * The page cannot be skipped, so the lists are always rebound here.
     */
    public boolean canSkipPage() {
    	 return false;
    }
    /**
     * Makes sure all three editors have a choice list, attaches the type-ahead filter listeners,
     * and then binds the viewer to new label and content providers over maskList.
     */
    public void populateTableViewer() {
        CellEditor[] editors = m_tableViewerForMask.getCellEditors();
      
        
        ComboBoxCellEditor fieldEditor = (ComboBoxCellEditor) editors[0];
        // The type editor was built with propListforMask, so its list is only set again here if
        // something has emptied it.
        if (fieldEditor.getItems().length == 0)
            fieldEditor.setItems(propListforMask); 
        
        // An empty in-mask editor is given an empty array again, so its choices stay empty until
        // modify fills them for a chosen type.
        ComboBoxCellEditor inMaskEditor = (ComboBoxCellEditor) editors[1];
        if (inMaskEditor.getItems().length == 0)
            inMaskEditor.setItems(new String[] {}); 
        ComboBoxCellEditor  outMaskEditor= (ComboBoxCellEditor) editors[2];
        if (outMaskEditor.getItems().length == 0)
            outMaskEditor.setItems(new String[] {} ); 
             
        // A new set of key listeners is attached every time the page is shown, and the old ones
        // are never removed, so repeated visits stack filters on the same editor control.
        TableCellEditListener propEditorLister = new TableCellEditListener(fieldEditor.getItems(), (CCombo)fieldEditor.getControl()) ;
        // Each filter keeps the item array the editor has at this moment. Items that modify sets
        // on the editor later are not seen by a filter built earlier.
        TableCellEditListener inmaskEditorLister = new TableCellEditListener(inMaskEditor.getItems(), (CCombo)inMaskEditor.getControl()) ;         
        TableCellEditListener outmaskEditorLister = new TableCellEditListener(outMaskEditor.getItems(), (CCombo)outMaskEditor.getControl()) ;                
         
        ((CCombo)fieldEditor.getControl()).addKeyListener(propEditorLister);
        ((CCombo)inMaskEditor.getControl()).addKeyListener(inmaskEditorLister);
        ((CCombo)outMaskEditor.getControl()).addKeyListener(outmaskEditorLister);

      
        m_tableViewerForMask.setLabelProvider(new TableLabelProvider());    
        m_tableViewerForMask.setContentProvider(new TableContentProvider());    
        // Giving maskList as input makes the viewer ask TableContentProvider for its elements, so
        // every record in the list becomes a row.
        m_tableViewerForMask.setInput(maskList);    
        setPageComplete(true);
    }
    /**
     * The ignore version of populateTableViewer: one editor, one filter listener, and ignoreList
     * as input.
     */
    public void populateIgnoreTableViewer() {
        CellEditor[] editors = m_tableViewerForIgnore.getCellEditors();
      
        
        ComboBoxCellEditor fieldEditor = (ComboBoxCellEditor) editors[0];
        if (fieldEditor.getItems().length == 0)
            fieldEditor.setItems(propListforIgnore); 
      
        
        TableCellEditListener propEditorLister = new TableCellEditListener(fieldEditor.getItems(), (CCombo)fieldEditor.getControl()) ;
        
        ((CCombo)fieldEditor.getControl()).addKeyListener(propEditorLister);
  
      
        m_tableViewerForIgnore.setLabelProvider(new TableLabelProvider());    
        m_tableViewerForIgnore.setContentProvider(new TableContentProvider());    
        m_tableViewerForIgnore.setInput(ignoreList);    
        setPageComplete(true);
    }

    

    public boolean canFlipToNextPage()
    {
        // Next is enabled exactly when the page's complete flag is set.
        return isPageComplete() ;
    }
   
    /**
     * Turns the viewer input into rows by copying the list into an array. Later changes to the
     * list reach the table only after a refresh.
     */
    class TableContentProvider  extends DefaultContentProvider  implements IStructuredContentProvider
    {
        public TableContentProvider()
        {
        }

        public Object[] getElements(Object p_parent)
        {     
                // The viewer input must be an ArrayList (maskList or ignoreList); any other input
                // type fails this cast.
                return ((ArrayList) p_parent).toArray();        
        }
  
    }
  
    /**
     * Every element gets category 0, so the order comes from the base sorter's label comparison.
     * The direction flag is stored but not read in sort.
     */
    private class TableViewerSorter extends ViewerSorter
    {
        private boolean m_isSortDirectionUP;

        /**
         * Keeps the direction flag given by the column header listener that creates each sorter.
         */
        public TableViewerSorter(boolean isDirUp)
        {
            m_isSortDirectionUP = isDirUp;
        }

        public int category( Object element)
        {
            int category = 0;
            return category;
        }

        /**
         * Hands sorting straight to ViewerSorter, which groups elements by category and then
         * compares their label text.
         */
        public void sort( Viewer viewer, Object[] elements)
        {
            super.sort( viewer, elements);
        }
    }
  
    /**
     * The cell modifier for both tables. modify writes the chosen combo entry into the record,
     * refills the in and out editors when a mask's type changes, and refreshes the table.
     */
    public class TableViewerCellModifier implements ICellModifier
    {
        
        
        public boolean canModify(Object element, String property)
        {
            // Returning false keeps the viewer from opening cell editors through this modifier, so
            // modify is reached only if some other caller invokes it.
            return false;
        }
  
        /**
         * No current value is supplied, so an opened cell editor does not start on the row's
         * stored value.
         */
        public Object getValue(Object element, String property)
        {
            return null;
        }
  
        /**
         * Maps a column property (its header text) to a column index. When no header matches, the
         * result falls back to 0, and the last match wins.
         */
        private int computeColumnIndexForMask( String property) {
            int columnIndex = 0;
            TableColumn[] cols = m_tableViewerForMask.getTable().getColumns();
            for ( int colIdx = 0; colIdx < cols.length; colIdx++) {
                String colName = cols[ colIdx].getText();
                if ( property.equals( colName)) {
                    columnIndex = colIdx;
                }
            }
            return columnIndex;
        }
        
        /**
         * The ignore table has a single column, so any property gives 0. A header that does not
         * match also gives 0.
         */
        private int computeColumnIndexForIgnore( String property) {
            int columnIndex = 0;
            TableColumn[] cols = m_tableViewerForIgnore.getTable().getColumns();
            for ( int colIdx = 0; colIdx < cols.length; colIdx++) {
                String colName = cols[ colIdx].getText();
                if ( property.equals( colName)) {
                    columnIndex = colIdx;
                }
            }
            return columnIndex;
        }
          
        /**
         * Gets the chosen index from a ComboBoxCellEditor and turns it into text by looking it up
         * in that editor's items.
         */
        public void modify( Object element, String property, Object value)
        {       
        	// The viewer's cell modifier receives the TableItem, not the model element, so the
        	// record is taken from getData().
        	TableItem item = (TableItem) element;
            
        	// Mask rows use the three-column mask table, while ignore rows fall through to the
        	// one-column branch below.
        	if(item.getData() instanceof MaskRecord){
        	
        	    // For example, the in-mask header text gives 1, so the in-mask case runs and the
        	    // in-mask editor's items are used for the lookup.
        	    int columnIndex = computeColumnIndexForMask( property);
                CellEditor[] editors = m_tableViewerForMask.getCellEditors();                
                switch (columnIndex) {
                case 0 :
                {
        	           final MaskRecord entry = (MaskRecord)item.getData();             
                       ComboBoxCellEditor fieldEd;
                       fieldEd = (ComboBoxCellEditor) editors[ columnIndex];
                 
                       String fieldName = null;
                       if (fieldEd != null) {
                            String[] choices = fieldEd.getItems();
                            
                            // The ComboBoxCellEditor value is the selected index, which is used to
                            // look up the string in the editor's current items. An out-of-range
                            // index throws here.
                            fieldName=choices[((Integer) value).intValue()] ;      
                            
                            // With the full property list, a value of 2 gives TSNAME and 0 gives
                            // the empty string. An empty string matches none of the branches
                            // below, so only the refresh runs.
                            entry.setMaskField(fieldName);
                             
                        }
                       
                      
                    // fieldName stays null when fieldEd is null, and then this call throws.
                    if(fieldName.equals("TSNAME")){  
                   	    // Both mask editors are refilled for the new type, with source names in
                   	    // column 1 and target names in column 2, so the next edit of either cell
                   	    // offers names of the right kind.
                   	    ArrayList<String> tbspaceNames=maskIgnoreProcessor.getTablespaceinDB(sourceDB);
                   	 
                        ComboBoxCellEditor min=(ComboBoxCellEditor)editors [1];         
                        min.setItems(tbspaceNames.toArray(new String[tbspaceNames.size()]));
                        tbspaceNames=maskIgnoreProcessor.getTablespaceinDB(targetDB);
                        ComboBoxCellEditor mo=(ComboBoxCellEditor)editors [2];         
                        mo.setItems(tbspaceNames.toArray(new String[tbspaceNames.size()]));
                       
                    
                    }
                   else if(fieldName.equals("DATABASE")){
                		                                    
                       // The in-mask editor offers only the source database name, and the out-mask
                       // editor only the target name.
                       ArrayList<String> clonedbName=new ArrayList<String>();     
                       // Each list holds exactly one name, so the in and out editors each offer a
                       // single choice.
                       clonedbName.add(sourceDB.getName());
                       String dbNamesArry[] = new String[clonedbName.size()];
                            
                       ComboBoxCellEditor min=(ComboBoxCellEditor)editors [1];         
                       min.setItems(clonedbName.toArray(dbNamesArry));
                            
                       ArrayList<String> targetdbName=new ArrayList<String>();
                       targetdbName.add(targetDB.getName());
                       dbNamesArry = new String[targetdbName.size()];                            
                            
                       ComboBoxCellEditor  mo=(ComboBoxCellEditor) editors [2];
                       mo.setItems(targetdbName.toArray(dbNamesArry));    
                       
                    }                
                   else if(fieldName.equals("SCHEMA")){                           
                  
                     // Schema names from the processor fill the editors the same way the
                     // tablespace branch does.
                     ArrayList<String> schemas =maskIgnoreProcessor.getSchemasinDB(sourceDB);
           
  	                 ComboBoxCellEditor min=(ComboBoxCellEditor)editors [1];         
  	                 min.setItems(schemas.toArray(new String[schemas.size()]));
  	                 schemas =maskIgnoreProcessor.getSchemasinDB(targetDB);
  	
  	                 ComboBoxCellEditor mo=(ComboBoxCellEditor)editors [2];         
  	                 mo.setItems(schemas.toArray(new String[schemas.size()]));  	           
  	          
                   }	  
                  else if(fieldName.equals("INDEXNAME")){                          
              
                    // Index names for each side come from the processor through getIndexesinDB.
                    ArrayList<String> indexes =maskIgnoreProcessor.getIndexesinDB(sourceDB);
              
	                ComboBoxCellEditor min=(ComboBoxCellEditor)editors [1];         
	                min.setItems(indexes.toArray(new String[indexes.size()]));  
  	
 	                indexes =maskIgnoreProcessor.getIndexesinDB(targetDB);
  	
  	                ComboBoxCellEditor mo=(ComboBoxCellEditor)editors [2];         
  	                mo.setItems(indexes.toArray(new String[indexes.size()]));  	 	                       
                   }           

                  else if(fieldName.equals("AUTHORIZATION")){                            
                    // Here the authorization list is copied as it is into String arrays, unlike
                    // the mask combo strip, which extracts each identifier's name.
                    EList list=sourceDB.getAuthorizationIds();
              
	                ComboBoxCellEditor min=(ComboBoxCellEditor)editors [1];                         
	                // Authorization identifiers are model objects, not strings, so this cast
	                // relies on toArray into a String[] succeeding.
	                min.setItems((String[])list.toArray(new String[list.size()]));
	                list=targetDB.getAuthorizationIds();	                
	                ComboBoxCellEditor mo=(ComboBoxCellEditor)editors [2];         
	                mo.setItems((String[])list.toArray(new String[list.size()]));  	
                
                   
                   }   
                   else if(fieldName.equals("CONTAINER")){
                   
	                 // Container names from each side fill the editors through getContainersinDB.
	                 ArrayList<String> containers =maskIgnoreProcessor.getContainersinDB(sourceDB);
              
	                 ComboBoxCellEditor min=(ComboBoxCellEditor)editors [1];         
	                 min.setItems(containers.toArray(new String[containers.size()])); 
	                   
	  	             containers =maskIgnoreProcessor.getContainersinDB(targetDB);
	  	
	  	             ComboBoxCellEditor mo=(ComboBoxCellEditor)editors [2];         
	                 mo.setItems(containers.toArray(new String[containers.size()]));   	                
	            
                   
                   }  

                    // Refreshes the table so the new mask field shows; the in and out editors now
                    // list objects of the new kind.
                    m_tableViewerForMask.refresh();
                    break;
                }
             // Stores the chosen in-mask name. It does not refill any editor, because only a
             // change of type changes which names apply.
             case 1 :
             {
            	    final MaskRecord entry = (MaskRecord)item.getData();             
                    ComboBoxCellEditor inMaskEd;
                    inMaskEd = (ComboBoxCellEditor) editors[ columnIndex];
                    String inMask = null;
                    if (inMaskEd != null) {
                       final  String[] choices = inMaskEd.getItems();    
                       // For example, a value of 0 picks the first name in the in-mask editor,
                       // which is the first source name listed for the row's type.
                       inMask=choices[((Integer) value).intValue()] ;               
                       entry.setInMask(inMask);
                     }     
       
                    
                    m_tableViewerForMask.refresh();
                    break;   
             }
            	// Stores the chosen out-mask name in the row's record in the same way, using the
            	// out-mask editor's items.
            	case 2 :
            		
                    final MaskRecord entryforout = (MaskRecord)item.getData();             
                    final ComboBoxCellEditor outmaskEd = (ComboBoxCellEditor) editors[ columnIndex];
            
                 
                    String outmask = null;
                    if (outmaskEd != null) {
                       final String[] choices = outmaskEd.getItems();             
                       outmask=choices[((Integer) value).intValue()] ;                                
                       entryforout.setOutMask(outmask);                             
                      }
                   
                    m_tableViewerForMask.refresh();
                    break;
            	}
        	}
        	
        	else  if(item.getData() instanceof IgnoreRecord){
        		
        	    // The ignore table has one column, so this always resolves to 0 and case 0 writes
        	    // the chosen type.
        	    int columnIndex = computeColumnIndexForIgnore( property);
                CellEditor[] editors = m_tableViewerForIgnore.getCellEditors();                
                switch (columnIndex) {
                case 0 :
        	
        	           final IgnoreRecord ignoreEntry = (IgnoreRecord)item.getData();             
                       ComboBoxCellEditor fieldEd;
                       fieldEd = (ComboBoxCellEditor) editors[ columnIndex];
                 
                    
                       // The chosen index is looked up in the ignore type editor's items. For
                       // example, 1 gives BPNAME with the full list.
                       if (fieldEd != null) {
                            String[] choices = fieldEd.getItems();                            
                          
                            ignoreEntry.setIgnoreField(choices[((Integer) value).intValue()] ); 
                        }            
                                                             
                      
                    m_tableViewerForIgnore.refresh();
                    
                    break;
                
                }
        		 // Reached only for ignore rows, after the switch.
        		 setPageComplete( true);
        	
        	}
        }
    }
  
    /**
     * A key listener that narrows a CCombo's choices to the items matching the text typed so far,
     * using a case-insensitive wildcard pattern.
     */
    private class TableCellEditListener extends KeyAdapter
    {
    	/**
    	 * Null means no filtering. setPattern sets it to null for blank text, and includeItem then
    	 * keeps every item.
    	 */
    	private Pattern filter;
    	/**
    	 * The full list of choices as it was when the listener was built, used as the source for
    	 * every filtering pass.
    	 */
    	private String[] m_items;
    	private CCombo m_widgetBeingEdited; 
    	
    	
    	public TableCellEditListener(String [] items, CCombo widget) {
    		m_items = items;
    		m_widgetBeingEdited = widget; 
    	}
 	
        /**
         * Turns typed text into a compiled pattern. For example, "USER?" becomes "USER..*", which
         * matches "USERS" and "USER1SPACE" but not "USER".
         */
        void setPattern(String filterString) {
    		
    			// Null or blank text clears the filter, so includeItem keeps every item again.
    			if (filterString == null || filterString.trim().length() == 0) {
    				filter = null;
    				return;
    			}

    			

    			String filterPattern = filterString;
    			// Rewrites the typed text into a regex in a fixed order: backslashes are doubled
    			// first so the escapes added next are not themselves re-escaped, then '.' is made
    			// literal, '?' becomes any single character and '*' becomes any run. Other regex
    			// metacharacters such as '(' or '[' pass through unescaped. Example: "TS*1"
    			// becomes "TS.*1.*".
    			filterPattern = filterPattern.replaceAll("\\\\", "\\\\\\\\"); //$NON-NLS-1$ //$NON-NLS-2$
    			// Makes a typed dot literal, so "A.B" becomes "A\.B.*" and no longer matches
    			// "AXB".
    			filterPattern = filterPattern.replaceAll("\\.", "\\\\."); //$NON-NLS-1$ //$NON-NLS-2$ 
    			filterPattern = filterPattern.replaceAll("\\?", "."); //$NON-NLS-1$ //$NON-NLS-2$
    			filterPattern = filterPattern.replaceAll("\\*", ".*"); //$NON-NLS-1$ //$NON-NLS-2$
    			// The trailing ".*" together with matches() in includeItem makes this a prefix
    			// match. For example, "us" keeps "USERSPACE1" because the pattern is
    			// case-insensitive.
    			filterPattern += ".*"; //$NON-NLS-1$ 


    			
    			
    			// CASE_INSENSITIVE together with UNICODE_CASE makes the match ignore case for
    			// non-ASCII letters as well as ASCII ones.
    			filter = Pattern.compile(filterPattern, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
    		
    	}
    	
    	  /**
    	   * Runs on every other key. It adds the typed character to the current text, rebuilds the
    	   * pattern and resets the combo's items.
    	   */
    	  public void keyPressed(KeyEvent  event) {
              // Arrow keys and Enter move through the list or commit the choice, so they must not
              // rebuild the item list.
              if (event.keyCode == SWT.ARROW_UP || event.keyCode == SWT.ARROW_DOWN || event.character == SWT.CR){
                  return;
              }

              if (m_widgetBeingEdited != null) {
            	  // The key event arrives before the CCombo text shows the new character, so the
            	  // character is appended by hand. A Backspace therefore adds its control
            	  // character instead of removing one.
            	  setPattern(m_widgetBeingEdited.getText() + event.character); 
            	  // For example, with the mask types, empty text and an 's' typed, the pattern
            	  // "s.*" keeps only SCHEMA.
            	  updateComboInput();
        		
              }
    	  }
    	  
      /**
       * Builds the kept list from m_items in their original order and puts it into the combo,
       * replacing whatever the combo showed before.
       */
      private void updateComboInput()
     	{
     		ArrayList newItems = new ArrayList();
     		for (int i = 0; i < m_items.length; i++) {
     			if (includeItem(m_items[i])) {
     				newItems.add(m_items[i]);
     			}
     		}
     		// Filters against the full m_items captured when the listener was built, never against
     		// the already narrowed list, so deleting characters can widen the choices again.
     		m_widgetBeingEdited.setItems((String[])newItems.toArray(new String[newItems.size()]));
     		
     	}  	  
        private boolean includeItem(String item) {
    	    // matches needs the whole item to fit the pattern, and the trailing ".*" turns that
    	    // into a prefix test.
    	    if (filter == null || filter.matcher(item).matches()) {
    		return true;
             }
    	   return false;
    	}

        
        
    }
  
   
  

    /**
     * The mask add button's action. It builds a record from the pending strip values and adds it
     * unless an identical mask is already listed.
     */
    private class AddNewMaskAction extends Action implements ISelectionChangedListener
    {
        public void selectionChanged(SelectionChangedEvent p_event)
        {
            IStructuredSelection selection = (IStructuredSelection) p_event.getSelection();
           
            // selectionChanged opens column 0 of the first selected element for editing.
            m_tableViewerForMask.editElement(selection.getFirstElement(),0);
        }

        public void run()
        {     
            // A null maskField means no type has been picked yet, so the button does nothing and
            // the table stays as it is.
            if(maskField !=null){
            	// A mask needs only a chosen object type. The in and out masks may still be null,
            	// and such rows get the "incomplete" icon.
            	maskRecord=new MaskRecord();  
            	maskRecord.setMaskField(maskField);
            	maskRecord.setInMask(inMask);
            	maskRecord.setOutMask(outMask);
            	// maskRecord points to the new record even when a duplicate keeps it out of the
            	// list.
            	if(!checkDuplicateMask( maskRecord))            		
            	    maskList.add(maskRecord);
            	
	    		// The viewer reads maskList again, so the new row appears. A duplicate leaves the
	    		// table unchanged.
	    		m_tableViewerForMask.refresh();
	    		setPageComplete( true);
            }  
      
        }
        
    }
    
    /**
     * Loads the masks already stored in the deployment script into maskList, so the user can
     * review and change them next to new ones.
     */
    private class ShowCurrentMaskAction extends Action implements ISelectionChangedListener
    {
        public void selectionChanged(SelectionChangedEvent p_event)
        {
            IStructuredSelection selection = (IStructuredSelection) p_event.getSelection();
           
        }

        /**
         * Copies the masks already in the deployment script into the table, skipping any that are
         * already listed. Running it again adds nothing new.
         */
        public void run()
        {
        	DeploymentScriptMaskParentNode parent=null;
        	// Follows the editor's input context to the deployment script model and takes its mask
        	// parent node. Each of these calls must return non-null.
        	parent=m_editor.getInputContext().getModel().getDeploymentScriptBase().getMaskParentNode();
        	ArrayList<DeploymentScriptDocumentNode> children=parent.getChildNodes();
        	DeploymentScriptMaskValueNode maskValue;
        	
        	if(children.size()>0){
        		
        		for(int i=0;i< children.size();i++){
        			if(children.get(i)instanceof  DeploymentScriptMaskValueNode){
        			   // Only mask value nodes are copied. Each one's field, in mask and out mask
        			   // go into a new record.
        			   maskValue= (DeploymentScriptMaskValueNode)children.get(i);
         		       maskRecord=new MaskRecord();
         		       maskRecord.setMaskField(maskValue.getMaskField());
         		       maskRecord.setInMask(maskValue.getInMask());
         		       maskRecord.setOutMask(maskValue.getOutMask());
         		       if(!checkDuplicateMask( maskRecord))
         		           maskList.add(maskRecord);
        		
        			}
        		}
        	}
        	
        	// The action enables itself after running, so the show-current button stays usable.
        	m_showCurrentMaskAction.setEnabled(true);
  		    m_tableViewerForMask.refresh();
        }
        
    }
    /**
     * Loads the ignore entries already stored in the deployment script into ignoreList, copying
     * only each entry's field.
     */
    private class ShowCurrentIgnoreAction extends Action implements ISelectionChangedListener
    {
        public void selectionChanged(SelectionChangedEvent p_event)
        {
            IStructuredSelection selection = (IStructuredSelection) p_event.getSelection();
           
        }

        public void run()
        {
        	DeploymentScriptIgnoreParentNode parent=null;
        	parent=m_editor.getInputContext().getModel().getDeploymentScriptBase().getIgnoreParentNode();
        	ArrayList<DeploymentScriptDocumentNode> children=parent.getChildNodes();
        	DeploymentScriptIgnoreValueNode ignoreValue;
        	
        	if(children.size()>0){
        		
        		for(int i=0;i< children.size();i++){
        			if(children.get(i)instanceof  DeploymentScriptIgnoreValueNode){
        			   // Only ignore value nodes are copied. Any other kind of child node is
        			   // passed over.
        			   ignoreValue= (DeploymentScriptIgnoreValueNode)children.get(i);
        			   ignoreRecord=new IgnoreRecord();
        			   ignoreRecord.setIgnoreField(ignoreValue.getIgnoreField());
        	
         		
         		       // A record whose field is already in ignoreList is left out, so running the
         		       // action twice adds nothing the second time.
         		       if(!checkDuplicateIgnore( ignoreRecord))
         		           ignoreList.add(ignoreRecord);
        		
        			}
        		}
        	}
        	
        	m_showCurrentIgnoreAction.setEnabled(true);
  		    m_tableViewerForIgnore.refresh();
  		    // Passes the list itself rather than a row element, so no matching row is edited.
  		    m_tableViewerForIgnore.editElement(ignoreList,0);
        }
        
    }
    /**
     * The ignore add button's action. It adds one record with the pending ignoreField unless a
     * record with the same field is already listed.
     */
    private class AddNewIgnoreAction extends Action implements ISelectionChangedListener
    {
        public void selectionChanged(SelectionChangedEvent p_event)
        {
            IStructuredSelection selection = (IStructuredSelection) p_event.getSelection();
           
            m_tableViewerForIgnore.editElement(selection.getFirstElement(),0);
           
        }

        public void run()
        {     
        	// Nothing happens until a type has been picked in the ignore combo.
        	if(ignoreField !=null){ 
        		ignoreRecord=new IgnoreRecord();  
        		ignoreRecord.setIgnoreField(ignoreField);        	
            	if(!checkDuplicateIgnore( ignoreRecord))
            	    ignoreList.add(ignoreRecord);
            	
	            m_tableViewerForIgnore.refresh();
	    		setPageComplete( true);
	    		
        	}
        	
        }
        
    }
    
    /**
     * Removes every selected mask row from maskList and refreshes the table. It is run from the
     * toolbar button and from the context menu.
     */
    private class RemoveMaskEntryAction extends Action implements ISelectionChangedListener
    {
        public void selectionChanged(SelectionChangedEvent p_event)
        {
            IStructuredSelection selection = (IStructuredSelection) p_event.getSelection();
            
        }

        public void run()
        {

            // Uses the mask viewer's current selection at run time, not one cached from a
            // selection event.
            IStructuredSelection selection = (IStructuredSelection) m_tableViewerForMask.getSelection();
     
            if (selection != null)
            {
            	
            	// The selection is converted to an array on every iteration. Removing items from
            	// maskList does not change that array.
            	for(int idx = 0; idx < selection.toArray().length; idx++)
            	{
                   // The cast assumes the mask table holds only MaskRecord rows.
                   MaskRecord selectedEntry = (MaskRecord) selection.toArray()[idx];
		             // ArrayList.remove removes the first element equal to the selected record.
		             if (selectedEntry != null)

		             maskList.remove(selectedEntry);
		        }
            }

            // The rows go away only on this refresh, since the viewer rebuilds itself from the
            // changed list.
            m_tableViewerForMask.refresh();
            setPageComplete( true);
      
        }
        
    }
    /**
     * Removes every selected ignore row from ignoreList, the same way mask rows are removed.
     */
    private class RemoveIgnoreEntryAction extends Action implements ISelectionChangedListener
    {
        public void selectionChanged(SelectionChangedEvent p_event)
        {
            IStructuredSelection selection = (IStructuredSelection) p_event.getSelection();
            
        }

        public void run()
        {

            IStructuredSelection selection = (IStructuredSelection) m_tableViewerForIgnore.getSelection();
     
            if (selection != null)
            {
            	for(int idx = 0; idx < selection.toArray().length; idx++)
            	{
                   // The cast assumes every row in the ignore table holds an IgnoreRecord.
                   IgnoreRecord selectedEntry = (IgnoreRecord) selection.toArray()[idx];
		             if (selectedEntry != null)

		             ignoreList.remove(selectedEntry);
		        }
            }
           
            // Rebuilds the ignore table from the shortened list and marks the page complete.
            m_tableViewerForIgnore.refresh();
      	    setPageComplete( true);
            
        }
        
    }
   
    private class EmptyAction extends Action implements ISelectionChangedListener
    {
        public void selectionChanged(SelectionChangedEvent p_event)
        {
            IStructuredSelection selection = (IStructuredSelection) p_event.getSelection();
            
        }

      
        
    }
  
  
   
   
    /**
     * Called when the Masks tab is selected. It selects the first checked row and makes it
     * maskRecord, and leaves both alone when no row is checked.
     */
    private void selectFirstMaskEntry(TableItem[] tabItems){
                            
    		TableItem item =null;
           for(int i =0;i<tabItems.length;i++){
         	  if(tabItems[i].getChecked()==true){
                 item = tabItems[i];
                 break;
         	   }
           }
           if(item !=null){        	 
          	 TableItem[] items = new TableItem[]{item};
             m_tableViewerForMask.getTable().setSelection(items);
             maskRecord=(MaskRecord)item.getData();
           }

    	
    }
    
    /**
     * The ignore counterpart, called when the Ignores tab is selected. It sets ignoreRecord only
     * when a checked row exists.
     */
    private void selectFirstIgnoreEntry(TableItem[] tabItems){
        
		TableItem item =null;
       for(int i =0;i<tabItems.length;i++){
     	  if(tabItems[i].getChecked()==true){
            item = tabItems[i];
            break;
     	   }
       }
       if(item !=null){        	 
      	 TableItem[] items = new TableItem[]{item};
         m_tableViewerForIgnore.getTable().setSelection(items);         
         ignoreRecord=(IgnoreRecord)item.getData();
       }

	
}
    /**
     * Returns true as soon as one column has an XMLDataType. For example, a table with an INTEGER
     * column followed by an XML column returns true at the second column, and a null table returns
     * false.
     */
    public boolean containsXMLColumn(org.eclipse.datatools.modelbase.sql.tables.Table tbl)
    {
        if(tbl == null)
            return false;
        List cols = tbl.getColumns();
        for(Iterator it = cols.iterator(); it.hasNext();)
        {
            Column col = (Column)it.next();
            if(col.getDataType() instanceof XMLDataType)
                return true;
        }

        return false;
    }

  
    /**
     * Supplies text and an incomplete marker for both tables. Which branch runs depends on whether
     * the row is a MaskRecord or an IgnoreRecord.
     */
    class TableLabelProvider extends LabelProvider implements ITableLabelProvider
    {
        /**
         * Only column 0 can get an image. Other columns and complete rows get null and show no
         * icon.
         */
        public Image getColumnImage(Object element, int columnIndex)
        {
        	if(element instanceof MaskRecord){        	  
        	   if(columnIndex == 0)
            { 
                MaskRecord item = (MaskRecord) element;
                if (item != null)
                {
                      // The row is marked incomplete only when both masks are missing; a row with
                      // just one mask set shows no marker.
                      if(item.getInMask() == null && item.getOutMask() == null )
                       return IconManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/cmd_incomplete.gif");
                       
                   }
            }
        	}
        	else if(element instanceof IgnoreRecord){
        		 if(columnIndex == 0)
                     { 
                         IgnoreRecord item = (IgnoreRecord) element;
                            if (item != null)
                            {
                                  // An ignore row gets the incomplete marker when its field is
                                  // null.
                                  if(item.getIgnoreField() == null)
                             return IconManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/cmd_incomplete.gif");
                  
                               }
                     }
            
        		
        	}
            return null;
        }

        /**
         * Column 0 shows the type, column 1 the in mask and column 2 the out mask. An ignore row
         * shows its field in column 0.
         */
        public String getColumnText(Object element, int columnIndex)
        {
        	if(element instanceof MaskRecord){
            String field = null;
            
            if(columnIndex == 0)
            {    
                
                field = ((MaskRecord) element).getMaskField();
                if (field != null)
                {                 
                    return field;
                }
                
            }else  if(columnIndex==1 ){
            	String inMask = null;
            	inMask = ((MaskRecord) element).getInMask();
                if (inMask != null)               
                	  return inMask;
                	
            } else if(columnIndex == 2){

            	String outMask = null;
            	outMask = ((MaskRecord) element).getOutMask();
                if (outMask != null)
                {
                	
                	 return outMask;
                }
            }

        	}
        	
        	else if(element instanceof IgnoreRecord){
        		
        		String field = null;
                
                if(columnIndex == 0)
                {    
                    
                    field = ((IgnoreRecord) element).getIgnoreField();
                    if (field != null)
                    {                 
                        return field;
                    }
                    
                }
        	}
    
            // Unknown columns and null values show as empty text rather than "null".
            return "";
        }
    
        
    }
	/**
	 * Returns the live list the table shows, so changes made by the caller appear after the
	 * table's next refresh.
	 */
	public ArrayList getMaskList() {	
		return maskList;
	}

	/**
	 * Returns the live ignore list, which processMasksIgnores and addMaskIgnoretoDS also read.
	 */
	public ArrayList getIgnoreList() {

		return ignoreList;
	}

	/**
	 * Stores the database used as the source. The combos, the cell editors and the reduced-model
	 * build all read this field.
	 */
	public void setSourceDB (Database clonedDB){
		sourceDB = clonedDB;
	}
	/**
	 * Stores the target database that the out-mask choices come from and that source objects are
	 * mapped onto.
	 */
	public void setTargetDB  (Database targetDB){
		this.targetDB = targetDB;
	}
	/**
	 * @param clonedDB The clonedTargetDB to set.
	 */
	public void setClonedTargetDB(Database clonedDB) {
		// Only stores the value. None of this class's methods read it.
		this.clonedTargetDB = clonedDB;
	}		


		/**
		 * Returns the reduced target model with masks and ignores applied. It reports 50 units to
		 * p_monitor itself, plus what makeSmallTargetModel reports.
		 */
		public  Database  processMasksIgnores(IPath  smallModelPath, IProgressMonitor p_monitor){
			
			// Masks are applied against the source model before the small target model is built.
			// Ignores are applied to that built target model afterwards, so this order must be
			// kept.
			maskIgnoreProcessor.initialize(this.maskList, this.ignoreList, sourceDB, null);
	    	
	    	// An empty list skips the step; the processor is still initialized with the current
	    	// lists.
	    	if(maskList.size()>0)
			  maskIgnoreProcessor.applyMask();
	              
			
			// Built from sourceDB after the masks have been applied, so the loaded target reflects
			// the masked source.
			Database smallTargetModel = makeSmallTargetModel(smallModelPath, p_monitor);
		    // Gives the processor the new model. This must happen before applyIgnore, which works
		    // on that target.
		    maskIgnoreProcessor.initializeTarget(smallTargetModel);
		    if(ignoreList.size()>0)
		      maskIgnoreProcessor.applyIgnore();

		    // Together with the 50 reported in makeSmallTargetModel and the 850 sub-monitor, this
		    // adds up to 950 units of the caller's monitor.
		    p_monitor.worked(50);
			return smallTargetModel;
	    
	    }
		/**
		 * Builds a new target model from the source database's schemas, buffer pools, containers
		 * and tablespaces. Each object is first mapped to its counterpart in targetDB, and objects
		 * with no counterpart are skipped.
		 */
		private Database makeSmallTargetModel(IPath smallModelPath,IProgressMonitor p_monitor){
			
			 Services services = m_editor.getServices();
		     List<SQLObject> toClone = new ArrayList<SQLObject>();
		     // Objects are gathered as all schemas, then buffer pools, then containers, then
		     // tablespaces, and are loaded in that order.
		     ArrayList<SQLObject> x = findAllSchemas(sourceDB);
        	 x.addAll(findAllBufferPools(sourceDB));
         	 x.addAll(findAllContainers(sourceDB)); 
         	 x.addAll(findAllTablespaces(sourceDB)); 
        	
         	 
         	for (int i = 0; i < x.size(); i++) {
                  SQLObject obj = x.get(i);
               	  // Replaces each source object with its counterpart in targetDB. For example, a
               	  // schema with no match in the target comes back null and is skipped.
               	  obj=services.convertToCatalogObject(obj, targetDB);	  
                  if(obj == null) 
            	      continue;
                  
                  // Each object is loaded fully before cloning so the loader sees complete
                  // definitions.
                  CMEModelLoader.ensureObjectFullyLoaded(obj, null, null);
                  // Only mapped, fully loaded target objects reach the loader.
                  toClone.add(obj);
         	}
                      	 
            SQLObject[] sources = toClone.toArray(new SQLObject[toClone.size()]);     
            
            // Reports the gathering step. The 850-unit sub-monitor passed on below covers creating
            // and loading the database.
            p_monitor.worked(50);  
            // The connection info comes from the editor's connection, while origDB is not used
            // when building the model.
            Database newModel = createDatabase(sourceDB,m_editor.metadata().connection().getConnectionInfo(),sources, new SubProgressMonitor(p_monitor, 850));
            return newModel;  
            
		}
  

     /**
      * clonedObjects is never assigned, so every iteration skips and the method has no effect on
      * db.
      */
     void cloneIntoModel(Database db, List<SQLObject> objsToClone, boolean update )
     {
         
         CloneObject clone = new CloneObject( db );
         
         Collection<EObject> cloned = new HashSet<EObject>();
         for( int cloneIndex = 0; cloneIndex < objsToClone.size(); cloneIndex++)
         {
             SQLObject child = objsToClone.get(cloneIndex);
       
             if ( child == null || cloned.contains( child)) {
                 continue;
             }
		     EObject[]  clonedObjects = null;
             if ( clonedObjects == null || clonedObjects.length <= 0) {
                 continue;
             }

             for ( int index = 0; index < clonedObjects.length; index++) {
                 cloned.add( clonedObjects[ index]);
             }
         
         }
     
     }
     
     /**
      * Returns a new empty Database typed by the connection's definition and filled by
      * CMEModelLoader. On any failure the exception is logged and the database is returned as
      * built so far, which may be null. The monitor is always marked done.
      */
     private Database createDatabase(Database origDB, ConnectionInfo connInfo, EObject[] objectsToLoad, IProgressMonitor monitor ) {  
         // Stays null if anything throws before the factory call finishes, and is then returned as
         // null.
         Database newDB = null;
         try {
             monitor.subTask( IAManager.ConnectionMigrateObjectsStrategy_LoadFromConnection );
             // The connection's definition decides the model classes the factory creates and the
             // vendor and version written onto the new database.
             DatabaseDefinition dbDef = connInfo.getDatabaseDefinition();
             newDB = (Database) dbDef.getDataModelElementFactory().create(SQLSchemaPackage.eINSTANCE.getDatabase());
             newDB.setVendor( dbDef.getProduct() );
             newDB.setVersion( dbDef.getVersion() );

         	
             // The new database takes the connection's database name, and keeps no name when the
             // connection gives none.
             String dbName = connInfo.getDatabaseName();
             if( dbName != null )
                 newDB.setName( dbName );
             
             // Reports the setup step. The 600 units given to the loader's sub-monitor cover the
             // load itself.
             monitor.worked(250);

             try {
                 // A SemanticAnalysisException while loading is swallowed, so a partly loaded
                 // model is still returned.
                 CMEModelLoader loader = new CMEModelLoader( connInfo, newDB, objectsToLoad, 0, new SubProgressMonitor(monitor,600), false );
                 // The loader runs as a command through the data tools command manager, which
                 // fills newDB with the requested objects.
                 DataToolsPlugin.getDefault().getCommandManager().runCommand(loader);
             } catch (SemanticAnalysisException e) {
             }

          }
                    
         catch( Exception e ) {
             // Any other failure is logged through the plugin, and the method goes on to return
             // whatever newDB holds.
             ChgMgrUiPlugin.log( e );
            
         }
         
        
         finally {
             // Marks the monitor done on every path, including after a logged failure.
             monitor.done();
         }
         return newDB;
     }
     
     /**
      * Writes the current mask and ignore lists to the deployment script through the helper, masks
      * first.
      */
     public  void addMaskIgnoretoDS(){
     
    	 
    	 // Masks are written before ignores. Both helper calls receive the live lists, not copies.
    	 m_helper.addMaskstoDS(maskList);
    	 m_helper.addIgnorestoDS(ignoreList);
     }
       
  	/**
  	 * A mask is a duplicate only when the field, in mask and out mask all match. Objects.equals
  	 * treats two nulls as equal.
  	 */
  	public Boolean  checkDuplicateMask(MaskRecord mask){
		
  		 // Scans the whole list in order. For example, an existing (SCHEMA, A, B) against a new
  		 // (SCHEMA, A, null) is not a duplicate, while two masks with the same type and both names
  		 // null are.
  		 for(Iterator maskIter=maskList.iterator();maskIter.hasNext();){		
  	    	 
  	    	 MaskRecord existingMask =(MaskRecord)maskIter.next();
  	     	 if( Objects.equals(existingMask.getMaskField(), mask.getMaskField()) &&
  	    			 Objects.equals(existingMask.getInMask(), mask.getInMask()) &&
  	    			 Objects.equals(existingMask.getOutMask(), mask.getOutMask())	
  	    			 ) 		    	 
  	         return true;	 	    		
  	    	 
  	    	        		 
  	     }
  		 return false;
  	}
  	/**
  	 * Ignore records are compared on their field alone.
  	 */
  	public Boolean  checkDuplicateIgnore(IgnoreRecord ignore){		
  		 // A linear scan of ignoreList. For example, a new TABLESPACES record is a duplicate as
  		 // soon as any stored record has the field TABLESPACES.
  		 for(Iterator ignoreIter=ignoreList.iterator();ignoreIter.hasNext();){		
  	    	 
  	    	 IgnoreRecord existingIgnore =(IgnoreRecord)ignoreIter.next();
  	     	 // Calls equals on the stored field, so a stored record with a null field throws.
  	     	 if( existingIgnore.getIgnoreField().equals(ignore.getIgnoreField())) 		    	 
  	         return true;	 	    		
  	    	 
  	    	        		 
  	     }
  		 return false;
  	}
 
    /**
     * Returns a fixed notice string built by joining literals.
     */
    public static String copyright()
  {

      return "Licensed Materials - Property of IBM " + //$NON-NLS-1$
          "5724-X85 " + //$NON-NLS-1$
          "\u00a9 Copyright IBM Corp. 2005, 2010. " + //$NON-NLS-1$
          "All Rights Reserved. " + //$NON-NLS-1$
          "US Government Users Restricted Rights - " + //$NON-NLS-1$
          "Use, duplication or disclosure restricted by " + //$NON-NLS-1$
          "GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

  }
    /**
     * The database must be an LUWDatabase. With a null database the list stays null and iterating
     * it throws.
     */
    public ArrayList findAllTablespaces( Database db ) {
        // Casts the database to LUWDatabase and returns its tablespaces in model order.
        EList list = null;
        ArrayList<LUWTableSpace> tbsArray= new ArrayList<LUWTableSpace>();
        if ( db != null) {
            list = ((LUWDatabase)db).getTablespaces();
        }   
        for ( Iterator iter = list.iterator(); iter.hasNext();) {
            LUWTableSpace tbs = (LUWTableSpace) iter.next();
            tbsArray.add(tbs);
        }                
        return tbsArray;
    }
    public ArrayList findAllBufferPools( Database db ) {
        EList list = null;
        ArrayList<LUWBufferPool>  bpArray= new ArrayList<LUWBufferPool>();
        if ( db != null) {
            // Returns the LUW buffer pools in model order. The database must be an LUWDatabase, as
            // for tablespaces.
            list = ((LUWDatabase)db).getBufferpools();
        }   
        for ( Iterator iter = list.iterator(); iter.hasNext();) {
            LUWBufferPool bp = (LUWBufferPool) iter.next();
            bpArray.add(bp);
        }                
        return bpArray;
    }
    /**
     * Collects each schema's indices, schema by schema, casting every schema to DB2Schema and
     * every index to DB2Index.
     */
    public ArrayList findAllIndices( Database db ) {
        EList list = null;
        EList schemaList =null;
        ArrayList<DB2Index> ixArray= new ArrayList<DB2Index>();
        if ( db != null) {
            schemaList = db.getSchemas();
        }   
        
        for ( Iterator<DB2Schema> schemaIter = schemaList.iterator(); schemaIter.hasNext();) {
        	DB2Schema schema =schemaIter.next(); 
        	list =schema.getIndices();
        	for ( Iterator iter = list.iterator(); iter.hasNext();) {
        		DB2Index index = (DB2Index) iter.next();
				ixArray.add(index);
			}               
        }
        return ixArray;
    }
    
    /**
     * Every schema is cast to DB2Schema. A null database throws here as well.
     */
    public ArrayList findAllSchemas( Database db ) {
        EList schemaList =null;
        ArrayList<DB2Schema> schemaArray= new ArrayList<DB2Schema>();
        if ( db != null) {
            schemaList = db.getSchemas();
        }        
        // Copies the schemas in model order. makeSmallTargetModel puts them first in its load
        // list.
        for ( Iterator<DB2Schema> schemaIter = schemaList.iterator(); schemaIter.hasNext();) {
        	DB2Schema schema =schemaIter.next(); 
        	schemaArray.add(schema);
        }
        return schemaArray;
    }
    /**
     * Collects the containers of every tablespace in tablespace order, for LUW databases only.
     */
    public ArrayList findAllContainers( Database db ) {
        ArrayList<LUWDatabaseContainer> containerArray= new ArrayList<LUWDatabaseContainer>();
        
        EList tbsList =null;
        if ( db != null) {
        	tbsList = ((LUWDatabase)db).getTablespaces();
        }   
        
        // Walks every tablespace and then its containers, so containers of the same tablespace
        // stay next to each other in the result.
        for ( Iterator tbsIter = tbsList.iterator(); tbsIter.hasNext();) {
        	LUWTableSpace tbs =(LUWTableSpace)tbsIter.next();
        	EList containerList = tbs.getContainers();
            for ( Iterator containerIter =containerList.iterator(); containerIter.hasNext();){
            	LUWDatabaseContainer container  = (LUWDatabaseContainer) containerIter.next();
                containerArray.add(container);
            	
            } 
        }
        return containerArray;
    }
    
    /**
     * Returns the AuthorizationIdentifier objects themselves, not their names, in an untyped list.
     * A null database throws when the loop starts.
     */
    public ArrayList findAllAuthid( Database db ) {
    	
        ArrayList authArray= new ArrayList();
        EList authids = null;
        if ( db != null) {
        	 authids = db.getAuthorizationIds();
        }   
        for ( Iterator authIter = authids.iterator(); authIter.hasNext();) {
            AuthorizationIdentifier auth = (AuthorizationIdentifier) authIter.next();
            authArray.add(auth);
        }
  
        return authArray;
    }
	
}
