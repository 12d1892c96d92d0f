/*
 * Shows a workspace tree pruned to folders and .dbm model files, lets the user pick one model, and
 * turns that pick into a Database. The constructor and setSelection record the input and the first
 * choice to highlight. createControl builds the viewer from whatever setInput, setSorter,
 * addFilter and setShowCheckboxes stored, so those calls must come before the control is created.
 * Each time the page is shown it selects the first model found under the initial selection, or
 * else under the input. Paging on is allowed only while the first selected element is a file, and
 * getSelectedDatabase resolves that file through the adapter manager.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards;

import com.ibm.dbtools.cme.core.ui.internal.models.CmeUIAdapter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.Platform;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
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
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;

/**
 * A reusable page to select a model from the IResource structure. 
 * 
 * @see com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards.ChooseSourcePage
 * 
 * Override {@link #getSelectedDatabase()} to return the desired model.
 */
public class ModelSelectionPage extends WizardPage {

	/**
	 * Suggested constructor.
	 * 
	 * @param p_pageLabel
	 * @param p_selection
	 */
	public ModelSelectionPage(String p_pageLabel, IStructuredSelection p_selection, boolean p_multiSelect) {
		super(p_pageLabel);
		setSelection(p_selection);
        // All instances share one stateless static provider, which getFirstDatabase also uses
        // directly, so the tree and the default-selection search filter children the same way.
        m_contentProvider = m_provider;
        m_labelProvider = new WorkbenchLabelProvider();
		m_selection = p_selection;
		// With a null or empty selection m_input stays null unless setInput is called before
		// createControl.
		if (p_selection != null && p_selection.size() > 0) {
			m_input = p_selection.getFirstElement();
		}
		m_isMultiSelection = p_multiSelect;
	}

	private TreeViewer m_viewer;
	private ITreeContentProvider m_contentProvider;
	private ILabelProvider m_labelProvider;
	private ViewerSorter m_sorter;
	private List m_filters;
	private Object m_input;
	private IStructuredSelection m_selection;
	private boolean m_isMultiSelection;
	private boolean m_showCheckBoxes = false;
    
    private static final ITreeContentProvider m_provider = new ModelContentProvider();
    private IStructuredSelection m_initialSelection;

