package com.ibm.dbtools.cme.changemgr.ui.model.deployscript;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.pde.core.IModelChangedEvent;
import org.eclipse.pde.core.IModelChangedListener;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;

/**
 * The file a deployment script editor works on, read into a document and an editing model;
 * knows whether the model changed since it was read and writes the model back to the file.
 * The source page of the same id shows the file.
 */
public abstract class InputContext implements IModelChangedListener {

	private IEditorPart m_editor;
	private IEditorInput m_input;
	private IDocument m_document;
	private DeploymentScriptEditingModel m_model;
	private boolean m_mustSave;
	private boolean m_validated;

	public InputContext(IEditorPart editor, IEditorInput input) {
		m_editor = editor;
		m_input = input;
		try {
			IFile file = getFile();
			// Input that is not a workspace file starts with an empty document.
			String text = file == null ? "" : readContents(file); //$NON-NLS-1$
			m_document = new Document(text);
			// createModel runs during this constructor, before any field of a subclass is
			// initialized.
			m_model = createModel(input, m_document);
			if (m_model != null) {
				// The resource and the listener are set only after createModel, so changes made
				// while the model is built do not mark it for saving.
				m_model.setUnderlyingResource(file);
				m_model.addModelChangedListener(this);
			}
		} catch (Exception e) {
			ChgMgrUiPlugin.logException(e);
			m_model = null;
		}
	}

	private static String readContents(IFile file) throws Exception {
		java.io.InputStream in = file.getContents(true);
		try {
			// Read as UTF-8 whatever the file's charset, matching the encoding doSave writes.
			return new String(in.readAllBytes(), "UTF-8"); //$NON-NLS-1$
		} finally {
			in.close();
		}
	}

	protected abstract DeploymentScriptEditingModel createModel(IEditorInput input, IDocument document) throws CoreException;

	/** The id of this context; the editor's source page carries the same id. */
	public abstract String getId();

	public IEditorPart getEditor() {
		return m_editor;
	}

	public IEditorInput getInput() {
		return m_input;
	}

	public IDocument getDocument() {
		return m_document;
	}

	public DeploymentScriptEditingModel getModel() {
		return m_model;
	}

	public IFile getFile() {
		return m_input instanceof IFileEditorInput ? ((IFileEditorInput) m_input).getFile() : null;
	}

	public void modelChanged(IModelChangedEvent event) {
		// Any change marks the context for saving; only a completed write in doSave clears it.
		m_mustSave = true;
	}

	public boolean mustSave() {
		return m_mustSave;
	}

	public void setValidated(boolean validated) {
		m_validated = validated;
	}

	/**
	 * Asks the workspace once whether the file may be written.
	 */
	public boolean validateEdit() {
		// Only a successful answer is kept; after a refusal the next call asks again, and
		// setValidated(false) makes the workspace be asked again even after a success.
		if (!m_validated) {
			IFile file = getFile();
			if (file != null && file.isReadOnly()) {
				IStatus status = ResourcesPlugin.getWorkspace().validateEdit(new IFile[] { file }, m_editor.getSite().getShell());
				m_validated = status.isOK();
			} else {
				// A writable file, or no file at all, counts as validated without asking.
				m_validated = true;
			}
		}
		return m_validated;
	}

	/**
	 * Writes the model into the document and the document into the file.
	 */
	public void doSave(IProgressMonitor monitor) {
		DeploymentScriptBaseNode base = m_model.getDeploymentScriptBase(false);
		// Without a base node the document is saved as it stands.
		if (base != null) {
			String sep = System.getProperty("line.separator"); //$NON-NLS-1$
			// The declaration names UTF-8, the encoding of the bytes written below.
			m_document.set("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + sep + base.write(false) + sep); //$NON-NLS-1$
		}
		try {
			IFile file = getFile();
			if (file != null) {
				file.setContents(new ByteArrayInputStream(m_document.get().getBytes("UTF-8")), true, true, monitor); //$NON-NLS-1$
				// Cleared only after the file was written; a failed write leaves the context
				// marked for saving.
				m_mustSave = false;
			}
		} catch (CoreException e) {
			ChgMgrUiPlugin.logException(e);
		} catch (UnsupportedEncodingException e) {
			ChgMgrUiPlugin.logException(e);
		}
	}

	public void dispose() {
		if (m_model != null) {
			m_model.removeModelChangedListener(this);
		}
	}

	public static String copyright() { return "Licensed Materials - Property of IBM 5724-L29 (C) Copyright IBM Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";}
}
