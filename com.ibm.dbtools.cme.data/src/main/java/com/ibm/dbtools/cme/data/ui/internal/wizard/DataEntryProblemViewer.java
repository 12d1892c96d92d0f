/*
 * Builds a three-column SWT table, wrapped in a JFace TableViewer, that lists data preservation
 * problems with their source table, target table and problem text. The constructor creates the
 * table at once. Callers then reach the viewer through getViewer and set its input, either a
 * DataEntryProblems object or a plain ArrayList, which the inner content provider turns into rows.
 * The inner label provider fills each cell and icon from a problem's entry. Clicking the problem
 * column header installs a sorter that groups customizable entries first or last.
 */
package com.ibm.dbtools.cme.data.ui.internal.wizard;

import com.ibm.dbtools.cme.data.i18n.IAManager;
import com.ibm.dbtools.cme.data.i18n.IconManager;
import com.ibm.dbtools.cme.data.internal.core.DataPreservationEntry;
import com.ibm.dbtools.cme.data.internal.core.DataPreservationErrorMarker;
import com.ibm.dbtools.cme.data.internal.core.DataPreservationProblem;
import com.ibm.dbtools.sql.internal.pkey.SQLTablePKey;
import com.ibm.dbtools.sql.pkey.PKey;

import java.util.ArrayList;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * DataEntryProblemViewer is used to display the problems for the data preservation commands.
 */
public class DataEntryProblemViewer {
	protected DataPreservationEntry m_selectedEntry;
	
	private TableViewer m_problemViewer;

public DataEntryProblemViewer(Composite p_parent ) {
		
		createControl(p_parent);
	}

	public void createControl(Composite p_parent)  {
		
		createProblemTable(p_parent);
	}

	private void createProblemTable(Composite composite) {
		
		// SINGLE with FULL_SELECTION allows only one selected row and highlights the whole row,
		// while the two scroll flags add both scroll bars.
		m_problemViewer = new TableViewer(composite, SWT.SINGLE | SWT.FULL_SELECTION
				| SWT.H_SCROLL | SWT.V_SCROLL );
		m_problemViewer.getTable().setHeaderVisible(true);
		m_problemViewer.getTable().setLinesVisible(true);
		m_problemViewer.getTable().pack();
		
		
		
		// The header texts also become the viewer's column property names below, so their order
		// must match getColumnText: index 0 is the export (source) table, 1 the import (target)
		// table and 2 the problem text.
		String[] columnNames = new String[3];
		columnNames[0] = IAManager.GenDataPresrvValidationPage_ExportColumnHeader;
		columnNames[1] = IAManager.GenDataPresrvValidationPage_ImportColumnHeader;
		columnNames[2] = IAManager.GenDataPresrvValidationPage_ProblemColumnHeader ;
		// Widths are in pixels, and the wide third column leaves room for long problem messages.
		int[] columnWidths = new int[] { 100, 100, 500 };
		int[] columnAlignments = new int[] { SWT.LEFT, SWT.LEFT, SWT.LEFT };
		for (int i = 0; i < columnNames.length; i++) {
			TableColumn tableColumn = new TableColumn(m_problemViewer.getTable(), columnAlignments[i]);
			tableColumn.setText(columnNames[i]);
			tableColumn.setWidth(columnWidths[i]);
			tableColumn.setResizable(true);

		}

		m_problemViewer.setColumnProperties(columnNames);
		// add listener for sorting
		m_problemViewer.getTable().getColumn(2).addSelectionListener(
				new SelectionAdapter() {
					// The flag lives in the listener, so it persists across clicks; because it
					// starts at true, the first click flips it to false and sorts customizable
					// entries last, and the next click brings them back to the top.
					boolean isSortDirectionUP = true;

					public void widgetSelected(SelectionEvent e) {
						isSortDirectionUP = !isSortDirectionUP;
						// A new sorter is created on every click, and setting a sorter makes the
						// viewer re-sort and refresh its rows.
						m_problemViewer.setSorter(new TableViewerSorter(
								isSortDirectionUP));
					}

				});

		
		// The content provider must be in place before any input is given to the viewer returned
		// by getViewer.
		m_problemViewer.setLabelProvider(new TableLabelProvider());
		m_problemViewer
				.setContentProvider(new TableContentProvider());

		createPopupMenu(m_problemViewer.getTable());
	}

	public StructuredViewer getViewer() {
		return m_problemViewer;
	}


	/**
	 * Attaches a context menu managed by a MenuManager to the table; its items come only from what
	 * is added to that manager.
	 */
	private void createPopupMenu(Table tbl) {
		MenuManager popupMenuManager = new MenuManager();
		Menu menu = popupMenuManager.createContextMenu(tbl);
		tbl.setMenu(menu);

	}


