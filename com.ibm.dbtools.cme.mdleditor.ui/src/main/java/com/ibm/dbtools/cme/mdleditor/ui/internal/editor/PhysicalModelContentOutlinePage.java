/*
 * Shows an outline tree rooted at the containment root of the current edit object and keeps its
 * selection in step with the editor's edit-object provider. createControl wires the viewer,
 * decorating label provider, context menu, drag and drop, double-click handling and toolbar
 * actions. The pin action links the page to the provider both ways: provider changes arrive
 * through objectChanged, and tree selections go back out as selection events. m_object tracks the
 * current edit object and getRoot derives the tree input from it, while markStale and refresh
 * decide when that input is rebuilt. Drag and drop pass the selection through
 * LocalSelectionTransfer and one shared drop helper.
 */
package com.ibm.dbtools.cme.mdleditor.ui.internal.editor;

import com.ibm.dbtools.cme.mdleditor.ui.internal.editor.ModelEditorHelper;
import com.ibm.datatools.core.internal.ui.modelexplorer.providers.decorators.IDatabaseDecorationService;
import com.ibm.datatools.core.ui.services.IDataToolsUIServiceManager;
import com.ibm.datatools.core.ui.services.IEMFExplorerAdapters;
import com.ibm.dbtools.cme.mdleditor.ui.Activator;
import com.ibm.dbtools.cme.mdleditor.ui.internal.actions.ColapseTreeViewerAction;
import com.ibm.dbtools.cme.mdleditor.ui.internal.actions.ExpandTreeViewerAction;
import com.ibm.dbtools.cme.mdleditor.ui.internal.actions.PinAction;
import com.ibm.dbtools.cme.core.ui.internal.models.sql.SQLObjectContentProvider;
import com.ibm.dbtools.cme.mdleditor.ui.internal.providers.SQLObjectLabelProvider;
import com.ibm.dbtools.cme.mdleditor.ui.internal.actions.EditActionManager;
import com.ibm.dbtools.cme.sql.CMESqlPlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProviderChangedEvent;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.views.contentoutline.ContentOutlinePage;
import org.eclipse.ui.views.navigator.LocalSelectionTransfer;
import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentService;

public class PhysicalModelContentOutlinePage extends ContentOutlinePage implements ILabelProviderListener, EditObjectChangedListener {

	/**
	 * Used to find the root element that contains the current edit object; that root becomes the
	 * tree input.
	 */
	private static final ContainmentService s_containment = CMESqlPlugin.getDefault().getContainmentService();

	private final OutlineEditor m_editor;
	private final ModelEditorHelper m_helper;

	private TreeViewer m_viewer;
	/**
	 * Current edit object; set from non-empty selections and lazily from the hyperlink group in
	 * getRoot.
	 */
	private EObject m_object;
	private EditActionManager m_actions;
	private IAction m_expandAction;
	private IAction m_colapseAction;
	private IAction m_pinAction;
		

	public PhysicalModelContentOutlinePage(OutlineEditor p_editor) {
		m_editor = p_editor;	
		// The helper is the editor's adapter for a class loaded by name once and cached in
		// helperClass.
		m_helper = (ModelEditorHelper) p_editor.getAdapter(helperClass == null ? (helperClass = classForName("com.ibm.dbtools.cme.mdleditor.ui.internal.editor.ModelEditorHelper")) : helperClass);
	}

	/** Cached class of the model editor helper, loaded by name */
	static Class helperClass;

	/**
	 * Loads a class by name, turning a missing class into a NoClassDefFoundError.
	 */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

