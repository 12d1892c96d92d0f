package com.ibm.dbtools.cme.om.ui.dialog;

import com.ibm.dbtools.cme.om.ui.IImageKeys;
import com.ibm.dbtools.cme.om.ui.lib.ExtensionPointManager;
import com.ibm.dbtools.cme.om.ui.lib.PasteIntoEditorProxy;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class PasteDeploymentWizardPage extends WizardPage {
	
	/**
	 * Returns the copyright string.
	 * 
	 * @return Copyright notice for this class.
	 */
	public static String copyright()
	{
    	return IImageKeys.IBM_COPYRIGHT;  //$NON-NLS-1$
	}
	
    private final IStructuredSelection selection;

    PasteIntoEditorProxy currentSelection;
	
	IFile m_newFile;  
	
	private Text m_scriptNameField;
	private Text m_projectNameField;
	private Composite containerGroup;
	private IPath m_currProjPath;
	private final String m_selectedConnectionName = null;	    
    private PasteWizard pasteWizardParent = null;
	ArrayList<PasteIntoEditorProxy> al;
	
    /**
     * @param pageName
     * @param selection
     * @param parent
     */
    public PasteDeploymentWizardPage(String pageName, IStructuredSelection selection, PasteWizard parent) {
        super(pageName);
        // The page starts incomplete; it becomes complete only after an enabled destination is
        // selected and its validity handler accepts.
        this.setPageComplete(false);
        this.selection = selection;
        this.pasteWizardParent = parent;
    }
    
    /**
     * @return array of paste proxy
     */
    public ArrayList<PasteIntoEditorProxy> getPotentialDeployments(){
    	return al;
    }
    
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
		initializeDialogUnits(parent);
		  
		Composite composite = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 30;
		layout.marginHeight = 20;
		layout.numColumns = 1;
		composite.setLayout(layout);
		  
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		composite.setLayoutData(data);
		composite.setFont(parent.getFont());

		// The field is set here so that getPotentialDeployments returns null until the control is
		// created.
		al = ExtensionPointManager.getPasteEditors();
		SQLObject s = getSQLObjectFromSelection(selection);
		for (Iterator<PasteIntoEditorProxy> iter = al.iterator(); iter.hasNext(); ) {
			PasteIntoEditorProxy p = iter.next();
			Button b = new Button(composite, SWT.RADIO);
			boolean flag= false;
			
		    //Set the pixel height of the button 
            GridData gridData = new GridData();
		    gridData.heightHint = 40;
		    
            b.setLayoutData(gridData);
		    // set the button text to menu item text
		    b.setText (p.getLabel());
		    b.setData(p);
		    
            // A destination that cannot take the selected object gets a disabled button with no
            // listener, so it can never become currentSelection.
            if (p.canEnablePasteMenuItem(s)){
		    	// if there is only one item and it is enable...go ahead 
		    	// and pre-select that item..and as a result we would hit next enabled.
				if(al.size() == 1){
					flag = true;
					this.currentSelection = p;
				} else {
					// just in case...if there is no pre-selected item.
					this.currentSelection = p;
				}
			

				b.addSelectionListener(new SelectionListener() {
					public void widgetDefaultSelected(SelectionEvent e) {
						widgetSelected(e);
					}
					public void widgetSelected(SelectionEvent e) {
						// Every button holds its proxy in setData, so the selection handler finds
						// which destination was chosen without a lookup.
						currentSelection = (PasteIntoEditorProxy) e.widget.getData();
						boolean valid = currentSelection.runIsPasteValidHandler(wizPageList()); 
						setPageComplete(valid);
					}
				});
            	b.setSelection(flag);
            } else {
            	b.setEnabled(false);
            }
		}

		// containerGroup is never assigned in this class, so the call receives null.
		Dialog.applyDialogFont(containerGroup);
		// Show description on opening
		setMessage(null);
		setControl(composite);
	}

	/**
	 * Display the project connection name in the control.
	 */
	public void setVisible(boolean visible) {  	
		super.setVisible(visible);
	    // m_selectedConnectionName is final and null, so this branch never runs and the text
	    // fields are never touched.
	    if (visible && m_selectedConnectionName != null) {
	    	m_projectNameField.setText(m_selectedConnectionName);
	    	m_scriptNameField.setText(m_selectedConnectionName);
	    }
	}	  
	
	/**
	 * Get isPageComplete from current implementation of WizardPage.
	 */
	public boolean isPageComplete() {
		if (getCurrentSelection() != null){
			// Completeness is worked out again on each call from the current destination's handler
			// and its own page list, not from the flag set on the page.
			return getCurrentSelection().runIsPasteValidHandler(wizPageList());
		}
		return false;
	}
	
	/**
	 * @return selected pasteintoeditorProxy
	 */
	public PasteIntoEditorProxy getCurrentSelection(){
		return currentSelection;
	}
	
	/**
	 * Calls methods in PasteIntoEditor
	 * @return Arraylist of wizard page
	 */
	public ArrayList<WizardPage> wizPageList(){
		if (getCurrentSelection() != null){
			ArrayList<WizardPage> wizPgLst = null;
			PasteIntoEditorProxy pstEdtProxy = getCurrentSelection();
			String id = pstEdtProxy.getCommandID();
			// Page lists are keyed by command id, and a proxy with no entry gives null.
			wizPgLst = pstEdtProxy.getWizardPageList().get(id);
			return wizPgLst;
		}
		return null;
	}
	
	/**
	 * @param s Structural selection
	 * @return first selection SQLObject that matches
	 */
	public SQLObject getSQLObjectFromSelection(IStructuredSelection s){
		SQLObject returnValue = null;

		// Only the first element counts; other selected elements are ignored, and an adaptable
		// that cannot give an SQLObject yields null.
		Object item = s.getFirstElement();
		if (item instanceof SQLObject) {
			returnValue = (SQLObject)item;
		} else if (item instanceof IAdaptable) {
			returnValue = (SQLObject)((IAdaptable)item).getAdapter(SQLObject.class);
		}

		return returnValue;
	}

	/**
	 * @param container
	 */
	public void projectSelectionChanged(IContainer container) {
		if (container == null) {
			m_projectNameField.setText("");
		}
		else {
			m_projectNameField.setText(container.getFullPath().makeRelative().toString());
		}
	}

	/**
	 * @return current project location
	 */
	public IPath getCurrProjLocation() {
		return m_currProjPath;
	}
}
