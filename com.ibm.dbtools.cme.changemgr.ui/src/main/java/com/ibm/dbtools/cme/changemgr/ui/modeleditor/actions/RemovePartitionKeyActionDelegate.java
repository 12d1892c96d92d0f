/*
 * Builds the command that removes the partition key from a single selected LUW table.
 * selectionChanged records the table in m_table and enables the action only when exactly one LUW
 * table is selected and it has a partition key. createCommand then returns a set command on that
 * table.
 */
package com.ibm.dbtools.cme.changemgr.ui.modeleditor.actions;

import com.ibm.datatools.db2.luw.ui.command.LUWCommandFactory;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPackage;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTable;
import com.ibm.dbtools.cme.changemgr.ui.actions.model.AddEditorActionDelegate;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;

import org.eclipse.gmf.runtime.common.core.command.ICommand;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

public class RemovePartitionKeyActionDelegate extends AddEditorActionDelegate {

		private LUWTable m_table;

		protected static final LUWCommandFactory s_commandFactory = LUWCommandFactory.INSTANCE;

		protected ICommand createCommand() {
			String label = IAManager.getString("RemovePartitionKeyActionDelegate.RemovePartitionKeyCommandLabel"); //$NON-NLS-1$
			// Setting the partition key feature to null is what removes the key.
			return getCommandFactory().createSetCommand(label, m_table,
					LUWPackage.eINSTANCE.getLUWStorageTable_PartitionKey(), null);
		}

		public void selectionChanged(IAction p_action, ISelection p_selection) {
			super.selectionChanged(p_action, p_selection);
			// Cleared first so a table from an earlier selection is never kept when the new
			// selection does not qualify.
			m_table = null;
			IStructuredSelection selection = getSelection();
			if (selection.size() == 1) {
				Object first = selection.getFirstElement();
				if (first instanceof LUWTable) {
					m_table = (LUWTable) first;
					// Only one table is handled at a time, and a table with no partition key
					// disables the action.
					p_action.setEnabled(m_table.getPartitionKey() != null);
				}else {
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
