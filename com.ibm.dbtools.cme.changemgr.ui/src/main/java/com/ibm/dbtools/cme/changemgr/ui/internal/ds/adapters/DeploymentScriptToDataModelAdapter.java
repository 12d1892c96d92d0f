/*
 * Ties a physical data model editor to the deployment script editor whose workspace path is stored
 * as an annotation on the model's root database. initializeModelLinkedEditors reads that
 * annotation, reuses an open script editor or opens the file, drops the annotation when opening
 * fails, and then calls link. link attaches one RenameListener, built on the script's rename
 * helper, to model objects of selected types. getRoot caches the first root element of the model
 * resource in m_root and picks a label provider in the same step, so later calls reuse both. Model
 * edits reach the script editor through markObjectAdmEditorDirty and fireModelChangedEvent, which
 * act only on ChangeManagementEditor instances.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.adapters;

import org.eclipse.datatools.enablement.ibm.db2.model.DB2ModelPackage;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPackage;
import com.ibm.dbtools.cme.RenameListener;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.DeploymentScriptConstants;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.ChangeManagementEditor;
import com.ibm.dbtools.cme.mdleditor.ui.adpaters.ModelLinkedAdapter;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.physicalmodel.CMPhysicalModelEditor;
import com.ibm.dbtools.cme.changemgr.ui.util.DeploymentScriptUtil;
import com.ibm.dbtools.cme.changemgr.ui.util.ModelHelper;
import com.ibm.dbtools.cme.core.ui.internal.services.UserInterfaceServices;
import com.ibm.dbtools.cme.sql.internal.util.ModelPrimitives;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.datatools.connectivity.sqm.internal.core.ResourceUtil;
import org.eclipse.datatools.modelbase.sql.constraints.SQLConstraintsPackage;
import org.eclipse.datatools.modelbase.sql.datatypes.SQLDataTypesPackage;
import org.eclipse.datatools.modelbase.sql.routines.SQLRoutinesPackage;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;
import org.eclipse.datatools.modelbase.sql.tables.SQLTablesPackage;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

public class DeploymentScriptToDataModelAdapter extends ModelLinkedAdapter {

	/**
	 * Set once by getRoot and never cleared, so later getRoot calls return this object even when
	 * passed a different editor.
	 */
	private EObject m_root;	//The actual object that is linked to for event registration. This is the root of the datamodel

	@Override
	public boolean canModelClose() {
		// Answers false on every call, with no check of editor or model state.
		return false;
	}

	@Override
	public void onModelOpen() {
	}
	
	@Override
	public void markObjectAdmEditorDirty(IEditorPart p_editor){
		
			// Editors of any other type are ignored; the model is marked dirty before the property
			// section is refreshed.
			if(p_editor instanceof ChangeManagementEditor){
				ChangeManagementEditor editor = (ChangeManagementEditor)p_editor;
				editor.markModelDirty();
				editor.updatePropertySection();
			}		
		
	}
	

	@Override
	public IEditorPart openEditor(IPath p_path) {
		IEditorPart dsEditor = null;	
		// A null path returns null with no dialog; an existing file opens or activates its editor;
		// a missing file shows the error and returns null.
		if ( p_path !=null ) {
			IFile depscriptFile = ResourcesPlugin.getWorkspace().getRoot().getFile(p_path);
			if ( depscriptFile!=null && depscriptFile.exists() ) {
				dsEditor = focusEditor( depscriptFile );
			} else {
				  // Display.getCurrent() is null off the UI thread, so this branch must run on the
				  // UI thread.
				  ErrorDialog.openError( Display.getCurrent().getActiveShell(),
						  IAManager.DeploymentScriptOverviewPage_TargetModelMissingDialogTitle,IAManager.DeploymentScriptOverviewPage_TargetModelMissingError,
						  new Status( IStatus.ERROR, ChgMgrUiPlugin.ID, IStatus.ERROR, IAManager.DeploymentScriptOverviewPage_TargetModelMissingReason, null )
				  );
			}			
		}
		return dsEditor;
	}

	@Override
	public void initializeModelLinkedEditors(IEditorPart p_modelEditor) {
		// The cast requires a CMPhysicalModelEditor; any other editor type throws
		// ClassCastException here.
		CMPhysicalModelEditor ed = (CMPhysicalModelEditor) p_modelEditor;
		IPath path = null;
		SQLObject db = (SQLObject) getRoot(ed);
		String depscriptPath = ModelHelper.getAnnotationFromModel(db,annotationId());
		// The annotation holds a portable path string; with no annotation the method links
		// nothing.
		if ( depscriptPath != null ) {					
			path = Path.fromPortableString( depscriptPath );	
		}
		if ( path != null ) {
			IEditorPart dsEditor = findDeploymentScriptEditor( path );
			// An already open script editor is reused; only when none is found is the file opened,
			// which may also drop the annotation.
			if ( dsEditor == null ) {
				dsEditor = openManagingDeploymentScriptEditor( path, ed );
			}
			if ( dsEditor != null ) {
				link( ed, dsEditor, getRoot(ed));
			}
		}		
	}

	/**
	 * Opens the script at the path; if that gives no editor, the path annotation is removed from
	 * the model root, so the next initializeModelLinkedEditors finds no path and skips linking.
	 */
	private IEditorPart openManagingDeploymentScriptEditor( IPath p_path, CMPhysicalModelEditor ed) {
		IEditorPart editor = openEditor( p_path );
		if ( editor == null ) {
			ModelHelper.removeAnnotationFromModel((SQLObject) getRoot(ed), annotationId());	
		}
		return editor;
	}

	private IEditorPart findDeploymentScriptEditor(IPath p_path) {
		// Searches the open editors for one with editorId() showing this path.
		return DeploymentScriptUtil.findDeploymentScriptEditor(editorId(),p_path);		

	}
	
	/**
	 * Returns the cached root, or on first use takes the first root element of the editor's
	 * resource. It stays null if the resource is null or has no roots, and a first root that is
	 * not a Database throws ClassCastException.
	 */
	public EObject getRoot(CMPhysicalModelEditor ed){
		if(m_root == null){
			Resource resource = ed.getResource();
			if(ed.getResource() != null){				
				EObject[] objects = ResourceUtil.getRootElements(resource);
				if(objects != null && objects.length > 0){
					m_root = objects[0];
					Database db = (Database)m_root;
					// The label provider is picked from the database's vendor and version at the
					// same time the root is cached.
					m_labeler = UserInterfaceServices.getDataModelLabelProvider(db.getVendor(), db.getVersion());
				}
			}					
		}
		return m_root;
	}

	@Override
	public void link(final IEditorPart p_modelEditor, final IEditorPart p_editor, final EObject p_eobject) {
		// Acts only for a ChangeManagementEditor and a non-null model object; each call builds a
		// new listener on the editor's rename helper.
		if(p_editor  instanceof ChangeManagementEditor){
			ChangeManagementEditor editor = (ChangeManagementEditor)p_editor;		
			if ( p_eobject != null ) {
				RenameListener adapter = new RenameListener( editor.metadata().rename().renameHelper() );
				// The editor keeps the listener it is given, and the same instance is then
				// attached to the model.
				editor.setRenameListener( adapter );
				addRenameAdapterToModel( p_eobject, adapter );
			}
		}
	}

	/**
	 * Attaches the one listener for 14 model classes: tables, indexes, schemas, sequences,
	 * procedures, functions, distinct and structured user-defined types, aliases, table spaces,
	 * buffer pools, partition groups, wrappers and servers.
	 */
	public static void addRenameAdapterToModel( EObject p_eobject, RenameListener adapter ) {
		ModelPrimitives.addSpecificModelAdapter( p_eobject, adapter, SQLTablesPackage.eINSTANCE.getTable() );		
		ModelPrimitives.addSpecificModelAdapter( p_eobject, adapter, SQLConstraintsPackage.eINSTANCE.getIndex() );	
		ModelPrimitives.addSpecificModelAdapter( p_eobject, adapter, SQLSchemaPackage.eINSTANCE.getSchema());
		ModelPrimitives.addSpecificModelAdapter( p_eobject, adapter, SQLSchemaPackage.eINSTANCE.getSequence());		
		ModelPrimitives.addSpecificModelAdapter( p_eobject, adapter, SQLRoutinesPackage.eINSTANCE.getProcedure());		
		ModelPrimitives.addSpecificModelAdapter( p_eobject, adapter, SQLRoutinesPackage.eINSTANCE.getFunction());		
		ModelPrimitives.addSpecificModelAdapter( p_eobject, adapter, SQLDataTypesPackage.eINSTANCE.getDistinctUserDefinedType());
		ModelPrimitives.addSpecificModelAdapter( p_eobject, adapter, SQLDataTypesPackage.eINSTANCE.getStructuredUserDefinedType());
		ModelPrimitives.addSpecificModelAdapter( p_eobject, adapter, DB2ModelPackage.eINSTANCE.getDB2Alias());
		ModelPrimitives.addSpecificModelAdapter( p_eobject, adapter, LUWPackage.eINSTANCE.getLUWTableSpace());
		ModelPrimitives.addSpecificModelAdapter( p_eobject, adapter, LUWPackage.eINSTANCE.getLUWBufferPool());

		ModelPrimitives.addSpecificModelAdapter( p_eobject, adapter, LUWPackage.eINSTANCE.getLUWPartitionGroup());
		ModelPrimitives.addSpecificModelAdapter( p_eobject, adapter, LUWPackage.eINSTANCE.getLUWWrapper());
		ModelPrimitives.addSpecificModelAdapter( p_eobject, adapter, LUWPackage.eINSTANCE.getLUWServer());
	}

	@Override
	public void unlink(IEditorPart p_modelEditor, IEditorPart p_editor, EObject p_eobject) {
		if(p_editor instanceof ChangeManagementEditor){
			ChangeManagementEditor editor = (ChangeManagementEditor)p_editor;			
		}
	}

	/**
	 * Records a model change as the "model" history event of the linked change management script.
	 */
	@Override
	public void fireModelChangedEvent(IEditorPart p_editor) {
		// Other editor types receive no event.
		if (p_editor instanceof ChangeManagementEditor) {
			((ChangeManagementEditor) p_editor).notifyDeploymentScriptState("model"); //$NON-NLS-1$
		}
	}

	@Override
	public String editorId() {
		// Id used by findDeploymentScriptEditor to pick out open deployment script editors.
		return "com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.DeploymentScriptEditor";
	}
	
	@Override
	public String annotationId(){
		// Key of the model annotation that stores the deployment script's workspace path.
		return "deploymentScriptPath";
	}

	private IEditorPart focusEditor( IFile p_file ) {
		IEditorPart dsEditor = null;
		try {
			// Opens the file in the active page, or activates its editor if one is already open
			// there.
			dsEditor = IDE.openEditor( PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(), p_file );
		} catch (PartInitException e) {
			// The failure is only logged; the null result makes openManagingDeploymentScriptEditor
			// remove the path annotation.
			ChgMgrUiPlugin.log(e);
		}
		return dsEditor;
	}

	/**
	 * Set only in getRoot from the root database's vendor and version; null until getRoot finds a
	 * root.
	 */
	private ILabelProvider m_labeler;

    /**
     * Returns the legal notice constant from DeploymentScriptConstants.
     */
    public static String copyright(){
    	return DeploymentScriptConstants.IBM_COPYRIGHT;
    }
	
}
