/*
 * Implements cut as a clipboard copy followed by deletion of the selected SQL objects.
 * createCommand first puts copies and names of the selection on the clipboard, then composes one
 * delete command per selected object, and records the container of the first object. After the
 * command executes, postCommandHook makes that container the editor's current object. Enablement
 * is stricter than for copy: the editor must not be read-only, and all selected SQLObjects must
 * share one non-null container.
 */
package com.ibm.dbtools.cme.mdleditor.ui.internal.actions;

import com.ibm.datatools.core.internal.ui.command.DataToolsCompositeCommand;
import com.ibm.datatools.core.ui.command.CommandFactory;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTableSpace;
import com.ibm.dbtools.cme.mdleditor.ui.Activator;
import com.ibm.dbtools.cme.mdleditor.ui.i18n.IAManager;
import com.ibm.dbtools.cme.mdleditor.ui.internal.editor.EditObjectProvider;
import com.ibm.dbtools.cme.mdleditor.ui.internal.editor.ModelEditorHelper;
import com.ibm.dbtools.cme.sql.CMESqlPlugin;
import com.ibm.dbtools.cme.sql.internal.util.ModelPrimitives;

import java.util.Iterator;

import org.eclipse.gmf.runtime.common.core.command.CompositeCommand;
import org.eclipse.gmf.runtime.common.core.command.ICommand;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.ui.views.navigator.LocalSelectionTransfer;
import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentService;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

public class SQLObjectCutAction extends BaseEditorAction {

    /**
     * Containment lookups go through the CMESqlPlugin service.
     */
    static final ContainmentService s_ContainmentService = 
        CMESqlPlugin.getDefault().getContainmentService();

    
    public static final String ID =
        Activator.PLUGIN_ID + ".CutAction"; //$NON-NLS-1$

    /**
     * Container of the first cut object; it is set in createCommand, read in postCommandHook, and
     * kept until the next createCommand.
     */
    private SQLObject m_deleteParent;
    private Clipboard m_clipboard;

    public SQLObjectCutAction(Clipboard p_clipboard) {
        super();
        // No null check is made here, but setClipboard dereferences this field.
        m_clipboard = p_clipboard;
    }

    protected ICommand createCommand() {
        // The command label reuses the delete action's resource key.
        CompositeCommand cmd = new DataToolsCompositeCommand(
            IAManager.getString("SQLObjectDeleteAction.DeleteCommand")); //$NON-NLS-1$
            
        SQLObject[] objects = getSelectedSQLObjects();
        // The clipboard is filled while the objects are still in the model and before any command
        // exists, so it changes even if the returned command is never executed.
        setClipboard(objects);
		
        // The selection is read a second time; an empty result means no command.
        SQLObject[] objectsToDelete = getSelectedSQLObjects();
        if (objectsToDelete.length == 0)
            return null;
     
        //get the parent BEFORE deleting is executed (else it won't exist and its containment service will return null)
        m_deleteParent = getParent(objectsToDelete[0]);
        int n = objectsToDelete.length; 
        for (int i = 0; i < n; i++) {
            SQLObject obj = objectsToDelete[i];
            // Composing one delete per object into a single CompositeCommand makes the whole cut
            // execute and undo as one operation.
            cmd.compose(CommandFactory.INSTANCE.createDeleteCommand("", obj)); //$NON-NLS-1$
        }
            
        return cmd;
    }

