package com.ibm.dbtools.cme.changemgr.ui.model.deployscript;

import java.io.ByteArrayInputStream;

import javax.xml.XMLConstants;
import javax.xml.parsers.SAXParserFactory;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.text.IDocument;
import org.eclipse.pde.core.IModelChangeProvider;
import org.eclipse.pde.core.IModelChangedEvent;
import org.eclipse.pde.core.IModelChangedListener;
import org.eclipse.ui.PlatformUI;
import org.xml.sax.helpers.DefaultHandler;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;

/**
 * An XML model over a text document: parses the document into nodes with the SAX handler the
 * subclass gives, and tells its listeners about the changes made to the nodes.
 */
public abstract class XMLEditingModel implements IModelChangeProvider {

	private IDocument m_document;
	private boolean m_reconciling;
	protected boolean m_loaded;
	private IResource m_underlyingResource;
	private String m_installLocation;
	private ListenerList m_listeners = new ListenerList();
	/**
	 * Default until setCharset is called. load encodes the document text to bytes in this charset,
	 * and the parser then decodes them by the encoding the XML declaration names (UTF-8 when there
	 * is none). The two should agree, or non-ASCII text is read differently.
	 */
	private String m_charset = "UTF-8"; //$NON-NLS-1$

	public XMLEditingModel(IDocument document, boolean isReconciling) {
		m_document = document;
		m_reconciling = isReconciling;
	}

	/**
	 * The charset of the file the document was read from; the text is parsed in it.
	 */
	public void setCharset(String charset) {
		m_charset = charset;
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
		// Without an explicit location, this gives the folder that holds the underlying resource:
		// "/ws/proj/a.changexml" gives "/ws/proj". It is worked out on each call and never stored.
		// The result is null when neither is known.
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
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Entities and DTDs outside the document are not fetched, so the parse reads only the
			// document text. A parser that doesn't know one of these features throws here, and
			// that also ends as the CoreException below.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
			factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			factory.newSAXParser().parse(
					new ByteArrayInputStream(m_document.get().getBytes(m_charset)), createDocumentHandler());
			// Set only when the parse completes. A failed parse leaves the flag as it was,
			// including a true from an earlier load.
			m_loaded = true;
		} catch (Exception e) {
			// Every failure ends here as an error status of the plug-in with the cause attached:
			// parser setup, an unknown charset name, malformed XML, or an exception from the
			// handler.
			throw new CoreException(new Status(IStatus.ERROR, ChgMgrUiPlugin.ID, e.getMessage(), e));
		}
	}

	public void addModelChangedListener(IModelChangedListener listener) {
		m_listeners.add(listener);
	}

	public void removeModelChangedListener(IModelChangedListener listener) {
		m_listeners.remove(listener);
	}

	/**
	 * The listeners (the editor's parts) take each event on the workbench's display thread, also
	 * when the model is changed from another thread (a wizard's forked finish); outside a workbench
	 * they take it in the caller's thread.
	 */
	public void fireModelChanged(final IModelChangedEvent event) {
		// Snapshot taken before dispatch, so listeners added or removed while this event is
		// delivered don't take part in this round.
		final Object[] listeners = m_listeners.getListeners();
		Runnable fire = new Runnable() {
			public void run() {
				for (int i = 0; i < listeners.length; i++) {
					((IModelChangedListener) listeners[i]).modelChanged(event);
				}
			}
		};
		// syncExec blocks the calling thread until every listener has returned. On the display
		// thread itself it runs at once.
		if (PlatformUI.isWorkbenchRunning())
			PlatformUI.getWorkbench().getDisplay().syncExec(fire);
		else
			fire.run();
	}

	public void fireModelObjectChanged(Object object, String property, Object oldValue, Object newValue) {
		fireModelChanged(new org.eclipse.pde.core.ModelChangedEvent(this, object, property, oldValue, newValue));
	}

	protected abstract DefaultHandler createDocumentHandler();

	protected abstract DefaultHandler createNodeOffsetHandler();

	public static String copyright() { return "Licensed Materials - Property of IBM 5724-L29 (C) Copyright IBM Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";}
}
