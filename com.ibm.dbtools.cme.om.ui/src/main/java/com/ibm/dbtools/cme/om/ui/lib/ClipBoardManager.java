package com.ibm.dbtools.cme.om.ui.lib;

import com.ibm.datatools.core.DataToolsPlugin;
import com.ibm.datatools.project.internal.ui.explorer.providers.dnd.transfer.TransferFactory;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentService;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;

/**
 * ClipBoardManager wrapper around Clipboard 
 * This maintains special cut/copy/paste actions
 * associated with the clipboard 
 *
 */
public class ClipBoardManager {

    // Provides cut, copy and paste.
    //
    private static Clipboard m_clipboard = null; // The SWT clip board.
    // only supports SQL objects
    static final SQLObject[] EMPTY_OBJECTS = new SQLObject[0];

    /**
     * Filled lazily by getClipboardSQLObjects and never cleared, so each instance reports the
     * contents seen on its first read.
     */
    private SQLObject[] m_clipboardSQLObjects;

    /**
     *  Containment service needed to discover container hierarchy .
     */
    static final ContainmentService s_ContainmentService = DataToolsPlugin.getDefault().getContainmentService();

    /**
     * Constructor for ClipBoardManager.
     */
    public ClipBoardManager() {
        super();

        // The SWT clipboard is static and shared, so only the first instance creates it, on the
        // current thread's display.
        if (m_clipboard == null) {
            m_clipboard = new Clipboard(Display.getCurrent());
        }
    }

    /**
     * dispose method for Clip Board Manager
     */
    public void dispose() {
        // Disposing clears the shared clipboard for every instance; the next constructed instance
        // creates a new one, but existing instances will fail on a null clipboard.
        m_clipboard.dispose();
        m_clipboard = null;

    }

    /**
     * Map the given selection, which might be a non-EMF object, to a selection
     * that contains only the corresponding EMF objects. This will be used for
     * copy and cut operations.
     * 
     * @param sel Object
     */
    protected IStructuredSelection getSelection(IStructuredSelection sel) {
        if (sel != null) {
            ArrayList<SQLObject> items = new ArrayList<SQLObject>();
            Iterator it = sel.iterator();
            while (it.hasNext()) {
                Object item = it.next();

                SQLObject sqlobj = null;

                // Items that are neither SQL objects nor adapt to one are dropped silently, so the
                // result may be smaller than the input or empty.
                if (item instanceof SQLObject) {
                    sqlobj = (SQLObject) item;
                } else if (item instanceof IAdaptable) {
                    sqlobj = (SQLObject) ((IAdaptable) item).getAdapter(SQLObject.class);
                }
                if (sqlobj != null) {
                    items.add(sqlobj);
                }
            }
            return new StructuredSelection(items.toArray());
        }
        // A null selection yields an empty selection rather than null.
        return StructuredSelection.EMPTY;
    }

    /**
     * set sql objects from structured selection to SQLObject array
     * 
     * @param p_selection
     */
    private SQLObject[] getSelectedSQLObjects(IStructuredSelection p_selection) {
        IStructuredSelection selection = getSelection(p_selection);
        if ((selection == null) || (selection.size() == 0)) {
            return new SQLObject[0];
        } else {
            return (SQLObject[]) selection.toList().toArray(new SQLObject[selection.size()]);
        }
    }

    /**
     * get sql objects from structured selection to SQLObject array
     * 
     * @param p_selection
     */
    public SQLObject[] getSQLObjects(Object p_selection) {
        if (p_selection instanceof IStructuredSelection) {
            IStructuredSelection selection = (IStructuredSelection) p_selection;
            // Unlike getSelectedSQLObjects, elements are not filtered or adapted, so a
            // non-SQLObject element makes toArray throw ArrayStoreException.
            return (SQLObject[]) selection.toList().toArray(new SQLObject[selection.size()]);
        }
        return EMPTY_OBJECTS;
    }

    public Clipboard getClipboard() {
        return m_clipboard;
    }

    /**
     * 
     * @param p_selection set the clip board based on the structured selection
     */
    public void setClipboard(IStructuredSelection p_selection) {
        // A null selection leaves both the local transfer and the clipboard unchanged.
        if (p_selection == null) {
            return;
        }

        SQLObject[] srcObjects = getSelectedSQLObjects(p_selection);

        // The local transfer holds the selection itself; the clipboard entry only registers that
        // transfer type, and getContents returns the transfer's selection.
        LocalSelectionTransfer.getTransfer().setSelection(new StructuredSelection(srcObjects));
        
        m_clipboard.setContents(new Object[] { srcObjects }, new Transfer[] { LocalSelectionTransfer.getTransfer() });
        m_clipboardSQLObjects = null;
    }

    /**
     * 
     * @return true if clip board has sql objects.
     */
    public boolean isClipboardSQLObjectEnabled() {
        Object sqlObjectClipboardData = m_clipboard.getContents(LocalSelectionTransfer.getTransfer());

        // Only the first element is type-checked; later elements are assumed to be SQL objects as
        // well.
        if ((sqlObjectClipboardData != null) && sqlObjectClipboardData instanceof IStructuredSelection
                && !((IStructuredSelection) sqlObjectClipboardData).isEmpty()) {
            // In case of copy to clipboard, sources have to be from same data
            // connection. No paste across different Data Connection nodes.
            if (TransferFactory.areSourcesSame((((IStructuredSelection) sqlObjectClipboardData).toArray()), false)) {
                IStructuredSelection sqlSelection = (IStructuredSelection) sqlObjectClipboardData;
                if (sqlSelection.getFirstElement() instanceof SQLObject) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 
     * @return the sqlobject array from clip board
     */
    public SQLObject[] getClipboardSQLObjects() {
        // The result is cached only on success or when no structured selection is present; a mixed
        // selection returns the empty array without caching, so it is re-read next time.
        if (m_clipboardSQLObjects == null) {
            LocalSelectionTransfer transfer = LocalSelectionTransfer.getTransfer();
            Object obj = m_clipboard.getContents(transfer);
            if (obj instanceof IStructuredSelection) {
                IStructuredSelection selection = (IStructuredSelection) obj;

                // for all non SQLObject abort.
                Iterator it = selection.iterator();
                while (it.hasNext()) {
                    Object o = it.next();
                    if (!(o instanceof SQLObject)) {
                        return EMPTY_OBJECTS;
                    }
                }
                m_clipboardSQLObjects = (SQLObject[]) selection.toList().toArray(
                        new SQLObject[selection.size()]);
                return m_clipboardSQLObjects;
            }

            m_clipboardSQLObjects = EMPTY_OBJECTS;
        }
        return m_clipboardSQLObjects;
    }

    public boolean checkWithExtensionPoints(SQLObject sqlobj) {
        // Editors are tried in their sorted order.
        ArrayList<PasteIntoEditorProxy> al = ExtensionPointManager.getPasteEditors();
        boolean returnValue = false;

        Iterator<PasteIntoEditorProxy> i = al.iterator();
        while (i.hasNext()) {
            PasteIntoEditorProxy p = i.next();
            returnValue |= p.canEnablePasteMenuItem(sqlobj);
            // stop at the first extension point that enables paste
            if (returnValue) 
                break;
            
        }

        return returnValue;
    }
	public static String copyright(){return "Licensed Materials - Property of IBM 5724-V14 \ufffd Copyright IBM Corp. 2005, 2008. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";}

}
