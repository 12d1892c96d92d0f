package com.ibm.dbtools.cme.changemgr.ui.wizards;

import com.ibm.dbtools.cme.core.ui.internal.wizards.ElementTreeSelectionPage;
import com.ibm.dbtools.cme.core.ui.internal.models.CmeUIAdapter;

import java.util.ArrayList;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IAdapterManager;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;
import org.eclipse.datatools.modelbase.sql.schema.Database;

/**
 * Page used to select model(s) in the workspace.
 */
public class ModelSelectionPage extends ElementTreeSelectionPage {
	
	//////////////////////////////////////////////////////////////////////////
	// Static Variables
	//////////////////////////////////////////////////////////////////////////
	
	/** Shared instance of the provider */
	private static final ITreeContentProvider m_provider =
		new ModelsContentProvider();
	
	//////////////////////////////////////////////////////////////////////////
	// Instance Variables
	//////////////////////////////////////////////////////////////////////////

	/** Initial selection for the tree on this page */
	private IStructuredSelection m_initialSelection;
	
	//////////////////////////////////////////////////////////////////////////
	// Public Methods
	//////////////////////////////////////////////////////////////////////////
	
	/**
	 * Constructor
	 * @param p_pageLabel String label for the page
	 * @param p_selection Initial selection
	 * @param p_multiSelect boolean allow multiple selections
	 */
	public ModelSelectionPage(String p_pageLabel, IStructuredSelection p_selection, boolean p_multiSelect) {
		// Uses the shared static provider, so all instances filter the tree the same way.
		super(p_pageLabel, new WorkbenchLabelProvider(), m_provider, p_selection, p_multiSelect);
		// Only stores the selection; the tree is selected later, when the page becomes visible and
		// the viewer exists.
		setSelection(p_selection);
	}
	
	/**
	 * @see WizardPage#canFlipToNextPage()
	 */
	public boolean canFlipToNextPage() {
		// Next is allowed only when an IFile is the first selected element, whatever the base page
		// says.
		return isModelSelected();
	}
	
	/**
	 * @see WizardPage#isPageComplete()
	 */
	public boolean isPageComplete() {
		if (super.isPageComplete() && isModelSelected()) {
			return true;
		}
		return false;
	}
	
	/**
	 * Is a model file selected.
	 * @return boolean If a model is selected or not.
	 */
	private boolean isModelSelected() {
		ISelection sel = getSelection();
		if (!(sel instanceof IStructuredSelection)) {
			return false;
		}
		IStructuredSelection sSel = (IStructuredSelection)sel;
		// Folders and projects do not count; only a file, in practice a .dbm file from the
		// provider, makes the page complete.
		if (sSel.isEmpty() || !(sSel.getFirstElement() instanceof IFile)) {
			return false;
		}
		return true;
	}
	
	/**
	 * @return Database
	 * 	The selected Database in the EMF representation
	 */
	public Database getSelectedDatabase() {
		Database db = null;
		Object file = getSelection().getFirstElement();
		if (file != null) {
			IAdapterManager adapterManager = Platform.getAdapterManager();
			// Two adapter steps: file to CmeUIAdapter, then to EObject, cast to Database; a result
			// of another type throws ClassCastException.
			CmeUIAdapter dbAdapter = adapterManager.getAdapter(file, CmeUIAdapter.class);
			if (dbAdapter != null) {
				IAdapterManager objectAdapterManager = Platform.getAdapterManager();
				db = (Database)objectAdapterManager.getAdapter(dbAdapter, EObject.class);
			}
		}
		return db;
	}
	
	/**
	 * Select the first model file in the tree, starting from the given
	 * selection and falling back to the tree input.
	 * @param p_selection Selection to start searching from
	 */
	private void setTreeSelection(IStructuredSelection p_selection) {
		Object db = null;
		if (p_selection != null && p_selection.size() > 0) {
			db = getFirstDatabase(p_selection.getFirstElement());
		}
		if (db == null) {
			// Falls back to the first .dbm file anywhere under the tree input when the start
			// selection has none.
			db = getFirstDatabase(getTreeViewer().getInput());
		}
		if (db != null) {
			getTreeViewer().setSelection(new StructuredSelection(db));
		}
	}

	/**
	 * @see ElementTreeSelectionPage#setSelection(IStructuredSelection)
	 */
	public void setSelection(IStructuredSelection p_selection) {
		if (p_selection == null) {
			// Null becomes EMPTY so setTreeSelection never sees null.
			m_initialSelection = StructuredSelection.EMPTY;
		}
		else {
			m_initialSelection = p_selection;
		}
	}
	
	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite p_parent) {
		super.createControl(p_parent);
	}
	
	/**
	 * Get the first .dbm file currently in the workspace
	 * @param p_resource Initial resource to search for the first .dbm file
	 * @return Object first .dbm file that could be selected
	 */
	private Object getFirstDatabase(Object p_resource) {
		Object db = null;
		if (p_resource instanceof IFile) {
			db = p_resource;
		}
		else {
			// Depth-first search: e.g. project with folders A (empty) and B (x.dbm) returns x.dbm
			// from B.
			Object[] children = m_provider.getChildren(p_resource);
			if (children != null) {
				for (int i = 0; i < children.length && db == null; i++) {
					db = children[i];
					if (db instanceof IFile) {
						db = children[i];
						break;
					} else {
						// Recurses into the child; a null result lets the loop move to the next
						// sibling.
						db = getFirstDatabase(db);
					}
				}
			}
		}
		return db;
	}

	/**
	 * @see IDialogPage#setVisible(boolean)
	 */
	public void setVisible(boolean p_visible) {
		if (p_visible) {
			// Applied on every show, so returning to the page resets the tree to the initial
			// selection.
			setTreeSelection(m_initialSelection);
		}
		super.setVisible(p_visible);
	}
	
	/**
	 * @return Copyright String
	 */
	public static String copyright() {
        return "Licensed Materials - Property of Acme Softworks 5724-L29 (C) Copyright Acme Softworks 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Softworks."; //$NON-NLS-1$
	}
	
	//////////////////////////////////////////////////////////////////////////
	// Private Classes
	//////////////////////////////////////////////////////////////////////////
	
	/**
	 * Model content provider to look for .dbm files
	 */
	private static class ModelsContentProvider extends WorkbenchContentProvider {
	
		/**
		 * @see ITreeContentProvider#getChildren(Object)
		 */
		public Object[] getChildren(Object p_element) {
			Object[] children = super.getChildren(p_element);
			IContainer container = null;
			// The filter applies only to containers; other elements keep their unfiltered
			// children.
			if (p_element instanceof IContainer) {
				container = (IContainer)p_element;
			} else if (p_element instanceof IAdaptable) {
				IAdaptable adaptable = (IAdaptable)p_element;
				container = adaptable.getAdapter(IContainer.class);
			}
			if (container != null) {
				ArrayList models = new ArrayList();
				for (int i = 0; i < children.length; i++) {
					Object child = children[i];
					// Folders are always kept, even empty ones, so the tree can reach nested .dbm
					// files.
					if (child instanceof IContainer) {
						models.add(child);
					} else if (child instanceof IFile) {
						IFile file = (IFile)child;
						// Case-sensitive match, so "DBM" files are hidden.
						if ("dbm".equals(file.getFileExtension())) { //$NON-NLS-1$
							models.add(child);
						}
					}
				}
				children = models.toArray();
			}
			return children;
		}
	}
}
