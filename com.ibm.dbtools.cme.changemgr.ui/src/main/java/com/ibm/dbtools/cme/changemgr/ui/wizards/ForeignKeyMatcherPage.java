/*
 * Lets the user match each primary-key column of one table to a column of another table. The page
 * shows a two-column table whose rows are Object[2] pairs of {pk column, fk column}, and either
 * cell may be null. initializePage builds the rows from the primary key and from any existing
 * foreign key between the two tables, with pk rows first and fk-only rows after them.
 * createControl builds a viewer, toolbar, context menu and drag-and-drop over that same list. The
 * pair and separate actions, or a drop, edit the rows in place, refresh the viewer and recompute
 * page completion from isForeignKeyValid; getForeignKeyColumns then reads the fk cell of every pk
 * row, in pk order.
 */
package com.ibm.dbtools.cme.changemgr.ui.wizards;

import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.modeleditor.EditObjectDndDropHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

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
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.views.navigator.LocalSelectionTransfer;
import org.eclipse.datatools.connectivity.sqm.core.ui.services.IDataToolsUIServiceManager;
import org.eclipse.datatools.modelbase.sql.constraints.ForeignKey;
import org.eclipse.datatools.modelbase.sql.datatypes.DataType;
import org.eclipse.datatools.modelbase.sql.tables.BaseTable;
import org.eclipse.datatools.modelbase.sql.tables.Column;

public class ForeignKeyMatcherPage extends WizardPage 
{
    private static final IDataToolsUIServiceManager uiService = IDataToolsUIServiceManager.INSTANCE;

    private TableViewer m_tableViewer;
    private ILabelProvider    m_labelProvider;
    private IContentProvider  m_contentProvider;

    /**
     * Shared row list backing the viewer; it is null until initializePage runs. Rows holding a pk
     * column always come before rows without one, because pair only removes pk-less rows and
     * separate only appends them. The readers rely on this to stop at the first null pk.
     */
    private ArrayList         m_input;
    private PairAction        m_pairAction;
    private SeparateAction    m_separateAction;

    /**
     * Wraps the given provider so that it labels single cells of a row rather than whole rows.
     */
    public ForeignKeyMatcherPage(ILabelProvider p_labelProvider,
                                 String         p_pageName) {
        super(p_pageName);
        m_labelProvider = new TableLabel (p_labelProvider);
        m_contentProvider = new TableContent ();
    } /* ForeignKeyMatcherPage() */

    /**
     * May be called before or after createControl: initializeColumnMap pushes the new rows into
     * the viewer if it exists, and createViewer picks them up otherwise.
     */
    public void initializePage(BaseTable p_primaryKeyTable, BaseTable p_foreignKeyTable)
    {
        initializeColumnMap (p_primaryKeyTable, p_foreignKeyTable);
        setPageComplete (isForeignKeyValid());
    } /* initializePage() */

    public void createControl(Composite parent) {
        Composite top = new Composite(parent, SWT.NONE);
        top.setLayout(new GridLayout());
        GridData gd = new GridData(GridData.FILL_BOTH);
        gd.heightHint = 150;
        gd.widthHint = 200;

        // Actions are made first because both the toolbar and the viewer's context menu add them;
        // drag-and-drop needs the viewer, so it is set up after it.
        createActions();
        createToolBar(top);
        m_tableViewer = createViewer(top, m_contentProvider, m_labelProvider);
        createDndAdapters ();
        setControl(top);
    } /* createControl() */

    /**
     * Returns one entry per pk row, in pk order; an entry is null where that pk column has no fk
     * yet. Requires initializePage to have run, as m_input is read directly.
     */
    public List getForeignKeyColumns() 
    {
        ArrayList columns = new ArrayList();
	    for (int i = 0; i < m_input.size(); i++) 
	    {
            Object [] row = getRow (i);
            if (row[0] == null)
                break; // list of primary key columns is always first
            columns.add(row[1]);
	    }
        return columns;
    } /* getForeignKeyColumns() */

    /**
     * The key is valid when every pk row has an fk column whose data type is an instance of the
     * same model class as the pk column's type. With no pk columns the loop ends at once and the
     * result is true. A pk column typed by one model class paired with an fk column typed by
     * another gives false.
     */
    public boolean isForeignKeyValid () 
    {
        if (m_input == null)
            return false; // initialize was not called

        for (int i = 0; i < m_input.size(); i++)
        {
            Object [] row = getRow (i);
            
            Column pkCol = (Column)row[0];
            if (pkCol == null) // list of primary key columns is always first
                break;

            Column fkCol = (Column)row[1];
            if (fkCol == null) // no fk column selected for pk column
                return false;
            
            // need to check for length and precision too
            DataType pkDT = pkCol.getDataType();
            DataType fkDT = fkCol.getDataType();

            if (pkDT.eClass() != fkDT.eClass())
                return false;
        }

        return true;
    } /* isForeignKeyValid() */