    /*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite p_parent) {

		Composite composite = new Composite(p_parent, SWT.NONE);
		// set up the layout for this page
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.verticalSpacing = 5;
		composite.setLayout(layout);
		composite.setLayoutData( new GridData(GridData.FILL_BOTH));

		// The checkbox flag is read only here for the widget style, so setShowCheckboxes after
		// createControl changes getSelection but not the tree.
		int style = SWT.BORDER | (m_isMultiSelection ? SWT.MULTI : SWT.SINGLE);
		if (m_showCheckBoxes) style |= SWT.CHECK;

		m_viewer = new TreeViewer(new Tree(composite, style));
		m_viewer.setContentProvider(m_contentProvider);
		m_viewer.setLabelProvider(m_labelProvider);
		m_viewer.addSelectionChangedListener(new ISelectionChangedListener(){
			/*
			 * (non-Javadoc)
			 * 
			 * @see org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged(org.eclipse.jface.viewers.SelectionChangedEvent)
			 */
			public void selectionChanged(SelectionChangedEvent p_event) {
				// m_selection is replaced only by a non-empty selection, so clearing the tree
				// selection keeps the last pick. Completeness is still recomputed from
				// getSelection either way.
				if (p_event != null) {
					IStructuredSelection selection = (IStructuredSelection)p_event.getSelection();
					if (selection != null && selection.size() > 0) {
						m_selection = selection;
					}
				}
				IStructuredSelection selection = getSelection();
				setPageComplete(selection != null && selection.size() > 0);
			}
		});
		m_viewer.setSorter(m_sorter);
		// Filters are added before setInput, so the first render of the input is already filtered.
		if (m_filters != null) {
			for (int i = 0; i != m_filters.size(); i++) {
				m_viewer.addFilter((ViewerFilter) m_filters.get(i));
			}
		}
		m_viewer.setInput(m_input);
		m_viewer.getTree().setLayoutData(new GridData(GridData.FILL_BOTH));

		setControl(composite);
		// The page starts incomplete; only the selection listener, fired by the user or by
		// setTreeSelection in setVisible, can set the flag to true.
		setPageComplete(false);
	}

	public void setInput(Object p_input) {
		m_input = p_input;
	}

	public void setSorter(ViewerSorter sorter) {
		m_sorter = sorter;

	}

	public void addFilter(ViewerFilter filter) {
		if (m_filters == null)
			m_filters = new ArrayList(4);
		m_filters.add(filter);
	}

	public IStructuredSelection getSelection() {
		// Without checkboxes this returns the last non-empty viewer selection, or the constructor
		// argument, which may be null. With checkboxes it is rebuilt from the widget on each call.
		if (!m_showCheckBoxes) {
			return m_selection;
		} else {
			return new StructuredSelection(getChecked());
		}
	}

	private Object[] getChecked() {
		ArrayList list = new ArrayList();
		TreeItem[] items = getTreeViewer().getTree().getItems();
		collectCheckedItems(items, list);
		return list.toArray();
	}

	/**
	 * Run through the tree and collect a list of all checked items.
	 * 
	 * @param items
	 * @param checked
	 */
	private void collectCheckedItems(TreeItem[] items, List checked) {
		// Pre-order walk: a checked parent's data is added before its checked descendants. The
		// walk reaches only TreeItems that exist in the widget.
		for (int i = 0; i < items.length; i++) {
			if (items[i].getChecked()) {
				checked.add(items[i].getData());
			}
			collectCheckedItems(items[i].getItems(), checked);
		}
	}

	protected TreeViewer getTreeViewer() {
		return m_viewer;
	}
	


	public void setShowCheckboxes(boolean p_check) {
		m_showCheckBoxes = p_check;
	}

    
    /* (non-Javadoc)
     * @see org.eclipse.jface.wizard.WizardPage#canFlipToNextPage()
     */
    public boolean canFlipToNextPage()
    {
        // Only the file test is checked here, not the completeness flag that isPageComplete also
        // requires.
        return isModelSelected();
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.jface.wizard.WizardPage#isPageComplete()
     */
    public boolean isPageComplete() 
    {
        // Both conditions must hold: the flag set through setPageComplete and a file as the first
        // selected element. For example, selecting a folder gives false even after the flag became
        // true.
        if ( super.isPageComplete() && isModelSelected() )
        {
            return true;
        }
        return false;
    }

    private boolean isModelSelected()
    {
        ISelection sel = getSelection();
        
        // A null selection fails the instanceof test, so it counts as no model rather than an
        // error.
        if (sel instanceof IStructuredSelection)
        {
            IStructuredSelection sSel = (IStructuredSelection)sel;
            if (!sSel.isEmpty()
                    && sSel.getFirstElement() instanceof IFile)
            {
                return true;
            }
        }
        return false;
    }
    

    
    /**
     * @return the Database associated with the source selection. 
     */
    public Database getSelectedDatabase()
    {
        Database db = null;
        Object file = getSelection().getFirstElement();
        if (file != null) {
            // Two adaptation steps: the selected object to CmeUIAdapter, then that adapter to
            // EObject, cast to Database. If either step finds nothing, or there is no first
            // element, the result is null.
            CmeUIAdapter dbAdapter = Platform.getAdapterManager().getAdapter(file, CmeUIAdapter.class);  
            if (dbAdapter != null)
            {
                db = (Database)Platform.getAdapterManager().getAdapter(dbAdapter, EObject.class);
            }
        }
        return db;
    }

    
    /**
     * Locate the passed object in the tree.
     * 
     * @param p_selection
     *             A proposed selection to set in the tree. May be null.
     *             
     */   
    private void setTreeSelection(IStructuredSelection p_selection)
    {
        Object db = null;
        // The initial selection comes first; for example, an initially selected project whose
        // folder holds a.dbm makes a.dbm the choice.
        if (p_selection != null && p_selection.size() > 0)
        {
            db = getFirstDatabase(p_selection.getFirstElement());
        }
        
        // Falls back to the first model under the viewer's input when the initial selection holds
        // no model or is empty.
        if ( db == null )
        {
            // get the first model in the tree
            db = getFirstDatabase(getTreeViewer().getInput());
        }
        if (db != null)
        {
            // Setting the viewer selection fires the selection listener, which updates m_selection
            // and the page completeness.
            getTreeViewer().setSelection(new StructuredSelection(db));            
        }
    }
    

    /**
     * Sets the initial selection shown when the page becomes visible.
     *
     * @param p_selection
     */
    public void setSelection(IStructuredSelection p_selection)
    {
        if (p_selection == null)
        {
            m_initialSelection = StructuredSelection.EMPTY;
        }
        else
        {
            m_initialSelection = p_selection;
        }
    }
    
    
    /*
     * Returns the first model file found at or below the given resource.
     */
    private Object getFirstDatabase(Object p_resource)
    {
        Object db = null;

        // A file is returned as it is, whatever its extension; only children pass through the
        // provider's .dbm filter.
        if (p_resource instanceof IFile)
        {
            db = p_resource;
        }
        else
        {
            Object[] children = m_provider.getChildren(p_resource);
            
            if (children != null)
            {
                // Depth first: each child that is not a file is searched recursively, and the loop
                // stops once any branch yields a file. An empty branch sets db back to null, so
                // the next sibling is tried.
                for (int i=0; i<children.length && db == null; i++)
                {
                    db = children[i];
                    // return if this object is a database, else look in this kids kids.
                    if (db instanceof IFile)
                        break;
                    
                    db = getFirstDatabase(db);
                }
            }
        }
        return db;
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.jface.dialogs.IDialogPage#setVisible(boolean)
     */
    public void setVisible(boolean p_visible)
    {
        // The default selection is reapplied every time the page becomes visible, before the
        // superclass shows it.
        if (p_visible)
        {   
            setTreeSelection(m_initialSelection);
        }
        super.setVisible(p_visible);
    }


    /**
     * Content provider that shows only containers and .dbm model files.
     */
    private static class ModelContentProvider extends WorkbenchContentProvider {
        /*
         * (non-Javadoc)
         * 
         * @see org.eclipse.ui.model.WorkbenchContentProvider#getChildren(java.lang.Object)
         */
        public Object[] getChildren(Object p_element) {
            Object[] children = super.getChildren(p_element);
            IContainer container = null;
            // Filtering runs only for containers or elements that adapt to IContainer; for other
            // elements the superclass children come back unfiltered.
            if (p_element instanceof IContainer) {
                container = (IContainer)p_element;
            } else if (p_element instanceof IAdaptable) {
                container = ((IAdaptable)p_element).getAdapter(IContainer.class);
            }
            if (container != null){
            	ArrayList models = new ArrayList(); 
            	for(int i=0; i<children.length; i++){
            		Object child = children[i];
            		if (child instanceof IContainer){
            			models.add(child);
            		} else if (child instanceof IFile){
            			IFile file = (IFile)child;
            			// The extension match is exact and case-sensitive, and a file with no
            			// extension has a null extension, so it is left out.
            			if("dbm".equals(file.getFileExtension())){
            				models.add(child);
            			}
            		}
            	}
            	children = models.toArray();
            }
            return children;
        }        
    }

	public static String copyright() {
		return "Licensed Materials - Property of Acme 5724-X85 © Copyright Acme Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp."; //$NON-NLS-1$
	}
}
