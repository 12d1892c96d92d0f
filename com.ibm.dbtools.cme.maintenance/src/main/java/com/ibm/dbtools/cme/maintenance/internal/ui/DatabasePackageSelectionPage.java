/*
 * Wizard page for choosing the packages that get rebind commands, with one cached list for the
 * delta direction and one for the undo direction. Each list holds Object[2] entries of
 * PackageDBObject and Boolean checked state, supplied through setPkgsForRebindInDoDir and
 * setPkgsForRebindInUndoDir, and only one list is shown in the check table at a time. Before the
 * table switches lists, and when the page is hidden, switchPkgListDisplayContents copies the rows
 * back into the list being shown, because the getChecked methods read only the caches. canSkipPage
 * lets the wizard skip the page unless rebind generation is enabled.
 */
package com.ibm.dbtools.cme.maintenance.internal.ui;

import com.ibm.dbtools.cme.core.ui.internal.wizards.ByPassWizardPage;
import com.ibm.dbtools.cme.maintenance.i18n.IAManager;
import com.ibm.dbtools.cme.util.persistence.PackageDBObject;

import java.util.ArrayList;
import java.util.Iterator;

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

/**
* Wizard page that displays a list of packages (with name and schema), and allows the selection of multiple packages.
*/
public class DatabasePackageSelectionPage extends WizardPage implements ByPassWizardPage
{
    private Table packages = null;

    // We are caching both the undo packages and delta packages. The issue here is that when the
    // radiobuttons are toggled we need a way to maintain these settings
    private ArrayList       m_pkgList_delta;
    /**
     * Entry shape for both caches: index 0 a PackageDBObject, index 1 a Boolean that is the row's
     * checked state.
     */
    private ArrayList       m_pkgList_undo;
    private boolean         isGenRebindCommandsEnabled;    
    private Composite       parent = null;
    /**
     * Attached to the table only while the page is visible, through addListeners and
     * removeListeners in setVisible.
     */
    private SelectionAdapter pkgsSelectionAdapter = null;
    private boolean         m_undoEnabled;
    private Button[]          m_undoOrDelta;
    private Group           m_radioButtonsGrp;
    /**
     * True while the table shows the undo list; switchPkgListDisplayContents uses it to pick which
     * cache receives the rows, so it must still describe the outgoing list when that method runs.
     */
    protected boolean       m_showPkgsForUndoRebindCmd;

    public DatabasePackageSelectionPage(String pageName)
    {
    	super(pageName);
        setTitle(IAManager.DatabasePackageSelectionPage_DB_PKG_SELECTION_PG);
        setDescription(IAManager.DatabasePackageSelectionPage_PAGE_DESC);        
    }
    
