package com.ibm.dbtools.cme.mdleditor.ui.internal.wizards;

import com.ibm.dbtools.cme.mdleditor.ui.i18n.IAManager;
import com.ibm.dbtools.cme.mdleditor.ui.i18n.IconManager;
import com.ibm.dbtools.cme.mdleditor.ui.internal.editor.EditObjectDndDropHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.datatools.connectivity.sqm.core.ui.services.IDataToolsUIServiceManager;
import org.eclipse.datatools.modelbase.sql.constraints.ForeignKey;
import org.eclipse.datatools.modelbase.sql.constraints.UniqueConstraint;
import org.eclipse.datatools.modelbase.sql.datatypes.DataType;
import org.eclipse.datatools.modelbase.sql.tables.BaseTable;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.views.navigator.LocalSelectionTransfer;

/**
 * Wizard page which provides associations between Columns in 2 different
 * BaseTables. This page will provide a 2 column mapping showing the
 * column association and will allow a user to modify the association.
 * 
 */
public class ForeignKeyMatcherPage extends WizardPage {

	private static final IDataToolsUIServiceManager uiService = IDataToolsUIServiceManager.INSTANCE;
	private TableViewer m_tableViewer;
	private ILabelProvider m_labelProvider;
	private IContentProvider m_contentProvider;
	/**
	 * Each element is an Object[2] row: index 0 holds a referenced (primary or unique key) column
	 * or null, index 1 holds a foreign key table column or null. Null until initializePage runs.
	 */
	private ArrayList m_input;	
	private PairAction m_pairAction;
	private SeparateAction m_separateAction;
	
	/**
	 * Constructor
	 * @param p_labelProvider - label provider to be used for the tableviewer.
	 * @param p_pageName - the name of the page.
	 */
	public ForeignKeyMatcherPage(ILabelProvider p_labelProvider, String p_pageName) {
		super(p_pageName);
		// Wraps the caller's provider so it can label one cell of a two-element row at a time.
		m_labelProvider = new TableLabel(p_labelProvider);
		m_contentProvider = new TableContent();		
		setTitle(p_pageName);
	}
	
	/**
	 * Initialization method which provides the SQLObjects that will be
	 * used as the primary key object and the foreign key object for the 
	 * foreign key creation.
	 * @param p_primaryKeyTable - the parent Table that contains columns 
	 * that are referenced in the foreign key.
	 * @param p_foreignKeyTable - the Table that contains the columns referenced
	 * in the foreign key.
	 */
	public void initializePage(BaseTable p_primaryKeyTable,
							   BaseTable p_foreignKeyTable) {
		// Rebuilds the rows before validating, so page completion reflects the new tables.
		initializeColumnMap(p_primaryKeyTable, p_foreignKeyTable);
		setPageComplete(isForeignKeyValid());
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
		Composite top = new Composite(parent, SWT.NONE);
		Layout layout = new GridLayout();
		top.setLayout(layout);
		
		// This GridData is never attached to a control, so its hints have no effect on layout.
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.heightHint = 150;
		gd.widthHint = 200;
		
		// Actions must exist before the toolbar and the viewer's context menu are built, since
		// both add them.
		createActions();		
		createToolBar(top);
        m_tableViewer = createViewer(top, m_contentProvider, m_labelProvider);
        // Needs m_tableViewer assigned first; the drop adapter and drag adapter both use it.
        createDndAdapters();
        setControl(top);
	}
	
	/**
	 * Returns the Column objects that will be mapped to the 
	 * primary key Column objects based on the positioning in
	 * the list.
	 * @return an ArrayList of Column objects.
	 */
	public List getForeignKeyColumns() {

		ArrayList columns = new ArrayList();
		// Rows are laid out with all referenced-column rows first, so the first row with no
		// referenced column ends the mapping. A row whose foreign key cell is empty still adds a
		// null entry, keeping positions aligned with the referenced columns.
		for (int i = 0; i < m_input.size(); i++) {
			Object[] row = getRow(i);
			if(row[0] == null) {
				break;
			}
			columns.add(row[1]);
		}
		return columns;
	}
	
