/*
 * Builds a wizard page that lists data-preservation problems in a table and lets the user go on
 * despite them by ticking a "fix later" box. The constructor wraps the shared metadata in a
 * DataEntryProblems holder, and createControl then builds the table viewer and the option group.
 * Table selection changes, checkbox toggles and every show or hide of the page all run
 * validateControls and feed its result to setPageComplete. canSkipPage uses the same check.
 * calculateProblems collects the problems reported by enabled change entries and adds one
 * circular-RI marker for tables that are not loaded by the LOAD provider.
 */
package com.ibm.dbtools.cme.data.ui.internal.wizard;

import com.ibm.dbtools.cme.core.ui.internal.wizards.ByPassWizardPage;
import com.ibm.dbtools.cme.data.Activator;
import com.ibm.dbtools.cme.data.i18n.IAManager;
import com.ibm.dbtools.cme.data.internal.core.DataPreservationEntry;
import com.ibm.dbtools.cme.data.internal.core.DataPreservationErrorMarker;
import com.ibm.dbtools.cme.data.internal.core.DataPreservationProblem;
import com.ibm.dbtools.cme.data.internal.core.GenDataPrersrvCmdsMetadata;
import com.ibm.dbtools.cme.sql.util.SQLObjRanksEntry;
import com.ibm.dbtools.sql.internal.pkey.SQLTablePKey;
import com.ibm.dbtools.sql.pkey.PKey;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

@SuppressWarnings({"unchecked","rawtypes"})
public class GenDataPresrvValidationPage extends WizardPage implements ByPassWizardPage {
	// Fixed identifier string for this page.
	public final static String PAGEID= "GenDataPresrvValidationPage"; //$NON-NLS-1$

	protected DataPreservationEntry m_selectedEntry;   
	private GenDataPrersrvCmdsMetadata m_metadata;
	private boolean m_fixLater;
	// Created in createProblemTable, so every method that reaches the viewer must run after
	// createControl.
	private DataEntryProblemViewer m_viewer;
	private DataEntryProblems m_problems;
	private Button m_fixLaterButton;
	
	// The problem holder is built here from the metadata, before any control exists, so visibility
	// and skip checks can use it.
	public GenDataPresrvValidationPage(String pageName, GenDataPrersrvCmdsMetadata p_metadata) {
		super(pageName);
		m_metadata= p_metadata;
		m_problems= new DataEntryProblems(p_metadata);
	}
	
	// The page starts incomplete and only becomes complete through validateControls. The composite
	// has zero margins, an accessible name for screen readers, and a context-help id attached.
	public void createControl(Composite parent) {
		initializeDialogUnits(parent);
		Composite composite= new Composite(parent, SWT.NONE);
		GridLayout layout= new GridLayout();
		layout.marginWidth= 0;
		layout.marginHeight= 0;
		composite.setLayout(layout);
		
		GridData gd= new GridData(GridData.FILL_BOTH);
		composite.setLayoutData(gd);
		composite.setFont(parent.getFont());
		composite.getAccessible().addAccessibleListener(new AccessibleAdapter() {
			public void getName(AccessibleEvent e) {
				e.result= IAManager.GenDataPresrvValidationPage_ExportImportComposite;
			}
		});
		createActions();
		createProblemTable(composite);

		setPageComplete(false);
		setControl(composite);
		Activator.getDefault().getWorkbench().getHelpSystem().setHelp(composite, "com.ibm.datatools.cme.changemgr.ui.cshelp.generate_commands_wiz_validate"); //$NON-NLS-1$
		}	
	
