package com.ibm.dbtools.cme.changemgr.ui.internal.ds.model;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.PlatformUI;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;

/**
 * An XML model over a text document: parses the document into nodes with the handler the
 * subclass gives, and tells its listeners about the changes made to the nodes.
 */
public abstract class XMLEditingModel implements ICMEModelChangeProvider {

	private IDocument m_document;
	private boolean m_reconciling;
	protected boolean m_loaded;
	private IResource m_underlyingResource;
	private String m_installLocation;
	private ListenerList m_listeners = new ListenerList();

	public XMLEditingModel(IDocument document, boolean isReconciling) {
		m_document = document;
		m_reconciling = isReconciling;
	}

	public IDocument getDocument() {
		return m_document;
	}

	public boolean isReconcilingModel() {
		return m_reconciling;
	}

	public boolean isLoaded() {
		return m_loaded;
	}

	public IResource getUnderlyingResource() {
		return m_underlyingResource;
	}

	public void setUnderlyingResource(IResource resource) {
		m_underlyingResource = resource;
	}

	public String getInstallLocation() {
		// Without an explicit install location, the folder holding the underlying resource is
		// used, e.g. /ws/proj/a.xml gives /ws/proj.
		if (m_installLocation == null && m_underlyingResource != null && m_underlyingResource.getLocation() != null) {
			return m_underlyingResource.getLocation().removeLastSegments(1).toString();
		}
		return m_installLocation;
	}

	public void setInstallLocation(String location) {
		m_installLocation = location;
	}

	/**
	 * Parses the document text into the model's nodes.
	 */
	public void load() throws CoreException {
		try {
			// The text is encoded as UTF-8 to match the file's encoding in InputContext.
			byte[] bytes = m_document.get().getBytes("UTF-8"); //$NON-NLS-1$
			createDocumentHandler().parse(new ByteArrayInputStream(bytes));
			// The loaded flag is set only after a parse succeeds. Any failure comes out as a
			// CoreException and leaves the flag unchanged.
			m_loaded = true;
		} catch (UnsupportedEncodingException e) {
			throw new CoreException(new Status(IStatus.ERROR, ChgMgrUiPlugin.ID, e.getMessage(), e));
		} catch (Exception e) {
			throw new CoreException(new Status(IStatus.ERROR, ChgMgrUiPlugin.ID, e.getMessage(), e));
		}
	}

	public void addModelChangedListener(ICMEModelChangedListener listener) {
		m_listeners.add(listener);
	}

	public void removeModelChangedListener(ICMEModelChangedListener listener) {
		m_listeners.remove(listener);
	}

	/**
	 * The listeners (the editor's parts) take each event on the workbench's display thread, also
	 * when the model is changed from another thread (a wizard's forked finish); outside a workbench
	 * they take it in the caller's thread.
	 */
	public void fireModelChanged(final ICMEModelChangedEvent event) {
		// The listener list is copied first, so listeners added or removed while the event is
		// delivered do not affect this event.
		final Object[] listeners = m_listeners.getListeners();
		Runnable fire = new Runnable() {
			public void run() {
				for (int i = 0; i < listeners.length; i++) {
					((ICMEModelChangedListener) listeners[i]).modelHasChanged(event);
				}
			}
		};
		// syncExec blocks the calling thread until every listener has run. On the display thread
		// itself, the listeners run at once.
		if (PlatformUI.isWorkbenchRunning())
			PlatformUI.getWorkbench().getDisplay().syncExec(fire);
		else
			fire.run();
	}

	/**
	 * The model is no longer used: its listeners are dropped and it counts as not loaded.
	 */
	public void dispose() {
		// Dropped listeners get no more events, even if the model is still changed afterwards.
		m_listeners.clear();
		m_loaded = false;
	}

	protected abstract DocumentHandler createDocumentHandler();

	protected abstract DocumentHandler createNodeOffsetHandler();

	public static String copyright() {
		return IBM_COPYRIGHT;
	}
}
