package com.ibm.dbtools.cme.changemgr.ui.model;

import com.ibm.dbtools.cme.core.ui.internal.models.CmeUIAdapter;
import com.ibm.datatools.core.DataToolsPlugin;
import com.ibm.datatools.core.internal.ui.util.EMFUtilities;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.datatools.connectivity.sqm.core.ui.services.IDataToolsUIServiceManager;
import org.eclipse.datatools.connectivity.sqm.internal.core.ResourceUtil;
import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentService;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;

/**
 * CmeUIDatabaseAdapter is an CmeUIAdapter specific for the database SQLObject.
 * The name, label, image are for the database.
 *
 */
class CmeUIDatabaseAdapter
					implements IAdaptable, CmeUIAdapter {
	/**
	 * Loaded lazily on the first getElement call and kept for the life of the adapter.
	 */
	EObject m_eobject;
	IFile m_file;

	static final CmeUIAdapter[] s_NO_ELEMENTS = new CmeUIAdapter[0];
	private ImageDescriptor m_imgDescriptor;

	static final ContainmentService s_ContainmentService = DataToolsPlugin.getDefault().getContainmentService();

	private static final IDataToolsUIServiceManager uiService = IDataToolsUIServiceManager.INSTANCE;

	/**
	 * Create adapter for the specitied resource (file)
	 *
	 * @param p_file Resource that we're creating the adapter for
	 */
	CmeUIDatabaseAdapter(IFile p_file) {
		m_file = p_file;
	}

	/**
	 * The database has no child elements.
	 */
	public Object[] getChildren(Object o) {
		return s_NO_ELEMENTS;
	}

	/**
	 * Get the EObject that we're adapting.
	 *
	 */
	public EObject getElement() {
		// Loading runs inside the command manager, and the element is read back only after
		// runCommand returns; if loading fails the field stays null and the next call retries.
		if (m_eobject == null) {
			// load the database through the command manager
			DataToolsPlugin.getDefault().getCommandManager().runCommand(
				new Runnable() {
					public void run() {
						getDatabaseFromFile();
					}
				});
		}
		return m_eobject;
	}

	/**
	 * Get the Database from the file, opening the model editor to load it
	 * if needed. If the file does not exist, a new database is created.
	 *
	 */
	private void getDatabaseFromFile() {
		// An existing file is loaded from its EMF resource; a missing or null file yields a
		// freshly created empty database instead.
		IFile file = m_file;
      	if (file != null && file.exists())
		{
			try {
				Resource resource = EMFUtilities.getEMFResource(file);
				// No resource means the model is not loaded yet; opening the model editor loads
				// it, and the lookup is then repeated.
				if (resource == null) {
					loadResource(file);						
					resource = EMFUtilities.getEMFResource(file);
				}
				m_eobject = extractEObjectFromResource(resource);
			} catch (PartInitException e) {
				// Logged twice: once as the raw exception and once with the file name for context.
				ChgMgrUiPlugin.log(e);
				ChgMgrUiPlugin.log(new Status(IStatus.ERROR, ChgMgrUiPlugin.ID,
							IStatus.ERROR, "Error openning model " + file.getName(), e));
			} catch (Throwable e) {
				ChgMgrUiPlugin.log(new Status(IStatus.ERROR, ChgMgrUiPlugin.ID,
							IStatus.ERROR, "Error loading model " + file.getName(), e));
			}
		} 
		else {
			m_eobject = ChgMgrUiPlugin.getDefault().getChangeManager().createDatabase();
		}		
	}
	
	private EObject extractEObjectFromResource(Resource p_resource){
		if(p_resource != null){
			EObject[] eobjs = ResourceUtil.getRootElements(p_resource);
			// Only a resource with exactly one root is accepted; zero or several roots give null.
			if(eobjs !=null && eobjs.length == 1){
				return (SQLObject)eobjs[0];
			}	
		}
		return null;
	}
	/**
	 * Loads the resource specified
	 * 
	 * @param p_file
	 * @throws PartInitException
	 */
	private void loadResource(final IFile p_file) throws PartInitException {
		final IEditorInput finput = new FileEditorInput(p_file);		
		// Needs an active workbench window and page, so this must run on the UI thread.
		ChgMgrUiPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage().openEditor(finput, "com.ibm.dbtools.cme.changemgr.ui.modeleditor.flatphysicalmodeleditor");// $NON-NLS-1$
			
	}
	
	/*
	 * @see org.eclipse.core.runtime.IAdaptable#getAdapter
	 *
	 */
	public Object getAdapter(Class adapter) {
		Object result = null;
		if (adapter != null) {
			// Adapters registered for this adapter are tried first; the underlying file's adapters
			// are the fallback.
			result = Platform.getAdapterManager().getAdapter(this, adapter);
			if (result == null) {
				result = Platform.getAdapterManager().getAdapter(m_file, adapter);
			}
		}
		return result;
	}

	/**
	 * Returns a descriptor for the database icon supplied by the label service.
	 *
	 */
	public ImageDescriptor getImageDescriptor(Object object) {
		// The descriptor is built once and reused; the icon is fetched from the label service each
		// time image data is requested.
		if(m_imgDescriptor==null){
			m_imgDescriptor = new ImageDescriptor(){
				public ImageData getImageData(){
					Image anImage = uiService.getLabelService(SQLSchemaPackage.eINSTANCE.getDatabase()).getIcon();
					return anImage.getImageData();
				}
			};
		}

		return m_imgDescriptor;
	}

	/**
	 * Returns the text label for the given object.
	 *
	 */
	public String getLabel(Object object) {
		// For "sales.dbm" the extension is "dbm", so the label is "sales"; the index of the
		// extension minus one also drops the dot.
		String ext = m_file.getFileExtension();
		String name = m_file.getName();
		if (ext != null && ext.length() > 0) {
			//strip the file extension
			name = name.substring(0, name.lastIndexOf(ext) - 1);
		}
		return name;
	}

	/**
	 * Returns the parent of the adapted file.
	 *
	 */
	public Object getParent(Object o) {
		return m_file.getParent();
	}

	/**
	 * Reports children even though getChildren always returns an empty array.
	 */
	public boolean hasChildren(Object o) {
		return true;
	}

	/**
	 * Get copyright string.
	 *
	 */
	public static String copyright() {
		return "Licensed Materials - Property of Example Corp 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	}
}
