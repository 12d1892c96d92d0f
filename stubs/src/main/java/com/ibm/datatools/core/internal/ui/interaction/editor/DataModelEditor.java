/*
 * Stand-in (stubs/) for the maker's data model editor base class, which is not served: a plain editor
 * on a model file (.dbm) that loads the file as an EMF resource of the shared resource set (where the
 * program looks an open model up) when initialized, becomes dirty when the resource's model changes,
 * saves the resource, and hands its subclasses the file loaded hook and the marker hook. Only the
 * members that Back end's flat model editor calls.
 */
package com.ibm.datatools.core.internal.ui.interaction.editor;

import java.io.IOException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EContentAdapter;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IGotoMarker;
import org.eclipse.ui.part.EditorPart;

import com.ibm.datatools.core.internal.ui.util.EMFUtilities;

public abstract class DataModelEditor extends EditorPart implements IGotoMarker {

	private Resource m_resource;
	private IFile m_file;
	private boolean m_dirty;

	/** Marks the editor dirty on each change of the resource's model (on the display thread). */
	private final EContentAdapter m_changeListener = new EContentAdapter() {
		public void notifyChanged(Notification notification) {
			super.notifyChanged(notification);
			if (notification.isTouch() || !(notification.getNotifier() instanceof EObject
					|| notification.getFeatureID(Resource.class) == Resource.RESOURCE__CONTENTS))
				return;
			if (Display.getCurrent() != null)
				modelChanged();
			else
				getSite().getShell().getDisplay().asyncExec(new Runnable() {
					public void run() {
						modelChanged();
					}
				});
		}
	};

	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		setSite(site);
		setInput(input);
		setPartName(input.getName());
		if (input instanceof IFileEditorInput) {
			m_file = ((IFileEditorInput) input).getFile();
			try {
				m_resource = EMFUtilities.getOrLoadEMFResource(
						URI.createPlatformResourceURI(m_file.getFullPath().toString(), true));
				m_resource.eAdapters().add(m_changeListener);
			} catch (RuntimeException e) {
				throw new PartInitException(e.getMessage());
			}
		}
	}

	/** The model file's resource; null when the input is not a workspace file. */
	public Resource getResource() {
		return m_resource;
	}

	/** The edited workspace file; null when the input is not a workspace file. */
	public IFile getEclipseFile() {
		return m_file;
	}

	/** Called when the model file has been loaded; subclasses show its contents. */
	public void onFileLoaded(IFile file) {
	}

	/** The model changed: the editor is dirty until saved. */
	public void modelChanged() {
		if (!m_dirty) {
			m_dirty = true;
			firePropertyChange(PROP_DIRTY);
		}
	}

	public void doSave(IProgressMonitor monitor) {
		if (m_resource == null)
			return;
		try {
			m_resource.save(null);
			m_dirty = false;
			firePropertyChange(PROP_DIRTY);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public void doSaveAs() {
	}

	public boolean isDirty() {
		return m_dirty;
	}

	public boolean isSaveAsAllowed() {
		return false;
	}

	/** Subclasses build the editor's controls on the parent. */
	public void createPartControl(Composite parent) {
	}

	/** Subclasses select the object a marker names. */
	public void gotoMarker(IMarker marker) {
	}

	public void dispose() {
		if (m_resource != null) {
			m_resource.eAdapters().remove(m_changeListener);
			EMFUtilities.cleanUpAndRemoveFromResourceSet(m_resource);
		}
		super.dispose();
	}
}
