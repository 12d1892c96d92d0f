/*
 * Wizard page that shows the objects passed to setSelections as a checkable tree and records which
 * ones the user picks. Checking an item, or pressing Select all or Deselect all, pushes the check
 * state down to every descendant. It then rebuilds the name list, updates the wizard's SQLJ flag
 * and recomputes page completion. When the page is hidden, the checked top-level items become a
 * comma-separated location string handed to the wizard. setSelections must be called before
 * createControl, because the tree's root is filled from that collection.
 */
package com.ibm.dbtools.db2.deploy.wizards;

import com.ibm.dbtools.db2.deploy.DeployPlugin;
import com.ibm.etools.rlogic.RLRoutine;
import com.ibm.etools.sqlmodel.providers.rdbschema.RDBSchemaItemProviderAdapterFactory;
import com.ibm.etools.sqlmodel.providers.rlogic.RLogicItemProviderAdapterFactory;
import com.ibm.etools.sqlmodel.providers.sqlquery.SQLQueryItemProviderAdapterFactory;
import com.ibm.etools.subuilder.core.util.Utility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.StringTokenizer;
import java.util.Vector;

import org.eclipse.emf.edit.provider.ComposedAdapterFactory;
import org.eclipse.emf.edit.provider.ItemProvider;
import org.eclipse.emf.edit.ui.provider.AdapterFactoryContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.help.WorkbenchHelp;

public class DeployWizardSelectionPage extends WizardPage implements SelectionListener {

	private Collection 					selections;
	private TreeViewer 					treeViewer;
    private RDBSchemaItemProviderAdapterFactory rdbschemaItemProviderAdapterFactory = null;
    private ComposedAdapterFactory adapterFactory = null;
    private DB2DeployAdapterFactoryLabelProvider labelProvider = null;
    private AdapterFactoryContentProvider contentProvider = null;
    private ItemProvider root = null;
    private Button						btnSelectAll;
    private Button						btnDeselectAll;
    /**
     * Names of the checked routines, rebuilt by createNameList and joined by getNames.
     */
    private Vector						names;
    /**
     * True until the first selection event. While it is set, determinePageCompletion returns false
     * for an empty selection without showing an error message.
     */
    private boolean						init;
    
    protected DeployWizardSelectionPage()
    {
    	super("DeploySelectionPage"); //$NON-NLS-1$
    	setTitle(DeployPlugin.getString("DEPLOY_SELECT_PAGE_TITLE")); 
    	setDescription(DeployPlugin.getString("DEPLOY_SELECT_PAGE_DESC"));
   		names = new Vector();
   		init = true;
    }
	
    /**
     * Order matters here. The viewer must exist before createDataControl attaches providers, and
     * the input is set only after that. expandAll creates the child items so the recursive walks
     * in initCheckedItems and getCheckedItems can reach them. Completion is computed while init is
     * still true, so an empty start shows no error.
     */
    public void						createControl(Composite parent) {
    	//Create components
    	Composite comp = new Composite(parent, SWT.NONE);
     	GridLayout glComp = new GridLayout();
    	comp.setLayout(glComp);

    	root = new ItemProvider();
		
		treeViewer = new TreeViewer(comp, SWT.CHECK | SWT.BORDER);
        
        GridData gd = new GridData(GridData.FILL_BOTH);
        gd.widthHint = 300;
        // The tiny height hint keeps the tree's preferred size from enlarging the page; FILL_BOTH
        // then stretches it into whatever space is left.
        gd.heightHint = 1;
        treeViewer.getTree().setLayoutData(gd);
        
        createDataControl(comp);
        treeViewer.setInput(root);
		treeViewer.expandAll();
		treeViewer.getTree().addSelectionListener(this);
	    WorkbenchHelp.setHelp(treeViewer.getTree(), "com.ibm.dbtools.db2.deploy.deploy_tree");

		initCheckedItems();
		createNameList();
		setPageComplete(determinePageCompletion());
		createButtonsGroup(comp);
		setControl(comp);  
    }
    /**
     * Composes the schema, query and routine item-provider factories so a single label provider
     * and content provider can render any of those objects. The root ItemProvider holds the
     * selections as its elements, so each selected object becomes a top-level tree item.
     */
    private void					createDataControl(Composite parent)
	{
		rdbschemaItemProviderAdapterFactory = new RDBSchemaItemProviderAdapterFactory();
        // Create an adapter factory that yields item providers.
        adapterFactory = new ComposedAdapterFactory(rdbschemaItemProviderAdapterFactory);
        adapterFactory.addAdapterFactory(new SQLQueryItemProviderAdapterFactory());
        adapterFactory.addAdapterFactory(new RLogicItemProviderAdapterFactory());

        labelProvider = new DB2DeployAdapterFactoryLabelProvider(adapterFactory);
        treeViewer.setLabelProvider(labelProvider);

        contentProvider = new AdapterFactoryContentProvider(adapterFactory);
        treeViewer.setContentProvider(contentProvider);
        
    	root.getElements().addAll(selections);
	}

