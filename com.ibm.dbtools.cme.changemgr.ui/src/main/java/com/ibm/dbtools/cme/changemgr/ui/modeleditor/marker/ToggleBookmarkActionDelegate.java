package com.ibm.dbtools.cme.changemgr.ui.modeleditor.marker;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.model.sql.BreadCrumbContentProvider;
import com.ibm.dbtools.cme.changemgr.ui.model.sql.BreadCrumbSingleLabelProvider;
import com.ibm.dbtools.cme.mdleditor.ui.internal.editor.FlatPhysicalModelEditor;
import com.ibm.dbtools.cme.changemgr.ui.modeleditor.commands.BaseCommandActionDelegate;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.sql.pkey.PKey;

import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.gmf.runtime.common.ui.util.WorkbenchPartActivator;
import org.eclipse.gmf.runtime.emf.core.util.EObjectUtil;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

/**
 * Toggles a data object bookmark for each SQL object selected in the editor.
 */
public class ToggleBookmarkActionDelegate extends
		BaseCommandActionDelegate implements IEditorActionDelegate {
    /**
     * Shared by all instances; it builds the bookmark message text from the object's bread-crumb
     * label.
     */
    private final static BreadCrumbSingleLabelProvider labeler = new BreadCrumbSingleLabelProvider(new BreadCrumbContentProvider(true));
    FlatPhysicalModelEditor m_editor;

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IEditorActionDelegate#setActiveEditor(org.eclipse.jface.action.IAction, org.eclipse.ui.IEditorPart)
	 */
	public void setActiveEditor(IAction action,
			IEditorPart targetEditor) {
		// The cast assumes this delegate is only contributed to FlatPhysicalModelEditor; any other
		// editor type throws ClassCastException here.
		m_editor = (FlatPhysicalModelEditor)targetEditor;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action) {
		try{
			FlatPhysicalModelEditor editor = getEditor();
			if (editor != null) {
				ISelectionProvider provider = (ISelectionProvider)editor.getAdapter(ISelectionProvider.class);
				IStructuredSelection selection = (IStructuredSelection)provider.getSelection();
				
				IEditorInput editorInput = editor.getEditorInput();
				IResource resource = editorInput.getAdapter(IResource.class);
				// toggle a bookmark for each data object in the selection
				IMarker[] bookmarks = resource.findMarkers("com.ibm.dbtools.cme.sql.dataObjectBookmark", false, IResource.DEPTH_ZERO); //$NON-NLS-1$
				for (Iterator iter = selection.iterator(); iter.hasNext();) {
					Object object = iter.next();
					if (object instanceof SQLObject) {
                        SQLObject sqlobject = (SQLObject) object;
                        // An object without a key cannot be bookmarked, so it is skipped.
                        PKey pkey = CMEDemoPlugin.getDefault().getPKeyProvider().identify(sqlobject);
                        if (pkey == null) {
                            continue;
                        }
						IMarker bookmark = getBookmark(bookmarks, pkey);
						if (bookmark==null) {
						    HashMap attributes = new HashMap();
						    attributes.put("dataObject", pkey.toString()); //$NON-NLS-1$
						    attributes.put("done", Boolean.FALSE); //$NON-NLS-1$
						    attributes.put("message", labeler.getText(sqlobject)); //$NON-NLS-1$
						    attributes.put("location", sqlobject.getName()); //$NON-NLS-1$
						    // The element ID is stored only when the object has one; without it,
						    // problem-style lookup by "elementId" cannot find the object.
						    String id = EObjectUtil.getID(sqlobject);
						    if (id != null) {
						     attributes.put("elementId", id); //$NON-NLS-1$
						    }						
							
							resource.createMarker("com.ibm.dbtools.cme.sql.dataObjectBookmark").setAttributes(attributes); //$NON-NLS-1$
							// The bookmark view is shown once for each bookmark created; nothing
							// is shown for bookmarks that are removed.
							WorkbenchPartActivator.showBookmarkNavigator();
						} else {
							bookmark.delete();
						}
					}
				}
			}
		}catch(CoreException e){
			ChgMgrUiPlugin.log(e);
		}
	}
	
	/**
	 * Finds the bookmark whose primary key equals the given one.
	 * 
	 * @param bookmarks existing bookmarks
	 * @param pkey primary key to look for
	 * @return the matching bookmark, or null if there is none
	 * @throws CoreException
	 */
	private IMarker getBookmark(IMarker[] bookmarks, PKey pkey) throws CoreException {
		// A null key never matches an existing bookmark.
		if (pkey == null) {
			return null;
		}
		IMarker result = null;
		for (int i = 0; i < bookmarks.length; i++) {
			// Bookmarks that cannot be adapted to a key give null, and a non-null key never equals
			// null.
			PKey bookmarkPKey= bookmarks[i].getAdapter(PKey.class);
			if (pkey.equals(bookmarkPKey)) {
				return bookmarks[i];
			}
		}
		return result;
	}
	
	/**
	 * Falls back to the inherited lookup until setActiveEditor() has supplied an editor.
	 */
	protected FlatPhysicalModelEditor getEditor() {
		if (m_editor == null) {
			return super.getEditor();
		} else {
			return m_editor;
		}
	}
	public static String copyright() {
		return "Licensed Materials - Property of Example Corp. (C) Copyright Example Corp. 2005. All Rights Reserved."; //$NON-NLS-1$
	}
}