	/**
	 * @see org.eclipse.ui.part.IPageBookViewPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite p_parent) {
		// Must run first: it creates the tree viewer that getTreeViewer returns.
		super.createControl(p_parent);
		m_viewer = getTreeViewer();
		m_viewer.setContentProvider(new SQLObjectContentProvider());
		m_decorator = new DecoratingLabelProvider(
			new SQLObjectLabelProvider(), 
			Activator.getDefault().getWorkbench().getDecoratorManager().getLabelDecorator()
		);
		m_viewer.setLabelProvider(m_decorator);
		m_viewer.setUseHashlookup(true);
		ResourcesPlugin.getWorkspace();
		// Lets labelProviderChanged refresh the tree when decorations change; dispose removes this
		// listener again.
		m_decorator.addListener(this);
		refreshDatabaseDecoration();
		addActions();	
		// Must precede fillActionbar, which adds these action fields to the toolbar; it also pins
		// the page to the editor.
		initActions(m_viewer);
		fillActionbar(getSite().getActionBars());
	}
	
	public void addActions() {
		setContextMenu();	
		createDndAdapters();
		m_viewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent p_event) {
				// A double-click is forwarded to the editor's edit-object provider as a selection
				// change with this page as source, making the clicked node the edit object.
				SelectionChangedEvent event = 
					new SelectionChangedEvent(PhysicalModelContentOutlinePage.this, p_event.getSelection());
				((ISelectionChangedListener) m_editor.getEditObjectSelectionProvider()).selectionChanged(event);
			}
		});
	}
	
	public void setContextMenu() {
		// An existing menu is disposed before the new one replaces it.
		Menu menu = getControl().getMenu();								
		if(menu != null && !menu.isDisposed()) 
			menu.dispose();			

		m_actions = new EditActionManager();
		m_actions.setActiveEditor(m_editor);
		// Listen to selection changes in order to pass the selection to the edit actions
		addSelectionChangedListener(m_actions);
		// Create the context menu
		getControl().setMenu(m_editor.createRelatedPopup(m_actions).createContextMenu(getControl()));
	}

	private void createDndAdapters() {
		// Add Drag and Drop support	
		int operations = DND.DROP_COPY | DND.DROP_MOVE; 
		// Copy and move are offered only through the local selection transfer; drag and drop share
		// one helper.
		Transfer[] transfers = new Transfer[]{LocalSelectionTransfer.getInstance()};
		EditObjectDndDropHelper helper = new EditObjectDndDropHelper();
		m_viewer.addDropSupport(operations, transfers, new OutlineDndDropAdapter(m_viewer, helper));									
		m_viewer.addDragSupport(operations, transfers, new OutlineDndDragAdapter(helper));
	}
	
	/**
	 * @see org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged(org.eclipse.jface.viewers.SelectionChangedEvent)
	 */
	public void selectionChanged(SelectionChangedEvent p_event) {			
		// Records the first selected element as the edit object before rebroadcasting, so page
		// listeners, including the pinned provider, see the updated state.
		setCurrentEditObject(p_event.getSelection());
		fireSelectionChanged(p_event.getSelection());
	}
	
	/**
	 * @see com.ibm.dbtools.cme.changemgr.ui.modeleditor.EditObjectChangedListener#objectChanged(com.ibm.dbtools.cme.changemgr.ui.modeleditor.EditObjectProvider, org.eclipse.emf.ecore.EObject)
	 */
	public void objectChanged(EditObjectProvider p_provider, EObject p_newEditObject) {
		// Identity check: when the provider reports the object this page just selected, nothing is
		// reselected, which ends the round trip between page and provider.
		if (m_object !=  p_newEditObject) {
			setSelection(new StructuredSelection(p_newEditObject));
		}
	}

	public void objectChanged(EditObjectProvider p_provider, EObject p_newEditObject, org.eclipse.swt.widgets.Control p_delta) {
		// The control argument is ignored; both overloads behave the same.
		objectChanged(p_provider, p_newEditObject);
	}