    /**
     * Builds the radio group and an empty check table; rows are only filled in later by setVisible
     * or a radio change.
     */
    public void createControl(Composite parent)
    {
        Composite composite = new Composite(parent, SWT.NONE);
        this.parent = composite;
        GridLayout  layout     = null;
        GridData gd     = null;
        
        layout = new GridLayout();
        layout.numColumns   = 1;
        layout.verticalSpacing = 3;
        composite.setLayout(layout);
        gd = new GridData(GridData.GRAB_HORIZONTAL |
					       GridData.GRAB_VERTICAL   |
					       GridData.FILL_BOTH);
			        
        composite.setLayoutData(gd);
        
        //Create group that contains the two radio buttons for specifying undo or delta rebind file generation
        
        // create the group below here
        m_radioButtonsGrp = new Group(composite, SWT.NONE);
        layout = new GridLayout();
        layout.marginWidth = 0;
        m_radioButtonsGrp.setLayout(layout);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.grabExcessHorizontalSpace = true;
        m_radioButtonsGrp.setLayoutData(gd);
        m_radioButtonsGrp.setText(IAManager.DatabasePackageSelectionPage_SELECT_REBIND_FILE_TYPE);              
        // Index 0 is Delta and index 1 is Undo; sharing one group makes SWT keep only one of them
        // selected.
        m_undoOrDelta = new Button[2];
        m_undoOrDelta[0] = new Button(m_radioButtonsGrp, SWT.RADIO);
        m_undoOrDelta[0].setText("Delta");
        m_undoOrDelta[0].setBounds (10, 5, 75, 30);
        m_undoOrDelta[0].addSelectionListener(new SelectionListener(){
            public void widgetSelected(SelectionEvent e) {
                // Radio buttons send widgetSelected when deselected as well as when selected, so
                // only the newly selected button acts.
                if(((Button)e.widget).getSelection()){
                    // Runs before the flag changes, so the rows on screen are saved into the undo
                    // cache before the delta list replaces them.
                    switchPkgListDisplayContents();
                    m_showPkgsForUndoRebindCmd = false;
                    if( (m_pkgList_delta==null) || (m_pkgList_delta.size()==0) )
                        updateStatus(IAManager.DatabasePackageSelectionPage_WARN_NO_PKGS_AVAIL);
                    else
                        updateStatus(null);
                    DatabasePackageSelectionPage.this.updateControls(m_pkgList_delta);
                }
                    
            }
            public void widgetDefaultSelected(SelectionEvent e) {}
        });
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = 3;
        m_undoOrDelta[0].setLayoutData(gd);

       
        m_undoOrDelta[1] = new Button(m_radioButtonsGrp, SWT.RADIO);
        m_undoOrDelta[1].setText("Undo");
        m_undoOrDelta[1].setBounds (10, 30, 75, 30);
        m_undoOrDelta[1].addSelectionListener(new SelectionListener(){
            public void widgetSelected(SelectionEvent e) {
                if(((Button)e.widget).getSelection()){
                    // Same order as the Delta handler: the delta rows are saved before the flag
                    // flips and the undo list is shown.
                    switchPkgListDisplayContents();
                    m_showPkgsForUndoRebindCmd = true;
                    if( (m_pkgList_undo==null) || (m_pkgList_undo.size()==0) )
                        updateStatus(IAManager.DatabasePackageSelectionPage_WARN_NO_PKGS_AVAIL);
                    else
                        updateStatus(null);
                    DatabasePackageSelectionPage.this.updateControls(m_pkgList_undo);
                }
            }
            public void widgetDefaultSelected(SelectionEvent e) {}
        });
    
        // Default to Delta selected.
        m_undoOrDelta[0].setSelection(true);
       
        // Create the packages table here
        packages = new Table(composite, SWT.CHECK | SWT.SINGLE | SWT.V_SCROLL);
        gd = new GridData(GridData.GRAB_HORIZONTAL |
					       GridData.FILL_BOTH);
        gd.grabExcessVerticalSpace = true;
        gd.heightHint = 300; // default height provided.
        packages.setLayoutData(gd);
        TableColumn schemaColumn = new TableColumn(packages, SWT.LEFT);
        schemaColumn.setText(IAManager.DatabasePackageSelectionPage_PACKAGE_SCHEMA_STR);
        schemaColumn.setWidth(300);
        TableColumn nameColumn = new TableColumn(packages, SWT.LEFT);
        nameColumn.setText(IAManager.DatabasePackageSelectionPage_PACKAGE_NAME_STR);
        nameColumn.setWidth(300);
        packages.setHeaderVisible(true);     // show table column headers
        // Check-box toggles in an SWT.CHECK table also arrive as selection events, so status is
        // recomputed on every toggle.
        pkgsSelectionAdapter = new SelectionAdapter() {
        	public void widgetSelected(SelectionEvent e) {
            	onSelectionChanged();
        	}
        };
        
        // No need to add listener as it is already being done as part of setVisible()
        
        setControl(composite);
        // The page starts complete; the empty-list and nothing-checked checks happen when it is
        // shown.
        setPageComplete(true);
    }

