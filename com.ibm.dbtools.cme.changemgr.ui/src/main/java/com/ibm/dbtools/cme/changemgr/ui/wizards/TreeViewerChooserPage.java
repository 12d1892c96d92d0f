/*
 * Shows the children of one SQLObject in a single-selection tree, built from the content and label
 * providers the caller passes in. Each time the selection changes, the listener runs the
 * validator. The validator's message becomes the page error, and the page is marked complete only
 * when that message is null. A selection handed in before the control exists is kept in
 * m_selection and applied when the viewer is created. isPageComplete also requires a non-empty
 * current selection.
 */
package com.ibm.dbtools.cme.changemgr.ui.wizards;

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
import org.eclipse.datatools.connectivity.sqm.core.ui.services.IDataToolsUIServiceManager;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

/**
 *<p> 
 * A wizard page that lets the user pick elements from a tree; the selection
 * is checked by the given validator.
 */
public class TreeViewerChooserPage extends WizardPage
{
    private static final IDataToolsUIServiceManager uiService = IDataToolsUIServiceManager.INSTANCE;
    private TreeViewer m_tableViewer;
    private IStructuredContentProvider m_contentProvider;
    private ILabelProvider m_labelProvider;
    private SQLObject m_input;
    private ISelectionValidator m_validator;
    /**
     * Buffers a selection given to setSelection before the viewer exists; createViewer applies it
     * once the tree is built. It starts as the empty selection, so nothing is preselected by
     * default.
     */
    IStructuredSelection m_selection = StructuredSelection.EMPTY; 
    public TreeViewerChooserPage( IStructuredContentProvider p_contentProvider, ILabelProvider p_labelProvider , SQLObject p_input, ISelectionValidator p_validator, String p_pageName)
    {
        super(p_pageName);
        m_input = p_input;
        m_contentProvider = p_contentProvider;
        m_labelProvider = p_labelProvider;
        m_validator = p_validator;
    }
    
    /**
     * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
     */
    public void createControl(Composite parent)
    {

        Composite top = new Composite(parent, SWT.NONE);
        top.setLayout(new GridLayout());
        GridData gd = new GridData(GridData.FILL_BOTH);
        gd.heightHint = 150;

        GridLayout layout = new GridLayout();
        layout.marginWidth = 0;
        layout.marginHeight = 0;

        m_tableViewer = createViewer(top);
        setControl(top);

    }
    
   
    /**
     * Needs both the complete flag, which the selection listener sets from the validator, and a
     * non-empty selection. For example, before the user clicks anything, getSelection is empty, so
     * this returns false whatever the flag says.
     */
    public boolean isPageComplete()
    {
        boolean ok = super.isPageComplete();
        if(ok && !getSelection().isEmpty())
        {
            return true;
        }
        return false;
    }
    
    /**
     * Reads the live tree selection; with no input or before createControl has run, it returns the
     * empty selection rather than the buffered one.
     */
    public IStructuredSelection getSelection()
    {
        if(m_input != null && m_tableViewer != null ) {
            return (IStructuredSelection)m_tableViewer.getSelection();
        } else {
            return StructuredSelection.EMPTY;
        }
    }

    public void setSelection( IStructuredSelection p_selection )
    {
        if(m_input != null && m_tableViewer != null ) {
            m_tableViewer.setSelection(p_selection);
        } else {
            m_selection = p_selection;
        }
    }

    private TreeViewer createViewer(Composite p_top)
    {
        // SWT.SINGLE limits the selection the validator checks to at most one element.
        TreeViewer viewer = new TreeViewer(p_top, SWT.SINGLE);
        GridData data = new GridData(GridData.FILL_BOTH);
        data.grabExcessHorizontalSpace = true;
        data.grabExcessVerticalSpace = true;
        viewer.getTree().setLayoutData(data);
        viewer.setContentProvider(m_contentProvider);
        viewer.setLabelProvider(m_labelProvider);
        // The input is set before the selection so the viewer already has the elements it must
        // find and select.
        viewer.setInput(m_input);
        viewer.setSelection(m_selection);
        viewer.addSelectionChangedListener(
            new ISelectionChangedListener()
            {
                public void selectionChanged(SelectionChangedEvent p_event)
                {
                    // A null message means valid: it clears the error text and completes the page,
                    // while any non-null message shows the error and blocks completion.
                    String errorMessage = m_validator.isValid(getSelection());
                    setErrorMessage( errorMessage );
                    setPageComplete( errorMessage == null );
                }
            }
        );
        return viewer;
    }
    
    public static String copyright() { return "Licensed Materials - Property of Sample Vendor Ltd 5724-L29 (C) Copyright Sample Vendor Ltd 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd"; }
}
