/*
 * Deletes the selected SQL model objects after a yes/no confirmation. selectionChanged enables the
 * action only for writable editors and non-empty selections of SQLObjects that share one non-null
 * container. createCommand asks for confirmation and records the first object's container. It then
 * returns a composite of per-object delete commands, or null if the user declines. Once the
 * command has run, postCommandHook makes the recorded container the edited object and, when the
 * part has an outline page, selects it there.
 */
package com.ibm.dbtools.cme.mdleditor.ui.internal.actions;

import com.ibm.datatools.core.internal.ui.command.DataToolsCompositeCommand;
import com.ibm.datatools.core.ui.command.CommandFactory;
import com.ibm.dbtools.cme.mdleditor.ui.Activator;
import com.ibm.dbtools.cme.mdleditor.ui.i18n.IAManager;
import com.ibm.dbtools.cme.mdleditor.ui.internal.editor.EditObjectProvider;
import com.ibm.dbtools.cme.mdleditor.ui.internal.editor.ModelEditorHelper;
import com.ibm.dbtools.cme.sql.CMESqlPlugin;

import java.util.Iterator;

import org.eclipse.emf.ecore.ENamedElement;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.common.core.command.CompositeCommand;
import org.eclipse.gmf.runtime.common.core.command.ICommand;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;
import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentService;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

/**
 * Deletes the selected SQL objects after asking the user to confirm.
 */
public class SQLObjectDeleteAction extends BaseEditorAction {
    /**
     * Used to find the container that becomes the edit target after deletion.
     */
    static final ContainmentService s_ContainmentService =
        CMESqlPlugin.getDefault().getContainmentService();

	/**
	 * These message strings are loaded once, when the class is initialized.
	 */
	public static final String DeleteObjectAction_Title1 = IAManager
			.getString("SQLObjectDeleteAction.DeleteObjectAction_Title1"); //$NON-NLS-1$ 
	public static final String DeleteObjectAction_TitleN = IAManager
			.getString("SQLObjectDeleteAction.DeleteObjectAction_TitleN"); //$NON-NLS-1$ 
	public static final String DeleteObjectAction_Confirm1 = IAManager.
		getString("SQLObjectDeleteAction.DeleteObjectAction_Confirm1"); //$NON-NLS-1$ 
	public static final String DeleteObjectAction_ConfirmN = IAManager.
		getString("SQLObjectDeleteAction.DeleteObjectAction_ConfirmN");//$NON-NLS-1$ 
    
    public static final String ID =
        Activator.PLUGIN_ID + ".DeleteAction";  //$NON-NLS-1$

	/**
	 * Container of the first deleted object, captured before execution and used by
	 * postCommandHook.
	 */
	private EObject m_deleteParent;

	/**
	 * Returns true only when the user answers Yes.
	 */
	private boolean confirmDelete(ENamedElement[] p_objects) {
		String title;
		String msg;
		// One object puts its name into the message; any other count uses the plural text with the
		// count, e.g. three objects bind 3.
		if (p_objects.length == 1) {
			title = DeleteObjectAction_Title1;
			ENamedElement object = p_objects[0];
			msg = NLS.bind(DeleteObjectAction_Confirm1, object.getName());
		} else {
			title = DeleteObjectAction_TitleN;
			// The count is boxed because NLS.bind takes an Object argument.
			msg = NLS.bind(DeleteObjectAction_ConfirmN, new Integer(p_objects.length));
		}
		// The dialog is parented to the workbench display's active shell.
		return MessageDialog.openQuestion(Activator.getDefault().getWorkbench().getDisplay().getActiveShell(), title, msg);
	}