	/**
	 * Starts with every item unchecked, descendants included.
	 */
	private void					initCheckedItems()
	{
		TreeItem[]	items = treeViewer.getTree().getItems();
		for (int i = 0; i < items.length; i++)
		{
			setCheckTreeItem(items[i], false, true);
		}
	}

	/**
	 * Toggles the item and pushes its new state down to all descendants.
	 */
	private void					setCheckTreeItem(TreeItem item)
	{
		setCheckTreeItem(item, !item.getChecked(), true);
	}
	
	private void					setCheckTreeItem()
	{
		setCheckTreeItem(true);
	}
	
	private void					setCheckTreeItem(boolean check)
	{
		TreeItem[]	items = treeViewer.getTree().getItems();
		for (int i = 0; i < items.length; i++)
		{
			setCheckTreeItem(items[i], check, true);
		}
	}
	
	/**
	 * Sets the item's check state and, when deep is true, recursively gives every descendant the
	 * same state; a parent is never updated from its children.
	 */
	private void					setCheckTreeItem(TreeItem item, boolean check, boolean deep)
	{
		item.setChecked(check);
		if (deep)
		{
			TreeItem[] children = item.getItems();
			for (int i = 0; i < children.length; i++)
			{
				setCheckTreeItem(children[i], check, deep);
			}
		}
	}

    /**
     * Method declared on IDialogPage.
     */
    public void					setVisible(boolean visible) {
   		// On hide the wizard receives the checked locations. On show, completion is recomputed
   		// because the tree may have changed in the meantime.
   		if (visible)
   			setPageComplete(determinePageCompletion());
   		else
    		((DeployWizard)getWizard()).setSplocationSelected(getSelectedRoutinesString());
        super.setVisible(visible);
    }
    
    /**
     * Splits the wizard's full location list on commas and takes the entry whose position matches
     * each checked top-level item, so the i-th top-level item must correspond to the i-th entry.
     * Example: for "a,b,c" with the first and third items checked the result is "a,c". Items whose
     * data is null or an ItemProvider are skipped.
     */
    private String				getSelectedRoutinesString()
    {
    	String routineString = "";
    	StringTokenizer tokens = new StringTokenizer(((DeployWizard) getWizard()).getSplocationAll(), ","); 
    	ArrayList routines = new ArrayList(tokens.countTokens());
    	while(tokens.hasMoreElements())
    		routines.add((String)tokens.nextElement());
    	TreeItem[] items = treeViewer.getTree().getItems();
    	for (int i = 0; i < items.length; i++)
    	{
    		if ( items[i].getChecked() && items[i].getData() != null && !(items[i].getData() instanceof ItemProvider) )
    		{
				if ( routineString.trim().equals("") )
					routineString += routines.get(i);
				else
					routineString += "," + routines.get(i);
    		}
    	}
    	return routineString;
    }

	/**
	 * Walks all top-level items and gathers the data of the checked ones, depth-first.
	 */
	protected Collection		getCheckedItems()
	{
		ArrayList	checkedItems = new ArrayList();
		TreeItem[]	items = treeViewer.getTree().getItems();
		for (int i = 0; i < items.length; i++)
		{
			getCheckedItems(items[i], checkedItems);
		}
		return checkedItems;		
	}
	private void					getCheckedItems(TreeItem	item, Collection checkedItems)
	{
		// A checked item with real data is collected and its children are not visited. An
		// unchecked item, or an ItemProvider node, is descended into instead.
		if ( item.getChecked() && item.getData() != null && !(item.getData() instanceof ItemProvider) )
		{
			checkedItems.add(item.getData());
		}
		else
		{
			TreeItem[] childItems = item.getItems();
			for (int i = 0; i < childItems.length; i++)
			{
				getCheckedItems(childItems[i], checkedItems);
			}
		}
	}
	/**
	 * Builds the Select all and Deselect all push buttons; their clicks reach widgetSelected
	 * through this page as listener.
	 */
	protected void				createButtonsGroup(Composite parent) {
		Composite buttonGroup = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		layout.numColumns = 4;
		buttonGroup.setLayout(layout);
		
		GridData data = new GridData();
		data.verticalAlignment = GridData.FILL;
		data.horizontalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		
		buttonGroup.setLayoutData(data);
		
		// Create the select all and deselect all buttons
		//

		btnSelectAll = new Button(buttonGroup, SWT.PUSH);
		btnSelectAll.setText(DeployPlugin.getString("DEPLOY_SELECT_ALL"));
		GridData gdBtnAll = new GridData();
        gdBtnAll.horizontalAlignment = GridData.FILL;
        btnSelectAll.setLayoutData(gdBtnAll);
        btnSelectAll.addSelectionListener(this);
        btnSelectAll.setToolTipText(DeployPlugin.getString("TT_DEPLOY_SELECTALL"));

		btnDeselectAll = new Button(buttonGroup, SWT.PUSH);
		btnDeselectAll.setText(DeployPlugin.getString("DEPLOY_DESELECT_ALL"));
		GridData gdBtnDeAll = new GridData();
        gdBtnDeAll.horizontalAlignment = GridData.FILL;
        btnDeselectAll.setLayoutData(gdBtnDeAll);
        btnDeselectAll.addSelectionListener(this);
        btnDeselectAll.setToolTipText(DeployPlugin.getString("TT_DEPLOY_CLEARALL"));
	}

