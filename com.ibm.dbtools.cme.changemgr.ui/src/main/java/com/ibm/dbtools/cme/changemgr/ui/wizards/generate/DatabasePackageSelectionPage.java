package com.ibm.dbtools.cme.changemgr.ui.wizards.generate;

import com.ibm.dbtools.changecmd.ChangeCommandException;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.changecmd.ChangeCommand;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.wizards.ByPassWizardPage;
import com.ibm.dbtools.cme.db2.internal.pkey.DB2AliasPKey;
import com.ibm.dbtools.cme.db2.luw.core.fe.LUWSQLDropCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwLpgSQLChangeCommand;
import com.ibm.dbtools.cme.db2.luw.internal.pkey.LUWMaterializedQueryTablePKey;
import com.ibm.dbtools.cme.db2.luw.internal.pkey.LUWViewPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLIndexPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLStructuredUserDefinedTypePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLTablePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLTriggerPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLUserDefinedFunctionPKey;
import com.ibm.dbtools.sql.pkey.PKey;
import com.ibm.dbtools.cme.util.persistence.LoadPackagesFromCatalog;
import com.ibm.dbtools.cme.util.persistence.PackageDBObject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;

public class DatabasePackageSelectionPage extends WizardPage implements ByPassWizardPage {

  private Composite parent = null;
  private Table packages = null;
  
  private SelectionAdapter pkgsSelectionAdapter = null;

  private ArrayList m_pkgList_delta; //holds package list (Object[] of PackageDBObject and checked flag) for delta commands
  private ArrayList m_pkgList_undo; //holds package list (Object[] of PackageDBObject and checked flag) for undo commands
  private boolean isPkgListPopulated = false;

  private ConnectionInfo m_connectionInfo;

  private EObject[] m_selectedSchemas;
  private boolean m_displayAffectedPkgsOnly;
  private boolean m_reloadPackageLst;
  private boolean isGenRebindCommandsEnabled;
  private boolean m_undoEnabled;
  protected  boolean m_showPkgsForUndoRebindCmd;//flag to set that the current package list contains packages for undo rebind commands
  private Button[] m_undoOrDelta; // holds radio button for "undo" and delta options.
  private Group m_radioButtonsGrp;//holds the "undo" and "delta" button in a group.