    private void createActions ()
    {
    	m_pairAction = new PairAction ();
        m_pairAction.setText(IAManager.getString("ForeignKeyMatcherPage.PairAction"));
        m_pairAction.setImageDescriptor(IAManager.getImageDescriptor("platform:/plugin/com.ibm.datatools.compare.ui/icons/pair.gif"));
        m_pairAction.setDisabledImageDescriptor(IAManager.getImageDescriptor("platform:/plugin/com.ibm.datatools.compare.ui/icons/pair_disabled.gif"));

    	m_separateAction = new SeparateAction ();
        m_separateAction.setText(IAManager.getString("ForeignKeyMatcherPage.SeparateAction"));
        m_separateAction.setImageDescriptor(IAManager.getImageDescriptor("platform:/plugin/com.ibm.datatools.compare.ui/icons/unpair.gif"));
        m_separateAction.setDisabledImageDescriptor(IAManager.getImageDescriptor("platform:/plugin/com.ibm.datatools.compare.ui/icons/unpair_disabled.gif"));

    } /* createActions() */

    /**
     * Right-aligned toolbar above the table, holding the same two actions as the context menu.
     */
    private ToolBar createToolBar(Composite p_top) 
    {	
    	ToolBarManager mgr = new ToolBarManager ();

        mgr.add(m_pairAction);
        mgr.add(m_separateAction);

    	ToolBar bar = mgr.createControl(p_top);     

        GridData data = new GridData(GridData.FILL_HORIZONTAL);
        data.heightHint = 30;  		
        data.horizontalAlignment = SWT.END;
        bar.setLayoutData(data);       
        return bar;
    } /* createToolBar() */

    /**
     * Both actions listen to selection changes so they can enable themselves. The input is set
     * here only if initializePage already ran.
     */
    private TableViewer createViewer(Composite          p_top, 
                                     IContentProvider   p_content, 
                                     ILabelProvider     p_label) 
    {
        TableViewer viewer = new TableViewer
            (p_top, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);
        viewer.setContentProvider(p_content);
        viewer.setLabelProvider(p_label);
      
        Table table = viewer.getTable();
        table.setHeaderVisible(true);
        table.setLinesVisible(true);

        TableColumn pkCol = new TableColumn(table, SWT.LEFT);
        pkCol.setText(IAManager.getString("ForeignKeyMatcherPage.PrimaryKeyColumnsLabel"));
        pkCol.setWidth(200);
       
        TableColumn fkCol = new TableColumn(table, SWT.LEFT);
        fkCol.setText(IAManager.getString("ForeignKeyMatcherPage.ForeignKeyColumnsLabel"));
        fkCol.setWidth(200);

        GridData data = new GridData(GridData.FILL_BOTH);
        data.heightHint = 200;
        data.grabExcessHorizontalSpace = true;
        data.grabExcessVerticalSpace = true;
        table.setLayoutData(data);      

        MenuManager mgr = new MenuManager ();
        mgr.add(m_pairAction);
        mgr.add(m_separateAction);

        table.setMenu(mgr.createContextMenu(table));

        viewer.addSelectionChangedListener(m_pairAction);
        viewer.addSelectionChangedListener(m_separateAction);
    
        if (m_input != null)
            viewer.setInput(m_input);

        return viewer;
    } /* createViewer() */

