package com.ibm.dbtools.cme.core.ui.internal.wizards.connection;

import com.ibm.datatools.core.DataToolsPlugin;
import com.ibm.dbtools.cme.core.ui.Activator;
import com.ibm.dbtools.cme.core.ui.i18n.IAManager;
import com.ibm.dbtools.cme.core.ui.internal.services.UserInterfaceServices;
import com.ibm.dbtools.cme.core.ui.internal.wizards.ByPassWizardPage;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * Selection page for selecting schema names. Values are
 * stored in the wizard page object and can be retrieved by first narrowing the
 * type of the wizard page.
 *  
 */
public class DBObjectSelectionWizardPage extends WizardPage implements ByPassWizardPage 
{
  /**
   * Used both as the page name passed by callers and as a stable key, so changing the text can
   * break lookups of this page by id.
   */
  public static final String PAGEID = "DB Schema Selection Page"; //$NON-NLS-1$

  private Composite parent = null;
  
  private TableViewer       m_schemaViewer = null;
  private SelectionListener schemasSelectionAdapter = null;
  
  private String[]          m_schemaList;
  
  private boolean           m_selectionChanged;
  
  private ConnectionInfo    m_connInfo;
  
  private boolean           isGenRebindCommandsSelected;
  
  private boolean pageInitialized = false;
  IWizardPage m_previousPage;
  
  private boolean schemaRefresh = true;

  /**
   * Creates a new DBObjectSelectionWizardPage for choosing schemas.
   * 
   */
  public DBObjectSelectionWizardPage(String pageName) {
    super(pageName);
    setTitle(IAManager.DBObjectSelectionWizardPage_PageTitle);
    setDescription(IAManager.DBObjectSelectionWizardPage_PageDescription);
  }

