package com.ibm.dbtools.cme.changemgr.ui.actions.flat;

import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;

/**
 * Helpers of the Data Source Explorer's create actions.
 */
public class DSECreateUtilities {

	/**
	 * Asks for the schema of the database a new object goes in; null when cancelled.
	 */
	public static Schema promptSchema(Database p_database) {
		// The dialog is parented on the active workbench window's shell, so this must run on the
		// UI thread with a window open.
		ElementListSelectionDialog dialog = new ElementListSelectionDialog(
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), new LabelProvider() {
					public String getText(Object p_element) {
						// The elements are only the database's schemas, so this cast holds.
						return ((Schema) p_element).getName();
					}
				});
		dialog.setTitle(IAManager.CreatePopUpFilter_SelectSchema);
		dialog.setMessage(IAManager.CreatePopUpFilter_SelectSchema);
		dialog.setElements(p_database.getSchemas().toArray());
		// Single selection, so the first result is the chosen schema.
		dialog.setMultipleSelection(false);
		if (dialog.open() != Window.OK) {
			return null;
		}
		return (Schema) dialog.getFirstResult();
	}
}
