/*
 * Stand-in (stubs/) for the maker's UI service manager behind IDataToolsUIServiceManager.INSTANCE,
 * which is not served. In-place renaming and overview diagrams are host pieces the stand-in has
 * not: they do nothing.
 */
package com.ibm.datatools.core.ui.services;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.datatools.connectivity.sqm.core.ui.services.ILabelService;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.dnd.DND;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;

import com.ibm.datatools.core.internal.ui.util.exceptions.EObjectNotFoundException;
import com.ibm.datatools.core.ui.modelexplorer.services.IEMFExplorerAdapter;

/**
 * Each call builds its service anew. The explorer adapter finds its viewer on every use, as the
 * StructuredViewer passed in or the one that the view of that id in the active page adapts to, and
 * selectNode throws when none is found or a non-empty selection leaves the viewer selecting
 * nothing. Closing a file acts only on platform resource URIs while the workbench runs, and a drop
 * with neither the move nor the copy bit does nothing.
 */
class DataToolsUIServiceManager implements IDataToolsUIServiceManager {

	public ILabelService getLabelService(Object object) {
		return org.eclipse.datatools.connectivity.sqm.core.ui.services.IDataToolsUIServiceManager.INSTANCE.getLabelService(object);
	}

	public IEMFExplorerAdapter getExplorerAdapterService(final Object viewer) {
		return new IEMFExplorerAdapter() {
			public void selectNode(ISelection selection) throws EObjectNotFoundException {
				StructuredViewer structured = viewer(viewer);
				if (structured == null)
					throw new EObjectNotFoundException();
				structured.setSelection(selection, true);
				if (!selection.isEmpty() && structured.getSelection().isEmpty())
					throw new EObjectNotFoundException();
			}

			public void sendCreateOverviewDiagramEvent(SQLObject object, boolean implicitRelationships) {
			}

			public Object getAdapter(Object key) {
				StructuredViewer structured = viewer(viewer);
				return structured == null ? null : structured.getInput();
			}
		};
	}

	/** This host's explorer draws no database decorations: none to refresh. */
	public com.ibm.datatools.core.internal.ui.modelexplorer.providers.decorators.IDatabaseDecorationService getDatabaseModelDecorationService() {
		return null;
	}

	/** The viewer itself, or that of the view of the given id in the active page. */
	private static StructuredViewer viewer(Object viewer) {
		if (viewer instanceof StructuredViewer)
			return (StructuredViewer) viewer;
		if (viewer instanceof String && PlatformUI.isWorkbenchRunning()) {
			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			IViewPart view = window == null || window.getActivePage() == null ? null : window.getActivePage().findView((String) viewer);
			Object adapted = view == null ? null : view.getAdapter(StructuredViewer.class);
			if (adapted instanceof StructuredViewer)
				return (StructuredViewer) adapted;
		}
		return null;
	}

	public IModelExplorerEditingService getModelExplorerEditingService(Object viewer) {
		return new IModelExplorerEditingService() {
			public void startInlineEditing(EObject node) {
			}
		};
	}

	public IEditorService getEditorService() {
		return new IEditorService() {
			public void closeFile(Resource resource, boolean save) {
				if (!PlatformUI.isWorkbenchRunning() || !resource.getURI().isPlatformResource())
					return;
				IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(resource.getURI().toPlatformString(true)));
				for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows()) {
					for (IWorkbenchPage page : window.getPages()) {
						List<IEditorReference> open = new ArrayList<IEditorReference>();
						for (IEditorReference reference : page.getEditorReferences()) {
							try {
								IEditorInput input = reference.getEditorInput();
								if (input instanceof FileEditorInput && file.equals(((FileEditorInput) input).getFile()))
									open.add(reference);
							} catch (PartInitException e) {
								// an editor that cannot give its input is not one of the file's
							}
						}
						page.closeEditors(open.toArray(new IEditorReference[open.size()]), save);
					}
				}
			}
		};
	}

	public IDnDTransfer getDnDTransferService() {
		return new IDnDTransfer() {
			public void transfer(EObject[] sources, EObject target, EReference childReference, EReference parentReference,
					int operations, IProgressMonitor monitor, boolean option1, boolean option2, boolean option3) {
				boolean move = (operations & DND.DROP_MOVE) != 0;
				if (!move && (operations & DND.DROP_COPY) == 0)
					return;
				for (EObject source : sources) {
					EObject moved = move ? source : EcoreUtil.copy(source);
					if (parentReference.isMany())
						((List) target.eGet(parentReference)).add(moved);
					else
						target.eSet(parentReference, moved);
				}
			}
		};
	}
}
