/*
 * A wizard page that collects data-preservation problems from metadata shared with other pages,
 * lists them in a three-column table, and decides whether the wizard may move on. getProblems
 * computes the list lazily from the change and undo entries and caches it until setProblems(null)
 * clears it. setVisible and canSkipPage both clear that cache before validating, so each showing
 * or skip check recomputes against the current metadata. validateControls treats the page as
 * complete when preservation is off, no entries exist, no problems are found, or the user ticks
 * the fix-later check box.
 */
package com.ibm.dbtools.cme.changemgr.ui.wizards.generate;

import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.wizards.ByPassWizardPage;
import com.ibm.dbtools.sql.internal.pkey.PKeyImpl;
import com.ibm.dbtools.sql.internal.pkey.SQLTablePKey;
import com.ibm.dbtools.sql.pkey.PKey;
import com.ibm.dbtools.cme.sql.util.SQLObjRanksEntry;
import com.ibm.dbtools.cme.util.exception.ChangeManagerException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.jface.viewers.ArrayContentProvider;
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
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.BaseTable;

public class GenDataPresrvValidationPage extends WizardPage implements ByPassWizardPage {
	
	public final static  String PAGEID = "GenDataPresrvValidationPage";
	/**
	 * Set by selectFirstDataPreserveEntry to the entry of the row it selects; left unchanged when
	 * no row matches.
	 */
	protected DataPreservationEntry m_selectedEntry;
	
	private GenDataPrersrvCmdsMetadata m_metadata;
	/**
	 * Cached problem list; null means not yet computed, and getProblems fills it on demand.
	 */
	private ArrayList m_problems;
	/**
	 * When true, validateControls accepts the page even with problems; reset to false whenever the
	 * option group is built and by resetFixLaterFlag.
	 */
	private boolean m_fixLater;
	
	private TableViewer m_problemViewer;
	
	Action m_deleteAction;
	private Button m_fixLaterButton;
	
	/**
	 * Only stores the shared metadata; no widgets exist until createControl runs, so methods that
	 * touch controls must not be called earlier.
	 */
	protected GenDataPresrvValidationPage(String pageName, GenDataPrersrvCmdsMetadata p_metadata) {
		super(pageName);
		m_metadata = p_metadata;
	}
	
	public void createControl(Composite parent) {
		initializeDialogUnits(parent);
		Composite composite = new Composite(parent, SWT.NULL);
		
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		composite.setLayout(layout);
		GridData gd = new GridData(GridData.FILL_BOTH);
        composite.setLayoutData(gd);
        
        composite.setFont(parent.getFont());
		
		// Gives screen readers a localized name for the otherwise unlabeled composite.
		composite.getAccessible().addAccessibleListener(
	        new AccessibleAdapter() {
	            public void getName(AccessibleEvent e) {
	                e.result = IAManager.getString("GenDataPresrvValidationPage.ExportImportComposite");
	            }
	        }
	    );
        
        createActions();
        createProblemTable(composite);
		
		// The page starts incomplete; setVisible recomputes completeness once the page is actually
		// shown.
		setPageComplete(false);
		setControl(composite);
		
		
	}
	
	/**
	 * The table area is built before the option group, so in the one-column grid the fix-later
	 * check box sits below the table.
	 */
	private void createProblemTable(Composite p_page) {
		
		createTableMappingsArea(p_page);
		createMappingDetail(p_page);	
	}
	
	/**
	 * Builds a group that fills both directions with a five-column grid; the single check box
	 * takes the first cell.
	 */
	private Group getGroupContainer(Composite composite, String title) {
		
        // Add a group container
        Group grp = new Group(composite, SWT.NONE);
        grp.setText(title);
        grp.setFont(composite.getFont());
        grp.setLayout(new GridLayout(5, false)); /// 5 columns
        GridData gd = new GridData(GridData.FILL_BOTH);
        gd.grabExcessVerticalSpace = true;
        gd.grabExcessHorizontalSpace = true;
        grp.setLayoutData(gd);
        return grp;
	}
	