	// The selection listener recomputes completion whenever the table selection changes. A height
	// hint of 300 sets the table's preferred initial height, while FILL_BOTH lets it grow. The
	// option group is created below the table.
	private void createProblemTable(Composite p_page) {
		m_viewer= new DataEntryProblemViewer(p_page);
		m_viewer.getViewer().addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent e) {
				setPageComplete(validateControls());								
			}});
		GridData gd= new GridData(GridData.FILL_BOTH);

		gd.grabExcessHorizontalSpace= true;
		gd.grabExcessVerticalSpace= true;
		gd.heightHint= 300;
		m_viewer.getViewer().getControl().setLayoutData(gd);
		createMappingDetail(p_page);
	}

	// Returns a titled group with a five-column grid that fills and grabs spare space in both
	// directions.
	private Group getGroupContainer(Composite composite, String title) {
		Group grp= new Group(composite, SWT.NONE);
		grp.setText(title);
		grp.setFont(composite.getFont());
		grp.setLayout(new GridLayout(5, false));
		GridData gd= new GridData(GridData.FILL_BOTH);
		gd.grabExcessVerticalSpace= true;
		gd.grabExcessHorizontalSpace= true;
		grp.setLayoutData(gd);
		return grp;
	}

	private boolean isFixLater() {
		return m_fixLater;
	}
	
	// m_fixLater mirrors the checkbox. It starts false and is re-read on each toggle, after which
	// completion is recomputed.
	private void createMappingDetail(Composite composite) {
		Group dataFileGrp= getGroupContainer(composite, IAManager.GenDataPresrvValidationPage_OptionGroupLabel);
		
					
		m_fixLaterButton= new Button(dataFileGrp, SWT.CHECK);
		m_fixLaterButton.setText(IAManager.GenDataPresrvValidationPage_FixLaterButton);
		m_fixLater= false;
		m_fixLaterButton.setSelection(m_fixLater);
		m_fixLaterButton.addSelectionListener(new SelectionAdapter() {
			
			public void widgetSelected(SelectionEvent p_event) {
				m_fixLater=m_fixLaterButton.getSelection();
				setPageComplete(validateControls());
			
			}
		});		
	}

	private void createActions() {
	}

    // Resets the holder with null on both show and hide. When the page becomes visible, the table
    // is given the holder again, and completion is refreshed either way.
    public void setVisible(boolean visible) {
        m_problems.setProblems(null);
        super.setVisible(visible);
        if(visible) {
            populateTableViewer();
        }
        setPageComplete(validateControls());
    }
 
    // Depends only on completion, not on whether a next page exists.
    public boolean canFlipToNextPage() {
		return isPageComplete();
    }
	
    // The bypass decision uses the same rule as page completion, applied after resetting the
    // holder.
    public boolean canSkipPage( ) {
		m_problems.setProblems(null);        
        boolean canskip =validateControls();
        return canskip;
	}

	public void populateTableViewer() {
		m_viewer.getViewer().setInput(m_problems);
	}

	// Touches the checkbox, so it needs createControl to have run first.
	public void resetFixLaterFlag() {
	    m_fixLater = false;
		m_fixLaterButton.setSelection(false);

	}

    // Only enabled change entries whose validator reports invalid add their own problems to the
    // list.
    private ArrayList<DataPreservationProblem> calculateProblems() {
        Object[] entries = m_metadata.getDataPreservationEntries(DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE);
        boolean hasCircularRIProblem = false;
        
        ArrayList<DataPreservationProblem> problems = new  ArrayList<DataPreservationProblem> ();
        
        for(int i=0;i<entries.length;i++) {
            if (entries[i] instanceof DataPreservationEntry) {
                DataPreservationEntry entry = (DataPreservationEntry)entries[i];
                
                if(entry.isEnabled()) {
                    if( !entry.getEntryValidator().isValid() ) {
                        problems.addAll(entry.getEntryValidator().getProblems());
                    }
                }
            }
        }
        
        //check the circular RI
        List sortedTbls = m_metadata.getTblPkeysSorter().getSortedTables(m_metadata.getTargetModel());
        // Walks the sorted target-model tables and matches each one to a change entry by its
        // target table key.
        Iterator it = sortedTbls.iterator();     
        while(it.hasNext()) {
            SQLObjRanksEntry obj = (SQLObjRanksEntry)it.next();
            for(int i=0;i<entries.length;i++) {
                DataPreservationEntry entry = (DataPreservationEntry)entries[i] ;
                if(entry.getTargetTablePKey() != null){
                    if(entry.getTargetTablePKey().equals(obj.getTablePkey())) {
                        // Only entries whose data-load provider extension ID differs from "LOAD"
                        // can raise the circular-RI flag.
                        if (!entry.getDataLoadProvider().getExtensionID().equals("LOAD")) { //$NON-NLS-1$
                            if(obj.hasCircularRI()) {
                                hasCircularRIProblem = true;                         
                            }
                        }
                    }
                }                
            }
        }
        
        // Repeats the same match for undo entries against the sorted base-model tables.
        entries = m_metadata.getDataPreservationEntries(DataPreservationEntry.UNDO_DATA_PRESERVATION_TYPE);
        sortedTbls = m_metadata.getTblPkeysSorter().getSortedTables(m_metadata.getBaseModel());
        it = sortedTbls.iterator();     
        while(it.hasNext()) {
            SQLObjRanksEntry obj = (SQLObjRanksEntry)it.next();
            for(int i=0;i<entries.length;i++) {
                DataPreservationEntry entry = (DataPreservationEntry)entries[i] ;
                if(entry.getTargetTablePKey() != null){
                    if(entry.getTargetTablePKey().equals(obj.getTablePkey())) {
                        if (!entry.getDataLoadProvider().getExtensionID().equals("LOAD")) { //$NON-NLS-1$
                            if(obj.hasCircularRI()) {
                                hasCircularRIProblem = true;                         
                            }
                        }
                    }
                }                
            }
        }                

        // The flag adds at most one marker, so two circular tables still give a single warning
        // whose entry is null.
        if(hasCircularRIProblem) {
            problems.add(new DataPreservationErrorMarker(null, IAManager.GenDataPresrvValidationPage_WARNING_FOUND_CIRCULAR_RI, "IMPORT_TABLE_ERROR")); //$NON-NLS-1$
        }
        return problems;
    }

    /**
     * Hook for handling a newly selected table entry; does nothing by default.
     * @param entry the entry that was newly selected.
     */
	protected void processTableItemSelect(DataPreservationEntry entry) {

	}

	// Returns false only when preservation is enabled, entries exist, problems exist and fix-later
	// is off. For example, with three problems and the box unticked the page is blocked, and
	// ticking the box returns true.
	protected boolean validateControls() {
		if(m_metadata.isDataPreservationEnabled()) {
		    if(!m_metadata.isDataPreservationEnabled() || m_metadata.getDataPreservationEntries().length != 0) {
						//do we have any problems?
						if((m_problems.getProblems().size()!=0) && !isFixLater()){//check fixlater
							return false;
						}
		    }
		} 
		return true;
	}

	// Converts an ArrayList input to an array. Any other input, including null, shows an empty
	// table.
	class TableContentProvider extends ArrayContentProvider implements IStructuredContentProvider {
		public Object[] getElements(Object p_parent) {
			if (p_parent instanceof ArrayList) {
				return ((ArrayList)p_parent).toArray();
			} else {
				return new Object[0];
			}
		}
	}

	class TableLabelProvider extends LabelProvider implements ITableLabelProvider {

		/**
		 * No column gets an image.
		 */
		public Image getColumnImage(Object element, int columnIndex) {
			boolean isProblem=element instanceof DataPreservationProblem;
			Image image=null;

			return image;
		}

		/**
		 * Column 0 shows the source table and column 1 the target table, each as schema.name, so
		 * schema HR and table EMP gives "HR.EMP". Column 2 shows the problem's error text.
		 */
		public String getColumnText(Object element, int columnIndex) {
			String columnString="";  //$NON-NLS-1$
			if(element instanceof DataPreservationProblem){
				DataPreservationProblem problem=(DataPreservationProblem)element;
				DataPreservationEntry entry=problem.getDataPreservationEntry();
				if(columnIndex==0){
					// A problem with no entry, such as the circular-RI marker, yields null for the
					// table columns.
					if (entry==null){
						return null;
					}
					PKey pkey=entry.getSourceTablePKey();
					if(pkey!=null){
						SQLTablePKey tablePKey=(SQLTablePKey)pkey;
						String tblname=tablePKey.getSchema()+"."+tablePKey.getName(); //$NON-NLS-1$
						columnString=tblname;
					}
				}else if(columnIndex==1){
					if (entry==null){
						return null;
					}
					PKey pkey=entry.getTargetTablePKey();				
					if(pkey!=null){
						SQLTablePKey tablePKey=(SQLTablePKey)pkey;
						String tblname=tablePKey.getSchema()+"."+tablePKey.getName(); //$NON-NLS-1$
						columnString=tblname;
						}
				}else if(columnIndex==2){
					return problem.getError();
				}
			}

			// Non-problem elements, missing keys and other column indexes all give an empty
			// string.
			return columnString;
		}
	}

	// Groups rows by category before the base sorter's ordering within each group.
	private class TableViewerSorter extends ViewerSorter {
		private boolean m_isSortDirectionUP;

		public TableViewerSorter(boolean isDirUp) {
			m_isSortDirectionUP= isDirUp;
		}

		/**
		 * With the up direction, customizable entries get category 0 and come first. The down
		 * direction reverses this.
		 */
		public int category(Object element) {
			DataPreservationEntry entry= (DataPreservationEntry)element;
			if (m_isSortDirectionUP) {
				if (entry.isCustomizable()) {
					return 0;
				} else {
					return 1;
				}
			} else {
				if (entry.isCustomizable()) {
					return 1;
				} else {
					return 0;
				}
			}
		}

		public void sort(Viewer viewer, Object[] elements) {
			super.sort(viewer, elements);
		}
	}

	// Removes a selected problem from the holder's list.
	class DeleteAction extends Action implements ISelectionChangedListener {

		public void selectionChanged(SelectionChangedEvent p_event) {
			IStructuredSelection selection= (IStructuredSelection)p_event.getSelection();
			// Enabled only when exactly two items are selected.
			if (selection != null && selection.size() == 2) {
				setEnabled(true);
			} else {				
				setEnabled(false);
			}
		}

		public void run() {
			IStructuredSelection selection = (IStructuredSelection) m_viewer.getViewer().getSelection();
			ArrayList<DataPreservationProblem> problems = m_problems.getProblems();
			// Only the first selected element is removed, and then the list is stored back into
			// the holder.
			problems.remove(selection.getFirstElement());
			m_problems.setProblems(problems);			
		}		
	}
	
	// Returns a fixed notice string.
	public static String copyright() {
		return "Licensed Materials - Property of Example Corp 5724-X85 © Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";  //$NON-NLS-1$
	}
	
}
