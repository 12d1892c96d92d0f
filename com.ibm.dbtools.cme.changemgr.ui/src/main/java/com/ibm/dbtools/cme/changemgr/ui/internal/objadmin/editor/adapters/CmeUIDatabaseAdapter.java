/*
 * Wraps a dbm workspace file as a CmeUIAdapter tree node whose database model loads lazily on
 * first request. getElement runs the load through the data tools command manager. The load uses
 * the file's existing EMF resource, opening the physical model editor to create one if needed, and
 * keeps its single root. A null or missing file yields a fresh database from the change manager
 * instead. Label and parent come from the file, the icon from the label service for the Database
 * type, and getAdapter tries this object before the file.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.adapters;

import com.ibm.datatools.core.DataToolsPlugin;
import com.ibm.datatools.core.internal.ui.util.EMFUtilities;
import com.ibm.dbtools.cme.changemgr.ChangeServices;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.core.ui.internal.models.CmeUIAdapter;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentService;
import org.eclipse.datatools.connectivity.sqm.core.ui.services.IDataToolsUIServiceManager;
import org.eclipse.datatools.connectivity.sqm.internal.core.ResourceUtil;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.FileEditorInput;

/**
 * Suppresses access warnings for the internal data tools classes such as ResourceUtil used below.
 */
@SuppressWarnings("restriction")
class CmeUIDatabaseAdapter implements IAdaptable, CmeUIAdapter {

    /**
     * Cached model root, null until a load succeeds; because getElement tests for null, a failed
     * load is retried on the next call.
     */
    EObject m_eobject;

    /**
     * May be null or name a missing file, which the load turns into a new empty database; getLabel
     * and getParent dereference it without a check, so they need a non-null file.
     */
    IFile m_file;

    final static CmeUIAdapter[] s_NO_ELEMENTS = new CmeUIAdapter[0];

    private ImageDescriptor m_imgDescriptor;

    final static ContainmentService s_ContainmentService = DataToolsPlugin
            .getDefault().getContainmentService();

    private static final IDataToolsUIServiceManager uiService = IDataToolsUIServiceManager.INSTANCE;

    CmeUIDatabaseAdapter(IFile p_file) {
        this.m_file = p_file;
    }

    public Object[] getChildren(Object p_this) {
        return s_NO_ELEMENTS;
    }

    /**
     * First call loads the model via the command manager and caches it; later calls return the
     * cache. The result is null when loading threw or the resource did not have exactly one root.
     */
    public EObject getElement() {
        if (this.m_eobject == null) {
            DataToolsPlugin.getDefault().getCommandManager().runCommand(
                    new Runnable() {
                        public void run() {
                            getDatabaseFromFile();
                        }
                    });
        }
        return m_eobject;
    }

    private void getDatabaseFromFile() {
        IFile file = this.m_file;
        if (file != null && file.exists()) {
            try {
                // try loading it from EMF.
                Resource r = EMFUtilities.getEMFResource(file);
                // No EMF resource exists for the file yet, so the file is opened in the editor to
                // get it loaded, and the lookup is repeated.
                if (r == null) {
                    loadResource(file);
                    r = EMFUtilities.getEMFResource(file);
                }
                // Stores null when the resource has zero or several roots, leaving the element
                // unset.
                m_eobject = extractEObjectFromResource(r);
            } catch (PartInitException e) {
                // Root stays null; the error is only logged.
                ChgMgrUiPlugin.log(e);
                ChgMgrUiPlugin.log(new Status(Status.ERROR,
                        ChgMgrUiPlugin.ID, Status.ERROR,
                        "Error openning model " //$NON-NLS-1$
                                + file.getName(), e));
            } catch (Throwable t) {
                // The model could not be loaded; the element stays unset
                // and the error is logged.
                ChgMgrUiPlugin
                        .log(new Status(Status.ERROR, ChgMgrUiPlugin.ID,
                                Status.ERROR,
                                "Error loading model " //$NON-NLS-1$
                                        + file.getName(), t));
            }
        } else {
            // A null or non-existent file still gets a root: a newly created empty database.
            m_eobject = ChangeServices.getChangeManager().createDatabase();
        }
    }