	/**
	 * @param p_prev
	 * @param p_next
	 * @return true if the two passed selections are different
	 */
	private boolean isSelectionChanged(IStructuredSelection p_prev, IStructuredSelection p_next) {	
		// Differing sizes mark a change and skip the loop; otherwise elements are compared by
		// identity in order. Example: [A,B] against [A,C] changes at index 1, and [A,B] against
		// [B,A] counts as changed because order matters.
		boolean changed = p_prev.size() != p_next.size();
		Object[] prevObjects = p_prev.toArray();	
		Object[] nextObjects = p_next.toArray();	
		for (int i = 0; i < p_next.size() && !changed; i++) {
			changed = (prevObjects[i] != nextObjects[i]);						
		}	
		return changed;
	}
	
	/**
	 * @see org.eclipse.jface.viewers.ISelectionProvider#setSelection(org.eclipse.jface.viewers.ISelection)
	 */
	public void setSelection(ISelection p_selection) {
		// Before createControl there is no viewer and the call does nothing.
		if(m_viewer != null) {
			IStructuredSelection prev = (IStructuredSelection)m_viewer.getSelection();
			IStructuredSelection next = (IStructuredSelection)p_selection;		
			// Only a real change updates m_object and the tree, so repeated identical selections
			// cause no further events.
			if (prev != next && isSelectionChanged(next, prev)) {
				setCurrentEditObject(p_selection);
				super.setSelection(p_selection);
			}
		}
	}

	/**
	 * @param p_selection
	 */
	private void setCurrentEditObject(ISelection p_selection) {
		// An empty selection keeps the previous edit object; otherwise the first element must be
		// an EObject.
		if(!p_selection.isEmpty()) {
			m_object = (EObject)((IStructuredSelection)p_selection).getFirstElement();
		}		
	}

	/**
	 * @see org.eclipse.ui.part.IPage#setFocus()
	 */
	public void setFocus() {
		m_viewer.getTree().setFocus();
	}

	/**
	 * Resets the viewer input to the current root if the page was marked stale.
	 */
	public void refresh() {
		// Runs only after markStale on a live tree; the flag is cleared only once a root is found,
		// so a refresh without an edit object retries next time.
		if (m_viewer != null && m_viewer.getTree() != null && !m_viewer.getTree().isDisposed() && m_stale) {
			EObject root = getRoot();
			if (root != null) {
				m_viewer.setInput(new EObject[]{root});
				m_stale = false;
			}
		}
	}
	
	private void refreshDatabaseDecoration() {
		IEditorInput editorInput = m_editor.getEditorInput();
		// The editor input is adapted to a file, whose extension selects the explorer adapter; any
		// missing service, adapter or adaptable skips the refresh.
		IFile file = (IFile)editorInput.getAdapter(iFileClass == null ? (iFileClass = classForName("org.eclipse.core.resources.IFile")) : iFileClass);
		if (file != null) {
			IDatabaseDecorationService decorator = IDataToolsUIServiceManager.INSTANCE
					.getDatabaseModelDecorationService();
			IEMFExplorerAdapters adapter = IDataToolsUIServiceManager.INSTANCE.getExplorerAdapterService(file
					.getFileExtension());
			if (adapter != null) {
				IAdaptable adaptable = (IAdaptable) adapter.getAdapter(null);
				if (decorator != null && adaptable != null) {
					decorator.refreshDatabaseDecoration(adaptable);
				}
			}
		}
	}
	
	private DecoratingLabelProvider m_decorator ;
	
	static Class iFileClass;


	/**
	 * @see org.eclipse.jface.viewers.ILabelProviderListener#labelProviderChanged(org.eclipse.jface.viewers.LabelProviderChangedEvent)
	 */
	public void labelProviderChanged(final LabelProviderChangedEvent event) {
		// Only the root element's label is updated; with no edit object the tree is emptied.
		EObject root = getRoot();
		if (root != null) {
			m_viewer.update(root, null);
		} else {
			m_viewer.setInput(new EObject[]{});
		}
	}

	/**
	 * Set by markStale and cleared by refresh once the viewer input has been reset.
	 */
	private boolean m_stale;

	/**
	 * Marks the page so that the next refresh resets the viewer input.
	 */
	public void markStale() {
		m_stale = true;
	}