    /**
     * Rebuilds the rows as new PackageDBObject instances from column 0 (schema) and column 1
     * (name) text plus the checked state, then replaces the current cache with this new list,
     * leaving the list passed to the setters unchanged.
     */
    protected void switchPkgListDisplayContents() {
        // fill up the cache by looking at the contents of the table
        ArrayList pkgs = new ArrayList();
        TableItem[] items = packages.getItems();
        for (int idx = 0; idx < items.length; idx++) {
            TableItem item = items[idx];
            String schema = item.getText(0);
            String name = item.getText(1);
            PackageDBObject pkgObj = new PackageDBObject(schema, name);
            Object[] itemVal = new Object[2];
            itemVal[0] = pkgObj;
            itemVal[1] = new Boolean(item.getChecked());
            pkgs.add(itemVal);
        }
        
        // Stuff the current contents into the variable that is supposed to hold the current list
        if(m_showPkgsForUndoRebindCmd)
            m_pkgList_undo = pkgs;
        else
            m_pkgList_delta = pkgs;
        
    }
    /**
     * Clears the table and adds one row per entry in list order; a null list leaves the table
     * empty. Entries of any other shape fail with ClassCastException.
     */
    protected void updateControls(ArrayList pkgList)
    {
        packages.removeAll();
        if(pkgList!=null)
        {
            Iterator it = pkgList.iterator();
            while(it.hasNext())
            {
                Object[] pkg = (Object[])it.next();
                PackageDBObject pkgObj = (PackageDBObject)pkg[0];
                final String[] colvalues = new String[2];
                colvalues[0] = pkgObj.getSchema();
                colvalues[1] = pkgObj.getName();
                TableItem pkgItem = new TableItem(packages,0);
                pkgItem.setText(colvalues);
                pkgItem.setChecked(((Boolean)pkg[1]).booleanValue());
            }
        }
    }
    
    private void addListeners(){
        packages.addSelectionListener(pkgsSelectionAdapter);
        
    }
    private void removeListeners(){
        packages.removeSelectionListener(pkgsSelectionAdapter);
    }
            
     
    /**
     * Returns the checked packages cached for the delta (do) direction.
     * 
     * @return ArrayList of PackageDBObject instances
     */
    public ArrayList getCheckedPackagesForDo() {
        return getCheckedPackages(m_pkgList_delta);
    }
    
    public ArrayList getCheckedPackagesForUndo() {
        return getCheckedPackages(m_pkgList_undo);
    }
    
    /**
     * Returns a new list of the PackageDBObjects whose flag is true, in list order, and an empty
     * list for null; for example (A,true),(B,false),(C,true) gives [A, C]. Toggles made in the
     * table since the last switchPkgListDisplayContents are not seen.
     */
    private ArrayList getCheckedPackages(ArrayList pkgs) {
        ArrayList checkedPkgs = new ArrayList();
        
        if(pkgs!=null){
            Iterator it = pkgs.iterator();
            while(it.hasNext()){
                Object[] item = (Object[])it.next();
                if( ((Boolean)item[1]).booleanValue() ){
                    PackageDBObject pkgObj = (PackageDBObject)item[0];
                    checkedPkgs.add(pkgObj);
                }
            }
            return checkedPkgs;
        }
        else{
            return checkedPkgs;
        }
    }