    public void selectionChanged(IStructuredSelection p_selection) {
        boolean enabled = true;
        
        // getPart must be non-null here; a part without a ModelEditorHelper adapter is treated as
        // writable.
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
                SQLObject firstParent = getParent((SQLObject)child);
                // An object with no container cannot be cut, unlike in the copy action.
                if (firstParent == null)
                    enabled = false;
                else {
                    // Iteration restarts at the first element, which trivially matches its own
                    // parent; for example, two columns of one table stay enabled, while columns of
                    // different tables do not.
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

    private SQLObject[] getSelectedSQLObjects()
    {
        IStructuredSelection selection = getSelection();
        if (selection == null || selection.size() == 0)
            return new SQLObject[0];
        
        // The typed array throws ArrayStoreException on non-SQLObject elements, which
        // selectionChanged excludes.
        return (SQLObject[]) selection.toList().toArray(
            new SQLObject[selection.size()]);
    }

    
    private SQLObject getParent(SQLObject p_obj) {
        // Returns null for top-level objects, which selectionChanged then disables.
        return (SQLObject) s_ContainmentService.getContainer(p_obj);
    }
    
    public void dispose() {
    }
    
    public void postCommandHook(ICommand p_cmd) {
        // The base hook runs first, then the editor moves to the parent captured before the
        // delete.
        super.postCommandHook(p_cmd);
        
        //set current object to parent of the deleted object
        if ((m_deleteParent != null) && (getPart() != null)) {
            // This assumes the part adapts to EditObjectProvider; a null adapter would fail on the
            // next line.
            EditObjectProvider provider = (EditObjectProvider)getPart().getAdapter(EditObjectProvider.class);
            provider.setEditObject(m_deleteParent, null);
        }
    }

	/**
	 * @param p_sqlobjects
	 */
	private void setClipboard(SQLObject[] p_sqlobjects) {
			
			// Names are taken from the originals, e.g. "T1, T2", before the copies are made.
			String names = getSqlObjectNames(p_sqlobjects);

			try {
				IStructuredSelection selection = new 
					StructuredSelection(copySelectedObjects(p_sqlobjects));
				LocalSelectionTransfer.getInstance().setSelection(selection);
				// The selection pairs with LocalSelectionTransfer and the text pairs with
				// TextTransfer, by array position.
				m_clipboard.setContents(new Object[] { selection, names.toString() },
					new Transfer[] { LocalSelectionTransfer.getInstance(), TextTransfer.getInstance() });
			} catch (SWTError e) {
				// Only retry when clipboard is busy
				if (e.code != DND.ERROR_CANNOT_SET_CLIPBOARD)
					throw e;

				// This reuses the copy action's message keys; Yes retries recursively, and No
				// leaves the clipboard unchanged while the delete still proceeds.
				if (MessageDialog.openQuestion(getDisplay().getActiveShell(), 
					IAManager.getString("SQLObjectCopyAction.MessageDialogTitle"), //$NON-NLS-1$
					IAManager.getString("SQLObjectCopyAction.ClipboardBusyMessageTitle"))) //$NON-NLS-1$
					setClipboard(p_sqlobjects);
			}
	}

    
    /**
     * Comma-and-space joined names; an empty array yields "".
     */
    private String getSqlObjectNames(SQLObject[] p_sqlObjects) {
		StringBuffer names = new StringBuffer();
		if (p_sqlObjects.length > 0) {
			names.append(p_sqlObjects[0].getName());
		}
		
		for (int i = 1; i < p_sqlObjects.length; i++) {
			names.append(", ").append(p_sqlObjects[i].getName()); //$NON-NLS-1$
		}
		
		return names.toString();
    }	

    /**
     * SQLObjects are copied directly, Nodes through their element; other entries stay null.
     */
    private SQLObject[] copySelectedObjects(Object[] p_objects) {
        SQLObject[] copies = new SQLObject[p_objects.length];

        for (int i = 0; i < copies.length; i++) {
            if (p_objects[i] instanceof SQLObject) {
                copies[i] = (SQLObject) ModelPrimitives.copyContainedAndReferenced(
                    (SQLObject) p_objects[i]);
            } else if (p_objects[i] instanceof Node) {
                copies[i] = (SQLObject) ModelPrimitives.copyContainedAndReferenced(
                    ((Node) p_objects[i]).getElement());
            }
        }

        return copies;
    }
    
    /**
     * True only when the array is non-empty and every entry is an LUWTableSpace.
     */
    private boolean isCopyTableSpace(SQLObject[] p_objects) {
    	if (p_objects == null || p_objects.length <= 0) {
    		return false;
    	}
    	
    	for (int i = 0; i < p_objects.length; i++) {
    		if (!(p_objects[i] instanceof LUWTableSpace)) {
				return false;
    		}
    	}
    	
    	return true;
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