	private EObject getRoot() {
		EObject root = null;
		// Returns null only when neither m_object nor the hyperlink group supplies an edit object.
		if (m_object != null) {
			root = s_containment.getRootElement(m_object);
		} else {
			// attempt to initialize model from the hyperlink group
			m_object = m_helper.getHyperlinkGroup().getEditObject();
			if (m_object != null) {
				root = s_containment.getRootElement(m_object);
				if (m_viewer != null) {
					// Besides returning the root, this branch also sets the viewer input as a side
					// effect.
					m_viewer.setInput(new EObject[]{root});
				}
			}
		}
		return root;
	}
	
	/**
	 * @see org.eclipse.ui.part.IPage#dispose()
	 */
	public void dispose() {		
		super.dispose();		
		// Stops label events and selection forwarding, then unlinks from the provider, so the
		// disposed page gets no further callbacks.
		m_decorator.removeListener(this);
		removeSelectionChangedListener(m_actions);
		handleUnPinEditor();	
	}

	/**
	 * @param p_viewer
	 */
	private void initActions(TreeViewer p_viewer) {
		m_expandAction = new ExpandTreeViewerAction(p_viewer);
		m_colapseAction = new ColapseTreeViewerAction(p_viewer);
		m_pinAction = new OutlinePinAction();
		// The pin starts checked, and handlePinToEditor links the page at once, so the checked
		// state matches the live linkage.
		m_pinAction.setChecked(true);
		handlePinToEditor();
	}

	/**
	 * @param p_bar
	 */
	private void fillActionbar(IActionBars p_bar) {
		fillToolbar(p_bar.getToolBarManager());
	}

	/**
	 * @param p_toolbar
	 */
	private void fillToolbar(IToolBarManager p_toolbar) {
		p_toolbar.add(m_expandAction);
		p_toolbar.add(m_colapseAction);	
		p_toolbar.add(m_pinAction);	
	}
	
	/**
	 * Links this page with the editor's edit object provider in both directions.
	 */
	private void handlePinToEditor() {		
		// Two directions: provider changes reach objectChanged, and page selections reach the
		// provider, which must also be an ISelectionChangedListener.
		getEditObjectProvider().addEditObjectListener(this);
		addSelectionChangedListener((ISelectionChangedListener)getEditObjectProvider());
	}
	
	/**
	 * Unlinks this page from the editor's edit object provider.
	 */
	private void handleUnPinEditor() {		
		// Reverses both registrations made by handlePinToEditor.
		getEditObjectProvider().removeEditObjectListener(this);
		removeSelectionChangedListener((ISelectionChangedListener)getEditObjectProvider());
	}
	
	private EditObjectProvider getEditObjectProvider() {		
		return m_editor.getEditObjectSelectionProvider();
	}
	
	/**
	 * To drag the selection out of the outline tree.
	 * @see DragSourceAdapter
	 */
	class OutlineDndDragAdapter extends DragSourceAdapter {

		/** The drop helper shared with the drop adapter */
		EditObjectDndDropHelper m_helper;
		/** The current selection to be dragged **/
		IStructuredSelection m_selection;

		/**
		 * Create a new OutlineDndDragAdapter
		 * 
		 * @param p_helper the helper to be used by this adapter
		 */
		public OutlineDndDragAdapter(EditObjectDndDropHelper p_helper) {
			m_helper = p_helper;			
		}
		/**
		 * @see org.eclipse.swt.dnd.DragSourceAdapter#dragFinished(org.eclipse.swt.dnd.DragSourceEvent)
		 */
		public void dragFinished(final DragSourceEvent p_event) {
			m_selection = StructuredSelection.EMPTY;
			p_event.data = null;
		}	
		
