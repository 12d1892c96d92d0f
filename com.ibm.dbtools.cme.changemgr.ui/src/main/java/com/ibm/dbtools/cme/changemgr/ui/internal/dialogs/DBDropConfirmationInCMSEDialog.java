/*
 * Shows a Yes/No drop confirmation whose custom area is a check-box tree of the objects being
 * dropped and the objects their drop affects, and after closing reports which affected objects the
 * user left checked. createCustomArea maps each object to a root, builds one top-level item per
 * root, fills its children from dependency impact analysis, marks the roots checked and grayed,
 * then checks every item. The tree's selection listener keeps the roots checked and grayed and
 * copies each check change to every other item holding an equal object. close walks the tree into
 * checkedElements, so getCheckedElements gives a result only after the dialog has closed.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.dialogs;

import com.ibm.datatools.core.DataToolsPlugin;
import com.ibm.datatools.core.dependency.DatabaseImpactProvider;
import com.ibm.datatools.core.dependency.DependencyImpactAnalyst;
import com.ibm.datatools.core.dependency.DependencyImpactDescription;
import com.ibm.datatools.core.internal.ui.util.SchemaUtilities;
import com.ibm.datatools.core.ui.plugin.DMPlugin;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWServer;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWWrapper;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentServiceImpl;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.core.ui.services.IDataToolsUIServiceManager;
import org.eclipse.datatools.modelbase.sql.constraints.Constraint;
import org.eclipse.datatools.modelbase.sql.constraints.Index;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.datatools.modelbase.sql.tables.Trigger;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * This dialog asks for confirmation of a drop and lists the objects impacted
 * by it in a tree with check boxes, so that the user can select which
 * impacted objects should be included.
 * 
 * This dialog is implemented as Yes/No message dialog.
 * 
 * @see org.eclipse.jface.dialogs.MessageDialog
 * 
 */
public class DBDropConfirmationInCMSEDialog extends MessageDialog{

    public static String copyright() {
        return "Licensed Materials - Property of Example Corp 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    }

    /*
    ********************************************************************
    * Member variables 
    ******************************************************************** 
    */

    private final int m_saveOption = -1;
	
	/**
     * The objects that need to check dependencies
     */
    private final SQLObject[] sqlObjects;
	
	/**
     * The dialog id to use to setup F1 help information for this dialog.
     */
    public static final String INFOPOP = "com.ibm.datatools.core.ui.confirm_drop_dialog"; //$NON-NLS-1$
    
    /**
     * the dependent objects in a tree structure
     */
	private Tree tree;
	
	/**
	 * the impacted objects that will be returned 
	 */
	private ArrayList<SQLObject> checkedElements;

    /**
     * Message label widget.
     */
    protected Text messageLabel;

    protected Label leftFillerLabel;

    protected Label bottomFillerLabel;
    
    /**
     * Created in createCustomArea and added to the tree there, so it is null until the dialog area
     * exists.
     */
    private SelectionListener treeItemSelectionAdapter = null;
    
    /**
     * The objects shown as top-level items; null until createCustomArea runs, which
     * onSelectionChanged checks before using it.
     */
    private ArrayList<SQLObject> roots;

    /*
     ********************************************************************
     * Constructors 
     ******************************************************************** 
     */
   
    public DBDropConfirmationInCMSEDialog(SQLObject sqlObject) {
    	// The dialog is parented on the active workbench window's shell, shows no image, and has
    	// Yes at button index 0 as the default and No at index 1.
    	super(DMPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), IAManager.DBDropConfirmationInCMSEDialog_Title, null,
    			IAManager.DBDropConfirmationInCMSEDialog_Text, MessageDialog.NONE, 
                      new String[] {IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL}, 0);
    	// A single object is wrapped in a one-element array so both constructors feed the same
    	// array to createCustomArea.
    	this.sqlObjects = new SQLObject[] {sqlObject};
    }
    
