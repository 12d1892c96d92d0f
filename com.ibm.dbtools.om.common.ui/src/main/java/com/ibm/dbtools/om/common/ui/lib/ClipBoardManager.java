/*
 * Moves database model objects between a workbench selection and the SWT clipboard through JFace's
 * LocalSelectionTransfer. setClipboard reduces a selection to its SQLObject items, taken directly
 * or through IAdaptable, and stores them. isClipboardSQLObjectEnabled and getClipboardSQLObjects
 * read the clipboard back, and the latter caches its result until the next setClipboard. Every
 * instance shares one static Clipboard. checkWithExtensionPoints asks the paste contributions
 * gathered by ExtensionPointManager whether any of them accepts an object.
 */
package com.ibm.dbtools.om.common.ui.lib;

import com.ibm.datatools.core.DataToolsPlugin;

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
 * This class provides copy-to-clipboard, paste-from-clipboard functionalities
 */
public class ClipBoardManager {

	/**
	 * Shared by every instance, so dispose on any one instance releases it for all of them. It
	 * stays null until another instance is constructed.
	 */
	private static Clipboard m_clipboard=null;
	static final SQLObject[] EMPTY_OBJECTS = new SQLObject[0];
	/**
	 * Cache for getClipboardSQLObjects. Null means the clipboard must be read again, and
	 * setClipboard resets it to null.
	 */
	private SQLObject[] m_clipboardSQLObjects;
	static final ContainmentService s_ContainmentService = 
		DataToolsPlugin.getDefault().getContainmentService();

	public ClipBoardManager() {
		// Display.getCurrent() gives the calling thread's display, so the first instance should be
		// built on the UI thread.
		if (m_clipboard == null ) m_clipboard = new Clipboard(Display.getCurrent());
	}
	
	public void dispose(){
		m_clipboard.dispose();
		m_clipboard=null;
	}
	
	/**
	 * Keeps each item that is an SQLObject or adapts to one, and drops the rest in selection
	 * order. For example, two tables and a plain string give a selection of the two tables. Null
	 * input gives the empty selection, never null.
	 */
	protected IStructuredSelection getSelection(IStructuredSelection sel) {
	    if (sel != null) {
	        ArrayList<SQLObject> items = new ArrayList<SQLObject>();
	        for (Iterator it = sel.iterator(); it.hasNext(); ) {
	            Object item = it.next();
	            SQLObject sqlobj = null;
	            if (item instanceof SQLObject)
	                sqlobj = (SQLObject) item;
	            else if (item instanceof IAdaptable)
	                sqlobj = (SQLObject) ((IAdaptable) item).getAdapter(SQLObject.class);
	            if (sqlobj != null)
	                items.add(sqlobj);
	        }
	        return new StructuredSelection(items.toArray());
	    }
	    return StructuredSelection.EMPTY;   
	}
	
	private SQLObject[] getSelectedSQLObjects(IStructuredSelection p_selection){
	    IStructuredSelection selection = getSelection(p_selection);
	    if (selection==null || selection.size() ==0)
	    	return new SQLObject[0];
	    return (SQLObject[])selection.toList().toArray (new SQLObject[selection.size()]);
	}
	
	/**
	 * Unlike getSelectedSQLObjects, this does not filter. Every element must already be an
	 * SQLObject, or toArray into the typed array throws ArrayStoreException.
	 */
	public SQLObject[] getSQLObjects(Object p_selection){
		if (p_selection instanceof IStructuredSelection) {
			IStructuredSelection selection =(IStructuredSelection)p_selection;
			return (SQLObject[])selection.toList().toArray (new SQLObject[selection.size()]);
		}
	    return EMPTY_OBJECTS;
	}
	
	public Clipboard getClipboard(){
		return m_clipboard;
	}
	
