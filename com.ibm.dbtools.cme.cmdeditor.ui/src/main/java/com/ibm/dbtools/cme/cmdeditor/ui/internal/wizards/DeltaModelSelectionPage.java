/*
 * A wizard page that shows two side-by-side single-selection trees over the same input, used to
 * pick a starting and an ending model. Each tree keeps its last non-empty selection, and the page
 * counts as complete only when both selections are non-empty and their first elements are IFile
 * instances. When the page is shown, both trees collapse and the top-level item named after the
 * selected project is selected and expanded. getStartDatabase and getEndDatabase turn each chosen
 * file into a Database through the platform adapter manager. setInput must be called before
 * createControl.
 */
package com.ibm.dbtools.cme.cmdeditor.ui.internal.wizards;

import com.ibm.dbtools.cme.cmdeditor.ui.i18n.IAManager;
import com.ibm.dbtools.cme.core.ui.internal.models.CmeUIAdapter;
import com.ibm.dbtools.cme.core.ui.internal.wizards.ModelSelectionPage;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.Platform;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.model.WorkbenchLabelProvider;

public class DeltaModelSelectionPage extends WizardPage {
	private TreeViewer m_viewerStart;
	private TreeViewer m_viewerEnd;
	private ITreeContentProvider m_contentProvider;
	private ILabelProvider m_labelProvider;
	private Object m_input;
	/**
	 * These may be preset by the constructor. They are only ever replaced by non-empty selections,
	 * so clearing a tree keeps its previous choice.
	 */
	private IStructuredSelection m_startSelection;
	private IStructuredSelection m_endSelection;
	private List m_filters;
	private String m_nameOfSelectedProject;

