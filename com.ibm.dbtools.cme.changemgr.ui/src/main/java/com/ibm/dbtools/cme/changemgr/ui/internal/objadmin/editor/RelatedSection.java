/*
 * Shows, in a collapsible form section of a change-management editor, a tree of database objects
 * impacted by each item in the editor's change list. populateTree maps each change-list item to
 * its catalog counterpart, takes the containing table as the root when there is one, and
 * recursively adds the impact provider's dependents beneath it. impactedObjectList records which
 * change-list items already have a root, so repeated calls skip them until reset clears it.
 * Double-clicking a catalog object maps it into the target database and opens it for alteration in
 * the editor.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor;

import com.ibm.datatools.core.DataToolsPlugin;
import com.ibm.datatools.core.dependency.DatabaseImpactProvider;
import com.ibm.datatools.schema.manager.server.extensions.ServerExtensionsPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentServiceImpl;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.core.ui.services.IDataToolsUIServiceManager;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class RelatedSection extends AbstractFormSection {
	
	public static String copyright()
	{
	  return "Licensed Materials - Property of IBM 5724-V14 \ufffd Copyright IBM Corp. 2005, 2008. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	}

  
	/**
	 * Column count applied by createClient; createRelatedEntry later sets the same composite to
	 * one column.
	 */
	private static int NUM_COLUMNS = 2;
	
	private Tree relatedObjectsTree;
	private TreeViewer relatedObjectsTreeViewer;  	
	/**
	 * Holds change-list objects, not catalog objects, that already have a root in the tree;
	 * contains uses equals to detect repeats.
	 */
	private ArrayList<SQLObject> impactedObjectList = new ArrayList<SQLObject>();
		
	ChangeManagementEditor m_editor;
  
	public RelatedSection(AbstractFormPage page, Composite parent) {
		super(page, parent, (ExpandableComposite.TITLE_BAR 
							| ExpandableComposite.TWISTIE
		                    | Section.DESCRIPTION),
				true);
		
		// The page must be a ChangeManagementPage, or this cast fails during construction.
		m_editor = ((ChangeManagementPage)page).getEditor();
		
		// The client is built during construction, and the section then starts collapsed.
		createClient(getSection(), page.getToolkit());			
		getSection().setExpanded(false);

	}
  
	@Override
	protected void createClient(Section section, FormToolkit toolkit) {
	  section.setDescription(IAManager.RelatedSection_ImpactedObjectsDescription); 
	  Composite client = toolkit.createComposite(section);
	  GridLayout layout = new GridLayout();
	  // No horizontal margin when the toolkit draws its own borders, 2 pixels otherwise.
	  layout.marginWidth = (toolkit.getBorderStyle() != SWT.NULL) ? 0 : 2;
	  layout.numColumns = NUM_COLUMNS;
	  client.setLayout(layout);

	  IActionBars actionBars = getPage().getEditor().getEditorSite().getActionBars();

	  // This call replaces the layout set above, since it lays out the same composite.
	  createRelatedEntry(client, toolkit, actionBars);

		  toolkit.paintBordersFor(client);
		  section.setClient(client);
		  section.setText(IAManager.RelatedSection_ImpactedObjects); 
		  section.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));  
		  
		  // F1 Help
		  PlatformUI.getWorkbench().getHelpSystem().setHelp(client, ServerExtensionsPlugin.CONTEXT_ID_IMPACTED);
		  

	}

	private void createRelatedEntry(Composite client, FormToolkit toolkit, IActionBars actionBars) {

		Composite container = client;
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		container.setLayout(layout);

		 PlatformUI.getWorkbench().getHelpSystem().setHelp(container, "com.ibm.datatools.schema.manager.server.extensions.context_id");         //$NON-NLS-1$

		// SWT.SINGLE allows one selected item, matching the handler's use of only the first
		// element.
		relatedObjectsTree = new Tree(container, SWT.SINGLE | SWT.BORDER);
    
		relatedObjectsTree.setEnabled(true);
	    
	    GridData gd = new GridData(GridData.FILL_BOTH);
	    gd.heightHint = 300;
		relatedObjectsTree.setLayoutData(gd);
		

		relatedObjectsTreeViewer = new TreeViewer(relatedObjectsTree);
		// Items are created directly as TreeItems with their object set as data, and this handler
		// works on that data.
		relatedObjectsTreeViewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent p_event) {
				if (p_event.getSelection() instanceof IStructuredSelection) {
					IStructuredSelection selection = (IStructuredSelection) p_event.getSelection();
					if (!selection.isEmpty()) {
						Object selObj = ((TreeSelection) selection).getFirstElement();
						if (selObj != null && selObj instanceof ICatalogObject) {
							// Maps the catalog object into the target database; when that gives
							// null, it maps into the catalog database instead and then looks up
							// the same object in the target.
							EObject objectInTarget = m_editor.getServices().convertToModelObject((ICatalogObject)selObj, m_editor.getTargetDatabase());
							if (objectInTarget == null) {
								SQLObject baseObject = (SQLObject)m_editor.getServices().convertToModelObject((ICatalogObject)selObj, m_editor.getCatalogDatabase());
								objectInTarget =  m_editor.getSameObjectFromTargetDatabase(baseObject);
							}
							// Skips alterObject when the object is already the one being edited,
							// so double-clicking it again does nothing.
							if (objectInTarget != null && m_editor.getHyperlinkGroup().getEditObject() != objectInTarget) {
								m_editor.alterObject(objectInTarget);
							}
						}
					}
				}
			}
		});		
		populateTree();
	}


	

	/**
	 * Returns the catalog objects impacted by the given object
	 * @param object 
	 * @return
	 */

	protected ICatalogObject[] getData(ICatalogObject object) {
		
		DatabaseImpactProvider impactProvider = DataToolsPlugin.getDefault().getDatabaseImpactProvider();
		// createTreeChildrenItem iterates this array directly, so the provider must return an
		// array rather than null.
		ICatalogObject[] catalogObjects = impactProvider.getImpacted(object);
		return catalogObjects;

	}

	/**
	 * Create the tree items data for the tree items(children)
	 * @param parentItem
	 * @param sqlObject
	 */
	protected void createTreeChildrenItem(TreeItem parentItem, SQLObject sqlObject) {
		
		// Only catalog objects can be queried for impact, so other objects get no children and
		// recursion stops here.
		if (!(sqlObject instanceof ICatalogObject)) {
			return;
		}
			
		Object[] impactedObjects = getData((ICatalogObject)sqlObject);
		
		// Add and init the dependent objects
		for (int index = 0; index < impactedObjects.length; index++) {
			Object dependent = impactedObjects[index];
				// Each dependent becomes a child item with its name, icon and object as data, and
				// is expanded recursively, so a chain where A impacts B and B impacts C shows A >
				// B > C.
				TreeItem dependentItem = new TreeItem(parentItem, SWT.NULL);			
				dependentItem.setText(((SQLObject)dependent).getName());
				dependentItem.setImage(IDataToolsUIServiceManager.INSTANCE.getLabelService(dependent).getIcon());
				dependentItem.setData(dependent);
				createTreeChildrenItem(dependentItem, (SQLObject) dependent);
		}
		
	}
		
	public void populateTree() {
		
		ChangeManagementEditor editor = (ChangeManagementEditor)this.getPage().getEditor();
		EList list = editor.getItemsInChangeList();
		// A null or empty change list leaves the tree untouched.
		if (list == null || list.size() <= 0 )
			return;
		Iterator iter = list.iterator();

		while (iter.hasNext()) {
			SQLObject sqlObject = (SQLObject) iter.next();
			
			// Items given a root on an earlier call are skipped, so calling populateTree again
			// adds only new change-list items.
			if (!impactedObjectList.contains(sqlObject)) {				
				
				Database catalogDatabase = editor.getCatalogDatabase();
				// Null items, or a missing catalog database, are skipped without being recorded,
				// so they are tried again on the next call.
				if (sqlObject == null || catalogDatabase == null) {
					continue;
				}

				//We have to get the object from catalog, first try by looking for the same object name
				SQLObject catalogObject = editor.getServices().convertToCatalogObject(sqlObject, catalogDatabase);
				//If the same object name does not exist, then the object must have been renamed,
				//so we need to find the object from baseDatabase which has the old name
				if (catalogObject == null) {
					SQLObject baseObject = editor.getSameObjectFromBaseDatabase(sqlObject);
					catalogObject = editor.getServices().convertToCatalogObject(baseObject, catalogDatabase);
				}

				if (catalogObject != null) {
					// Use the containing table as the root item when there is one
					EObject container = ContainmentServiceImpl.INSTANCE.getContainer(catalogObject);
					SQLObject rootObject = null;
					if (container instanceof Table) {
						rootObject = (SQLObject)container;
					}
					else {
						rootObject = catalogObject;
					}
					TreeItem rootItem = new TreeItem(relatedObjectsTree, SWT.NULL);			
					rootItem.setText(rootObject.getName());
					rootItem.setImage(IDataToolsUIServiceManager.INSTANCE.getLabelService(rootObject).getIcon());
					rootItem.setData(rootObject);
					createTreeChildrenItem(rootItem, rootObject);
					// Expanded so the first level of dependents shows without a click.
					rootItem.setExpanded(true);
					// The change-list object is recorded, not the root, because that is what the
					// contains check above compares.
					impactedObjectList.add(sqlObject);
		
				}
			}
		}
	}
	

	/**
	 * Flattens the items depth-first in pre-order: for roots A and D, where A has children B and
	 * C, the result is A, B, C, D.
	 */
	private Vector getAllTreeItems(TreeItem[] treeItems) {
		Vector itemsVector = new Vector();
		int itemCount = treeItems.length;
		for (int index = 0; index < itemCount; index++) {
			itemsVector.add(treeItems[index]);
			itemsVector.addAll(getAllTreeItems(treeItems[index].getItems()));
		}
		return itemsVector;
	}


	/**
	 * Clears the list of objects already shown and refreshes the viewer
	 */
	public void reset() {
		
		// After clearing, the next populateTree treats every change-list item as not yet shown.
		impactedObjectList.clear();
		relatedObjectsTreeViewer.refresh();
			
	}

	@Override
	public void refresh() {
		// Only re-enables the tree; its items are not rebuilt here.
		relatedObjectsTree.setEnabled(true);
	}

	public TreeViewer getRelatedObjectsTreeViewer() {
		return relatedObjectsTreeViewer;
	}
}
