/*
 * Builds the model-editor command that adds the selected columns to their table's partition key.
 * selectionChanged filters the current selection down to Column objects, stores them in m_columns
 * and enables the action only when at least one was found. createCommand later reads m_columns, so
 * it depends on an earlier selectionChanged call. Each column gets its own
 * add-partition-key-column command from the shared LUW command factory, and several such commands
 * are grouped into one composite.
 */
package com.ibm.dbtools.cme.changemgr.ui.modeleditor.actions;

import com.ibm.datatools.core.internal.ui.command.DataToolsCompositeCommand;
import com.ibm.datatools.db2.luw.ui.command.LUWCommandFactory;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTable;
import com.ibm.dbtools.cme.changemgr.ui.actions.model.AddEditorActionDelegate;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.gmf.runtime.common.core.command.ICommand;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.datatools.modelbase.sql.tables.Column;

public class AddPartitionKeyColumnActionDelegate extends AddEditorActionDelegate {


	/**
	 * Set to null when a non-empty selection holds no column, but left unchanged when the
	 * selection is empty, so it is only meaningful while the action is enabled.
	 */
	private Column[] m_columns;

	
		

		
		protected static final LUWCommandFactory s_commandFactory = LUWCommandFactory.INSTANCE;

		
		protected ICommand createCommand() {
			ICommand cmd = null;
			// The table is looked up only for the first column, and every column is added against
			// that one table.
			LUWTable table = (LUWTable) getContainment().getContainer(m_columns[0]);
			// Two or more columns are wrapped in one labelled composite so they run as a single
			// step, while one column gets its add command directly.
			if (m_columns.length > 1) {
				cmd = new DataToolsCompositeCommand(IAManager.getString("AddPartitionKeyColumnActionDelegate.0")); //$NON-NLS-1$
				for(int i=0;i<m_columns.length;i++) {
					cmd.compose(createCommand(table, m_columns[i]));
				}
				return cmd;
			} else {
				cmd = createCommand(table, m_columns[0]);
			}
			return cmd;
		}
		
		private ICommand createCommand(LUWTable p_table, Column p_column) {
			return s_commandFactory.createAddPartitionKeyColumnCommand(
					IAManager.getString("AddPartitionKeyColumnActionDelegate.1"), //$NON-NLS-1$
					p_table, p_column);
		}

		public void selectionChanged(IAction p_action, ISelection p_selection) {
			super.selectionChanged(p_action, p_selection);
			IStructuredSelection selection = getSelection();
			if (selection.size() > 0) {
				m_columns = null;
				ArrayList columns = new ArrayList();
				Iterator it = selection.iterator();
				Object candidate;
				while(it.hasNext()) {
					candidate = it.next();
					if (candidate instanceof Column) {
						columns.add(candidate);
					}
				}
				if (columns.size() > 0) {
					p_action.setEnabled(true);
					m_columns = (Column[]) columns.toArray(new Column[columns.size()]);
				} else {
					p_action.setEnabled(false);
				}
			} else {
				p_action.setEnabled(false);
			}
		}
		
		public static String copyright() {
			return "Licensed Materials - Property of IBM 5724-L29 " + //$NON-NLS-1$
			"(C) Copyright IBM Corp. 2005. All Rights Reserved. " + //$NON-NLS-1$
			"US Government Users Restricted Rights - " + //$NON-NLS-1$
			"Use, duplication or disclosure restricted by GSA ADP Schedule " +  //$NON-NLS-1$
			"Contract with IBM Corp."; //$NON-NLS-1$
		}
}