    private EObject extractEObjectFromResource(Resource p_resource) {
        EObject rootObj = null;
        if (p_resource != null) {
            EObject[] roots = ResourceUtil.getRootElements(p_resource);
            // Exactly one root is required; for example a resource with two roots gives null. The
            // cast assumes that single root is an SQLObject.
            if (roots != null && roots.length == 1) {
                rootObj = (SQLObject) roots[0];
            }
        }
        return rootObj;
    }

    /**
     * Opens the file in the physical model editor for its side effect of loading the model; the
     * editor is opened on the display thread (a search runs this in a job), in the active page.
     */
    private void loadResource(IFile p_file) throws PartInitException {
        final IEditorInput input = new FileEditorInput(p_file);
        // One-slot array carries the exception out of the Runnable, whose run cannot throw a
        // checked exception, so it can be rethrown on the calling thread.
        final PartInitException[] error = new PartInitException[1];
        // syncExec runs the editor opening on the display thread and blocks the caller until it
        // finishes, so the lookup that follows sees whatever the editor loaded.
        ChgMgrUiPlugin.getDefault().getWorkbench().getDisplay().syncExec(new Runnable() {
            public void run() {
                try {
                    ChgMgrUiPlugin.getDefault().getWorkbench()
                            .getActiveWorkbenchWindow().getActivePage().openEditor(
                                    input,
                                    "com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.physicalmodel.CMPhysicalModelEditor"); //$NON-NLS-1$
                } catch (PartInitException e) {
                    error[0] = e;
                }
            }
        });
        if (error[0] != null)
            throw error[0];
    }

    /**
     * Asks the platform adapter manager for an adapter of this object first, and falls back to
     * adapting the wrapped file, so file adapters apply when none is registered for this type. A
     * null type yields null.
     */
    public Object getAdapter(Class p_adapter) {
        Object result = null;
        if (p_adapter != null) {
            result = Platform.getAdapterManager().getAdapter(
                    (IAdaptable) this, p_adapter);
            if (result == null) {
                result = Platform.getAdapterManager().getAdapter(
                        m_file, p_adapter);
            }
        }
        return result;
    }

    public ImageDescriptor getImageDescriptor(Object p_this) {
        if (m_imgDescriptor == null) {
            // Lazy init
            m_imgDescriptor = new ImageDescriptor() {
                public ImageData getImageData() {
                    Image image = uiService
                            .getLabelService(
                                    SQLSchemaPackage.eINSTANCE.getDatabase())
                            .getIcon();
                    return image.getImageData();
                }
            };
        }
        return m_imgDescriptor;
    }

    public String getLabel(Object p_this) {
        String ext = this.m_file.getFileExtension();
        String name = this.m_file.getName();
        if (ext != null && ext.length() > 0) {
            // Strips the dot and extension: for "sales.dbm", lastIndexOf("dbm") is 6, minus 1
            // gives 5, and substring(0, 5) is "sales".
            name = name.substring(0, name.lastIndexOf(ext)-1);
        }
        return name;
    }

    public Object getParent(Object p_this) {
        return this.m_file.getParent();
    }

    public boolean hasChildren(Object p_object) {
        // Always true, so viewers show an expand control, while getChildren returns the shared
        // empty array.
        return true;
    }

    public static String copyright() {
        return "Licensed Materials - Property of Example Software 5724-X85 "
                + "© Copyright Example Software Ltd. 2005, 2010. All Rights Reserved. US Government Users "
                + "Restricted Rights - Use, duplication or disclosure restricted by GSA ADP "
                + "Schedule Contract with Example Software Ltd."; //$NON-NLS-1$
    }
}