	public void setClipboard(IStructuredSelection p_selection){
		// A null selection leaves both the clipboard and the cache as they were.
		if (p_selection==null) return;
		SQLObject[] srcObjects=getSelectedSQLObjects(p_selection);

	    // The transfer's own selection must be set first, because reading back through
	    // LocalSelectionTransfer returns that selection rather than the array given to
	    // setContents.
	    LocalSelectionTransfer.getTransfer().setSelection(new StructuredSelection(srcObjects));
		m_clipboard.setContents(new Object[]{srcObjects}, new Transfer[]{LocalSelectionTransfer.getTransfer()});
		m_clipboardSQLObjects = null;
	}
		
	/**
	 * Returns true for null, empty or single-element arrays. Otherwise it needs every element to
	 * have exactly the first element's runtime class, so a subclass counts as different. For
	 * example, classes A, A, B give false at index 2, which also ends the loop.
	 */
	private boolean areSourcesSame(Object[] sources) {
	      boolean returnFlag = true;
	      if (sources != null && sources.length > 1) {
	    	  
	  	    	Class<?> eClass = sources[0].getClass();
	  	    	for (int i = 1; returnFlag && i < sources.length; i++)
	  	            if (!sources[i].getClass().equals(eClass))
	  	                returnFlag = false;
	  	       
	      }
	      return returnFlag;
	}
	
	/**
	 * The content must be a non-empty selection whose elements share one class and whose first
	 * element is an SQLObject. Together these make every element an SQLObject. Anything else,
	 * including null, gives false.
	 */
	public boolean isClipboardSQLObjectEnabled() {
        final Object sqlObjectClipboardData = m_clipboard.getContents(LocalSelectionTransfer.getTransfer());
        if (sqlObjectClipboardData != null && sqlObjectClipboardData instanceof IStructuredSelection ){
          if (!((IStructuredSelection)sqlObjectClipboardData).isEmpty() &&
              areSourcesSame(((IStructuredSelection)sqlObjectClipboardData).toArray()) &&
              ((IStructuredSelection)sqlObjectClipboardData).getFirstElement() instanceof SQLObject )
                    return true;
        }
        
        return false;
    }


      /**
       * The result is cached once assigned, until setClipboard is next called. Non-selection content caches the empty array. A
       * selection holding any non-SQLObject returns empty without caching, so it is read again on
       * the next call.
       */
      public SQLObject[] getClipboardSQLObjects() {
        if (m_clipboardSQLObjects == null) {
          final LocalSelectionTransfer transfer = LocalSelectionTransfer.getTransfer();
          Object obj = m_clipboard.getContents(transfer);
          if (obj instanceof IStructuredSelection) {
            IStructuredSelection selection = (IStructuredSelection) obj;
            Iterator it = selection.iterator();
            while (it.hasNext()) {
              Object object = it.next();
              if (!(object instanceof SQLObject)) {
                return EMPTY_OBJECTS;                
              }
            }
            
            m_clipboardSQLObjects = (SQLObject[]) selection.toList().toArray (new SQLObject[selection.size()]);
          }
          else {
            m_clipboardSQLObjects = EMPTY_OBJECTS;             
          }
        }
        return m_clipboardSQLObjects;
      }
      
/**
 * Checks contributions in ExtensionPointManager's sorted order and stops at the first one that
 * enables the paste item. If none is registered, or none accepts, the result is false.
 */
public boolean checkWithExtensionPoints(SQLObject sqlobj) {
	    ArrayList<com.ibm.dbtools.om.common.ui.lib.PasteIntoEditorProxy> al = ExtensionPointManager.getPasteEditors();
	    boolean returnValue = false;
	    Iterator<PasteIntoEditorProxy> i = al.iterator();
	    while (i.hasNext()){
	    	PasteIntoEditorProxy p = i.next();
	    	returnValue |= p.canEnablePasteMenuItem(sqlobj);
	    	if (returnValue) break;
	    }
	    return returnValue;
	}

public static String copyright() {
	    return "Licensed Materials - Property of Example Software Ltd. 5724-X85 \u00a9 Copyright Example Software Ltd. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Software Ltd.";
	  }
}