    protected ICommand createCommand() {
        CompositeCommand cmd = new DataToolsCompositeCommand(
            IAManager.getString("SQLObjectDeleteAction.DeleteCommand")); //$NON-NLS-1$

        ENamedElement[] objects = getSelectedSQLObjects();
        // Confirmation comes before any delete commands are built, so declining returns null and
        // the composite is discarded.
        if (!confirmDelete(objects)) {
            return null;
        }
		
        // The selection is read again; an empty result also gives no command.
        ENamedElement[] objectsToDelete = getSelectedSQLObjects();
        if (objectsToDelete.length == 0)
            return null;
     
        //get the parent BEFORE deleting is executed (else it won't exist and its containment service will return null)
        m_deleteParent = getParent(objectsToDelete[0]);
        int n = objectsToDelete.length; 
        for (int i = 0; i < n; i++) {
            ENamedElement obj = objectsToDelete[i];
            // Each object gets its own delete command inside the composite, so they execute and
            // undo together.
            cmd.compose(CommandFactory.INSTANCE.createDeleteCommand("", obj)); //$NON-NLS-1$
        }
            
        return cmd;
    }

    public void selectionChanged(IStructuredSelection p_selection) {
        boolean enabled = true;
        
        // getPart must be non-null; a missing helper adapter counts as writable.
        ModelEditorHelper helper = (ModelEditorHelper)getPart().getAdapter(ModelEditorHelper.class);
        if(helper != null && helper.isReadOnly())
        {
            //don't allow deletes to read-only file
            enabled = false;
        }
        else if (p_selection == null || p_selection.size() == 0)
            enabled = false;
        else {
            //make sure all are SQLObjects AND all have the same parent
            Object child = p_selection.getFirstElement();
            if (child instanceof SQLObject) {
                EObject firstParent = getParent((EObject)child);
                // Top-level objects with no container cannot be deleted through this action.
                if (firstParent == null)
                    enabled = false;
                else {
                    // The first element is compared with itself again, then each remaining element
                    // must have the same container.
                    Iterator iter = p_selection.iterator();
                    while (iter.hasNext())
                    {
                        child = iter.next();
                        if (child instanceof SQLObject) {
                            if (!firstParent.equals(getParent((SQLObject)child))) {
                                enabled = false;
                                break;
                            }
                        } else {
                            enabled = false;
                            break;
                        }
                    }
                }
            } else 
                enabled = false;
        }
        
        setEnabled(enabled);
    }

    private ENamedElement[] getSelectedSQLObjects()
    {
        IStructuredSelection selection = getSelection();
        if (selection == null || selection.size() == 0)
            return new ENamedElement[0];
        
        // This relies on every selected element being an ENamedElement; otherwise toArray throws
        // ArrayStoreException.
        return (ENamedElement[]) selection.toList().toArray(
            new ENamedElement[selection.size()]);
    }

    
    private EObject getParent(EObject p_obj) {
        // Returns the container as an EObject without a cast; it is null for top-level objects.
        return s_ContainmentService.getContainer(p_obj);
    }
    
    public void dispose() {
    }
    
    public void postCommandHook(ICommand p_cmd) {
        // The base hook runs before the view is moved to the parent.
        super.postCommandHook(p_cmd);
        
        //set current object to parent of the deleted object
        if ((m_deleteParent != null) && (getPart() != null)) {
            // This assumes the part adapts to EditObjectProvider.
            EditObjectProvider provider = (EditObjectProvider)getPart().getAdapter(EditObjectProvider.class);
            provider.setEditObject(m_deleteParent, null);
            
            IContentOutlinePage outline = (IContentOutlinePage)getPart().getAdapter(IContentOutlinePage.class);
			// Parts without an outline page skip reselection; the edit object has still been
			// updated.
			if (outline != null) {
                outline.setSelection(new StructuredSelection(m_deleteParent));
            }
        }
    }
	
	/**
	 * @return the copyright notice
	 */
	public static String copyright() {
		return "Licensed Materials - Property of Example Vendor Inc. 5724-L29 (C) Copyright " + //$NON-NLS-1$
			"Example Vendor Inc. 2005. All Rights Reserved. US Government Users " +//$NON-NLS-1$
			"Restricted Rights - Use, duplication or disclosure restricted by " +//$NON-NLS-1$
			"GSA ADP Schedule Contract with Example Vendor Inc."; //$NON-NLS-1$
	}    

}
