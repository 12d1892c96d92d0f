/*
 * Builds the model-editor command that puts the selected columns into their table's primary key.
 * selectionChanged keeps only non-nullable Column objects from the selection in m_columns and
 * enables the action when at least one remains, and createCommand works from that array. If the
 * table has no primary key yet, the command creates the constraint. Otherwise it adds the columns
 * to the existing key's members through generic add commands from the inherited command factory.
 */
package com.ibm.dbtools.cme.changemgr.ui.modeleditor.actions;

import com.ibm.datatools.core.internal.ui.command.DataToolsCompositeCommand;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTable;
import com.ibm.dbtools.cme.changemgr.ui.actions.model.AddEditorActionDelegate;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.gmf.runtime.common.core.command.ICommand;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.datatools.modelbase.sql.constraints.PrimaryKey;
import org.eclipse.datatools.modelbase.sql.constraints.SQLConstraintsPackage;
import org.eclipse.datatools.modelbase.sql.tables.Column;

public class AddPrimaryKeyColumnActionDelegate extends AddEditorActionDelegate {

	private Column[] m_columns;

	protected ICommand createCommand() {
		ICommand cmd = null;
		LUWTable table = (LUWTable) getContainment().getContainer(m_columns[0]);
		PrimaryKey primary = table.getPrimaryKey();
		cmd = new DataToolsCompositeCommand(IAManager.getString("AddPrimaryKeyColumnActionDelegate.SetPrimaryKeyCommand")); //$NON-NLS-1$

		// With no key yet, only the first selected column is passed to the new constraint, and the
		// composite wraps that single create command.
		if (primary == null) {
			cmd.compose(getCommandFactory().createAddPrimaryKeyConstraintCommand(
					IAManager.getString("AddPrimaryKeyColumnActionDelegate.CreatePrimaryKeyCommand"), //$NON-NLS-1$
					table, m_columns[0]));
		} else {
			// With a key, several columns are each added inside the composite, while a single
			// column replaces the composite with its own add command.
			if (m_columns.length > 1) {
				for (int i = 0; i < m_columns.length; i++) {
					Column column = m_columns[i];
					cmd.compose(createCommand(primary, column));
				}
				return cmd;
			} else if (primary != null) {
				cmd = createCommand(primary, m_columns[0]);
			}
		}
		return cmd;
	}

	private ICommand createCommand(PrimaryKey p_primary, Column p_column) {
		// Adds the column to the members feature that the primary key inherits from reference
		// constraints.
		return getCommandFactory().createAddCommand(
				IAManager.getString("AddPrimaryKeyColumnActionDelegate.AddPrimaryKeyColumnCommand"), //$NON-NLS-1$
				p_primary, SQLConstraintsPackage.eINSTANCE.getReferenceConstraint_Members(), p_column);
	}

	public void selectionChanged(IAction p_action, ISelection p_selection) {
		super.selectionChanged(p_action, p_selection);
		IStructuredSelection selection = getSelection();
		if (selection.size() > 0) {
			m_columns = null;
			ArrayList columns = new ArrayList();
			Iterator it = selection.iterator();
			Object candidate;
			boolean nullable;
			while (it.hasNext()) {
				candidate = it.next();
				if (candidate instanceof Column) {
					// Nullable columns are skipped: selecting three columns of which one is
					// nullable leaves two in m_columns, and an all-nullable selection disables the
					// action.
					nullable = ((Column) candidate).isNullable();
					if (!nullable) {
						columns.add(candidate);
					}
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
				"Use, duplication or disclosure restricted by GSA ADP Schedule " + //$NON-NLS-1$
				"Contract with IBM Corp."; //$NON-NLS-1$
	}
}