    /**
     * Works on a selection of exactly two rows, taken in selection order. The fk cells of the two
     * rows are swapped whenever at least one row has a pk and at least one has an fk. If that
     * leaves one row as a pk row that had no fk before and the other as a row with no pk, the
     * now-empty row is dropped. Example: selecting (A, null) and (null, X) gives (A, X) and (null,
     * null), the second row is removed and (A, X) stays selected. Selecting (A, Y) and (null, X)
     * gives (A, X) and (null, Y), and both rows are kept.
     */
    protected void pair () 
    {
        IStructuredSelection selection = (IStructuredSelection)m_tableViewer.getSelection();
        if ((selection != null) && (selection.size() == 2))
        {
            Object [] first = (Object [])selection.toArray()[0];
            Object [] second = (Object [])selection.toArray()[1];
            
            Object firstPK = first[0];
            Object firstFK = first[1];
            Object secondPK = second[0];
            Object secondFK = second[1];

            if (((firstPK != null) || (secondPK != null)) &&
                ((secondFK != null) || (firstFK != null)))
            {
                // swap the fk columns of the two rows, the pk columns stay in place
                first[1] = secondFK;
                second[1] = firstFK;                
            }

            // Uses the values read before the swap: the pk row had no fk to give back and the
            // other row had no pk, so that other row is empty now whether or not the swap ran.
            if ((firstPK != null) && (secondPK == null) && (firstFK == null))
            {
                m_input.remove (second);
                selection = new StructuredSelection(first);
            }
            else if ((secondPK != null) && (firstPK == null) && (secondFK == null))
            {
                m_input.remove (first);
                selection = new StructuredSelection(second);                
            }
        }

        // Setting the same list again makes the viewer re-read every row, since the rows were
        // edited in place. This runs even when the selection was not two rows.
        m_tableViewer.setInput(m_input);
        m_tableViewer.setSelection (selection);
        setPageComplete (isForeignKeyValid());
    } /* pair() */

    /**
     * Acts on a single selected row with both cells filled: its fk moves to a new fk-only row
     * appended at the end, and both rows end up selected. Example: (A, X) becomes (A, null) plus a
     * new last row (null, X). With any other single row the rows stay as they are; with a
     * selection that is not one row nothing happens at all.
     */
    protected void separate ()
    {
        IStructuredSelection selection = (IStructuredSelection)
            m_tableViewer.getSelection();
        if ((selection != null) && (selection.size() == 1))
        {
            Object [] first = (Object [])selection.toArray()[0];
            Object firstPK = first[0];
            Object firstFK = first[1];

            if ((firstPK != null) && (firstFK != null))
            {
                first[1] = null;
                // Passing the current size makes getRow create and append a new empty row.
                Object [] row = getRow (m_input.size());
                row[1] = firstFK;
                selection = new StructuredSelection (
                    new Object [] { first, row });
            }

            m_tableViewer.setInput(m_input);
            m_tableViewer.setSelection (selection);
            setPageComplete (isForeignKeyValid());
        }
    } /* separate() */

    /**
     * Finds by identity the first row whose cell at p_idx (0 for pk, 1 for fk) is p_col; returns
     * -1 for a null p_col or when nothing matches.
     */
    protected int findRow (Object p_col, int p_idx)
    {
        if (p_col != null)
        {
            for (int i = 0; i < m_input.size(); i++)
            {
                Object obj = getRow (i)[p_idx];
                if ((obj != null) && (obj == p_col))
                    return i;
            }
        }

        return -1;
    } /* findRow() */

    private List getPrimaryKeyColumns (BaseTable p_table)
    {
        return p_table.getPrimaryKey().getMembers();
    } /* getPrimaryKeyColumns() */

    /**
     * Picks the first foreign key of p_fkTable whose referenced unique constraint belongs to
     * p_pkTable, compared by identity. Returns null if there is no such key or if p_fkTable is
     * null.
     */
    private ForeignKey getForeignKey (BaseTable p_fkTable, BaseTable p_pkTable)
    {
        if ((p_fkTable != null) && (p_fkTable.getForeignKeys() != null))
        {
            Iterator it = p_fkTable.getForeignKeys().iterator();
            while (it.hasNext())
            {
                ForeignKey fk = (ForeignKey)it.next();
                if ((fk.getUniqueConstraint() != null) && 
                    (fk.getUniqueConstraint().getBaseTable() == p_pkTable))
                {
                    return fk;
                }
            }
        }

        return null;
    } /* getForeignKey() */

    /**
     * Returns the columns of p_fkTable that are not already members of p_fk, in table order; with
     * no fk, the table's own column list is returned as is.
     */
    private List getOtherColumns (BaseTable p_fkTable, ForeignKey p_fk)
    {
        if (p_fk != null)
        {
            List fkCol = p_fk.getMembers();
            ArrayList otherCol = new ArrayList();

            Iterator it = p_fkTable.getColumns().iterator();
            while (it.hasNext())
            {
                Object col = it.next();
                if (!fkCol.contains(col))
                    otherCol.add(col);
            }
            return otherCol;
        }
        else
            return p_fkTable.getColumns();
    } /* getOtherColumns() */

    private List getForeignKeyColumns (org.eclipse.datatools.modelbase.sql.tables.Table p_table)
    {
        return p_table.getColumns();
    } /* getForeignKeyColumns() */