	/**
	 * Returns a boolean indicating if one or more columns have been matched
	 * together. Also returns false if the any matched columns do not
	 * have matching DataTypes.
	 * @return true if the Foreign Key is valid. Otherwise false.
	 */
	public boolean isForeignKeyValid() {
 
		if(m_input == null) {
			return false;
		}
		boolean bMatch = false;

		for (int i = 0; i < m_input.size(); i++) {
			Object[] row = getRow(i);
			Column pkCol = (Column) row[0];
			Column fkCol = (Column) row[1];
			// Half-filled rows neither count as a match nor invalidate the key.
			if((pkCol == null) || (fkCol == null)) {
				continue;
			}

			DataType pkDT = pkCol.getDataType();
			DataType fkDT = fkCol.getDataType();
			
			// Types are compared by model class only, so for example two character types of
			// different lengths still count as matching.
			if(pkDT.eClass() != fkDT.eClass()) {
				return false;
			}
			bMatch = true;
		}
		if(bMatch) {
			return true;
		}
		// Reached with an empty input or when no row has both columns set.
		return false;
	}
	
	/*
	 * Create all the actions used in this wizard
	 */
	private void createActions() {
		m_pairAction = new PairAction();
		m_pairAction.setText(IAManager.ForeignKeyMatcherPage_PairAction);
		m_pairAction.setImageDescriptor(IconManager.getImageDescriptor("platform:/plugin/com.ibm.datatools.compare.ui/icons/pair.gif")); //$NON-NLS-1$
		m_pairAction.setDisabledImageDescriptor(IconManager.getImageDescriptor("platform:/plugin/com.ibm.datatools.compare.ui/icons/pair_disabled.gif")); //$NON-NLS-1$

		m_separateAction = new SeparateAction();
		m_separateAction.setText(IAManager.ForeignKeyMatcherPage_SeparateAction);
		m_separateAction.setImageDescriptor(IconManager.getImageDescriptor("platform:/plugin/com.ibm.datatools.compare.ui/icons/unpair.gif")); //$NON-NLS-1$
		m_separateAction.setDisabledImageDescriptor(IconManager.getImageDescriptor("platform:/plugin/com.ibm.datatools.compare.ui/icons/unpair_disabled.gif")); //$NON-NLS-1$			
	}
	
	/*
	 * Create the toolbar
	 */
	private ToolBar createToolBar(Composite p_top) {
		
		ToolBarManager mgr = new ToolBarManager();
		mgr.add(m_pairAction);
		mgr.add(m_separateAction);
		
		ToolBar bar = mgr.createControl(p_top);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.heightHint = 30;
		data.horizontalAlignment = SWT.END;
		bar.setLayoutData(data);
		
		return bar;
	}
	
