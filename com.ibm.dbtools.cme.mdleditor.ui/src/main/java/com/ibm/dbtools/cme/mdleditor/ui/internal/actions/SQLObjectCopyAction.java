/*
 * Copies the SQL model objects selected in the editor to the clipboard without changing the model.
 * selectionChanged enables the action only when the selection is non-empty, holds only SQLObjects,
 * and every element has the same container; a null container is allowed if all elements share it.
 * When createCommand runs, setClipboard re-reads the selection and builds copies with
 * ModelPrimitives.copyContainedAndReferenced. It places those copies on the clipboard as a local
 * selection, and the object names as plain text. If the clipboard is busy, the user is asked
 * whether to retry.
 */
package com.ibm.dbtools.cme.mdleditor.ui.internal.actions;

import com.ibm.datatools.core.DataToolsPlugin;
import com.ibm.datatools.core.ui.services.IDataToolsUIServiceManager;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTableSpace;
import com.ibm.dbtools.cme.mdleditor.ui.Activator;
import com.ibm.dbtools.cme.mdleditor.ui.i18n.IAManager;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.cme.sql.internal.util.ModelPrimitives;
import com.ibm.dbtools.sql.pkey.PKeyProvider;

import java.util.Iterator;

import org.eclipse.gmf.runtime.common.core.command.ICommand;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.util.Assert;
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

public class SQLObjectCopyAction extends BaseEditorAction {

    /**
     * Shared zero-length result that getSQLObjects returns for input that is not a structured
     * selection.
     */
    static final SQLObject[] EMPTY_OBJECTS = new SQLObject[0];
    
    static final IDataToolsUIServiceManager s_ServiceManager =
        IDataToolsUIServiceManager.INSTANCE; 
    
    static final ContainmentService s_ContainmentService = 
        DataToolsPlugin.getDefault().getContainmentService();
    
    static final PKeyProvider s_PKeyService = 
        CMEDemoPlugin.getDefault().getPKeyProvider();
    

    /**
     * Action id, formed by appending ".CopyAction" to the plug-in id.
     */
    public static final String ID =
        Activator.PLUGIN_ID + ".CopyAction"; //$NON-NLS-1$

    /**
     * Supplied by the creator of the action; dispose clears it, so setClipboard must not run after
     * dispose.
     */
    private Clipboard m_clipboard;

    public SQLObjectCopyAction(Clipboard p_clipboard) {
        super();
        // A null clipboard fails here rather than later in setClipboard.
        Assert.isNotNull(p_clipboard);
        m_clipboard = p_clipboard;
    }

    public void dispose() {
        m_clipboard = null;
    }


    protected ICommand createCommand() {
        // The copy is done here as a side effect; returning null means no model command is
        // produced.
        setClipboard(getSelection());
        return null;
    }


    public void selectionChanged(IStructuredSelection p_selection) {
        // An empty or null selection disables the action without inspecting any elements.
        boolean enabled = p_selection != null && p_selection.size() != 0;
        
        if (enabled)
        {
            //make sure all are SQLObjects AND all have the same parent
            Iterator iter = p_selection.iterator();
            // The first element's container becomes the reference that every later element must
            // match.
            Object child = iter.next();
            if (child instanceof SQLObject) {
                SQLObject firstParent = getParent((SQLObject)child);
                //it is OK if parent is null (top-level objects)
                while (iter.hasNext())
                {
                    child = iter.next();
                    if (child instanceof SQLObject) {
                        // Null-aware comparison. Tables T1 and T2 in schema S both give S, so the
                        // action stays enabled; a table in S plus schema S itself (container null)
                        // gives S versus null, which disables it.
                        if (firstParent == null ? getParent((SQLObject)child) != null
                                : !firstParent.equals(getParent((SQLObject)child))) {
                            enabled = false;
                            break;
                        }
                    } else {
                        enabled = false;
                        break;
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
        
        // The typed array makes toArray throw ArrayStoreException on a non-SQLObject element, so
        // this relies on selectionChanged having enabled only all-SQLObject selections.
        return (SQLObject[]) selection.toList().toArray(
            new SQLObject[selection.size()]);
    }
    
    private SQLObject getParent(SQLObject p_obj) {
        // Top-level objects have no container, so this returns null for them.
        return (SQLObject) s_ContainmentService.getContainer(p_obj);
    }

	/**
	 * @param p_selection
	 */
	private void setClipboard(IStructuredSelection p_selection) {
		// A null selection leaves the clipboard as it was; otherwise only the current getSelection
		// result is used, not this argument.
		if (p_selection == null) {
			return;
		}
			
			SQLObject[] srcObjects = getSelectedSQLObjects();
			String names = getSqlObjectNames(srcObjects);

			try {
				// The clipboard receives the results of copyContainedAndReferenced rather than the
				// selected objects themselves.
				IStructuredSelection selection = new 
					StructuredSelection(copySelectedObjects(srcObjects));
				// The local transfer holds its selection in its singleton, so that selection is
				// set before both formats are handed to the clipboard.
				LocalSelectionTransfer.getInstance().setSelection(selection);
				// Data and transfers are paired by index: the selection goes with
				// LocalSelectionTransfer and the names text goes with TextTransfer.
				m_clipboard.setContents(new Object[] { selection, names.toString() },
					new Transfer[] { LocalSelectionTransfer.getInstance(), TextTransfer.getInstance() });
			} catch (SWTError e) {
				// Only retry when clipboard is busy
				if (e.code != DND.ERROR_CANNOT_SET_CLIPBOARD)
					throw e;

				// Yes retries by recursion, and each new failure asks again; No leaves the
				// clipboard unchanged.
				if (MessageDialog.openQuestion(getDisplay().getActiveShell(), 
					IAManager.getString("SQLObjectCopyAction.MessageDialogTitle"), //$NON-NLS-1$
					IAManager.getString("SQLObjectCopyAction.ClipboardBusyMessageTitle"))) //$NON-NLS-1$
					setClipboard(p_selection);
			}
	}
	
	private SQLObject[] getSQLObjects(Object p_selection) {
		if (p_selection instanceof IStructuredSelection) {
			IStructuredSelection selection = (IStructuredSelection)p_selection;
			return (SQLObject[])selection.toList().toArray(
				new SQLObject[selection.size()]);
		} 
		
		return EMPTY_OBJECTS;
	}
    
    /**
     * Joins names with a comma and a space, so T1, T2, T3 becomes "T1, T2, T3"; an empty array
     * gives "".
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
     * A notation Node is copied through its model element; any other element type leaves a null
     * slot in the result.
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
     * True only for a non-empty array in which every entry is an LUWTableSpace; null or empty
     * gives false.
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