    /**
     * Builds the rows. Row i takes the i-th pk column and, if an existing foreign key to the pk
     * table references that column, the member at that column's position as its fk. Each fk-table
     * column not used that way then gets a row of its own. For example, with 2 pk columns, an fk
     * with 1 member, and 4 fk-table columns, the result is 2 pk rows followed by 3 fk-only rows.
     */
    private void initializeColumnMap (BaseTable   p_pkTable,
                                      BaseTable   p_fkTable) 
    {
        List pkCol;
        if (p_pkTable != null)
            pkCol = getPrimaryKeyColumns (p_pkTable);
        else
            pkCol = new ArrayList (); // default to no primary key columns

        List otherCol = new ArrayList ();
        if (p_fkTable != null)
            otherCol.addAll (p_fkTable.getColumns());

        m_input = new ArrayList (pkCol.size() + otherCol.size());

        int i = 0;

        ForeignKey fk = getForeignKey (p_fkTable, p_pkTable);
        List fkCol = (fk != null) ? fk.getMembers () : new ArrayList ();
        // refCol holds the referenced key's columns, which line up by position with the fk members
        // in fkCol.
        List refCol = (fk != null) ? fk.getUniqueConstraint().getMembers () : new ArrayList ();

        Iterator it = pkCol.iterator();
        while (it.hasNext()) 
        {
            Object [] row = getRow(i);
            row[0] = it.next();
            // The position of this pk column in the referenced key selects the fk member at the
            // same position. That member is taken out of otherCol so it does not also get an
            // fk-only row. Example: refCol (P1, P2) and fkCol (F1, F2) give pk column P2 the index
            // 1 and the fk F2.
            int idx = refCol.indexOf (row[0]);
            // The size check skips the pairing when the fk has fewer members than the referenced
            // key.
            if (idx >= 0 && fkCol.size() > idx) {
                row[1] = fkCol.get (idx);
                otherCol.remove(row[1]);
            }
            i++;
        }

        it = otherCol.iterator();
        while (it.hasNext()) 
        {
            getRow (i)[1] = it.next();
            i++;
        }

        // Without this, a viewer created earlier would keep showing the previous list.
        if (m_tableViewer != null)
            m_tableViewer.setInput(m_input);
    } /* initializeColumnMap() */

    /**
     * Returns row p_index, or appends and returns a new empty row when p_index is at or past the
     * end, so sequential indexes grow the list one row at a time. A stored null entry yields a
     * fresh row that is not put back into the list.
     */
    private Object [] getRow(int p_index) 
    {
        Object [] row;
        if (p_index < m_input.size()) 
        {
            row = (Object [])m_input.get(p_index);
            if (row == null) 
            {
                row = createRow();
            }
        } 
        else 
        {
            row = createRow();
            m_input.add(row);
        }
        return row;
    } /* getRow() */

    private Object [] createRow()  
    {
        return new Object[2];
    } /* createRow() */
    
    /**
     * Detaches the actions from the viewer; m_tableViewer must exist, so this relies on
     * createControl having run.
     */
    public void dispose() 
    {
        super.dispose();
        m_tableViewer.removeSelectionChangedListener(m_pairAction);
        m_tableViewer.removeSelectionChangedListener(m_separateAction);
    } /* dispose() */

    private IStructuredSelection getSelection() 
    {
        return (IStructuredSelection)m_tableViewer.getSelection();
    } /* getSelection() */

    /**
     * Drag and drop stays inside this table: both ends use the local selection transfer, so a drag
     * carries the table's own selected rows.
     */
    private void createDndAdapters ()
    {
        int operations = DND.DROP_COPY | DND.DROP_MOVE;
        Transfer[] transfers = new Transfer[] {
            LocalSelectionTransfer.getInstance()
         };

        m_tableViewer.addDropSupport(
            operations, transfers, new FKeyDndDropAdapter(m_tableViewer));

        m_tableViewer.addDragSupport (
            operations, transfers, new FKeyDndDragAdapter()); 
    } /* createDndAdapters() */

    /**
     * Publishes the rows selected at drag time through the local selection transfer.
     */
    class FKeyDndDragAdapter extends DragSourceAdapter 
    {
        public void dragSetData (DragSourceEvent event) 
        {
            IStructuredSelection selection = (IStructuredSelection)m_tableViewer.getSelection();  
            LocalSelectionTransfer.getInstance().setSelection(selection); 
        }
    } // class
    
    class FKeyDndDropAdapter extends ViewerDropAdapter
    {
        EditObjectDndDropHelper m_helper;
        int m_operation = DND.DROP_COPY | DND.DROP_MOVE;

