/*
 * Stand-in (stubs/) for WST's resource chooser dialog (not served, and DTP serves no counterpart):
 * only the members that Back end calls. Shows the projects (and, when asked, their folders and
 * files) under a container as a tree, optionally only open projects and only projects with one of
 * the given natures; its result is one structured selection of the chosen resources.
 */
package org.eclipse.wst.rdb.core.internal.ui.dialogs;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.SelectionDialog;

public class ResourceChooserDialog extends SelectionDialog {

	private final IContainer m_root;
	private final boolean m_multiple;
	private final boolean m_showFiles;
	private boolean m_showClosedProjects = true;
	private String[] m_natures;
	private TreeViewer m_viewer;

	public ResourceChooserDialog(Shell p_shell, IContainer p_root, boolean p_multiple, String p_message, boolean p_showFiles) {
		super(p_shell);
		m_root = p_root;
		m_multiple = p_multiple;
		m_showFiles = p_showFiles;
		if (p_message != null)
			setMessage(p_message);
	}

	public void showClosedProjects(boolean p_show) {
		m_showClosedProjects = p_show;
	}

	public void setProjectNatureFilter(String[] p_natures) {
		m_natures = p_natures;
	}

	protected Control createDialogArea(Composite p_parent) {
		Composite area = (Composite) super.createDialogArea(p_parent);
		createMessageArea(area);
		m_viewer = new TreeViewer(area, SWT.BORDER | (m_multiple ? SWT.MULTI : SWT.SINGLE));
		GridData data = new GridData(GridData.FILL_BOTH);
		data.heightHint = 250;
		data.widthHint = 300;
		m_viewer.getControl().setLayoutData(data);
		m_viewer.setContentProvider(new ITreeContentProvider() {
			public Object[] getElements(Object p_input) {
				return getChildren(p_input);
			}

			public Object[] getChildren(Object p_parent) {
				List<IResource> shown = new ArrayList<IResource>();
				try {
					if (p_parent instanceof IContainer && ((IContainer) p_parent).isAccessible())
						for (IResource r : ((IContainer) p_parent).members())
							if (isShown(r))
								shown.add(r);
				} catch (CoreException e) {
					// an unreadable container shows no children
				}
				return shown.toArray();
			}

			public Object getParent(Object p_element) {
				return ((IResource) p_element).getParent();
			}

			public boolean hasChildren(Object p_element) {
				return getChildren(p_element).length > 0;
			}

			public void dispose() {
			}

			public void inputChanged(Viewer p_viewer, Object p_old, Object p_new) {
			}
		});
		m_viewer.setLabelProvider(new LabelProvider() {
			public String getText(Object p_element) {
				return ((IResource) p_element).getName();
			}
		});
		m_viewer.setInput(m_root);
		return area;
	}

	private boolean isShown(IResource p_resource) throws CoreException {
		if (p_resource instanceof IProject) {
			IProject project = (IProject) p_resource;
			if (!project.isOpen())
				return m_showClosedProjects && m_natures == null;
			if (m_natures == null)
				return true;
			for (String nature : m_natures)
				if (project.hasNature(nature))
					return true;
			return false;
		}
		return p_resource instanceof IContainer || m_showFiles;
	}

	protected void okPressed() {
		setResult(java.util.Collections.singletonList((IStructuredSelection) m_viewer.getSelection()));
		super.okPressed();
	}
}
