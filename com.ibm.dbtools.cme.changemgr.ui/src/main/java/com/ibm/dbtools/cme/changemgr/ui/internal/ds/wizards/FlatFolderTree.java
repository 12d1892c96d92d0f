/*
 * Shows, in a tree, the flat folders of the database that contains the given object. The
 * constructor builds a TreeViewer whose input is the Database root returned by the plugin's key
 * provider. An inner content provider fetches each folder's children from a plain
 * FlatFoldersContentProvider, filters them through the shared Services object and sorts them by
 * name. Callers can preselect a top-level folder by class and forward selection listeners to the
 * viewer.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards;

import com.ibm.datatools.dse.ui.internal.content.flatfolders.FlatFolder;
import com.ibm.datatools.dse.ui.internal.content.provider.AllFlatFoldersContentProvider;
import com.ibm.datatools.dse.ui.internal.content.provider.FlatFoldersContentProvider;
import com.ibm.datatools.dse.ui.internal.content.provider.FlatFoldersLabelProvider;
import com.ibm.dbtools.cme.changemgr.ui.util.Services;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Tree of the flat folders of the database that holds the current object
 */
@SuppressWarnings("restriction")
public class FlatFolderTree {
	private final EObject m_currentObject;
	private TreeViewer treeViewer;
	/**
	 * Read by the inner content provider through the enclosing instance whenever the viewer asks
	 * for children.
	 */
	private Services m_services;
	
	
	public TreeViewer getTreeViewer(){
		return treeViewer;   
	}
	
	/**
	 * @param object
	 * @param parent
	 * @param services 
	 */
	public FlatFolderTree(EObject object, Composite parent, Services services) {
		m_currentObject = object;
		// Services is stored before the viewer is built, because setting the input can lead the
		// viewer to call the content provider, which reads m_services.
		m_services = services;
		createChildViewer(parent);
	}

	/**
	 * Create the child viewer
	 * @param p_parent
	 */
	private void createChildViewer(Composite p_parent) {

		treeViewer = new TreeViewer(p_parent);
		Control cntl = treeViewer.getControl();
		GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		// This is only the preferred height of 300 pixels; FILL with grab lets the tree grow
		// beyond it.
		layoutData.heightHint = 300;
		cntl.setLayoutData(layoutData);

		/* Create content provider */
		
		MyFlatFoldersContentProvider provider = new MyFlatFoldersContentProvider();
		 
		treeViewer.setContentProvider(provider);

		// The key provider's root for the object must be a Database, or this cast throws
		// ClassCastException.
		Database db = (Database) CMEDemoPlugin.getDefault().getPKeyProvider().getRoot(m_currentObject);
		
		FlatFoldersLabelProvider labelProvider = new FlatFoldersLabelProvider();
		
		/* Create label provider */
		treeViewer.setLabelProvider(labelProvider);
		treeViewer.setInput(db);

	}
	
	/**
	 * Only getChildren is overridden; every other content call falls through to
	 * AllFlatFoldersContentProvider.
	 */
	class MyFlatFoldersContentProvider extends AllFlatFoldersContentProvider {
		private ITreeContentProvider provider = new FlatFoldersContentProvider();
		private Collection<Object> filter = new HashSet<Object>() { };
		
		/*
		 * Children of the plain flat folder provider, filtered for compare and migrate and sorted by name
		 */
		public Object [] getChildren(Object element) {
	        Object[] morechildren = provider.getChildren(element);
	        // The filter returns a Set, which has no usable order, so it is copied into a list
	        // that can be sorted.
	        Set<FlatFolder> children = m_services.filterFlatFoldersForCompareAndMigrate(morechildren);
			List<FlatFolder> folders = new ArrayList<FlatFolder>();
			folders.addAll(children);
			// The sort ignores case, so "tables", "Indexes" and "Views" come out as Indexes,
			// tables, Views.
			Collections.sort(folders ,new Comparator<FlatFolder>(){

				public int compare(FlatFolder o1, FlatFolder o2) {
					return o1.getName().compareToIgnoreCase(o2.getName());
				}});
			return folders.toArray();
		}

	}
	
	
	/**
	 * Searches only the top-level items and picks the first one whose data is an instance of the
	 * given class. If none matches, the first item is used. Returns that item's FlatFolder, or
	 * null when the tree has no items.
	 */
	public FlatFolder setSelection(Class<? extends FlatFolder> folder){
		TreeItem [] items = treeViewer.getTree().getItems();
		TreeItem selItem = null;
		if (items != null && items.length != 0) {
			selItem = items[0];
			for (TreeItem item : items) {
				// isAssignableFrom also accepts subclasses, so passing a base folder class matches
				// the first item of any derived kind.
				if (folder.isAssignableFrom(item.getData().getClass())) {
					selItem = item;
					break;
				}
			}
			treeViewer.getTree().setSelection(selItem);
			// The item is selected on the SWT Tree, then read back through the viewer so the value
			// returned is the item's data element.
			return ((FlatFolder)((TreeSelection)treeViewer.getSelection()).getFirstElement());
		}
		return null;
	}
	
	public void addSelectionListener(ISelectionChangedListener listener) {
		treeViewer.addSelectionChangedListener(listener);
	}
	
	public void removeSelectionListener(ISelectionChangedListener listener) {
		treeViewer.removeSelectionChangedListener(listener);
	}
	/**
	 * @return copyright
	 */
	public static String copyright()
	{
	    return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
	}
}