        FKeyDndDropAdapter (Viewer p_viewer)
        {
            super (p_viewer);
        };

        /**
         * Reads the dragged rows from the viewer's current selection rather than from the
         * transferred data. It then selects {target row, first dragged row} in that order, so
         * pair() treats the target as the first row. A target with a pk column is paired;
         * otherwise separate() runs, and it does nothing with a two-row selection. Dropping on
         * empty space returns false.
         */
        public boolean performDrop (Object p_row) 
        {
            IStructuredSelection srcSelection = ForeignKeyMatcherPage.this.getSelection ();
            Object [] trgRow = (Object [])super.getCurrentTarget();
            if (trgRow == null)
                return false;
            
            IStructuredSelection newSelection = new StructuredSelection
                (new Object [] { trgRow, srcSelection.getFirstElement() });
            m_tableViewer.setSelection(
                newSelection);

            Object lhs = trgRow[0];
            if (lhs instanceof EObject)
                pair();
            else
                separate();

            return true;
        } /* performDrop() */

        /**
         * Accepts every drop; performDrop decides what happens.
         */
        public boolean validateDrop (Object       p_target, 
                                     int          p_operation, 
                                     TransferData p_transferType) {
            return true;
        } /* validateDrop() */
    } // class

    /**
     * Always returns the page's current row list and ignores the input object it is given.
     */
    private class TableContent implements IStructuredContentProvider 
    {
        public Object[] getElements(Object inputElement) 
        {
            ArrayList rows = ForeignKeyMatcherPage.this.m_input;
            return rows.toArray();
        } /* getElements() */

        public void dispose() {}
        public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}
    } /* class TableContent */

    /**
     * Splits a row into its two cells and asks the wrapped provider about each one; an empty cell
     * shows no image and an empty string.
     */
    private class TableLabel extends LabelProvider implements ITableLabelProvider 
    {
        private ILabelProvider m_label;

        TableLabel(ILabelProvider p_label) {
            m_label = p_label;
        } /* constructor() */

        public Image getColumnImage(Object p_element,
                                 int    p_columnIndex) 
        {
            Object element = ((Object [])p_element)[p_columnIndex];
            return (element != null) ? m_label.getImage(element) : null;
        } /* getColumnImage() */

        public String getColumnText(Object p_element,
                                    int    p_columnIndex) 
        {
            Object element = ((Object [])p_element)[p_columnIndex];
            return (element != null) ? m_label.getText(element) : "";
        } /* getColumnText() */
    } /* class TableLabel */

    /**
     * Enabled only for exactly two selected rows, the only case that pair() acts on.
     */
    private class PairAction extends Action implements ISelectionChangedListener
    {
        public void selectionChanged(SelectionChangedEvent p_event) 
        {
            IStructuredSelection selection = (IStructuredSelection)p_event.getSelection();
            if ((selection != null) && (selection.size () == 2))
                setEnabled(true);
            else 
            	setEnabled(false);
        } /* selectionChanged() */

        public void run() 
        {
            ForeignKeyMatcherPage.this.pair();
        } /* run() */
    } /* class PairAction */

    /**
     * Enabled only for a single row with both cells filled, matching the case in which separate()
     * changes the rows.
     */
    private class SeparateAction extends Action implements ISelectionChangedListener
    {
        public void selectionChanged(SelectionChangedEvent p_event) 
        {
            IStructuredSelection selection = (IStructuredSelection)p_event.getSelection();
            if ((selection != null) && (selection.size () == 1))
            {
                Object [] pair = (Object [])selection.getFirstElement();
                setEnabled ((pair[0] != null) && (pair[1] != null));
            }
            else
            	setEnabled(false);
        } /* selectionChanged() */

        public void run() 
        {
            ForeignKeyMatcherPage.this.separate ();
        } /* run() */
    } /* class SeparateAction */

    /** Returns the copyright information of this class's file. */
    public static String copyright() {
      return "Licensed Materials - Property of IBM " + //$NON-NLS-1$
        "5724-L29 (C) Copyright IBM Corp. 2005. " + //$NON-NLS-1$
        "All Rights Reserved. " + //$NON-NLS-1$
        "US Government Users Restricted Rights - " + //$NON-NLS-1$
        "Use, duplication or disclosure restricted by GSA ADP " + //$NON-NLS-1$
        "Schedule Contract with IBM Corp."; //$NON-NLS-1$
    } /* copyright() */
} /* class ForeignKeyMatcherPage */
