/*
 * Extends the physical data model editor so that every model change also marks linked deployment
 * script editors dirty. modelChanged runs the base handling, then walks each registered
 * ModelLinkedAdapter. For each one it reads the annotation that the adapter's id selects on the
 * root object and turns it into a workspace path. If an editor with the adapter's editor id is
 * open on that path, the adapter marks it dirty. getRoot lazily loads the first root element of
 * the editor's resource and caches it in m_root, which that loop relies on.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.physicalmodel;

import com.ibm.datatools.core.internal.ui.interaction.editor.physical.PhysicalDataModelEditor;
import com.ibm.dbtools.cme.mdleditor.ui.adpaters.ModelLinkedAdapter;
import com.ibm.dbtools.cme.mdleditor.ui.adpaters.ModelLinkedEditorManager;
import com.ibm.dbtools.cme.changemgr.ui.util.DeploymentScriptUtil;
import com.ibm.dbtools.cme.changemgr.ui.util.ModelHelper;
import com.ibm.dbtools.cme.core.ui.internal.services.UserInterfaceServices;

import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.datatools.connectivity.sqm.internal.core.ResourceUtil;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.ui.IEditorPart;

public class CMPhysicalModelEditor extends PhysicalDataModelEditor {
	private EObject m_root;
	@SuppressWarnings("unused")
	private ILabelProvider m_labeler;
	private boolean largeUpdateRunning=false;

	public boolean isLargeUpdateRunning() {
		return largeUpdateRunning;
	}
	public void setLargeUpdateRunning(boolean lrgUpdateRunning) {
		largeUpdateRunning = lrgUpdateRunning;
	}
	public CMPhysicalModelEditor() {
		super();
	}
	public void modelChanged() {
		super.modelChanged();
		// Runs after the base update so that linked editors are flagged only once the model itself
		// has been handled.
		makeObjEditorDirty();
	}

	private void makeObjEditorDirty() {
		List<ModelLinkedAdapter> editors = ModelLinkedEditorManager
				.getModelLinkedAdapters();
		for (ModelLinkedAdapter adapter : editors) {
			IPath path = null;
			SQLObject db = (SQLObject) getRoot();
			// The annotation holds a portable path string for this adapter; if it is absent the
			// result is null, no path is built and the adapter is skipped.
			String depscriptPath = ModelHelper.getAnnotationFromModel(db, adapter.annotationId());
			if (depscriptPath != null)
			{
				path = Path.fromPortableString(depscriptPath);
			}
			if (path != null) {
				// Nothing is marked unless an editor with the adapter's editor id is already open
				// on that path.
				IEditorPart dsEditor = findDeploymentScriptEditor(adapter, path);
				if (dsEditor != null) {
					adapter.markObjectAdmEditorDirty(dsEditor);
				}
			}
		}
	}

	private IEditorPart findDeploymentScriptEditor(ModelLinkedAdapter p_adapter, IPath p_path) {
		return DeploymentScriptUtil.findDeploymentScriptEditor(p_adapter.editorId(), p_path);
	}

	public EObject getRoot() {
		// The root is resolved only once; if the resource is null or has no root elements, m_root
		// stays null and the lookup is retried on the next call.
		if (m_root == null) {
			Resource resource = getResource();
			if (getResource() != null) {
				EObject[] objects = ResourceUtil.getRootElements(resource);
				if (objects != null && objects.length > 0) {
					m_root = objects[0];
					// Only the first root element is used, and the cast throws ClassCastException
					// if that element is not a Database.
					Database db = (Database)m_root;
					m_labeler = UserInterfaceServices.getDataModelLabelProvider( db.getVendor(),db.getVersion());
				}
			}
		}
		return m_root;
	}


	@Override
	public void dispose() {
		super.dispose();
	}

	public static String copyright() {
		return "Licensed Materials - Property of Sample Vendor 5724-X85 © Copyright Sample Vendor 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor."; //$NON-NLS-1$
	}
}