    /**
     * When shown, the table is filled from the cache in use and the listener attached; when
     * hidden, the rows are saved to the cache and the listener removed. In both cases
     * onSelectionChanged then recomputes the status from the table.
     */
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if(visible) {
            m_radioButtonsGrp.setVisible(m_undoEnabled);
            // Without the radio group the delta list is used, whatever radio choice was last made.
            if(!m_radioButtonsGrp.isVisible()) {
            	m_showPkgsForUndoRebindCmd = false;
            }
            if(m_showPkgsForUndoRebindCmd) {
                if( (m_pkgList_undo==null) || (m_pkgList_undo.size()==0) )
                    updateStatus(IAManager.DatabasePackageSelectionPage_WARN_NO_PKGS_AVAIL);
                updateControls(m_pkgList_undo);
            }
            else {
                if( (m_pkgList_delta==null) || (m_pkgList_delta.size()==0) )
                    updateStatus(IAManager.DatabasePackageSelectionPage_WARN_NO_PKGS_AVAIL);
                updateControls(m_pkgList_delta);
            }
            packages.setFocus();
            addListeners();
            // onSelectionChanged, called below, sets the page incomplete again if the table has
            // rows and none is checked.
            setPageComplete(true);
        }
        else {
            switchPkgListDisplayContents();
            removeListeners();
        }
        onSelectionChanged();
    }
    
    /**
     *Initializes the required components for the page
     * 
     * 
     *@param limitScope
     *@param undoEnabled
     *@param genRebindSelectedFlag
     * 
     */
    public void initializePage(boolean limitScope, boolean undoEnabled, boolean genRebindSelectedFlag){
        //set flags for the page, genRebindCommands.
        m_undoEnabled = undoEnabled;
        // canSkipPage reads this flag, and setGenRebindCmdsEnabled can change it later.
        isGenRebindCommandsEnabled = genRebindSelectedFlag;       
    }  
    
    /**
     * Set the packages to be used in generating the required Rebind Commands
     * 
     * @param pkgs ArrayList of Object[] pairs holding a PackageDBObject and its checked state (Boolean)
     * 
     */
    public void setPkgsForRebindInDoDir(ArrayList pkgs){
        // The caller's list is stored as it is; a later switchPkgListDisplayContents swaps in a
        // new list instead of changing this one.
        m_pkgList_delta = pkgs;
    }
    public void setPkgsForRebindInUndoDir(ArrayList pkgs){
        m_pkgList_undo = pkgs;
    }
    
    /**
     * With rows but none checked, shows a warning and marks the page incomplete; with at least one
     * checked, clears it and completes the page. An empty table leaves the status as it was.
     */
    private void onSelectionChanged() {
        boolean isChecked = false;

        int count = packages.getItemCount();
        TableItem[] items = packages.getItems();
        for (int i = 0; i < count; i++) {
            if(items[i].getChecked()){
                isChecked = true;
                break;
            }
        }
        if(count != 0){
            if(!isChecked)
                updateStatus(IAManager.DatabasePackageSelectionPage_WARN_SELECT_ATLEAST_ONE_PKG);
            else
                updateStatus(null);
        }
        // getContainer can be null before the page belongs to a wizard container.
        if(getContainer() != null)
            getContainer().updateButtons();
    }
    
    /**
     * A null message clears the error and completes the page; any message marks it incomplete.
     */
    private void updateStatus(String message) {
        setErrorMessage(message);
        setPageComplete(message == null);
    }
    
    /**
     * Two passes over the table: the first counts checked rows to size the array, the second
     * copies their text in table order. Example: rows S1 checked, S2 not, S3 checked give {S1,
     * S3}.
     */
    public String[] getSchema() {
        int count = 0;
        int itemCnt = packages.getItemCount();
        TableItem[] items = packages.getItems();
        for (int i = 0; i < itemCnt; i++) {
            if(items[i].getChecked()){
                count++;
            }
        }
        
        String[] names = new String[count];
        for (int i = 0, j = 0; i < itemCnt; i++) {
            if(items[i].getChecked()){
                // Reads each item's schema column text.
                names[j] = items[i].getText(0);
                j++;
            }
        }
        return names;
    }
    
    /* (non-Javadoc)
     * @see com.ibm.dbtools.cme.core.ui.internal.wizards.ByPassWizardPage#canSkipPage()
     */
    public boolean canSkipPage(){
        // Skippable only when rebind command generation is off.
        if(isGenRebindCommandsEnabled) return false;
        return true;
    }
    
    public void setGenRebindCmdsEnabled(boolean enabled){
        isGenRebindCommandsEnabled = enabled;
    }
    
    public static String copyright() {
        return "Licensed Materials - Property of Acme 5724-X85 © Copyright Acme Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.";
    }
}