	/**
	 * Turns the viewer input into rows: a DataEntryProblems input yields its problem list, which
	 * getProblems computes on first use, an ArrayList yields its items, and any other input,
	 * including null, yields no rows.
	 */
	class TableContentProvider extends ArrayContentProvider implements
			IStructuredContentProvider {

		public Object[] getElements(Object p_element) {
			if (p_element instanceof DataEntryProblems) {
				return ((DataEntryProblems) p_element).getProblems().toArray();
			}
			else if (p_element instanceof ArrayList) {
				return ((ArrayList) p_element).toArray();
			}
			return new Object[0];
		}

	}

	/**
	 * Maps a DataPreservationProblem to its cells; any other element gets no icon and empty text.
	 */
	class TableLabelProvider extends LabelProvider implements
			ITableLabelProvider {

		public TableLabelProvider() {
			super();
		}

		public Image getColumnImage(Object element, int columnIndex) {

			if (element instanceof DataPreservationProblem) {
			
				DataPreservationProblem problem = (DataPreservationProblem) element;

				DataPreservationEntry entry = problem
						.getDataPreservationEntry();

				// Only the first column carries an icon, and the entry type picks it, with
				// separate images for change and undo commands; a problem with no entry, such as
				// the circular RI marker, or an entry of any other type, gets none.
				if (columnIndex == 0) {
					if (entry == null)
						return null;

					if (entry.getType() == DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE) {
						return IconManager
								.getImage("platform:/plugin/com.ibm.dbtools.cme.data/icons/generate_ch_cmnd.gif"); //$NON-NLS-1$
					} else if (entry.getType() == DataPreservationEntry.UNDO_DATA_PRESERVATION_TYPE) {
						return IconManager
								.getImage("platform:/plugin/com.ibm.dbtools.cme.data/icons/generate_undoscript.gif"); //$NON-NLS-1$
					}
				}
			}

			return null;

		}

		public String getColumnText(Object element, int columnIndex) {

			if (element instanceof DataPreservationProblem) {
				DataPreservationProblem problem = (DataPreservationProblem) element;

				DataPreservationEntry entry = problem
						.getDataPreservationEntry();

				if (columnIndex == 0) {
					if (entry == null)
						return null;

					// The key is cast to SQLTablePKey, so source keys must be of that type; the
					// cell reads schema.name, for example schema SALES and table ORDERS give
					// SALES.ORDERS, and a null key falls through to the empty string at the end.
					PKey pkey = entry.getSourceTablePKey();
					if (pkey != null) {		
						SQLTablePKey tablePKey = (SQLTablePKey) pkey;
						String tblname = tablePKey.getSchema() + "." //$NON-NLS-1$
								+ tablePKey.getName();
						
						return tblname;
					}
					
				}

				else if (columnIndex == 1) {
					if (entry == null)
						return null;

					// Same schema.name formatting, here for the target table shown in the import
					// column.
					PKey pkey = entry.getTargetTablePKey();	
					if (pkey != null) {
						SQLTablePKey tablePKey = (SQLTablePKey) pkey;
						String tblname = tablePKey.getSchema() + "."	 //$NON-NLS-1$
								+ tablePKey.getName();
						return tblname;
					}

				}
				else if (columnIndex == 2) {
					// The problem column takes the error text from the problem itself, so it is
					// filled even when the problem has no entry.
					return problem.getError();
				}
				
			}
			return ""; //$NON-NLS-1$
			

		}
	

	}
	/**
	 * Only assigns categories: the viewer orders rows by category first, and rows within one
	 * category keep ViewerSorter's default ordering.
	 */
	private class TableViewerSorter extends ViewerSorter {

		private boolean m_isSortDirectionUP = true;

		public TableViewerSorter(boolean isDirUp) {
			m_isSortDirectionUP = isDirUp;
		}

		/*
		 * @see ViewerSorter#category(Object)
		 */
		public int category(Object element) {

			DataPreservationEntry entry = null;
			// Error markers are judged through their entry; elements that are neither a marker nor
			// an entry get a null entry and so count as not customizable.
			if (element instanceof DataPreservationErrorMarker) {
				entry = (((DataPreservationErrorMarker) element)
						.getDataPreservationEntry());
			} else if (element instanceof DataPreservationEntry) {
				entry = ((DataPreservationEntry) element);
			}

			// Example: with the flag true a customizable entry gets 0 and every other element 1,
			// so customizable rows come first; with the flag false the values swap and those rows
			// come last.
			if (m_isSortDirectionUP) {
				if (entry != null && entry.isCustomizable()) {
					return 0;
				}

				return 1;
			}
			if (entry != null && entry.isCustomizable()) {
				return 1;
			}

			return 0;
		}

		public void sort(Viewer viewer, Object[] elements) {
			super.sort(viewer, elements);
		}

	}
	public static String copyright() {
		return "Licensed Materials - Property of Acme Software 5724-X85 \u00a9 Copyright Acme Software 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software."; //$NON-NLS-1$
	}
}