	/*
	 * Create the TableViewer
	 * @param p_top - the parent Composite
	 * @param p_content - the contentProvider to use for this viewer
	 * @param p_label - the labelProvider to use for this viewer
	 */
	private TableViewer createViewer(Composite p_top, 
									 IContentProvider p_content, 
									 ILabelProvider p_label) {
		
		// MULTI selection is required because pairing works on exactly two selected rows.
		TableViewer viewer = new TableViewer(p_top, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
		viewer.setContentProvider(p_content);
		viewer.setLabelProvider(p_label);
		Table table = viewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		TableColumn pkCol = new TableColumn(table, SWT.LEAD);
		pkCol.setText(IAManager.ForeignKeyMatcherPage_PrimaryKeyColumnsLabel);
		pkCol.setWidth(200);
		
		TableColumn fkCol = new TableColumn(table, SWT.LEAD);
		fkCol.setText(IAManager.ForeignKeyMatcherPage_ForeignKeyColumnsLabel);
		fkCol.setWidth(200);
		
		GridData data = new GridData(GridData.FILL_BOTH);
		data.heightHint = 200;
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		table.setLayoutData(data);
		
		MenuManager mgr = new MenuManager();
		mgr.add(m_pairAction);
		mgr.add(m_separateAction);
		table.setMenu(mgr.createContextMenu(table));
		
		viewer.addSelectionChangedListener(m_pairAction);
		viewer.addSelectionChangedListener(m_separateAction);
		// Input may already be set when initializePage ran before the control was created;
		// otherwise initializeColumnMap sets it later.
		if(m_input != null) {
			viewer.setInput(m_input);
		}
		return viewer;
	}
	
	/*
	 * Pairs the 2 selected rows by swapping their foreign key columns.
	 * If one of the rows is left empty it is removed from the input and
	 * the remaining row becomes the selection.
	 */
	protected void pair() {
		IStructuredSelection selection = (IStructuredSelection)m_tableViewer.getSelection();
		if(selection != null && selection.size() == 2) {
			Object[] first = (Object[]) selection.toArray()[0];
			Object[] second = (Object[]) selection.toArray()[1];
			Object firstPK = first[0];
			Object firstFK = first[1];
			Object secondPK = second[0];
			Object secondFK = second[1];
			// The swap runs only if at least one row has a referenced column and at least one has
			// a foreign key column; swapping two empty sides would change nothing.
			if((firstPK != null || secondPK != null) &&
				(secondFK != null || firstFK != null)) {
				first[1] = secondFK;
				second[1] = firstFK;
			}
			// After the swap the foreign key column has moved into first, leaving second with
			// neither cell filled, so second is dropped. For example, rows [A, null] and [null, X]
			// become [A, X] and one row goes away.
			if(firstPK != null && secondPK == null && firstFK == null) {
				m_input.remove(second);
				selection = new StructuredSelection(first);
			} else
			if(secondPK != null && firstPK == null && secondFK == null) {
					m_input.remove(first);
					selection = new StructuredSelection(second);
			}
		}
		// Resetting the input refreshes the viewer, since the rows were changed in place rather
		// than through the viewer.
		m_tableViewer.setInput(m_input);
		m_tableViewer.setSelection(selection);
		setPageComplete(isForeignKeyValid());
	}
	
	/*
	 * Separates the selected pair by moving its foreign key column
	 * into a new row at the end of the input.
	 */
	protected void separate() {
		IStructuredSelection selection = (IStructuredSelection)m_tableViewer.getSelection();
		if(selection != null && selection.size() == 1) {
			Object[] first = (Object[]) selection.toArray()[0];
			Object firstPK = first[0];
			Object firstFK = first[1];
			if(firstPK != null && firstFK != null) {
				first[1] = null;
				// Passing the current size makes getRow append a new empty row to m_input.
				Object[] row = getRow(m_input.size());
				row[1] = firstFK;
				// Selects both rows so they can be paired again straight away.
				selection = new StructuredSelection(new Object[] {first, row});
			}
			m_tableViewer.setInput(m_input);
			m_tableViewer.setSelection(selection);
			setPageComplete(isForeignKeyValid());
		}
	}
	
	/*
	 * Return the row in the ArrayList of input that contains the 
	 * SQLObject.
	 * @param p_col - the SQLObject that the row will be searched for.
	 * @param p_idx the index indicating which column to test with
	 */
	protected int findRow(Object p_col, int p_idx) {
		if(p_col != null) {
			for (int i = 0; i < m_input.size(); i++) {
				// Identity comparison, not equals, so only the same column object matches.
				Object obj = (getRow(i))[p_idx];
				if(obj != null) {
					// Returns the first matching row index, or -1 when none matches or p_col is
					// null.
					if(obj == p_col) {
						return i;
					}
				}
			}
			return -1;
		}
		return -1;
	}
	
	/*
	 * Return an ordered list of Columns that are in the primary key and
	 * the unique constraints of the provided table.
	 * @param p_table - the table to search.
	 */
	private List getPrimaryKeyColumns(BaseTable p_table) {
		List list = new ArrayList();

		if(p_table.getPrimaryKey() != null){
			// Primary key members come first, keeping the key's own column order so rows line up
			// with an existing foreign key's members.
			list.addAll(p_table.getPrimaryKey().getMembers());
		}
		if(p_table.getUniqueConstraints() != null &&
		   p_table.getUniqueConstraints().size() > 0) {
			Iterator iter = p_table.getUniqueConstraints().iterator();
			while(iter.hasNext()) {
				UniqueConstraint uniq = (UniqueConstraint)iter.next();
				// Skips a unique constraint that is the primary key itself, so its columns are not
				// added twice. A column shared by two different constraints is still added once
				// per constraint.
				if(uniq != p_table.getPrimaryKey()) {
					list.addAll(uniq.getMembers());
				}		
			}
			return list;
		}
		return list;
	}
	
	/*
	 * Return a ForeignKey object that links the Foreign Key and the Primary Key.
	 * 
	 * @param p_pkTable - the table containing the primary key
	 * @param p_fkTable - the table containing the foreign key.
	 */
	private ForeignKey getForeignKey(BaseTable p_fkTable, BaseTable p_pkTable) {
		if(p_fkTable.getForeignKeys() != null) {
			Iterator it = p_fkTable.getForeignKeys().iterator();
			while(it.hasNext()) {
				ForeignKey fk = (ForeignKey) it.next();
				// Returns the first foreign key of p_fkTable that references any constraint of
				// p_pkTable, or null if none does.
				if((fk.getUniqueConstraint() != null) &&
				   (fk.getUniqueConstraint().getBaseTable() == p_pkTable)) {
					return fk;
				}
			}
		} 
		return null;
	}
	
	/*
	 * Return a list of columns that are in the foreign key table but not
	 * in the specified foreign key.
	 * @param p_fkTable - the table containing the foreign key
	 * @param p_fk - the ForeignKey object that will be checked.
	 */
	private List getOtherColumns(BaseTable p_fkTable, ForeignKey p_fk) {
		/*
		 * Don't return columns that are in the FK
		 */
		if(p_fk != null) {
			List fkCol = p_fk.getMembers();
			ArrayList otherCol = new ArrayList();
			Iterator it = p_fkTable.getColumns().iterator();
			while(it.hasNext()) {
				Object col = it.next();
				if(!fkCol.contains(col)) {
					otherCol.add(col);
				}
			}
			return otherCol;
		}
		// With no foreign key every column counts as other; the table's own list is returned, not
		// a copy.
		return p_fkTable.getColumns();
	}
	
	/**
	 * Returns a List of primary key columns that are associated with
	 * matching column types.  If none are associated or if the column
	 * types do not match then there will be no column 
	 * 
	 * @return a List of columns.
	 */
	public List getMatchedUniqueKeyColumns() {
		ArrayList matchedCols = new ArrayList();
		if(m_input != null && m_input.size() > 0) {
			int size = m_input.size();
			for (int i = 0; i < size; i++) {
				Object[] row = getRow(i);
				Column pkCol = (Column) row[0];
				Column fkCol = (Column) row[1];
				if((pkCol != null) && (fkCol != null)) {
					DataType pkDT = pkCol.getDataType();
					DataType fkDT = fkCol.getDataType();
					if(pkDT.eClass() == fkDT.eClass()) {
						matchedCols.add(pkCol);
					}
				} 
			}
			return matchedCols;
		}
		return matchedCols;
	}

	/**
	 * Returns a List of Foreign Key columns that are associated with
	 * matching column types.  If none are associated or if the column
	 * types do not match then there will be no column 
	 * 
	 * @return a List of columns.
	 */	
	public List getMatchedForeignKeyColumns() {
		ArrayList matchedCols = new ArrayList();
		if(m_input != null && m_input.size() > 0) {
			int size = m_input.size();
			for (int i = 0; i < size; i++) {
				Object[] row = getRow(i);
				Column pkCol = (Column) row[0];
				Column fkCol = (Column) row[1];
				if((pkCol != null) && (fkCol != null)) {
					DataType pkDT = pkCol.getDataType();
					DataType fkDT = fkCol.getDataType();
					if(pkDT.eClass() == fkDT.eClass()) {
						matchedCols.add(fkCol);
					}
				} 
			}
			return matchedCols;
		}
		return matchedCols;
	}
	
	/*
	 * Initializes the ArrayList of rows that represent the column
	 * association matching between 2 tables in this FK wizard.
	 * 
	 */
	private void initializeColumnMap(BaseTable p_pkTable, BaseTable p_fkTable) {
		List pkCol;

		if(p_pkTable != null) {
			pkCol = getPrimaryKeyColumns(p_pkTable); 
		} else {
			pkCol = new ArrayList();
		}

		ArrayList otherCol = new ArrayList();
		if(p_fkTable != null) { 
			otherCol.addAll(p_fkTable.getColumns()); 
			
		}

		// Capacity is only a sizing hint; rows are appended through getRow.
		m_input = new ArrayList(pkCol.size() + otherCol.size());
		
		List fkCol;
		int i = 0;
		// An existing foreign key between the two tables seeds the initial pairing.
		ForeignKey fk = getForeignKey(p_fkTable, p_pkTable);
		fkCol = fk != null ? fk.getMembers() :  new ArrayList();
		List refCol = fk != null ? fk.getUniqueConstraint().getMembers() : new ArrayList();

		Iterator it = pkCol.iterator();
		while(it.hasNext()) {
			Object[] row = getRow(i);
			row[0] = it.next();
			// Foreign key members are paired with the referenced constraint's columns by position;
			// the foreign key column is then removed from the unpaired pool so it is not listed twice.
			int idx = refCol.indexOf(row[0]);
			if(idx >= 0 && fkCol.size() > idx && findRow(fkCol.get(idx), 1) < 0) {
				row[1] = fkCol.get(idx);
				otherCol.remove(row[1]);
			}
			i++;
		}

		Iterator it2 = otherCol.iterator();
		while(it2.hasNext()) {
			// Remaining foreign key table columns go into rows with no referenced column, after
			// all referenced-column rows.
			getRow(i)[1] = it2.next();
			i++;
		}
		if(m_tableViewer != null) {
			m_tableViewer.setInput(m_input);
		}
	}

	/*
	 * returns the row at index p_index, appending a new row
	 * if the index is past the end of the input;
	 * @param p_index
	 * @return Object
	 */
	private Object[] getRow(int p_index) {
		Object[] row;
		// A null row slot yields a fresh array that is not stored back into m_input, so writes to
		// it are lost.
		if(p_index < m_input.size()) {
			row = (Object[]) m_input.get(p_index);
			if(row == null) {
				row = createRow();
			}
		} else  {
			row = createRow();
			m_input.add(row);
		}
		return row;
	}
	
	/*
	 * Create a row of SQLObjects
	 * @return - an array of length 2. (pkCol & fkCol) respectively.
	 */
	private Object[] createRow() {
		return new Object[2];
	}
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.DialogPage#dispose()
	 */
	public void dispose() {
		super.dispose();
		// Assumes createControl ran; m_tableViewer is null otherwise.
		m_tableViewer.removeSelectionChangedListener(m_pairAction);
		m_tableViewer.removeSelectionChangedListener(m_separateAction);
	}
	
	private IStructuredSelection getSelection() {
		return (IStructuredSelection) m_tableViewer.getSelection();
	}
	
	/*
	 * Create drop/drag adapters.
	 */
	private void createDndAdapters() {
		final int operations = DND.DROP_COPY | DND.DROP_MOVE;
		final Transfer[] transfers = new Transfer[] { LocalSelectionTransfer.getInstance()};

		m_tableViewer.addDropSupport(operations,
				transfers,
				new FKeyDndDropAdapter(m_tableViewer));
		
		m_tableViewer.addDragSupport(operations, transfers, 
				new FKeyDndDragAdapter());
	}
	
	/**
	 * Inner class for drag operations
	 */
	class FKeyDndDragAdapter extends DragSourceAdapter {
		public void dragSetData(DragSourceEvent event) {
			IStructuredSelection selection = (IStructuredSelection) m_tableViewer.getSelection();
			LocalSelectionTransfer.getInstance().setSelection(selection);
		}
	}
	
	/**
	 * Inner class for Drop operations
	 *
	 */
	class FKeyDndDropAdapter extends ViewerDropAdapter {
		EditObjectDndDropHelper m_helper;
		int m_operation = DND.DROP_COPY | DND.DROP_MOVE;

		FKeyDndDropAdapter(Viewer p_viewer) {
			super(p_viewer);
		}

		public boolean performDrop(Object p_row) {
			IStructuredSelection srcSelection = getSelection();
			// The target row as determined by ViewerDropAdapter. Together with the dragged row it
			// forms the two-element selection that pair expects.
			Object[] trgRow = (Object[]) super.getCurrentTarget();
			if (trgRow == null) {
				return false;
			}
			
			//select the target row together with the dragged row
			IStructuredSelection newSelection = 
				new StructuredSelection(new Object[] {trgRow, srcSelection.getFirstElement()});
			m_tableViewer.setSelection(newSelection);
		
			Object lhs = trgRow[0];
			//if the lhs column isn't null then pair.
			//else separate
			if(lhs instanceof EObject) {
				pair();
			} else {
				separate();
			}
			return true;
		}

		public boolean validateDrop(Object p_target, int p_operation,
			TransferData p_transferType) {
			return true;
		}
	}							  

	/**
	 * Inner class providing content for this foreign key matcher page.
	 */
	private class TableContent implements IStructuredContentProvider {
	    public Object[] getElements(Object inputElement) {
	        // Ignores inputElement and always reads m_input, so calls to setInput serve only to
	        // trigger a refresh.
	        ArrayList rows = m_input;
	        return rows.toArray();
	    }
	    public void dispose() {
	        // nothing to do.
	    }
	    public void inputChanged(Viewer viewer, Object oldInput,
	            Object newInput) {
	        // nothing to do.
	    }
	}
	
	/**
	 * Inner Class providing label/image for the wizard
	 *
	 */
	private class TableLabel extends LabelProvider implements ITableLabelProvider {

		private ILabelProvider m_label;
		
		/**
		 * default constructor
		 * @param p_label label provider to delegate to.
		 */
		TableLabel(ILabelProvider p_label) {
			m_label = p_label;
		}
		
		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object, int)
		 */
		public Image getColumnImage(Object p_element, int p_columnIndex) {
			Object element = ((Object[]) p_element)[p_columnIndex];
			return element != null ? m_label.getImage(element) : null;
		}

		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object, int)
		 */
		public String getColumnText(Object p_element, int p_columnIndex) {
			Object element = ((Object[]) p_element)[p_columnIndex];
			return element != null ? m_label.getText(element) : "";  //$NON-NLS-1$
		}
	}

	/**
	 * Action to pair 2 columns together
	 */
	private class PairAction extends Action implements ISelectionChangedListener {
		
		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged(org.eclipse.jface.viewers.SelectionChangedEvent)
		 */
		public void selectionChanged(SelectionChangedEvent p_event) {
			IStructuredSelection selection = (IStructuredSelection) p_event.getSelection();
			if(selection != null && selection.size() == 2) {
				setEnabled(true);
			} else {
				setEnabled(false);
			}
		}
		
		/* (non-Javadoc)
		 * @see org.eclipse.jface.action.Action#run()
		 */
		public void run() {
			pair();
		}
	}

	/**
	 * Action which separates a foreign key pair if one exists.
	 *
	 */
	private class SeparateAction extends Action implements ISelectionChangedListener {
		
		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged(org.eclipse.jface.viewers.SelectionChangedEvent)
		 */
		public void selectionChanged(SelectionChangedEvent p_event) {
			IStructuredSelection selection = (IStructuredSelection) p_event.getSelection();
			if(selection != null && selection.size() == 1) {
				Object[] pair = (Object[]) selection.getFirstElement();
				// Only a row with both cells filled can be separated.
				setEnabled(pair[0] != null && pair[1] != null);
			} else {
				setEnabled(false);
			}
		}
		
		/* (non-Javadoc)
		 * @see org.eclipse.jface.action.Action#run()
		 */
		public void run() {
			separate();
		}
	}
	/**
	 * @return String the copyright message for this program.
	 */
	public static String copyright() {
		return "Licensed Materials - Property of Acme 5724-X85 \u00a9 Copyright Acme Ltd. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Ltd."; //$NON-NLS-1$
	}
}
