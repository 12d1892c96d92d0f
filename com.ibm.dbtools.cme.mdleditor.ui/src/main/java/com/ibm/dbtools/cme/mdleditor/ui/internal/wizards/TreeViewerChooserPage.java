/*
 * Shows the tree of an SQLObject in a single-selection tree viewer and lets the user pick one
 * element. The page counts as complete only when something is selected and the supplied validator
 * accepts that selection. A selection set before the viewer exists is kept in m_selection and
 * applied when createControl builds the viewer.
 */
package com.ibm.dbtools.cme.mdleditor.ui.internal.wizards;

import org.eclipse.datatools.connectivity.sqm.core.ui.services.IDataToolsUIServiceManager;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.dialogs.ISelectionValidator;

public class TreeViewerChooserPage extends WizardPage {
	private static final IDataToolsUIServiceManager uiService = IDataToolsUIServiceManager.INSTANCE;
	private TreeViewer m_tableViewer;
	private IStructuredContentProvider m_contentProvider;
	private ILabelProvider m_labelProvider;
	private SQLObject m_input;
	private ISelectionValidator m_validator;
	 /**
	  * Holds a selection set while the input or viewer is missing; createViewer is the only place
	  * that reads it.
	  */
	 IStructuredSelection m_selection = StructuredSelection.EMPTY;
	
	public TreeViewerChooserPage(IStructuredContentProvider p_contentProvider,
								ILabelProvider p_labelProvider,
								SQLObject p_input,
								ISelectionValidator p_validator,
								String p_pageName) {
		super(p_pageName);
		m_input = p_input;
		m_contentProvider = p_contentProvider;
		m_labelProvider = p_labelProvider;
		m_validator = p_validator;
		setTitle(p_pageName);
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
		Composite top = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		top.setLayout(layout);
		
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.heightHint = 150;
		layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		m_tableViewer = createViewer(top);
        setControl(top);
	}

	
	/**
	 * Both the flag set by the selection listener and a non-empty selection are needed. Before
	 * createControl runs, getSelection is empty, so this returns false even though the inherited
	 * flag starts as true.
	 */
	public boolean isPageComplete() {
		boolean ok = super.isPageComplete();
		
		if(ok && !getSelection().isEmpty()) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns an empty selection rather than null while the input is null or the viewer is not
	 * built yet, so callers can call isEmpty directly.
	 */
	public IStructuredSelection getSelection() {
		if(m_input != null && m_tableViewer != null) {
			return (IStructuredSelection) m_tableViewer.getSelection();
		} else {
			return StructuredSelection.EMPTY;
		}
	}

	/**
	 * Once the viewer exists with an input, the selection goes straight to it; otherwise it is
	 * stored for createViewer to apply later.
	 */
	public void setSelection(IStructuredSelection p_selection) {
		if(m_input != null && m_tableViewer != null) {
			m_tableViewer.setSelection(p_selection);
		} else {
			m_selection = p_selection;
		}
	}
	
	private TreeViewer createViewer(Composite p_top) {
		TreeViewer viewer = new TreeViewer(p_top, SWT.SINGLE);
		GridData data = new GridData(GridData.FILL_BOTH);

		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		viewer.getTree().setLayoutData(data);

		viewer.setContentProvider(m_contentProvider);
		viewer.setLabelProvider(m_labelProvider);
		// The input is set before the stored selection, so the viewer already holds the elements
		// that the selection refers to.
		viewer.setInput(m_input);
		viewer.setSelection(m_selection);
		
		// A null message from the validator means the selection is valid: it clears the error and
		// marks the page complete. Any other message is shown as the error and blocks completion.
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent p_event) {
				String errorMessage = m_validator.isValid(getSelection());
				setErrorMessage(errorMessage);
				setPageComplete(errorMessage == null);
			}
		});
		
		return viewer;
		
	}
    /**
     * @return String the copyright message for this program.
     */
    public static String copyright() {
    	return "Licensed Materials - Property of Acme 5724-X85 \u00a9 Copyright Acme Ltd. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Ltd."; //$NON-NLS-1$
    }
}
