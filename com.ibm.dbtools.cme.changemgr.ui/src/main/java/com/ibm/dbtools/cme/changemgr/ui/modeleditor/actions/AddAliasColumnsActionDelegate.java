/*
 * Replaces the columns of the selected alias with copies of the columns of the table it aliases.
 * createCommand finds the source columns through getColumns, which follows aliases that have no
 * columns of their own. createColumnCopyCommand then builds one composite holding delete commands
 * for the alias's current columns, followed by copy commands for the source columns. When no
 * source columns are found, an information dialog is shown and no command is returned.
 */
package com.ibm.dbtools.cme.changemgr.ui.modeleditor.actions;

import com.ibm.datatools.core.internal.ui.command.CopyCommand;
import com.ibm.datatools.core.internal.ui.command.DeleteCommand;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Alias;
import com.ibm.dbtools.cme.changemgr.ui.actions.model.AddEditorActionDelegate;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gmf.runtime.common.core.command.CompositeCommand;
import org.eclipse.gmf.runtime.common.core.command.ICommand;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.SQLTablesPackage;
import org.eclipse.datatools.modelbase.sql.tables.Table;

public class AddAliasColumnsActionDelegate extends AddEditorActionDelegate {

	protected ICommand createCommand() {
		DB2Alias alias = (DB2Alias) getSelection().getFirstElement();
		// The aliased table may itself be an alias, so getColumns resolves the actual columns.
		Column[] columns = getColumns(alias.getAliasedTable());
		if (columns != null && columns.length > 0) {
			return createColumnCopyCommand(alias, columns);
		}
		MessageDialog.openInformation(getPart().getSite().getShell(),
				IAManager.getString("AddAliasColumnsActionDelegate.UndefinedTitle"), //$NON-NLS-1$
				IAManager.getString("AddAliasColumnsActionDelegate.UndefinedInstructions")); //$NON-NLS-1$
		// Returning null after the dialog means no command is built for this action.
		return null;
	}

	/**
	 * Method Defined to get the columns from the referenced object
	 */
	private Column[] getColumns(Table p_table) {
		Column [] columns = null;
		if (p_table != null) {
			int length = p_table.getColumns().size();
			if (length > 0) {
				columns = (Column []) p_table.getColumns().toArray(new Column[length]);
			} else {
				// An alias with no columns of its own is followed to its aliased table. For
				// example, alias A pointing to alias B (no columns) pointing to table T with 3
				// columns returns T's 3 columns.
				if (p_table instanceof DB2Alias) return getColumns(((DB2Alias) p_table).getAliasedTable());
			}
		}
		// The result stays null for a null table, or for a non-alias table with no columns.
		return columns;
	}

	/**
	 * Method defined to create a command that will clear and then copy the columns
	 */
	private ICommand createColumnCopyCommand(DB2Alias p_table, Column [] p_columns) {
		ArrayList columnCommands = new ArrayList();
		// Delete commands for the alias's existing columns go into the list first, so old columns
		// are removed before the copies are added.
		if (p_table.getColumns().size() > 0) {
			List columns = p_table.getColumns();
			for (int i = 0; i < columns.size(); i ++) {
				columnCommands.add(new DeleteCommand(IAManager.getString("AddAliasColumnsActionDelegate.RemoveColumnsTask"), (Column) columns.get(i))); //$NON-NLS-1$
			}
		}
		for (int i = 0; i < p_columns.length; i++) {
			// Each copy names the alias and the Table columns feature as its destination.
			columnCommands.add(new CopyCommand(IAManager.getString("AddAliasColumnsActionDelegate.CopyColumnSubTask"), p_columns[i], p_table, SQLTablesPackage.eINSTANCE.getTable_Columns())); //$NON-NLS-1$
		}
		return new CompositeCommand(IAManager.getString("AddAliasColumnsActionDelegate.AddAliasColumns"), columnCommands); //$NON-NLS-1$
	}

	public static String copyright() { return "Licensed Materials - Property of Example Corp 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; } //$NON-NLS-1$

}
