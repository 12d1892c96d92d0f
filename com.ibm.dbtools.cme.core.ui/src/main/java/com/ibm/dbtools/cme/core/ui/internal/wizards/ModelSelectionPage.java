/*
 * Shows a workspace tree trimmed to folders and writable files with the dbm extension, and lets
 * the user pick a model file. The page counts as complete and can move on only when the first
 * selected element is a file. The selection given to the constructor is stored, and each time the
 * page becomes visible, the first file found depth-first under it (or else under the whole tree
 * input) is selected. getSelectedDatabase turns the chosen element into a Database through two
 * adapter lookups.
 */
package com.ibm.dbtools.cme.core.ui.internal.wizards;

import com.ibm.dbtools.cme.core.ui.internal.models.CmeUIAdapter;

import java.util.ArrayList;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.Platform;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;

/**
 * A Wizard page that allows the user to select a writable model file
 * from the workspace.
 */
public class ModelSelectionPage extends ElementTreeSelectionPage {
	
	/**
	 * The tree and getFirstDatabase use this one shared provider, so the search sees the same
	 * filtered children as the user.
	 */
	private static final ITreeContentProvider m_provider = new ModelContentProvider();
	private IStructuredSelection m_initialSelection;
	
	public ModelSelectionPage(String p_pageLabel, IStructuredSelection p_selection, boolean p_multiSelect) {
		super(p_pageLabel, new WorkbenchLabelProvider(), m_provider, p_selection, p_multiSelect);
		// The selection is stored for now and only applied to the tree in setVisible.
		setSelection(p_selection);
	}
	
	public boolean canFlipToNextPage() {
		return isModelSelected();
	}
	
	public boolean isPageComplete() {
		if(super.isPageComplete() && isModelSelected()) {
			return true;
		}
		return false;
	}
	
	private boolean isModelSelected() {
		ISelection sel = getSelection();
		if(!(sel instanceof IStructuredSelection))
			return false;
		IStructuredSelection sSel = (IStructuredSelection)sel;
		// Only the first element is tested, so a multi-selection that starts with a folder is not
		// complete.
		if(!sSel.isEmpty() && sSel.getFirstElement() instanceof IFile)
			return true;
		return false;
	}
	
	public Database getSelectedDatabase() {
		Database db = null;
		// The element is adapted to CmeUIAdapter and then to EObject; the result is null if
		// nothing is selected or either adapter lookup returns null.
		Object file = getSelection().getFirstElement();
		if ( file != null) {
			CmeUIAdapter dbAdapter = Platform.getAdapterManager().getAdapter(file, CmeUIAdapter.class);
			if ( dbAdapter != null ) {
				db = (Database) Platform.getAdapterManager().getAdapter(dbAdapter, EObject.class);
			}
		}
		return db;
	}
	
	private void setTreeSelection(IStructuredSelection p_selection) {
		Object db = null;
		
		if(p_selection != null && p_selection.size() > 0) {
			db = getFirstDatabase(p_selection.getFirstElement());
		}
		// If the given selection holds no file, the search falls back to the tree's whole input.
		if(db == null) {
			db = getFirstDatabase(getTreeViewer().getInput());
		}
		if(db != null) {
			getTreeViewer().setSelection(new StructuredSelection(db));
		}
	}
	
	
	public void setSelection(IStructuredSelection p_selection) {
		// A null selection is stored as the empty selection.
		if(p_selection == null)
			m_initialSelection = StructuredSelection.EMPTY;
		else
			m_initialSelection = p_selection;
	}
	
	public void createControl(Composite p_parent) {
		super.createControl(p_parent);
	}
	
	// depth-first search for the first model file below the given resource
	private Object getFirstDatabase(Object p_resource) {
		Object db = null;
		
		if(p_resource instanceof IFile) {
			db = p_resource;
		}
		else {
			Object[] children = m_provider.getChildren(p_resource);
			if(children != null) {
				// The loop returns a file child at once; otherwise it searches that child's
				// subtree and stops at the first non-null result. A folder with no files below it
				// gives null, and the next sibling is tried.
				for(int i = 0; i < children.length && db == null; i++) {
					db = children[i];
					if(db instanceof IFile) {
						return db;
					}
					db = getFirstDatabase(db);
				}
			}
		}
		return db;
	}
	
	public void setVisible(boolean p_visible) {
		// The selection is applied before the superclass shows the page, and again each time the
		// page is shown.
		if(p_visible) {
			setTreeSelection(m_initialSelection);
		}
		super.setVisible(p_visible);
	}
	
	/**
	 * Returns the copyright string.
	 */
	public static String copyright() {
		return "Licensed Materials - Property of Example Corp 5724-X85 \u00a9 Copyright Example Corp 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
	}
	
	public static class ModelContentProvider extends WorkbenchContentProvider {

		/**
		 * Limits the children of a container to sub-containers and writable model files.
		 */
		public Object[] getChildren(Object p_element) {
			Object[] children = super.getChildren(p_element);
			
			IContainer container = null;
			if ( p_element instanceof IContainer ) {
				container = (IContainer)p_element;
			} else if ( p_element instanceof IAdaptable ) {
				// Elements that are not containers but adapt to one are filtered too; anything
				// else keeps its unfiltered children.
				container = ((IAdaptable)p_element).getAdapter( IContainer.class );
			}
			
			if ( container == null ) {
				return children;
			}
			
			ArrayList models = new ArrayList();
            for(int i = 0; i < children.length; i++) {
            	Object child = children[i];
            	
            	if(child instanceof IContainer) {
            		models.add(child);
            	}
            	else if(child instanceof IFile) {
            		IFile file = (IFile) child;
                    // The extension test is case-sensitive, so a file ending in DBM is left out; a
                    // file with no extension gives null, which never equals "dbm".
                    if ("dbm".equals(file.getFileExtension()) //$NON-NLS-1$
                    		&& !file.isReadOnly()) {
                    	models.add(child);
                    }
            	}
            }
            children = models.toArray();
			
			return children;
		}
	}
}