	/**
	 * Constructor for DeltaModelSelectionPage
	 */
	protected DeltaModelSelectionPage(String pageName, IStructuredSelection p_startSelection, IStructuredSelection p_endSelection) {
		super(pageName);
		// The two trees share one content provider and one label provider.
		m_contentProvider = new ModelSelectionPage.ModelContentProvider();
		m_labelProvider = new WorkbenchLabelProvider();
		m_startSelection = p_startSelection;
		m_endSelection = p_endSelection;
	}

	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite p_parent) {
		Composite composite = new Composite(p_parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		// Two columns, one group per tree, so start and end appear side by side.
		layout.numColumns = 2;
		layout.verticalSpacing = 5;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		// SWT.SINGLE allows one selected element per tree, so getFirstElement is the whole
		// selection.
		int style = SWT.SINGLE | SWT.BORDER;	
		
		//Creating the first tree (starting point)
		Group startGroup = new Group(composite, SWT.NONE);
		startGroup.setLayout(new GridLayout(1, false));
		GridData data = new GridData(GridData.FILL_BOTH);
		data.horizontalSpan = 1;
		startGroup.setLayoutData(data);
		startGroup.setText(IAManager.DeltaModelSelectionPage_StartingPoint);
		

		m_viewerStart = new TreeViewer(new Tree(startGroup, style));
		m_viewerStart.setContentProvider(m_contentProvider);
		m_viewerStart.setLabelProvider(m_labelProvider);
		m_viewerStart.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent p_event) {
				if(p_event != null) {
				IStructuredSelection selection = (IStructuredSelection)p_event.getSelection();
				if(selection != null && selection.size() > 0) {
					m_startSelection = selection;
				}
				}
				// Needs both selections to be non-empty; the IFile check is left to
				// isPageComplete.
				setPageComplete(m_startSelection != null && m_startSelection.size() > 0 && m_endSelection != null && m_endSelection.size() > 0);
			}});

		if (m_filters != null) {
			for (int i = 0; i != m_filters.size(); i++) {
				m_viewerStart.addFilter((ViewerFilter) m_filters.get(i));
			}
		}
		// The input is read here, so a later setInput does not reach an already built tree.
		m_viewerStart.setInput(m_input);

		m_viewerStart.getTree().setLayoutData(new GridData(GridData.FILL_BOTH));

		// Creating the second tree (ending point)
		Group endGroup = new Group(composite, SWT.NONE);
		endGroup.setLayout(new GridLayout(1, false));
		data = new GridData(GridData.FILL_BOTH);
		data.horizontalSpan = 1;
		endGroup.setLayoutData(data);
		endGroup.setText(IAManager.DeltaModelSelectionPage_EndingPoint);
		
		m_viewerEnd = new TreeViewer(new Tree(endGroup, style));
		m_viewerEnd.setContentProvider(m_contentProvider);
		m_viewerEnd.setLabelProvider(m_labelProvider);
		m_viewerEnd.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent p_event) {
				if(p_event != null) {
				IStructuredSelection selection = (IStructuredSelection)p_event.getSelection();
				if(selection != null && selection.size() > 0) {
					m_endSelection = selection;
				}
				}
				setPageComplete(m_startSelection != null && m_startSelection.size() > 0 && m_endSelection != null && m_endSelection.size() > 0);
			}});
		
		if (m_filters != null) {
			for (int i = 0; i != m_filters.size(); i++) {
				m_viewerStart.addFilter((ViewerFilter) m_filters.get(i));
			}
		}
		m_viewerEnd.setInput(m_input);

		m_viewerEnd.getTree().setLayoutData(new GridData(GridData.FILL_BOTH));


		setControl(composite);
		// The page starts incomplete even when the constructor was given selections, until a tree
		// selection event recomputes the flag.
		setPageComplete(false);
	}

	public void setInput(Object p_input) {
		m_input = p_input;
	}

	@Override
	public void setVisible(boolean visible) {
		// Turn off any previous selections and expansions...
		// and set it to the new project too.
		m_viewerStart.collapseAll();		
		m_viewerEnd.collapseAll();
		
		// Only top-level items are compared, by exact label text. Selecting through the Tree
		// widget sends no selection event, so m_startSelection is not changed by this
		// preselection.
		TreeItem[] items = m_viewerStart.getTree().getItems();
		
		for (int cnt = 0; cnt < items.length; cnt++) {
			TreeItem item = items[cnt];			
			if(item.getText().equals(getSelectedProjectName())) {
				m_viewerStart.getTree().setSelection(item);
				// Expands the matched project one level so its direct children are visible.
				m_viewerStart.expandToLevel(item.getData(), 1);				
				break;
			}
		}	
		
		items = m_viewerEnd.getTree().getItems();
		
		for (int cnt = 0; cnt < items.length; cnt++) {
			TreeItem item = items[cnt];			
			if(item.getText().equals(getSelectedProjectName())) {
				m_viewerEnd.getTree().setSelection(item);
				m_viewerEnd.expandToLevel(item.getData(), 1);				
				break;
			}
		}	
		super.setVisible(visible);
	}

	/**
	 * @return Returns the nameOfSelectedProject.
	 */
	public String getSelectedProjectName() {
		// Callers never get null; an unset name yields an empty string.
		return m_nameOfSelectedProject == null ? "" : m_nameOfSelectedProject; //$NON-NLS-1$
	}

	/**
	 * @param p_selectedProjName The selected project.
	 */
	public void setSelectedProjectName(String p_selectedProjName) {
		m_nameOfSelectedProject = p_selectedProjName;
	}
	
	/**
	 * Return true if this page allows you to flip to the next page.
	 * 
	 * @return boolean
	 */
	public boolean canFlipToNextPage() {
		// Ignores the page-complete flag and checks only the selection contents.
		return areModelsSelected();
	}
	
	@Override
	public boolean isPageComplete() {
		// Requires both the flag kept by the selection listeners and the IFile check to hold.
		if (super.isPageComplete()) {
			if (areModelsSelected()) {
				return true;
			}
		}
		return false;
	}
	
	private boolean areModelsSelected() {
		// For example, a folder chosen as the starting point makes this false even if the ending
		// point is a file.
		if (m_startSelection != null && m_endSelection != null && !m_startSelection.isEmpty() && (m_startSelection.getFirstElement() instanceof IFile) && !m_endSelection.isEmpty() && (m_endSelection.getFirstElement() instanceof IFile)) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Get the Database model for the start model; returns null if not present
	 * @return the start database, or null
	 */
	public Database getStartDatabase() {
		Database db = null;
		// Assumes a start selection exists, which areModelsSelected guarantees once the page is
		// complete.
		Object file = m_startSelection.getFirstElement();
		if (file != null) {
			// Adapts in two steps, from the file to CmeUIAdapter and then to EObject. If either
			// step finds no adapter, the result is null.
			CmeUIAdapter dbAdapter = Platform
					.getAdapterManager().getAdapter(file, CmeUIAdapter.class);
			if (dbAdapter != null) {
				db = (Database) Platform.getAdapterManager().getAdapter(
						dbAdapter, EObject.class);
			}
		}
		
		return db;
	}
	
	/**
	 * Get the Database model for the end model; returns null if not present
	 * @return the end database, or null
	 */
	public Database getEndDatabase() {
		Database db = null;
		// Same two-step adaptation as getStartDatabase, applied to the ending selection.
		Object file = m_endSelection.getFirstElement();
		if (file != null) {
			CmeUIAdapter dbAdapter = Platform
					.getAdapterManager().getAdapter(file, CmeUIAdapter.class);
			if (dbAdapter != null) {
				db = (Database) Platform.getAdapterManager().getAdapter(
						dbAdapter, EObject.class);
			}
		}
		
		return db;
	}
	
	public static String copyright() {
		return "Licensed Materials - Property of IBM 5724-X85 \u00A9 Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";} //$NON-NLS-1$
}