  private ChangeList m_doChglist;// holds list of delta commands
  private ChangeList m_undoChglist;// holds list of undo commands
  
public DatabasePackageSelectionPage(String pageName){
	  super(pageName);
	  setTitle(IAManager.getString("DatabasePackageSelectionPage.DB_PKG_SELECTION_PG"));
	  setDescription(IAManager.getString("DatabasePackageSelectionPage.PAGE_DESC"));
  }

public void createControl(Composite parent){
  Composite composite = new Composite(parent,SWT.NONE);
  this.parent = composite;
  GridLayout layout = new GridLayout();
  layout.numColumns = 1;
  layout.verticalSpacing = 3;
  composite.setLayout(layout);
  GridData gd = new GridData(GridData.FILL_BOTH);
  composite.setLayoutData(gd);
  

   //create a radio button group that would hold the UNDO and DELTA buttons
  m_radioButtonsGrp = new Group(composite, SWT.NONE);
  layout = new GridLayout();
  layout.marginWidth = 0;
  m_radioButtonsGrp.setLayout(layout);
  gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
  gd.grabExcessHorizontalSpace = true;
  m_radioButtonsGrp.setLayoutData(gd);
  m_radioButtonsGrp.setText(IAManager.getString("DatabasePackageSelectionPage.SELECT_REBIND_FILE_TYPE"));//$NON-NLS-1$
  //create the UNDO and Delta radio buttons
  m_undoOrDelta = new Button[2]; 
  m_undoOrDelta[0] = new Button(m_radioButtonsGrp, SWT.RADIO);
  m_undoOrDelta[0].setText("Delta"); //$NON-NLS-1$
  m_undoOrDelta[0].setBounds(10, 5, 75, 30);
  m_undoOrDelta[0].addSelectionListener(new SelectionListener(){
      public void widgetDefaultSelected(SelectionEvent e){
    	  //nothing
      }
      public void widgetSelected(SelectionEvent e){
    	  
    	  // SWT sends widgetSelected to the button being deselected as well as the one being
    	  // selected, so acting only when getSelection() is true makes the save-and-switch run
    	  // once per change.
    	  if(((Button)e.widget).getSelection()){
    		 // Must run before the flag is set to false: the current table belongs to the undo
    		 // list and is saved there.
    		 switchPkgListDisplayContents();
    		  m_showPkgsForUndoRebindCmd = false;
    		  if(m_pkgList_delta ==null || m_pkgList_delta.size()==0){
    			  updateStatus(IAManager.getString("DatabasePackageSelectionPage.WARN_NO_PKGS_AVAIL"));
    			}
    			else{
    			  updateStatus(null);	
    			}
    	      updateControls(m_pkgList_delta);
    	  }
      }
  });
  gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
  gd.horizontalSpan = 3;
  m_undoOrDelta[0].setLayoutData(gd);
  
  //create the "Undo" radio button
  m_undoOrDelta[1] = new Button(m_radioButtonsGrp, SWT.RADIO);
  m_undoOrDelta[1].setText("Undo"); //$NON-NLS-1$
  m_undoOrDelta[1].setBounds(10, 30, 75, 30);
  m_undoOrDelta[1].addSelectionListener(new SelectionListener(){
	      public void widgetDefaultSelected(SelectionEvent e){
	    	  //nothing
	      }
	      public void widgetSelected(SelectionEvent e){
	    	  
	    	  if(((Button)e.widget).getSelection()){
	    	    // Must run before the flag is set to true: the current table belongs to the delta
	    	    // list and is saved there.
	    	    switchPkgListDisplayContents();
		    	  m_showPkgsForUndoRebindCmd = true;
	    		  if(m_pkgList_undo ==null||m_pkgList_undo.size()==0){
	    			updateStatus(IAManager.getString("DatabasePackageSelectionPage.WARN_NO_PKGS_AVAIL"));
	    		  }
	    		  else{
	    		  updateStatus(null);	}
	    	      updateControls(m_pkgList_undo);
	    	  }
	      }
  });
 
  m_undoOrDelta[0].setSelection(true);

    packages = new Table(composite,SWT.SINGLE|SWT.CHECK|SWT.V_SCROLL);
    gd = new GridData(GridData.FILL_BOTH);
    gd.grabExcessVerticalSpace = true;
    gd.heightHint=300;
    packages.setLayoutData(gd);
    TableColumn schemaColumn = new TableColumn(packages, SWT.LEFT);
    String schemaStr = IAManager.getString("DatabasePackageSelectionPage.PACKAGE_SCHEMA_STR");
    schemaColumn.setText(schemaStr);
    
    schemaColumn.setImage(IAManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/blank.gif")); //$NON-NLS-1$
    schemaColumn.setWidth(300 );
    TableColumn nameColumn = new TableColumn(packages, SWT.LEFT);
    String nameStr = IAManager.getString("DatabasePackageSelectionPage.PACKAGE_NAME_STR");
    nameColumn.setText(nameStr);
    nameColumn.setImage(IAManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/blank.gif")); //$NON-NLS-1$
    nameColumn.setWidth(300);
    packages.setHeaderVisible(true);

    pkgsSelectionAdapter = new SelectionAdapter() {
        public void widgetSelected(SelectionEvent event){
          onSelectionChanged();
        }
      };
      setControl(composite);
    
    setPageComplete(false);
}

/**
 * This method will switch the package list depending on value of <b> m_showPkgsForUndoRebindCmd<b/> flag
 *
 */
protected void switchPkgListDisplayContents() {
 // Snapshots the table as shown (schema, name, checked) into the list for the mode being left. The
 // radio listeners call this before flipping m_showPkgsForUndoRebindCmd, so the flag still names
 // the old mode and the user's check marks are kept when switching back.
 ArrayList pkgs = new ArrayList();
 TableItem[] items = packages.getItems();
 for(int idx=0; idx<items.length; idx++){
	 TableItem item = items[idx];
	 String schema = item.getText(0);
	 String name = item.getText(1);
	 PackageDBObject pkgObj = new PackageDBObject(schema, name);
	 Object[] itemVal = new Object[2];
	 itemVal[0] = pkgObj;
	 itemVal[1] = new Boolean(item.getChecked());
	 pkgs.add(itemVal);
 }
 
 if(m_showPkgsForUndoRebindCmd)
	 m_pkgList_undo = pkgs;
 else
    m_pkgList_delta = pkgs;
 
}

/**
 * 
 * @param pkgList an arraylist having list of packages (Object[] of PackageDBObject and checked flag)
 */
protected void updateControls(ArrayList pkgList) {
	
	// Clears the table even when pkgList is null, so a missing list shows as an empty table, not
	// the other mode's rows.
	packages.removeAll();
	if(pkgList==null)
		return;
	Iterator it = pkgList.iterator();
	while(it.hasNext()){
		Object[] pkg = (Object[])it.next();
		PackageDBObject pkgObj = (PackageDBObject)pkg[0];
		String[] colvalues = new String[2];
		colvalues[0]= pkgObj.getSchema();
		colvalues[1]= pkgObj.getName();
		TableItem pkgItem = new TableItem(packages, SWT.NONE);
		pkgItem.setText(colvalues);
		// Each entry is an Object[2] of {PackageDBObject, Boolean checked}; any other shape fails
		// with a ClassCastException here.
		pkgItem.setChecked(((Boolean)pkg[1]).booleanValue());
	} 

}

private void addListeners() {
    packages.addSelectionListener(pkgsSelectionAdapter);
  }
private void removeListeners() {
    packages.removeSelectionListener(pkgsSelectionAdapter);
  }

  	public void reloadPkgList()
  	{
  		isPkgListPopulated = false;
  	}
	/**
	 * 
	 * @param forUndo if <b>true</b> , get the ArrayList of PackageDBObjects for selected packages for "undo" commands, 
	 * else ArrayList of of PackageDBObjects for selected packages for delta commands
	 * @return ArrayList of PackageDBObjects for selected packages
	 */
	 public ArrayList getCheckedPackages(boolean forUndo)
	 {
	 	ArrayList checkedPkgs = new ArrayList();
	 	ArrayList pkgs=null;
	 	if(forUndo)
	 	  pkgs = m_pkgList_undo; //get packages for undo commands
	 	else
	 	  pkgs= m_pkgList_delta;//get packages corresponding to delta commands
	 	
		 	if(pkgs!=null){
		 		Iterator it = pkgs.iterator();
		 		while(it.hasNext()){
		 			Object[] item = (Object[])it.next();
		 			if(((Boolean)item[1]).booleanValue()){
		 			  PackageDBObject pkgObj = (PackageDBObject)item[0];
		 			  checkedPkgs.add(pkgObj);
		 			}
		 		}
		 		return checkedPkgs;  		
		 	}
		 	return checkedPkgs;
	 }
	 
		/**
		 * 
		 * @param forUndo if <b>true</b> , get the ArrayList of PackageDBObjects for selected packages for "undo" commands, 
		 * else ArrayList of of PackageDBObjects for selected packages for delta commands
		 * @param p_monitor
		 * @return ArrayList of PackageDBobjects
		 */
		 public ArrayList getCheckedPackages(boolean forUndo, IProgressMonitor p_monitor)
		 {
		 	ArrayList checkedPkgs = new ArrayList();
		 	ArrayList pkgs=null;
		 	if(forUndo)
		 		pkgs = m_pkgList_undo;
		 	else
		 		pkgs = m_pkgList_delta;
		 	
		 	int worked=0;
	        
		    if(pkgs!=null){
		    	Iterator it = pkgs.iterator();
		    	while(it.hasNext()){
		    		Object[] item = (Object[])it.next();
		    		if(((Boolean)item[1]).booleanValue()){
		    			PackageDBObject pkgObj = (PackageDBObject)item[0];
		    			checkedPkgs.add(pkgObj);
		    		}
		    		// The monitor gets the running count, not 1, so after n entries the reported
		    		// total is 1+2+...+n; for 4 entries that is 10 units. Every entry counts,
		    		// checked or not.
		    		++worked;
		    		// p_monitor is used without a null check, so callers must pass a monitor
		    		// whenever the list for the chosen mode is non-null.
		    		p_monitor.worked(worked);
		    	}  		
		    	return checkedPkgs;
		    }
		    return checkedPkgs;
		 }
	
	public void setVisible(boolean visible){
	    
		super.setVisible(visible);
	    if (visible){
	    	// The Undo/Delta group is shown only when undo is enabled; when hidden, the flag is
	    	// forced back to delta so an undo view left over from an earlier visit cannot stay
	    	// active.
	    	m_radioButtonsGrp.setVisible(m_undoEnabled);//enable the packages of undo rebind commands only if "undo" is enabled
	    	if(!m_radioButtonsGrp.isVisible())
	    	  m_showPkgsForUndoRebindCmd =false;//reset the flag
	    		// The catalog is queried only on first display or after initializePage asked for a
	    		// reload; otherwise the saved lists and the user's check marks are kept.
	    		if (!isPkgListPopulated || m_reloadPackageLst){
	    			ArrayList pkgsForRebind_delta = getPackageList(false);//package list for deltas rebind cmd
	    			ArrayList pkgsForRebind_undo = null;//package list for undo rebind cmd
	    			if(m_undoEnabled)
	    			   pkgsForRebind_undo = getPackageList(true);
	    			if(m_showPkgsForUndoRebindCmd){
	    			   if(pkgsForRebind_undo==null || pkgsForRebind_undo.size()==0){
	    				updateStatus(IAManager.getString("DatabasePackageSelectionPage.WARN_NO_PKGS_AVAIL"));
	    			   }
	    			   updateControls(pkgsForRebind_undo);
	    			}
	    			else {
	    				if(pkgsForRebind_delta==null || pkgsForRebind_delta.size()==0){
		    				updateStatus(IAManager.getString("DatabasePackageSelectionPage.WARN_NO_PKGS_AVAIL"));
		    			   }
	    				
	      			  updateControls(pkgsForRebind_delta);
	      			}
	    			// Both lists are stored only after the table is filled, and they replace any
	    			// edited lists, so a reload resets every package to checked.
	    			packages.setFocus();

	    			isPkgListPopulated = true;
	    			m_pkgList_delta = pkgsForRebind_delta;
	    			m_pkgList_undo  = pkgsForRebind_undo;
	    			m_reloadPackageLst = false;
	    	      }
	    	// The listener is added on each show and removed on each hide, keeping it registered
	    	// only once while the page is visible.
	    	addListeners();
	    	// The page is marked complete here, but onSelectionChanged below may set it back to
	    	// incomplete when nothing is checked.
	    	setPageComplete(true);
	          }
	    else{
	      switchPkgListDisplayContents();
	      removeListeners();
	    }
	    // Also runs on hide so the wizard buttons reflect the table's state.
	    onSelectionChanged();

	  }
	
	/**
	 * 
	 * @param connInfo connectioninfo object
	 * @param selectedSchemas list of selected schemas
	 * @param limitScope if <b>true</b> , only packages affected by change commands will be loaded 
	 * @param doChgLst list of delta commands
	 * @param undoChgLst list of undo commands
	 * @param undoEnabled if <b>true</b> undo is enabled, otherwise it is not
	 * @param reloadPkgLst if <b>true</b> , package list will be reloaded again
	 * @param genRebindSelectedFlag flag to indicate whether the rebind commands should be generated or not
	 */
	
  public void initializePage(ConnectionInfo connInfo,EObject[] selectedSchemas,boolean limitScope, ChangeList doChgLst, ChangeList undoChgLst, boolean undoEnabled,boolean reloadPkgLst, boolean genRebindSelectedFlag){
    m_connectionInfo = connInfo;
    m_selectedSchemas = selectedSchemas;
    m_displayAffectedPkgsOnly  = limitScope;
    m_doChglist = doChgLst;
    m_undoChglist = undoChgLst;
    m_reloadPackageLst = reloadPkgLst;
    m_undoEnabled = undoEnabled;
    isGenRebindCommandsEnabled= genRebindSelectedFlag;
  }
  
  private ArrayList getPackageList(boolean forUndo)
  {
	   // A new loader is built on every call; both the delta and undo lists use the connection's
	   // URL, user name and password.
	   LoadPackagesFromCatalog m_pkgLoader = new LoadPackagesFromCatalog(m_connectionInfo.getSharedConnection(),
	  									  m_connectionInfo.getURL(),
	  									  m_connectionInfo.getUserName(),
	  								      m_connectionInfo.getPassword());
	   m_pkgLoader.setloadPackagesPredicate(m_selectedSchemas);	
	   try{
		   if (m_displayAffectedPkgsOnly){
			   	ArrayList droppedObjPkeys = getDroppedObjFromChgCmdFile();
			   	
			   	// A null result means a change list was missing; the error is logged but loading
			   	// goes on, handing null to the loader.
			   	if(droppedObjPkeys==null){
			        String msg = IAManager.getString("DatabasePackageSelectionPage.ERR_PARSE_ERROR_FOUND");
			        ChgMgrUiPlugin.log(new ChangeCommandException(msg));
			   	}
			   	m_pkgLoader.setDroppedDBObjectsPkey(droppedObjPkeys);
			   	// forUndo decides which dropped keys the loader uses, matched against the
			   	// delta/undo flags stored by getDroppedObjFromChgCmdFile.
			   	PackageDBObject[] pkgObjs = m_pkgLoader.findAffectedPackages(forUndo);
			   	ArrayList pkgs = addIsCheckedInfoToPkgList(pkgObjs);
			   	return pkgs;
		   } 	
		   else{
			   PackageDBObject[] pkgObjs = m_pkgLoader.loadPackages();
			   ArrayList pkgs = addIsCheckedInfoToPkgList(pkgObjs);
			   return pkgs;
		   }
	 
	   }
	   catch(SQLException e){
		   ChgMgrUiPlugin.logException(e);
	   }	
	   
	 // Reached only after a SQLException; callers treat null as "no packages" and show the
	 // no-packages warning.
	 return null; 
   }
  
  
  
  private ArrayList addIsCheckedInfoToPkgList(PackageDBObject[] pkgs)
  {
	  ArrayList pkgList = new ArrayList();
	  for(int idx=0; idx<pkgs.length; idx++){
		  PackageDBObject pkgObj = pkgs[idx];
		  Object[] item = new Object[2];
		  item[0]= pkgObj;
		  // Every package loaded from the catalog starts checked.
		  item[1]= new Boolean(true);
		  pkgList.add(item);
	  }
	  
	  return pkgList;
  }
  
  /**
   * Gathers the keys of objects dropped by the change lists, as Object[3] {PKey, Boolean
   * fromDelta, Boolean fromUndo}. Only tables, functions, triggers, aliases, views, materialized
   * query tables, indexes and structured types count. Returns null when the delta list is null, or
   * when undo is enabled and the undo list is null.
   */
  private ArrayList getDroppedObjFromChgCmdFile()
  {
	  ArrayList pkeys = new ArrayList();
	  if(m_doChglist==null)
		  return null;
	  Iterator it = m_doChglist.iterator();
	  while(it.hasNext())
	  {
		  Object obj = it.next();
		  // type 1 marks a drop command
		  if (obj instanceof LuwLpgSQLChangeCommand && ((LuwLpgSQLChangeCommand) obj).type() == ChangeCommand.CMD_DROP) 
		  {
			 PKey pkey = ((LuwLpgSQLChangeCommand) obj).pkey();
	         if(pkey!=null && (pkey instanceof SQLTablePKey || 
	        		         pkey instanceof SQLUserDefinedFunctionPKey ||
	        		         pkey instanceof SQLTriggerPKey ||
	        		         pkey instanceof DB2AliasPKey ||
	        		         pkey instanceof LUWViewPKey ||
	        		         pkey instanceof LUWMaterializedQueryTablePKey ||
	        		         pkey instanceof SQLIndexPKey ||
	        		         pkey instanceof SQLStructuredUserDefinedTypePKey ))
	        {
	        	Object[] pkeyInfo = new Object[3]; //In case of DROP Pkey list contains the pkey of the object to be dropped
	        	pkeyInfo[0]= pkey;                 //and a flag indicating that it is delta command
	        	// Delta entries are always flagged {true, false}.
	        	pkeyInfo[1] = new Boolean(true);
	        	pkeyInfo[2] = new Boolean(false);
	        	pkeys.add(pkeyInfo);
	        }
	    }
	    else if (obj instanceof LUWSQLDropCommand){//if drop is to be executed from annotation command
	    	PKey pkey= ((LUWSQLDropCommand)obj).pkey();
		    if(pkey!=null && (pkey instanceof SQLTablePKey || 
	        		         pkey instanceof SQLUserDefinedFunctionPKey ||
	        		         pkey instanceof SQLTriggerPKey ||
	        		         pkey instanceof DB2AliasPKey ||
	        		         pkey instanceof LUWViewPKey ||
	        		         pkey instanceof LUWMaterializedQueryTablePKey ||
	        		         pkey instanceof SQLIndexPKey ||
	        		         pkey instanceof SQLStructuredUserDefinedTypePKey )){
	        	        Object[] pkeyInfo = new Object[3];
						pkeyInfo[0]= pkey;//store the pkey
						pkeyInfo[1] = new Boolean(true);//store a flag indicating that it is delta ops. flag
						pkeyInfo[2] = new Boolean(false);
						pkeys.add(pkeyInfo);
			}
	    }
	  }
	  
	  // Undo drops are added only when undo is enabled; otherwise the result holds delta entries
	  // alone.
	  if(m_undoEnabled){
	  if(m_undoChglist==null)
		  return null;
	  Iterator it1 = m_undoChglist.iterator();
	  while(it1.hasNext())
	  {
		  Object obj = it1.next();
		  if (obj instanceof LuwLpgSQLChangeCommand && ((LuwLpgSQLChangeCommand) obj).type() == ChangeCommand.CMD_DROP) 
		  {
			 PKey pkey = ((LuwLpgSQLChangeCommand) obj).pkey();
	         if(pkey!=null && (pkey instanceof SQLTablePKey || 
	        		         pkey instanceof SQLUserDefinedFunctionPKey ||
	        		         pkey instanceof SQLTriggerPKey ||
	        		         pkey instanceof DB2AliasPKey ||
	        		         pkey instanceof LUWViewPKey ||
	        		         pkey instanceof LUWMaterializedQueryTablePKey ||
	        		         pkey instanceof SQLIndexPKey ||
	        		         pkey instanceof SQLStructuredUserDefinedTypePKey ))
	        {
	        	Object[] pkeyInfo = new Object[3]; //In case of DROP Pkey list contains the pkey of the object to be dropped
						pkeyInfo[0]= pkey;
						// Undo entries are always flagged {false, true}, the reverse of delta
						// entries.
						pkeyInfo[1] = new Boolean(false);
						pkeyInfo[2] = new Boolean(true);
    		        	pkeys.add(pkeyInfo);
	        }
	    }
	    else if (obj instanceof LUWSQLDropCommand){//if drop is to be executed from annotation command
	    	PKey pkey= ((LUWSQLDropCommand)obj).pkey();
		    if(pkey!=null && (pkey instanceof SQLTablePKey || 
	        		         pkey instanceof SQLUserDefinedFunctionPKey ||
	        		         pkey instanceof SQLTriggerPKey ||
	        		         pkey instanceof DB2AliasPKey ||
	        		         pkey instanceof LUWViewPKey ||
	        		         pkey instanceof LUWMaterializedQueryTablePKey ||
	        		         pkey instanceof SQLIndexPKey ||
	        		         pkey instanceof SQLStructuredUserDefinedTypePKey )){
			       Object[] pkeyInfo= new Object[3];
			       pkeyInfo[0]= pkey;
			       pkeyInfo[1] = new Boolean(false);
			       pkeyInfo[2] = new Boolean(true);
			       pkeys.add(pkeyInfo);
			}
	      }
	  }
	  return pkeys;
	}
	else
		return pkeys;
  }
  
  /**
   * This method is called everytime a selection occurs in the view.  It updates
   * page complete status depending upon whether container page's selections/contents
   * are valid. Additionally it enables/disables the forward (next) button depending if
   * this current page has all the pre-requisite info filled out by user.
   */
  private void onSelectionChanged()
  {
	  boolean isChecked = false;
	  int count = packages.getItemCount();
	  TableItem[] items = packages.getItems();
	  for(int i=0;i<count;i++)
	  {
	  	 if(items[i].getChecked()){
	  		 isChecked= true;
	  		break;
	  	 }
	  }
	  
      // An empty table leaves the status unchanged, so the no-packages warning set by the caller
      // is kept.
      if(count!=0){
		  if(!isChecked){
		    updateStatus(IAManager.getString("DatabasePackageSelectionPage.WARN_SELECT_ATLEAST_ONE_PKG"));
		  }
		  else{
		    updateStatus(null);
		    }
      }
      
      // the container may be null
      if(getContainer()!=null){
        getContainer().updateButtons();
      }
      
  }
  
  /**
   * toggle the completion status of current wizard page
   * @param message
   */
  private void updateStatus(String message) {
	    setErrorMessage(message);
	    // Any message makes the page incomplete; null clears the error and completes it.
	    setPageComplete(message == null);
	  }
  
  /**
   * Returns the data of the checked packages as strings.
   * @return String [] of packages
   */
  public String[] getSchema(){

  //set the checked elements
	    int count = 0;
		int itemCnt = packages.getItemCount();
		TableItem[] items = packages.getItems();
		for(int i=0;i<itemCnt;i++)
		{
		  if(items[i].getChecked()){
		     count++;
		  }
		}
		
		// The table is scanned twice: the first pass sizes the array to the number of checked
		// rows, the second fills it.
		String[] names = new String[count];
		int j=0;
		for(int i=0;i<itemCnt;i++)
		{
		  if(items[i].getChecked()){
		  	// Reads each item's schema column text.
		  	names[j]=items[i].getText(0);
		  	 j++;
		  }
		}
	return names;		
  }
  
  /**
   * Helper method for the wizard framework to decide whether this current wizard page should
   * be skipped during navigation.
   */
  public boolean canSkipPage() {
            // The page is skipped whenever rebind command generation is off.
            if(isGenRebindCommandsEnabled)
              return false;
            else
              return true;
  }


public void setGenRebindCmdsEnabled(boolean enabled)
{
 isGenRebindCommandsEnabled = enabled;
}

public static String copyright()
{
    return "Licensed Materials - Property of Example Corp 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
}

}