		/**
		 * @see org.eclipse.swt.dnd.DragSourceAdapter#dragStart(org.eclipse.swt.dnd.DragSourceEvent)
		 */
		public void dragStart(final DragSourceEvent p_event) {
			// The viewer's selection is captured and stored in LocalSelectionTransfer, which is
			// where validateDrop on the drop side reads it.
			m_selection = (IStructuredSelection)m_viewer.getSelection();
			final TransferData dataType = LocalSelectionTransfer.getInstance().getSupportedTypes()[0];						
			LocalSelectionTransfer.getInstance().setSelection(m_selection);			
			LocalSelectionTransfer.getInstance().javaToNative(m_selection, dataType); 
			p_event.dataType = dataType;
			p_event.data = m_selection;
		}
				
		/**
		 * @see org.eclipse.swt.dnd.DragSourceAdapter#dragSetData(org.eclipse.swt.dnd.DragSourceEvent)
		 */
		public void dragSetData(final DragSourceEvent p_event) {
			p_event.dataType = LocalSelectionTransfer.getInstance().getSupportedTypes()[0];
			// Supplies the same selection captured in dragStart, using the transfer's first
			// supported type.
			p_event.data = m_selection;
			p_event.detail = DND.DROP_COPY | DND.DROP_MOVE;		
		}	
	}
	
	/**
	 * To drop anything onto the outline tree.
	 * @see ViewerDropAdapter
	 */
	class OutlineDndDropAdapter extends ViewerDropAdapter {

		/** The helper to determine if the drop can be performed */
		EditObjectDndDropHelper m_helper;
		/** The current selection to be dropped **/
		IStructuredSelection m_selection;

		/**
		 * Create a new OutlineDndDropAdapter
		 * 
		 * @param p_viewer
		 * @param p_helper
		 */
		OutlineDndDropAdapter(final TreeViewer p_viewer, final EditObjectDndDropHelper p_helper) {
			super(p_viewer);
			m_helper = p_helper;
			// No insertion feedback is drawn while dragging over the tree.
			setFeedbackEnabled(false);
		}
		
		/**
		 * @see org.eclipse.jface.viewers.ViewerDropAdapter#performDrop(java.lang.Object)
		 */
		public boolean performDrop(Object p_data) {		
			boolean success = false;
			if (m_selection != null) {
				// Uses the selection cached by validateDrop; it is null after a rejected
				// validation, so the drop reports failure.
				success = m_helper.performDrop((EObject)getCurrentTarget(), m_selection, getCurrentOperation());
			}		
			return success;
		}
		
		/**
		 * @see org.eclipse.jface.viewers.ViewerDropAdapter#validateDrop(java.lang.Object, int, org.eclipse.swt.dnd.TransferData)
		 */
		public boolean validateDrop(Object p_target, int p_operation, TransferData p_transferType) {
			boolean valid = false;
			if(LocalSelectionTransfer.getInstance().isSupportedType(p_transferType)) {
				final Object selection = LocalSelectionTransfer.getInstance().nativeToJava(p_transferType);
				if(selection instanceof IStructuredSelection) {
					m_selection = (IStructuredSelection)selection;	
					// Rejects an empty selection and a drop whose first element is the target
					// itself; otherwise the shared helper decides.
					if (m_selection.size() > 0 && (m_selection.getFirstElement() != p_target)) {
						valid = m_helper.isDropValid((EObject)getCurrentTarget(), m_selection, p_operation, p_transferType);
					}
				}
			}
			if(!valid) {
				// Clearing the cache keeps performDrop from acting on a selection that failed
				// validation.
				m_selection = null;
			}
			return valid;
		}
	}	

	/**
	 * Pin action for the Page
	 *
	 */
	class OutlinePinAction extends PinAction  {

		/**
		 * @see org.eclipse.jface.action.IAction#run()
		 */
		public void run() {
			// Checked links the page to the editor's provider; unchecked unlinks it.
			if (isChecked()) {
				handlePinToEditor();
			} else {
				handleUnPinEditor();
			} 
		}
	} 

	/**
	 * @return the copyright string
	 */
	public static String copyright() {
		return "Licensed Materials - Property of Example Corp 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";//$NON-NLS-1$
	}
}
