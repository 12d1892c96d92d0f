/*
 * A wizard page that shows a tree viewer and reports the user's choice as a structured selection.
 * Input, sorter, filters and the checkbox flag are only stored by their setters and take effect in
 * createControl, so they must be set before the control is built. In plain mode the page keeps the
 * last non-empty viewer selection. In checkbox mode it instead walks the whole tree and collects
 * the data of every checked item. The page becomes complete once a selection-change event leaves a
 * non-empty selection.
 */
package com.ibm.dbtools.cme.core.ui.internal.wizards;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * A WizardPage that consists of a tree viewer for selecting elements,
 * optionally with check boxes.
 */
public class ElementTreeSelectionPage extends WizardPage {

    private TreeViewer               m_viewer;
    private ITreeContentProvider     m_contentProvider;
    private ILabelProvider           m_labelProvider;
    private ViewerSorter             m_sorter;
    /**
     * Created lazily by addFilter and stays null until the first filter is added.
     */
    private List                     m_filters;
    private Object                   m_input;
    /**
     * Starts as the constructor's selection and is replaced only by non-empty viewer selections,
     * so clearing the selection in the tree keeps the previous value.
     */
    private IStructuredSelection     m_selection;
    private boolean m_isMultiSelection;
    /**
     * Read when the tree is created to choose its style, and again on every getSelection call.
     */
    private boolean m_showCheckBoxes = false;

    /**
     * Creates the page; the first selected element becomes the tree input.
     * 
     * @param p_pageName
     *            the name of this page, which may be <code>null</code> 
     */
    public ElementTreeSelectionPage(String p_pageName, ILabelProvider p_labelProvider, ITreeContentProvider p_treeContentProvider, IStructuredSelection p_selection, boolean p_isMultiSelection) {
        
        super(p_pageName);
        m_contentProvider = p_treeContentProvider;
        m_labelProvider = p_labelProvider;
        m_selection = p_selection;
        // A null or empty selection leaves m_input null unless setInput is called later.
        if ( (p_selection != null)  && (p_selection.size() > 0) ) 
            m_input = p_selection.getFirstElement();
        m_isMultiSelection = p_isMultiSelection; 
    }

    /**
     * @see org.eclipse.jface.dialogs.IDialogPage#createControl(Composite)
     */
    public void createControl(Composite p_parent) {

        Composite composite = new Composite(p_parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        layout.verticalSpacing = 5;
        composite.setLayout(layout);
        composite.setLayoutData( new GridData(GridData.FILL_BOTH));

        
        
        int style = SWT.BORDER;
        
        // For example, multi-selection with checkboxes gives BORDER | MULTI | CHECK, while single
        // selection without checkboxes gives BORDER | SINGLE.
        style |= (m_isMultiSelection) ? SWT.MULTI : SWT.SINGLE;

        if ( m_showCheckBoxes )
            style |= SWT.CHECK;

        
        m_viewer = new TreeViewer(new Tree(composite,style));
        m_viewer.setContentProvider(m_contentProvider);
        m_viewer.setLabelProvider(m_labelProvider);
        
                
        m_viewer.addSelectionChangedListener(new ISelectionChangedListener(){
            
            public void selectionChanged(SelectionChangedEvent p_event){
                
                if (p_event != null ){
                    IStructuredSelection selection = (IStructuredSelection) p_event.getSelection();                    
                    // An empty selection is ignored, so m_selection is never replaced by an empty
                    // one.
                    if ( (selection != null) && (selection.size() > 0) )
                        m_selection =selection;
                }
                
                // Reads through getSelection so that in checkbox mode completeness follows the
                // checked items rather than the highlighted ones.
                IStructuredSelection selection = getSelection();
                
                setPageComplete( (selection != null) && (selection.size() > 0) );
            }
        });
        
        // m_sorter stays null if setSorter was never called.
        m_viewer.setSorter(m_sorter);
        if (m_filters != null) {
            for (int i = 0; i != m_filters.size(); i++)
                m_viewer.addFilter((ViewerFilter) m_filters.get(i));
        }
        // Input is set after the sorter and filters, so the tree is first filled with them already
        // in place.
        m_viewer.setInput(m_input);
        
        m_viewer.getTree().setLayoutData(new GridData(
                GridData.FILL_BOTH));
        setControl(composite);
        // The page starts incomplete even when the constructor got a non-empty selection; only a
        // selection-change event can complete it.
        setPageComplete(false);
    }

    /**
     * Set the input of the tree selection page.
     * The input will be set on the viewer when
     * <code>createControl</code> is called.
     *
     * @param p_input the model element for the tree
     */
    public void setInput(Object p_input) {
        this.m_input = p_input;
    }

    /**
     * For sorting entries in the tree.
     *
     * @param sorter sorts entries in the tree
     */
    public void setSorter(ViewerSorter sorter) {
        this.m_sorter = sorter;
    }

    /**
     * For filtering entries in the tree.  There can be several filters.
     *
     * @param filter filter for tree items
     */
    public void addFilter(ViewerFilter filter) {
        if (m_filters == null)
            m_filters = new ArrayList(4);
        m_filters.add(filter);
    }

    /**
     * @return the selected items, which may be <code>null</code> 
     */
    public IStructuredSelection getSelection() {
        
        if ( !m_showCheckBoxes )
            return m_selection;
        
        // A new selection is built on every call and may be empty when nothing is checked.
        return new StructuredSelection( getChecked( ));
    }

   
    private Object[] getChecked( ){
        ArrayList list = new ArrayList();
        TreeItem[] items = getTreeViewer().getTree().getItems();
        
        collectCheckedItems( items, list);
        
        return list.toArray();
    }
    
    private void collectCheckedItems(TreeItem[] p_items, List p_checked){
    
        for ( int i = 0; i < p_items.length; i++){
            // Items are visited parent first, and children are searched whether or not their
            // parent is checked, so a checked parent and its checked children are all added.
            if ( p_items[i].getChecked() )
                    p_checked.add(p_items[i].getData());
            collectCheckedItems(p_items[i].getItems(), p_checked);
        }
        
    }
    
    /**
     * @return the TreeViewer
     */
    protected TreeViewer getTreeViewer() {
        return m_viewer;
    }
    
    public void setShowCheckboxes(boolean p_check){
        m_showCheckBoxes = p_check;
    }

    /**
     * Copyright notice. 
     */
    public static String copyright()
    {
      return "Licensed Materials - Property of Example Corp 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    }    

}
