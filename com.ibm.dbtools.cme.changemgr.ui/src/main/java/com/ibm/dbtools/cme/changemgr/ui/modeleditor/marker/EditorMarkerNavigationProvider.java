/*
 * Lets the flat physical model editor answer bookmark and validation-problem markers by selecting
 * the model object that each marker points to. provides clears m_editor on every call and sets it
 * only when the editor is a FlatPhysicalModelEditor and the marker type is one of the two handled
 * types. doGotoMarker uses that stored editor, so provides must run first for the same editor. A
 * bookmark is resolved through a PKey adapted from the marker, and a problem marker through
 * element ids looked up in the marker's EMF resource. Either path ends by setting the editor's
 * edit object.
 */
package com.ibm.dbtools.cme.changemgr.ui.modeleditor.marker;

import com.ibm.datatools.core.internal.ui.util.EMFUtilities;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.mdleditor.ui.internal.editor.EditObjectProvider;
import com.ibm.dbtools.cme.mdleditor.ui.internal.editor.FlatPhysicalModelEditor;
import com.ibm.dbtools.cme.sql.CMESqlPlugin;
import com.ibm.dbtools.sql.pkey.PKey;

import java.util.ArrayList;
import java.util.StringTokenizer;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.gmf.runtime.emf.core.util.ResourceUtil;
import org.eclipse.ui.IEditorPart;
import org.eclipse.datatools.connectivity.sqm.core.ui.services.IMarkerNavigationSelectionProvider;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

/**
 * Navigates from bookmark and validation problem markers to the
 * corresponding object in the flat physical model editor.
 */
public class EditorMarkerNavigationProvider  implements
		IMarkerNavigationSelectionProvider {
	/**
	 * Editor kept from the last provides call, or null when that call did not accept the editor
	 * and marker.
	 */
	FlatPhysicalModelEditor m_editor;
	
	/* (non-Javadoc)
	 * @see org.eclipse.wst.rdb.core.internal.ui.services.IMarkerNavigationSelectionProvider#provides(org.eclipse.ui.IEditorPart, org.eclipse.core.resources.IMarker)
	 */
	public boolean provides(IEditorPart editor, IMarker marker) {
		boolean result= false;
		m_editor = null;
		if ((editor instanceof FlatPhysicalModelEditor) && (marker != null)) {
			try {
				String type= marker.getType();
				if ("com.ibm.dbtools.cme.sql.dataObjectBookmark".equals(type)) { //$NON-NLS-1$
					m_editor = (FlatPhysicalModelEditor)editor;
					result=true;
				} else if ("com.ibm.datatools.validation.ui.validationProblem".equals(type)) { //$NON-NLS-1$
					m_editor = (FlatPhysicalModelEditor)editor;
					result=true;
				}
			} catch (CoreException e) {
				// getType throws CoreException when the marker no longer exists; it is logged and
				// provides answers false.
				ChgMgrUiPlugin.log(e);
			}
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.wst.rdb.core.internal.ui.services.IMarkerNavigationSelectionProvider#doGotoMarker(org.eclipse.core.resources.IMarker)
	 */
	public void doGotoMarker(IMarker marker) {
		// If provides has not accepted an editor, nothing happens and the marker is ignored.
		if (m_editor != null) {
			try {
				String type= marker.getType();
				if ("com.ibm.dbtools.cme.sql.dataObjectBookmark".equals(type)) { //$NON-NLS-1$
					gotoBookmark(marker);
				} else if ("com.ibm.datatools.validation.ui.validationProblem".equals(type)) { //$NON-NLS-1$
					gotoProblemMarker(marker);
				}
			} catch (CoreException e) {
				ChgMgrUiPlugin.log(e);
			}
		}
	}

	private void gotoBookmark(IMarker marker) {
		
		PKey markerPKey= marker.getAdapter(PKey.class);
		if (markerPKey != null) {
			EditObjectProvider provider = getEditObjectProvider();
			// The key is resolved against the current edit object, and the object found replaces
			// it before focus moves to the editor.
			EObject newEditObject = CMESqlPlugin.getDefault().getPKeyProvider().find(markerPKey, provider.getEditObject());
			provider.setEditObject(newEditObject, null);
			m_editor.setFocus();
		}		
	}

	private EditObjectProvider getEditObjectProvider() {
		return (EditObjectProvider)m_editor.getAdapter(EditObjectProvider.class);
	}

	private void gotoProblemMarker(IMarker marker) {
		try {
			Resource resource= EMFUtilities.getEMFResource(marker.getResource());
			if (resource != null) {
				EMFUtilities.getOrLoadEMFResource(resource.getURI());
				// elementId holds whitespace-separated ids; a missing attribute gives "", which
				// yields no tokens and leads to the marker being deleted.
				String ids = marker.getAttribute("elementId", ""); //$NON-NLS-1$ //$NON-NLS-2$
				ArrayList results = new ArrayList();
				StringTokenizer tok = new StringTokenizer(ids);
				ArrayList sqlobjects = new ArrayList();
				while (tok.hasMoreTokens()) {
					String id = tok.nextToken();
					EObject object = ResourceUtil.findObject(resource, id);
					if (object != null && object instanceof SQLObject) {
						sqlobjects.add(object);
					}
				}

				// For ids "a b" where only b resolves to an SQLObject, the list is [b] and b is
				// shown; if neither resolves, the marker is removed.
				if (sqlobjects.size() > 0) {
					showInEditor(sqlobjects);
				} else {
					// none of the referenced objects exist any more
					marker.delete();
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showInEditor(ArrayList list) {
		EditObjectProvider provider = getEditObjectProvider();
		if (list.size() > 0) {
			// Only the first resolved object becomes the edit object; any others are not shown.
			provider.setEditObject((EObject)list.get(0), null);
		}
	}
	
	public static String copyright() {
		return "Licensed Materials - Property of Example Corp. (C) Copyright Example Corp. 2005. All Rights Reserved."; //$NON-NLS-1$
	}
}