	/**
	 * Resets the wizard's SQLJ flag, then adds the name of each checked item, casting each one to
	 * RLRoutine, so every checked data object must be a routine. When Utility.isSQLJ2 accepts a
	 * routine, its name is added, the wizard is flagged and the loop stops, so later names are not
	 * collected.
	 */
	private void					createNameList()
	{
		names.clear();
		((DeployWizard)getWizard()).setSQLJ(false);
		ArrayList al = (ArrayList) getCheckedItems();
		for (int i = 0; i < al.size(); i++) {
			RLRoutine routine = (RLRoutine) al.get(i);
			names.add(routine.getName());
			if (Utility.isSQLJ2(routine)) {
				((DeployWizard)getWizard()).setSQLJ(true);
				break;
			}
		}
	}
	
	/**
	 * Appends ", " after each name and then cuts the last two characters. Example: names A and B
	 * give "A, B, ", which becomes "A, B". With no names the empty string is returned before the
	 * cut.
	 */
	public String				getNames() {
		String strNames = "";
		for (int i=0; i < names.size(); i++) {
			strNames += (String)names.get(i) + ", ";
		}
		if (strNames.length() == 0) return strNames;
		return strNames.substring(0,strNames.length()-2);
	}
	
	/* SelectionEvent methods - maintain trees
	 */
	public void widgetDefaultSelected(SelectionEvent event)
	{
	}
	
	/**
	 * A check toggle in the tree (detail CHECK) pushes the item's new state down to its
	 * descendants; a plain row selection changes no checks but still runs the steps below. Every
	 * path rebuilds the names, recomputes completion and clears init, so error messages can appear
	 * from the first interaction on.
	 */
	public void widgetSelected(SelectionEvent event)
	{
		// if tree item changed, call: setCheckTreeItem
		if (event.getSource().equals(treeViewer.getTree()))
		{
			TreeItem item = (TreeItem) event.item;
			if (event.detail == SWT.CHECK)
				setCheckTreeItem(item, item.getChecked(), true);
		}
		else if (event.getSource().equals(btnSelectAll))
		{
			TreeItem[] items = treeViewer.getTree().getItems();
			for (int i = 0; i < items.length; i++)
			{
				setCheckTreeItem(items[i], true, true);
			}
		}
		else if (event.getSource().equals(btnDeselectAll))
		{
			TreeItem[] items = treeViewer.getTree().getItems();
			for (int i = 0; i < items.length; i++)
			{
				setCheckTreeItem(items[i], false, true);
			}
		}

		createNameList();
		setPageComplete(determinePageCompletion());
		init = false;
	}
	
	/**
	 * Clears any earlier error first. The page is incomplete when the tree has no elements or
	 * nothing is checked, and the no-selection message appears only once init is false.
	 */
	private boolean 			determinePageCompletion() {
		setErrorMessage(null);
		if (root.getElements().isEmpty()) return false;
		if (getCheckedItems().isEmpty()) {
			if (!init) setErrorMessage(DeployPlugin.getString("DEPLOY_NOSELECTION"));
			return false;
		}
		return true;
	}

    /**
     * Stores the collection that createDataControl adds to the tree root, so it must be set before
     * createControl.
     */
    public void setSelections(Collection collection)
    {
    	selections = collection;
    }
    
    public boolean isCurrent() {
    	return isCurrentPage();
    }
    
}
