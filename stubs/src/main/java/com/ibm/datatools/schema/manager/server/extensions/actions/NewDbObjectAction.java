/*
 * Stand-in (stubs/) for the maker's platform plug-in class NewDbObjectAction, which is not served: only the members that Back end calls.
 * A "create" menu entry of the data source explorer for one object type: it makes a new object of that type
 * under the selected node's catalog object and opens it in the database object editor (the maker's editor,
 * the host's part).
 */
package com.ibm.datatools.schema.manager.server.extensions.actions;

import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.popup.AbstractAction;
import org.eclipse.datatools.connectivity.sqm.core.ui.explorer.virtual.IVirtualNode;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;

import com.ibm.datatools.schema.manager.server.extensions.ServerExtensionsPlugin;
import com.ibm.datatools.schema.manager.server.extensions.editor.configuration.DboPropertyConfiguration;
import com.ibm.datatools.schema.manager.server.extensions.editor.configuration.DboPropertyEditorInput;
import com.ibm.datatools.schema.manager.server.extensions.util.CatalogHelper;

public class NewDbObjectAction extends AbstractAction {

	private EClass newObjectType;
	private int position;

	public void initializeMenu(ImageDescriptor imageDescriptor, String label, EClass objectType, int p_position) {
		setImageDescriptor(imageDescriptor);
		setText(label);
		newObjectType = objectType;
		position = p_position;
	}

	public void selectionChanged(IAction action, ISelection selection) {
		event = selection instanceof IStructuredSelection ? (IStructuredSelection) selection : StructuredSelection.EMPTY;
	}

	public void run() {
		Object selected = event.getFirstElement();
		Object parent = selected instanceof IVirtualNode ? ((IVirtualNode) selected).getParent() : selected;
		if (!(parent instanceof ICatalogObject) || newObjectType == null) return;
		DatabaseDefinition dbDef = CatalogHelper.getDBDef(((ICatalogObject) parent).getCatalogDatabase());
		EObject obj = dbDef.getDataModelElementFactory().create(newObjectType);
		DboPropertyEditorInput input = new DboPropertyEditorInput(new DboPropertyConfiguration(), obj);
		input.setNew(true);
		if (!input.initializeDboPropertyConfiguration(obj)) return;
		try {
			ServerExtensionsPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage()
					.openEditor(input, "com.ibm.datatools.schema.manager.server.extensions.editor.MultiPageDbObjectEditor"); //-NLS-1$
		} catch (Exception e) {
			ServerExtensionsPlugin.getDefault().writeLog(org.eclipse.core.runtime.IStatus.ERROR, 0, e.getMessage(), e);
		}
	}
}