	private void createTableMappingsArea(Composite composite) {
		
		createToolBar(composite);
		
		m_problemViewer = new TableViewer(composite, SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.grabExcessHorizontalSpace = true;
		gd.grabExcessVerticalSpace = true;
		gd.heightHint = 300;
		m_problemViewer.getTable().setLayoutData(gd);
		m_problemViewer.getTable().setHeaderVisible(true);
		m_problemViewer.getTable().setLinesVisible(true);

		m_problemViewer.getTable().pack();
		String[] columnNames = new String[] { IAManager.getString("GenDataPresrvValidationPage.ExportColumnHeader"),
                                              IAManager.getString("GenDataPresrvValidationPage.ImportColumnHeader"),
                                              IAManager.getString("GenDataPresrvValidationPage.ProblemColumnHeader")
		                                    };
		
		// Widths and alignments follow the export, import, problem column order; the loop indexes
		// all three arrays by i, so they must stay as long as columnNames.
		int[] columnWidths = new int[] {150, 150, 500};
		int[] columnAlignments = new int[] {SWT.LEFT, SWT.LEFT, SWT.LEFT};
		
		for (int i = 0; i < columnNames.length; i++) {
		    TableColumn tableColumn = new TableColumn(m_problemViewer.getTable(), columnAlignments[i]);
		    tableColumn.setText(columnNames[i]);
		    tableColumn.setWidth(columnWidths[i]);
		    tableColumn.setResizable(true);
		}
		
		m_problemViewer.setColumnProperties(columnNames);
		// Only the problem column header sorts. The flag starts true and is flipped before first
		// use, so the first click installs a descending sorter (non-customizable first) and the
		// next an ascending one; setting a new sorter makes the viewer re-sort.
		m_problemViewer.getTable().getColumn(2).addSelectionListener(new SelectionAdapter() {
		    boolean isSortDirectionUP = true;
		    public void widgetSelected(SelectionEvent e) {
		        isSortDirectionUP = !isSortDirectionUP;
		        m_problemViewer.setSorter(new TableViewerSorter(isSortDirectionUP));
		    }
		});
		
		// Selecting a row re-runs validation so the wizard buttons follow the current state.
		m_problemViewer.getTable().addSelectionListener(new SelectionAdapter() {
		    public void widgetSelected(SelectionEvent e) {
		    	setPageComplete(validateControls());
		    }
		});

	    m_problemViewer.setLabelProvider(new TableLabelProvider());
		// Rows come from setInput in populateTableViewer, which passes the cached problem list.
		m_problemViewer.setContentProvider(new TableContentProvider());

		createPopupMenu(m_problemViewer.getTable());
		
	}
	
	/**
	 * Creates a toolbar in a full-width row, 25 pixels high and aligned to the right end, placed
	 * above the table.
	 */
	private ToolBar createToolBar(Composite p_top) {
		ToolBarManager mgr = new ToolBarManager();
		ToolBar bar = mgr.createControl(p_top);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.heightHint=25;
		data.horizontalAlignment = SWT.END;
		bar.setLayoutData(data);
		return bar;
	}
		
	private void createPopupMenu(Table tbl) {
	    MenuManager popupMenuManager = new MenuManager();
	    Menu menu = popupMenuManager.createContextMenu(tbl);
	    tbl.setMenu(menu);
	}

	private boolean isFixLater() {
	    return m_fixLater;
	}
	


	private void createMappingDetail(Composite composite) {
	    Group dataFileGrp = getGroupContainer(composite, IAManager.getString("GenDataPresrvValidationPage.OptionGroupLabel"));
	    
	    m_fixLaterButton = new Button(dataFileGrp, SWT.CHECK);
	    m_fixLaterButton.setText((IAManager.getString("GenDataPresrvValidationPage.FixLaterButton")));
	    
	    // Each build of the controls starts with fix-later off, so the field and the check box
	    // agree.
	    m_fixLater = false;
	    m_fixLaterButton.setSelection(m_fixLater);
	    
	    m_fixLaterButton.addSelectionListener(new SelectionAdapter() {
	        public void widgetSelected(SelectionEvent p_event) {
	            // The field is copied from the box before revalidating, so Next enables or
	            // disables as soon as the box is toggled.
	            m_fixLater = m_fixLaterButton.getSelection();
	            setPageComplete(validateControls());
	        }
	    });	    
	}
	
	private void createActions() {
	}
	
	/**
	 * Returns "schema.table" for every BaseTable in every schema of the model, after a
	 * single-space entry at index 0. A null model throws ChangeManagerException naming modelType;
	 * null schemas, null table lists and non-base tables are skipped. For example, schema S with
	 * base tables A and B gives [" ", "S.A", "S.B"]; a null schema name reads "null" through
	 * String.valueOf.
	 */
	private String[] getTableNames(Database model, String modelType) {
		if (model == null) {
			throw new ChangeManagerException(IAManager.getString("GenDataPresrvMapTablePkeysPage.ERR_NULL_DATABASE_HNDL", modelType));
		}

		ArrayList tableNames = new ArrayList();
		tableNames.add(" ");

		EList schemas = model.getSchemas();
		
		Iterator it = schemas.iterator();
		while (it.hasNext()) {
			Schema schemaObj = (Schema) it.next();
			if (schemaObj != null) {
				EList tables = schemaObj.getTables();
				if (tables != null) {
					Iterator it1 = tables.iterator();
					while (it1.hasNext()) {
						org.eclipse.datatools.modelbase.sql.tables.Table tblObj = (org.eclipse.datatools.modelbase.sql.tables.Table) it1.next();
						if (tblObj != null && tblObj instanceof BaseTable) {
							String twoPartName  = new StringBuffer(String.valueOf(schemaObj.getName())).append(".").append(((BaseTable)tblObj).getName()).toString();
							tableNames.add(twoPartName);
						}
					}
				}
			}
		}
		
		String[] tblNamesArry = new String[tableNames.size()];
		return (String[]) tableNames.toArray(tblNamesArry);
	}


	
	/**
	 * Focuses the table, finds the first checked row whose entry has the given type, selects it
	 * and passes its entry to processTableItemSelect. Every row's data must be a
	 * DataPreservationEntry, or the cast fails.
	 */
	private void selectFirstDataPreserveEntry(int p_data_preservation_type) {
		m_problemViewer.getTable().forceFocus();
		TableItem[] tabItems = m_problemViewer.getTable().getItems();
		TableItem item=null;
		for (int i=0; i < tabItems.length; i++) {
			if (tabItems[i].getChecked()) {
				if (((DataPreservationEntry)tabItems[i].getData()).getType() == p_data_preservation_type) {
					item = tabItems[i];
					break;
				}
			}
		}
		
		if (item != null) {
			TableItem[] items = new TableItem[1];
			items[0] = item;
			m_problemViewer.getTable().setSelection(items);
			m_selectedEntry = (DataPreservationEntry)item.getData();
			processTableItemSelect(m_selectedEntry);
		}		
	}
	
	public void setVisible(boolean visible) {
		// The cache is cleared whether showing or hiding, so the validation below always
		// recomputes from current metadata.
		setProblems(null);

	    if (visible) {
	        populateTableViewer();
	    }
	    
	    // The table is filled before the page becomes visible, and completeness is set only after
	    // super.setVisible.
	    super.setVisible(visible);
	    setPageComplete(validateControls());
	    
	}

	/**
	 * Next is enabled exactly when the page is complete; WizardPage would also require a next page
	 * to exist.
	 */
	public boolean canFlipToNextPage() {
		return isPageComplete();
	}
		
	/**
	 * The page can be bypassed only when a fresh validation passes, for example when no problems
	 * exist.
	 */
	public boolean canSkipPage() {
        setProblems(null);
        boolean canskip = validateControls();
        return canskip;
    }
	
	public void populateTableViewer() {
	    m_problemViewer.setInput(getProblems());
	}
	
	/**
	 * Needs createControl to have run, since it sets the check box directly.
	 */
	public void resetFixLaterFlag() {
	    m_fixLater = false;
	    m_fixLaterButton.setSelection(false);
	}

	/**
	 * Collects problems in two phases. First, every enabled change entry whose validator reports
	 * invalid adds all of its validator's problems. Then change entries are matched against the
	 * target model's ranked tables, and undo entries against the base model's; a match whose data
	 * load provider is not "LOAD" on a table with circular referential integrity sets a flag. When
	 * set, one warning with no entry is appended, however many tables matched.
	 */
	private ArrayList calculateProblems()
	  {
	    Object [] entries = m_metadata.getDataPreservationEntries(DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE);
	    boolean hasCircularRIProblem = false;
	    
	    ArrayList problems = new ArrayList();
	    
	    for (int i = 0; i < entries.length; i++)
	    {
	      if (entries[i] instanceof DataPreservationEntry)
	      {
	        DataPreservationEntry entry = (DataPreservationEntry)entries[i];
	        
	        if (entry.isEnabled() && !entry.getEntryValidator().isValid())
	        {
	          problems.addAll(entry.getEntryValidator().getProblems());
	        }
	      }
	    }
	    
	    // Each ranked entry carries a table key and whether that table takes part in circular
	    // referential integrity.
	    List sortedTbls = m_metadata.getTblPkeysSorter().getSortedTables(m_metadata.getTargetModel());
	    
	    for (Iterator it = sortedTbls.iterator(); it.hasNext(); )
	    {
	      SQLObjRanksEntry obj = (SQLObjRanksEntry)it.next();
	      

	      for (int i = 0; i < entries.length; i++)
	      {
	        DataPreservationEntry entry = (DataPreservationEntry)entries[i];
	        
	        if ( (entry.getTargetTablePKey() != null) &&
	             (entry.getTargetTablePKey().equals( (PKeyImpl)obj.getTablePkey()) ) )
	        {
	          // Tables filled by the "LOAD" provider never raise the circular warning; only other
	          // providers do.
	          if (!entry.getDataLoadProvider().getExtensionID().equals("LOAD"))
	          {
	            if (obj.hasCircularRI()) {
	              hasCircularRIProblem = true;
	            }
	          }
	        }
	      }
	    }
	    
	    
	    // The same matching now runs for undo entries against the base model's tables.
	    entries = m_metadata.getDataPreservationEntries(DataPreservationEntry.UNDO_DATA_PRESERVATION_TYPE);
	    
	    sortedTbls = m_metadata.getTblPkeysSorter().getSortedTables(m_metadata.getBaseModel());
	    
	    for (Iterator it = sortedTbls.iterator(); it.hasNext(); )
	    {
	      SQLObjRanksEntry obj = (SQLObjRanksEntry)it.next();
	      

	      for (int i = 0; i < entries.length; i++)
	      {
	        DataPreservationEntry entry = (DataPreservationEntry)entries[i];
	        
	        if ( (entry.getTargetTablePKey() != null) &&
	             (entry.getTargetTablePKey().equals( (PKeyImpl)obj.getTablePkey()) ) )
	        {
	          if (!entry.getDataLoadProvider().getExtensionID().equals("LOAD"))
	          {
	            if (obj.hasCircularRI()) {
	              hasCircularRIProblem = true;
	            }
	          }
	        }
	      }
	    }

        if (hasCircularRIProblem) {
	    // The warning has no entry, so the label provider shows nothing in the export and import
	    // columns and the sorter ranks it as not customizable.
	    DataPreservationProblem problem = new DataPreservationProblem() {
	      public DataPreservationEntry getDataPreservationEntry()
	      {
	        return null;
	      }
	      public String getError()
	      {
	        return IAManager.getString("GenDataPresrvValidationPage.WARNING_FOUND_CIRCULAR_RI");
	      }
	    };
        problems.add(problem);
        }

        return problems;
	  }	
	
	/**
	 * Computes once and reuses the list until setProblems(null) clears it.
	 */
	public ArrayList getProblems() {
		
		if (m_problems == null) {
			setProblems(calculateProblems());
		}
		
		return m_problems;
	}

	public void setProblems(ArrayList p_problems) {
		m_problems = p_problems;
	}
	

	/**
	 * Hook for subclasses, called after selectFirstDataPreserveEntry selects a row; it does
	 * nothing here.
	 */
	protected void processTableItemSelect(DataPreservationEntry p_entry) {
	}
	
	/**
	 * Returns false only when preservation is on, at least one entry exists, the problem list is
	 * not empty, and fix-later is unticked. For example, two problems with fix-later unticked give
	 * false; ticking the box gives true. It calls getProblems, so it may compute the list.
	 */
	protected boolean validateControls() {

		if (m_metadata.isDataPreservationEnabled() == false) {
			return true;
		} else {
		    if (m_metadata.isDataPreservationEnabled()) {
		        // All tables disabled?
		    	if (m_metadata.getDataPreservationEntries().length == 0) {
		    		return true;
		    	}
		        if (getProblems().size() == 0 || isFixLater()) {
		            return true;
		        } else {
		            return false;
		        }
		    } else {
		        return true;
		    }
		    
		}

	}

	/**
	 * Only an ArrayList input yields rows; any other input, including null, shows an empty table.
	 */
	class TableContentProvider extends ArrayContentProvider implements IStructuredContentProvider {

	    public Object[] getElements(Object p_parent) {

		    if (p_parent instanceof ArrayList)
		    {
		    	return ((ArrayList) p_parent).toArray();
		    }

		    return new Object[0];
	    }
	}	
	
	class TableLabelProvider extends LabelProvider implements ITableLabelProvider {
		
	    public Image getColumnImage(Object element, int columnIndex) {
	    	boolean isProblem = (element instanceof DataPreservationProblem);

	    	return null;
	    }
	    
	    
	    /**
	     * Column 0 shows the source table and column 1 the target table as "schema.name", both
	     * from keys cast to SQLTablePKey; column 2 shows the error text. Columns 0 and 1 return
	     * null for a problem with no entry and "" when the key is null; any other column or
	     * element yields "".
	     */
	    public String getColumnText(Object element, int columnIndex) {
	    	if (element instanceof DataPreservationProblem) {
	    		

		        DataPreservationProblem problem = (DataPreservationProblem)element;
		        DataPreservationEntry entry = problem.getDataPreservationEntry();
		        
		        if (columnIndex == 0)
		        {
		          if (entry == null)
		          {
		            return null;
		          }
		          PKey pkey = entry.getSourceTablePKey();
		          
		          if (pkey != null)
		          {
		            SQLTablePKey tablePKey = (SQLTablePKey)pkey;
		            String tblname = new StringBuffer(String.valueOf(tablePKey.getSchema())).append(".").append(tablePKey.getName()).toString();
		            return tblname;
		          }
		          
		          
		        }
		        else if (columnIndex == 1)
		        {
		          if (entry == null)
		          {
		            return null;
		          }
		          PKey pkey = entry.getTargetTablePKey();
		          
		          if (pkey != null)
		          {
		            SQLTablePKey tablePKey = (SQLTablePKey)pkey;
		            String tblname = new StringBuffer(String.valueOf(tablePKey.getSchema())).append(".").append(tablePKey.getName()).toString();
		            return tblname;
		          }

		        }
		        else if (columnIndex == 2) {
		        	return problem.getError();
		        }

	        	return "" ;
	    		
	    	}
	    		
	    	return "";
	    }	    	
	}
	
	/**
	 * Orders rows through category only, so the direction flag decides which group comes first.
	 */
	private class TableViewerSorter extends ViewerSorter {
	    private boolean m_isSortDirectionUP;
	    
	    public TableViewerSorter(boolean isDirUp) {
	        m_isSortDirectionUP = isDirUp;
	    }
	    
	    /**
	     * Sorting is by category only: customizable entries come first when ascending and last
	     * otherwise. Rows are problems, and a problem with no entry counts as not customizable.
	     */
	    public int category(Object element) {
	        Object entry = (element instanceof DataPreservationProblem) ? ((DataPreservationProblem)element).getDataPreservationEntry() : element;
	        boolean customizable = (entry instanceof DataPreservationEntry) && ((DataPreservationEntry)entry).isCustomizable();
	        if (m_isSortDirectionUP) {
		        if (customizable) {
		            return 0;
		        } else {
		            return 1;
		        }
	        } else {
		        if (customizable) {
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
	
	/**
	 * run removes the first selected problem from the cached list in place; storing the same list
	 * back keeps it cached, so later validations see the shorter list until the cache is cleared.
	 */
	class DeleteAction extends Action implements ISelectionChangedListener {
	    
	    public void selectionChanged(SelectionChangedEvent p_event) {
	        IStructuredSelection selection = (IStructuredSelection)p_event.getSelection();
	        if ((selection != null) && (selection.size() == 2)) {
	            setEnabled(true);
	        }
	        else {
	            setEnabled(false);
	        }
	    }
	    
	    public void run() {
	        IStructuredSelection selection = (IStructuredSelection)m_problemViewer.getSelection();
	        ArrayList problems = getProblems();
	        problems.remove(selection.getFirstElement());
	        setProblems(problems);
	    }
	}
	
	public static String copyright() {
	    return "Licensed Materials - Property of Sample Software 5724-L29 " +
	             "(C) Copyright Sample Software Corp. 2005. All Rights Reserved. " +
	             "US Government Users Restricted Rights - Use, duplication or disclosure" +
	             " restricted by GSA ADP Schedule Contract with Sample Software Corp.";
	  }


}