  public void createControl(Composite parent) {
    
    Composite composite = new Composite(parent, SWT.NONE);
    this.parent = composite;
    GridLayout layout = new GridLayout();
    layout.numColumns = 1;
    layout.verticalSpacing = 3;
    composite.setLayout( layout );
    composite.setLayoutData(new GridData(GridData.FILL_BOTH));
    
    // Adding accessibility details for the composite
    composite.getAccessible().addAccessibleListener(new AccessibleAdapter() {
         public void getName(AccessibleEvent e) {
           e.result = IAManager.DBObjectSelectionWizardPage_COMPOSITE_NAME;
         } 
     } );
    
    // SWT.CHECK makes checked state separate from selection; the page tracks only checked rows,
    // and SINGLE limits highlighting to one row, not the number of checked schemas.
    m_schemaViewer = new TableViewer(composite, SWT.SINGLE | SWT.V_SCROLL | SWT.CHECK | SWT.BORDER );
    // single select box with check options and a vertical scroll bar for the table
    m_schemaViewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));

    // Handle selection on TableItem and Check item

    schemasSelectionAdapter = new SelectionAdapter() {
      // Fires for both row selection and checkbox toggles; only a toggle, where detail is
      // SWT.CHECK, re-evaluates page completion.
      public void widgetSelected(SelectionEvent e) {
        // add      accessibility listener for each row in the table
       
        final Table table = m_schemaViewer.getTable();
        // A new accessible listener is added on every selection event, so listeners accumulate for
        // the life of the table.
        table.getAccessible().addAccessibleListener(new AccessibleAdapter() {
             public void getName(AccessibleEvent e) {
            	 // Reads the row at the current selection index; if no row is selected the index
            	 // is -1 and getItem throws.
            	 e.result = table.getItem(table.getSelectionIndex()).getText() ;
             } 
         } );
        
       if(e.detail == SWT.CHECK) { // check box  selected
          onSelectionChanged();
       }
       super.widgetSelected(e);
      }
    };
    
    // The content provider is set here, but the label provider is set only once schemas are known,
    // because it is chosen from the vendor and version of the database that owns the first schema.
    m_schemaViewer.setContentProvider(new ArrayContentProvider());//Used to draw the TableItems

    setControl(composite);    
    setPageComplete(true);
  }

  /**
   * Precondition: schemas is non-empty, since schemas[0] is read. Table items are assumed to be in
   * the same order as the input array, so row i is matched to schemas[i].
   */
  protected void updateControls(Schema[] schemas) {
    
    m_schemaViewer.setInput(schemas);
    setLabelProvider(schemas[0]);  // Load the labels for the schema objects

    int i = 0;
    for(TableItem item: m_schemaViewer.getTable().getItems()) {
      Schema schema = schemas[i++];
      // A schema is pre-checked when its name exactly and case-sensitively equals any name in
      // m_schemaList; a null list leaves every row unchecked.
      if (m_schemaList != null) {
        for (int j = 0; j < m_schemaList.length; j++) {
          String schemaName = m_schemaList[j];
          
          if(schema.getName().equals(schemaName)) {// compare against schemas in Table viewer items
            item.setChecked(true);  
           }
        }
      }
    }
  }
  
  private void addListeners() {
    m_schemaViewer.getTable().addSelectionListener(schemasSelectionAdapter);
  }

  private void removeListeners() {
    m_schemaViewer.getTable().removeSelectionListener(schemasSelectionAdapter);
  }

  /**
   * Schemas are loaded once each time the page becomes visible. Hiding the page removes the
   * listeners and clears pageInitialized, so the next showing reloads the table and adds the
   * listener again without duplicating it.
   */
  public void setVisible(boolean visible) {
    super.setVisible(visible);
    
    if (visible && !pageInitialized)
    {
    	// The refresh runs through the shared command manager so that the catalog is re-read
    	// before getSchemas is called below. It is skipped when refresh is turned off or the
    	// database is not a catalog object.
    	if(isSchemaRefresh() && (m_connInfo.getSharedDatabase() instanceof ICatalogObject)) {
    		DataToolsPlugin.getDefault().getCommandManager().runCommand(new Runnable(){
    			public void run() {
    				// Make sure we catalog all schema to work with
    				((ICatalogObject) m_connInfo.getSharedDatabase()).refresh();		
    			}
    		});
    	}

        // A null result covers a null connection, a null schema list, and any exception. An empty
        // array leaves the table empty and sets no status here; onSelectionChanged below then
        // reports that a schema is required.
        Schema[] schemas = listSchemas(m_connInfo);
        if(schemas == null)
          updateStatus(IAManager.DBObjectSelectionWizardPage_NoSchemasAvailableStatus); //no scehmas for selected user id
        else if (schemas.length > 0) {
          updateControls(schemas);// Initialize the Table viewer with schemas
      
        }

      m_schemaViewer.getControl().setFocus();
      // Completion is set false first and then recomputed by onSelectionChanged at the end of this
      // method, so pre-checked schemas make the page complete at once.
      setPageComplete(false);
      addListeners();

      pageInitialized = true;
    }
    else
    {
        removeListeners();
        pageInitialized = false;
    }
    
    // We want to display the page's 'complete' status as soon as possible 
    //  (before user starts entering any data) so we set selectionChanged=true 
    //  and update status
    onSelectionChanged();
  }
  
  
  /**
   * This method uses the connection information to get the available
   * schemas, sorted by name
   */
  private Schema[] listSchemas(ConnectionInfo connInfo) {

    // Returns schemas sorted case-insensitively by name; for example "b", "A", "c" become "A",
    // "b", "c". Sorting a copy leaves the model's EList untouched.
    Schema result[] = null;;
    
    //if the connInfo is null, return null
    if(connInfo == null) return result;

    try{
      EList schemaNames = connInfo.getSharedDatabase().getSchemas();  //Gets a list of schemas for the specified database
      
      if (schemaNames == null)
        return null;
    
      List<Schema> schemalist = new ArrayList<Schema>( schemaNames );
  
      Collections.sort( schemalist, new Comparator<Schema>() {
        public int compare(Schema s1, Schema s2) {
          return s1.getName().compareToIgnoreCase(s2.getName());
        }});
      
      // Convert the sorted list back into an array to return
      result = schemalist.toArray( new Schema[schemalist.size()]);
    } catch(Exception ex) {
      Activator.log(ex);
      return null;
    }
    return result;
  }
  
  private void setLabelProvider(EObject p_eobject) {
    if((p_eobject == null) || (m_schemaViewer == null)) return;
    
	  // The cast assumes the root of the schema's containment tree is a Database; any other root
	  // throws ClassCastException.
	  Database db = (Database)CMEDemoPlugin.getDefault().getPKeyProvider().getRoot(p_eobject);
	  ILabelProvider labelProvider = UserInterfaceServices.getDataModelLabelProvider(db.getVendor(), db.getVersion());
	  DecoratingLabelProvider provider = new DecoratingLabelProvider(labelProvider,
	      Activator.getDefault().getWorkbench().getDecoratorManager()
	          .getLabelDecorator());
	  m_schemaViewer.setLabelProvider(provider);
  }

  /* Sets the object containing the DB connection information
   * 
   * @param p_connInfo		Object containing DB connection information
   */
  public void setDBConnectionInfo(ConnectionInfo p_connInfo) {
    m_connInfo = p_connInfo;
  }
  
  /* Used to retrieve the state of whether a run-time change event has occurred or not for this wizard page.  A "true" return
   * value means the user selected/unselected at least one schema.  Otherwise, it means the user did not interact with
   * the page, or selected/unselected any options in the page.
   * @return  	boolean 	Value indicating whether the selection value has changed or not
   */
  public boolean getSelectionChanged() {
    return m_selectionChanged;
  }
  
  /* Used to reset the state of whether a run-time change event has occurred or not for this wizard page.  Runtime changes are
   * captured through the onSelectionChanged() event handler of this page object.
   */
  public void resetSelectionChanged() {
      m_selectionChanged = false;
  }
  
  // This method is called when the user checks or unchecks an option, and is used to set whether a selection
  //  has changed or not. Also controls the completion status of this page so `Next' or `Finish' can be
  //  enabled or disabled based on user selections.
  private void onSelectionChanged() {
    // Set on every call, including the call from setVisible, so this flag means the status was
    // re-evaluated rather than strictly that the user changed a check.
    m_selectionChanged = true;
    
    boolean isChecked = false;
    
    // check if at least one object is selected 
    Table table = m_schemaViewer.getTable();
    final TableItem[] tableItems = table.getItems();

    int length = table.getItemCount();
    for(int i=0; i<length; i++) {
      TableItem item = tableItems[i];
      if(item.getChecked()) {
        isChecked = true;
        break;
      }
    }
    
    if (!isChecked)
      updateStatus(IAManager.DBObjectSelectionWizardPage_AtLeastOneSchemaRequiredMessage); //select at least one schema from Table viewer
    else
      updateStatus(null);
    
    // The container is null until the page is added to a wizard; button state is refreshed only
    // once it exists.
    if (getContainer() != null)
      getContainer().updateButtons();  
  }
  
  // Update the 'complete' status of this page and set any appropriate messages (or clear messages)
  private void updateStatus(final String message) {
      setMessage(message);
      // A null message means the page is complete; any message, including the no-schemas notice,
      // marks it incomplete.
      setPageComplete(message==null);
  }
  
  /**
   * @return The selected schema(s)
   */
  public EObject[] getSchema(){
	  List<EObject> result = new ArrayList<EObject>();
	  // Relies on the table rows keeping the same order as the input array, because the checked
	  // state of row i selects input element i.
	  Object[] schemas = (Object[])m_schemaViewer.getInput();
	  int i = 0;
	  for(TableItem item: m_schemaViewer.getTable().getItems()) {
		  if (item.getChecked()) {
			  EObject schema = (EObject)schemas[i];
			  result.add(schema);
		  }
		  i++;
	  }
	  
	  return result.toArray(new EObject[result.size()]);
  }

  /**
   * @param schemaList    The List to set.
   */
  public void setSelectedSchemaNames(String[] schemaList) {
    m_schemaList = schemaList;
  }
  
  /** Sets connection information required to connect with db 
   * @param connInfo  The Conection connectionInfo object.
   */
  public void setConnectionInfo(ConnectionInfo connInfo){
    m_connInfo = connInfo;
  }
  
  /** Sets the connection info, connects if a password is set, and also sets the objectsList 
   *  to be selected by default.
   * @param connInfo  The Connection connectionInfo object.
   * @param selectedObjects List of objects whould be default selected for user.
   */
  public void initializeDBSchemaPage(ConnectionInfo connInfo, String selectedObjects[]){
    
    m_connInfo = connInfo;
    
    try {
      // A connection is attempted only when a password is present. A failure is logged and
      // otherwise ignored, so the page still opens and later finds no schemas.
      if(m_connInfo.getPassword() != null){
        m_connInfo.getConnectionProfile().connect();   
      }
    } catch (Exception e){
       // exception means we are not able to connect
      Activator.log(e);
    }

    setSelectedSchemaNames(selectedObjects);
  }

  public void setGenRebindSelected (boolean flag){
    isGenRebindCommandsSelected = flag;
  }
  
  /**
   * The page can be skipped unless rebind command generation was requested.
   */
  public boolean canSkipPage(){
    if (isGenRebindCommandsSelected) return false;
    else 
      return true;
  }

  /**
   * @return String
   */
  public static String copyright()
  {
	  return "Licensed Materials - Property of IBM 5724-X85 \u00a9 Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
  }

/**
 * Should we refresh the list of schemas upon reveiwing the page.  Users can choose to not refresh.
 * @return the schemaRefresh
 */
public boolean isSchemaRefresh() {
	return schemaRefresh;
}

/**
 * Set if we should refresh the list of schemas upon reveiwing the page.  Users can choose to not refresh.
 * @param schemaRefresh the schemaRefresh to set
 */
public void setSchemaRefresh(boolean schemaRefresh) {
	this.schemaRefresh = schemaRefresh;
}
}
