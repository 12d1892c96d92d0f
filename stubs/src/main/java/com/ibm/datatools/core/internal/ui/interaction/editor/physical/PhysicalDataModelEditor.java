/*
 * Stand-in (stubs/) for the maker's physical data model editor, which is not served: a plain editor
 * on a model file (.dbm) that loads the file as an EMF resource of the shared resource set (where the
 * program looks an open model up), becomes dirty when told the model changed, and saves the
 * resource. Only the members that Back end calls.
 */
package com.ibm.datatools.core.internal.ui.interaction.editor.physical;

import java.io.IOException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

import com.ibm.datatools.core.internal.ui.util.EMFUtilities;

public class PhysicalDataModelEditor extends EditorPart {

	private Resource m_resource;
	private boolean m_dirty;
	private Label m_label;

	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		setSite(site);
		setInput(input);
		setPartName(input.getName());
		if (input instanceof IFileEditorInput) {
			IFile file = ((IFileEditorInput) input).getFile();
			try {
				m_resource = EMFUtilities.getOrLoadEMFResource(
						URI.createPlatformResourceURI(file.getFullPath().toString(), true));
			} catch (RuntimeException e) {
				throw new PartInitException(e.getMessage());
			}
		}
	}

	/** The model file's resource; null when the input is not a workspace file. */
	public Resource getResource() {
		return m_resource;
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

	public void createPartControl(Composite parent) {
		m_label = new Label(parent, SWT.NONE);
		m_label.setText(getPartName());
	}

	public void setFocus() {
		if (m_label != null)
			m_label.setFocus();
	}

	public void dispose() {
		if (m_resource != null)
			EMFUtilities.cleanUpAndRemoveFromResourceSet(m_resource);
		super.dispose();
	}
}