    public DBDropConfirmationInCMSEDialog(SQLObject[] sqlObjects) {
    	super(DMPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), IAManager.DBDropConfirmationInCMSEDialog_Title, null,
    			IAManager.DBDropConfirmationInCMSEDialog_Text, MessageDialog.NONE, 
                      new String[] {IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL}, 0);
    	this.sqlObjects = sqlObjects;
    };
    
	protected Control createCustomArea(Composite p_parent) {
		
        // Create main area.
        Composite comp = new Composite(p_parent, SWT.NONE);
        comp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        // Create a set of default dialog unit pixel values. Scale using
        // the size of the font.
        initializeDialogUnits(comp);

        FormLayout layout = new FormLayout();
        comp.setLayout(layout);

        // Create an area to contain the widgets.
        Composite workArea = new Composite(comp, SWT.NONE);
        GridLayout childLayout;
        childLayout = new GridLayout();
        childLayout.marginHeight=0;
        childLayout.marginWidth=0;
        childLayout.verticalSpacing=0;
        workArea.setLayout(childLayout);
        GridData data = new GridData(SWT.FILL, SWT.FILL, true, false);
        workArea.setLayoutData(data);
        
        Composite viewerComp = new Composite(workArea, SWT.NONE);
        GridLayout grid = new GridLayout();
        grid.numColumns = 1;
        viewerComp.setLayout(grid);
        viewerComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		// comp uses a FormLayout, so this FormData replaces the GridData set on workArea above; it
		// stretches the work area to the left, right and bottom edges of comp.
		FormData childData;
		childData = new FormData();
		childData.top = new FormAttachment(messageLabel);
		childData.right = new FormAttachment(100,0);
		childData.left = new FormAttachment(0,0);
		childData.bottom = new FormAttachment(100,0);
		workArea.setLayoutData(childData);
		
		
        Group optionsGroup = new Group(viewerComp,SWT.NONE);
        optionsGroup.setText(IAManager.DBDropConfirmationInCMSEDialog_ImpactedObjects);
		optionsGroup.setLayout(new GridLayout());
		optionsGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        
		// SWT.CHECK gives every item a check box, and toggling one sends a selection event whose
		// detail is SWT.CHECK, which the listener below filters on.
		int childTreeStyle = SWT.VIRTUAL | SWT.BORDER | SWT.CHECK | SWT.MULTI;
		tree = new Tree(optionsGroup, childTreeStyle);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.minimumHeight = 300;
		tree.setLayoutData(gd);
		treeItemSelectionAdapter = new SelectionAdapter(){

			public void widgetSelected(SelectionEvent e) {
				// Only check-box toggles start the syncing; selecting a row without toggling its
				// box changes nothing.
				if(e.detail == SWT.CHECK){
					onSelectionChanged(e.item);
				}
				super.widgetSelected(e);

			}
			
		};
		tree.addSelectionListener(treeItemSelectionAdapter);
		
		// Objects contained in a table, other than indexes, constraints and
		// triggers, use the table as their root.
		ArrayList<SQLObject> newRoots = new ArrayList<SQLObject>();
		// A member of a table other than an index, constraint or trigger is replaced by its table,
		// e.g. a column of T adds T while an index on T adds the index; two columns of the same
		// table add T twice, giving two root items.
		for (int i = 0; i < sqlObjects.length; i++) {
			EObject container = ContainmentServiceImpl.INSTANCE.getContainer(sqlObjects[i]);
			if(container instanceof Table && !(sqlObjects[i] instanceof Index) &&
					!(sqlObjects[i] instanceof Constraint) && !(sqlObjects[i] instanceof Trigger))
			{
				newRoots.add((SQLObject)container);
			}
			else
			{
				newRoots.add(sqlObjects[i]);
			}
		}
		this.setRoots(newRoots);
		populateTree(newRoots.toArray(new SQLObject[newRoots.size()]));


		// Items whose object is a root are checked and grayed; setCheckedElements skips grayed
		// items, so the dropped objects themselves never appear in the result.
		TreeItem items[] = tree.getItems();
		for (TreeItem item : items) {
			if(this.roots.contains(item.getData())){
				item.setChecked(true);
				item.setGrayed(true);
			}
		}
		// Checks every item in the tree, so by default all affected objects are included.
		selectAll(items);
		return comp;
	}

	/**
	 * Gives the display type in angle brackets followed by the fully qualified name for SQL
	 * objects, and toString for anything else.
	 */
	public String getText(Object element) {
		if(element instanceof SQLObject)
			return "<" + getTypeName((SQLObject)element) + ">" + SchemaUtilities.GetFullyQualifiedName((SQLObject)element);
		return element.toString();
	}
	
	private String getTypeName(SQLObject obj){
		return IDataToolsUIServiceManager.INSTANCE.getLabelService(obj).getDisplayType();
	}
	
	/**
	 * Wrapper roots get their aggregate impacts and other catalog roots their direct impacts; a
	 * root that is not a catalog object gets an empty impact array, leaving it as a single item
	 * with no children.
	 */
	private void populateTree(SQLObject[] roots) {
		DependencyImpactAnalyst depImpInstance = DependencyImpactAnalyst.getInstance();
		for (SQLObject root : roots) {
			TreeItem rootItem = new TreeItem(tree, SWT.NONE);
			populateTreeItem(rootItem, root);
			if(root instanceof ICatalogObject){
				if (root instanceof LUWWrapper) 
					createTreeChildrenItem(rootItem, 
							depImpInstance.getAggregateImpacted( root, -1 ));
				else
					createTreeChildrenItem(rootItem, 
							depImpInstance.getDirectImpacted( root, -1 ));
			}else{
				createTreeChildrenItem(rootItem, new DependencyImpactDescription[0]);
			}
		}
	}

	/**
	 * Recurses depth-first, expanding each item while its children are visited and collapsing it
	 * afterwards, so the tree is shown collapsed.
	 */
	private void selectAll(TreeItem[] items ) {
		for (TreeItem item : items ) {
			item.setChecked(true);
			item.setExpanded(true);
			selectAll(item.getItems());
			item.setExpanded(false);
		}
	}
		
	/**
	 * Builds the subtree recursively from the database impact provider; an object that is not a
	 * catalog object ends the recursion, and each impacted object is cast to SQLObject.
	 */
	protected void createTreeChildrenItem(TreeItem parentItem, SQLObject sqlObject){
		if(!(sqlObject instanceof ICatalogObject))
			return;
		Object impactedObjects[] = getData((ICatalogObject)sqlObject);
		for (int index = 0; index < impactedObjects.length; index++) {
			Object dependent = impactedObjects[index];
			TreeItem dependentItem = new TreeItem(parentItem, SWT.NONE);			
			dependentItem.setText(getText(dependent));
			dependentItem.setImage(IDataToolsUIServiceManager.INSTANCE.getLabelService(dependent).getIcon());
			dependentItem.setData(dependent);
			createTreeChildrenItem(dependentItem, (SQLObject)dependent);
		}
	}

	/**
	 * Turns a flat impact list into a nested tree: the map starts with the parent item, each
	 * impact's first source picks the item to nest under, and each target is added to the map so
	 * later impacts naming it as source nest beneath it. A source must therefore be the parent's
	 * object, an earlier target or a server; e.g. impacts R to B then B to C put B under R and C
	 * under B.
	 */
	protected void createTreeChildrenItem(TreeItem parentItem, DependencyImpactDescription[] impacts) {
		HashMap<SQLObject, TreeItem> treeItems = new HashMap<SQLObject, TreeItem>();
		treeItems.put((SQLObject)parentItem.getData(),parentItem);
		
		for (DependencyImpactDescription impact : impacts) {
			SQLObject dependent = (SQLObject)impact.getTarget();
			SQLObject source = (SQLObject)impact.getSource()[0];
			TreeItem newParentItem = treeItems.get(source);
			if(newParentItem == null){
				// Add an item for a Server folder source that has none yet.
				if (source instanceof LUWServer) {
					TreeItem serverItem = new TreeItem(parentItem, SWT.NONE);
					populateTreeItem(serverItem, source);
					treeItems.put(source, serverItem);
					newParentItem = serverItem;
				}
			}
			TreeItem dependentItem = new TreeItem(newParentItem, SWT.NONE);
			populateTreeItem(dependentItem, dependent);
			treeItems.put(dependent, dependentItem);
		}
	}

	/*
	 * Sets the text, icon and data of a tree item from the given object.
	 */
	private void populateTreeItem(TreeItem dependentItem, SQLObject dependent) {
		dependentItem.setText(getText(dependent));
		dependentItem.setImage(IDataToolsUIServiceManager.INSTANCE.getLabelService(dependent).getIcon());
		dependentItem.setData(dependent);
	}

	protected ICatalogObject[] getData (ICatalogObject object) {
		final DatabaseImpactProvider impactProvider = DataToolsPlugin.getDefault().getDatabaseImpactProvider();
		ICatalogObject[] catalogObjects = impactProvider.getImpacted( object );
		return catalogObjects;
	}

	private void setRoots( ArrayList<SQLObject> roots)
	{
		this.roots = roots ;
	}

	/**
	 * After any toggle the top-level root items are checked and grayed again, so unchecking a root
	 * is undone.
	 */
	protected void onSelectionChanged(Object source){
		TreeItem items[] = tree.getItems();
		for ( TreeItem item : items ) {
			if(roots != null){
				for (SQLObject root : roots )
				{
					if(item.getData().equals(root))
					{
						item.setChecked(true);
						item.setGrayed(true);
					}
				}
			}
		}
		if(source instanceof TreeItem)
			checkSameItems((TreeItem)source, items);
	}
	
	/**
	 * Walks the whole tree recursively and gives every item whose object equals the source's the
	 * source's check state, keeping an object listed under several parents consistent. An item
	 * with no data ends the scan of the rest of its level.
	 */
	private void checkSameItems(TreeItem source, TreeItem items[]) {
		for ( TreeItem item : items ) {
			Object obj1 = item.getData();
			Object obj2 = source.getData();
			if(obj1 == null)return;
			if(obj1.equals(obj2)){
				item.setChecked(source.getChecked());
			}
			checkSameItems(source,item.getItems());
		}		
	}
	@Override
	public boolean close()
	{
		// The tree is read before super.close disposes the widgets, and the list is rebuilt on
		// every close.
		checkedElements = new ArrayList<SQLObject>();
		setCheckedElements(tree.getItems());
		setOptionResult();
		return super.close();
	}
	
	/**
	 * <<public>> Used to construct <<checkedElements>> for <<getCheckedElements>>
	 */
	public void setCheckedElements( TreeItem[] items )
	{
		// Items with no data are skipped with their subtrees; grayed roots and server items are
		// left out but their descendants are still visited, and contains drops duplicates so an
		// object shown under several parents is listed once.
		for (TreeItem item : items) {
			if(item.getData() != null){
				if(item.getGrayed() == false && !(item.getData() instanceof LUWServer))
				{
					if(item.getChecked() == true && !checkedElements.contains(item.getData())){
						checkedElements.add((SQLObject)item.getData());
					}
				}
				setCheckedElements(item.getItems());
			}
		}			
	}
	
	/**
	 * <<public>> Used to inquiry impacted objects of this deletion
	 * @return An array of impacted objects
	 */
	public Object[] getCheckedElements()
	{
		// Depends on close having filled checkedElements; before that the field is null.
		return checkedElements.toArray(new SQLObject[checkedElements.size()]);		
	}
	
	private void setOptionResult()
	{
	}

	public int getSaveOptionResult()
	{
		return m_saveOption;
	}
}
