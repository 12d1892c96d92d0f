package com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards;

import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.ChangeManagementEditor;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.wizards.WizardUtilHelper;
import com.ibm.dbtools.cme.core.ui.internal.wizards.ElementTreeSelectionPage;

import java.util.ArrayList;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.model.WorkbenchContentProvider;

/**
 * This page shows possible Change Management Script to select from
 * 
 */
public class ChangeManagementScriptSelectionPage extends ElementTreeSelectionPage {
	// Static Objects used by this class
	private static final ITreeContentProvider m_provider = new CMScriptContentProvider();
	private static final LabelProvider m_labelProvider = new CMScriptLabelProvider();
	private IStructuredSelection m_initialSelection;

	public static String copyright() {
		return "Licensed Materials - Property of Acme 5724-X85 \u00a9 Copyright Acme Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp."; //$NON-NLS-1$
	}

	// Constructor
	public ChangeManagementScriptSelectionPage(String p_pageLabel, IStructuredSelection p_selection, boolean p_multiSelect) {
		// The providers are static and so shared by every instance of this page.
		super(p_pageLabel, m_labelProvider, m_provider, p_selection, p_multiSelect);
		// Null becomes an empty selection so setTreeSelection never needs a null check.
		setSelection(p_selection);
	}

	/**
	 * Returns true if this page is ready to be flipped to the next one when the button is pressed. This calculation
	 * must be done without reference to other pages.
	 */
	public boolean canFlipToNextPage() {
		return isCMScriptSelected();
	}

	public boolean isPageComplete() {
		if (super.isPageComplete() && isCMScriptSelected()) {
			return true;
		}
		return false;
	}

	/**
	 * Returns true if a valid selection exists
	 * 
	 * @return - true iff there exists a valid selection
	 */
	private boolean isCMScriptSelected() {
		ISelection sel = getSelection();
		if (!(sel instanceof IStructuredSelection)) {
			return false;
		}

		// only the first selected object has to be a file
		IStructuredSelection sSel = (IStructuredSelection) sel;
		// Only the first element is checked, so a multi-selection with other types after it still
		// counts as valid.
		if (sSel.isEmpty() || !(sSel.getFirstElement() instanceof IFile)) {
			return false;
		}

		return true;
	}

	/**
	 * Set the current selection based on an IStructuredSelection object
	 * 
	 * @param p_selection
	 *            The selection used to identify a path to the user's main Deployment Script
	 */
	private void setTreeSelection(IStructuredSelection p_selection) {
		Object db = null;
		if (p_selection != null && p_selection.size() > 0) {
			// Tries the initial selection first, then falls back to the first script anywhere
			// under the tree input; if neither has one, the selection is left as it is.
			db = getFirstCMScript(p_selection.getFirstElement());
		}

		if (db == null) {
			db = getFirstCMScript(getTreeViewer().getInput());
		}

		if (db != null) {
			getTreeViewer().setSelection(new StructuredSelection(db));
		}
	}

	/**
	 * Store the current selection object
	 * 
	 * @param p_selection
	 */
	public void setSelection(IStructuredSelection p_selection) {
		if (p_selection == null) {
			m_initialSelection = StructuredSelection.EMPTY;
		} else {
			m_initialSelection = p_selection;
		}
	}

	/**
	 * Create the tree control
	 * 
	 * @param p_parent
	 *            The parent composite object
	 */
	public void createControl(Composite p_parent) {
		super.createControl(p_parent);

	}

	/**
	 * Descend a tree structure and extract the first realized Deployment Script
	 * 
	 * @param p_resource
	 *            The root tree object
	 * @return The found Deployment Script (null if not found)
	 */
	private Object getFirstCMScript(Object p_resource) {
		Object db = null;
		// Any IFile is accepted here; the filtering into scripts is done by
		// m_provider.getChildren.
		if (p_resource instanceof IFile) {
			db = p_resource;
		} else {
			// use the script content provider so only matching children are visited
			Object[] children = m_provider.getChildren(p_resource);
			if (children != null) {
				// Depth-first: stops at the first file found in child order.
				for (int i = 0; i < children.length && db == null; i++) {
					db = getFirstCMScript(children[i]);
					if ( db instanceof IFile ) {
						return db;
					}
				}
			}
		}
		return db;
	}

	/**
	 * Setup the tree selection based on current selection
	 * 
	 * @param p_visible
	 *            If the page is visible
	 */
	public void setVisible(boolean p_visible) {
		// The selection is set before the page is shown, so a visible page already reflects the
		// initial or first available script.
		if (p_visible) {
			setTreeSelection(m_initialSelection);
		}

		super.setVisible(p_visible);
	}

	/**
	 * This is the ITreeContentProvider for the deployment script selection page
	 */
	public static class CMScriptContentProvider extends WorkbenchContentProvider {
		public Object[] getChildren(Object p_element) {
			Object[] children = super.getChildren(p_element);

			// find the container
			IContainer container = null;
			if (p_element instanceof IContainer) {
				container = (IContainer) p_element;
			} else if (p_element instanceof IAdaptable) {
				// An adaptable that does not adapt to IContainer leaves container null, and its
				// children are returned unfiltered.
				container = ((IAdaptable) p_element).getAdapter(IContainer.class);
			}

			if (container != null) {
				// for a container only return containers and CMScript, by removing non-Deployment
				// Script resources.
				ArrayList scripts = new ArrayList();
				for (int i = 0; i < children.length; i++) {
					Object child = children[i];
					if (child instanceof IContainer) {
						scripts.add(child);
					} else if ( child instanceof IFile ) {
						// Filter out all the changexml, which are read only. 
						IFile file = (IFile) child;
						// Keeps only writable changexml files whose open editor has a named
						// catalog database.
						if ( "changexml".equals(file.getFileExtension()) && !file.isReadOnly() ) { //$NON-NLS-1$
							ChangeManagementEditor cmEditor = WizardUtilHelper.findEditor((IFile)child);
							
							String dbName = null;						
							if ( cmEditor != null ) {
								dbName = cmEditor.getCatalogDatabase().getName();
							}
							if ( dbName != null ) {
								String lastHistoryID = cmEditor.metadata().history().getLastHistoryId();
								// Only scripts whose last history entry is new, model or generate
								// are listed, case ignored; the UI thread's migrate event marks a
								// script as no longer eligible.
								if( "new".equalsIgnoreCase(lastHistoryID) || 
								        "model".equalsIgnoreCase(lastHistoryID) || 
								        "generate".equalsIgnoreCase(lastHistoryID) ) {
									scripts.add(child);
								}
							}

						}
					}
				}
				children = scripts.toArray();
			}

			return children;
		}
	}

	/**
	 * Provides appropriate tree labels for deployment script file nodes
	 * 
	 */
	public static class CMScriptLabelProvider extends LabelProvider {
		public String getText(Object element) {
			if (element instanceof IFile ) {
				ChangeManagementEditor cmEditor = WizardUtilHelper.findEditor((IFile)element);
				String dbName = null;						
				if ( cmEditor != null ) {
					dbName = cmEditor.getCatalogDatabase().getName();
				}
				if ( dbName != null ) {
					// The database name is added only when an editor for the file is open and its
					// catalog database has a name.
					return ((IFile)element).getName() + "( Database " + dbName + " )"; //$NON-NLS-1$ //$NON-NLS-2$
				} else {
					return ((IFile)element).getName();
				}
				
				
				
			} else if (element instanceof IResource) {
				return ((IResource) element).getName();
			}
			return super.getText(element);
		}
	}
}
