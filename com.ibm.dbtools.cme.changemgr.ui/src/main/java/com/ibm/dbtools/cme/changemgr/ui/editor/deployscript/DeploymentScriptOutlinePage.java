/*
 * Shows the outline for the deployment script editor: a flat tree of the editor's form pages,
 * excluding embedded editors. Each page is shown by its title with a decorated icon chosen by page
 * type. Selecting a node first updates the state-driven action manager that backs the tree's
 * context menu, then activates the matching page, then passes the selection on to the outline's
 * own listeners. Model-change notifications refresh the whole tree.
 */
package com.ibm.dbtools.cme.changemgr.ui.editor.deployscript;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.actions.StateDrivenActionManager;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;

import java.util.ArrayList;

import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.pde.core.IModelChangedEvent;
import org.eclipse.pde.core.IModelChangedListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.forms.editor.IFormPage;
import org.eclipse.ui.views.contentoutline.ContentOutlinePage;

public class DeploymentScriptOutlinePage extends ContentOutlinePage implements IModelChangedListener {
	private DeploymentScriptEditor m_dsEditor;
	/**
	 * Decorating wrapper around DeploymentScriptLabelProvider, built in createControl.
	 */
	ILabelProvider m_labelProvider;
	
	StateDrivenActionManager m_actions;
	
	
	
	public DeploymentScriptOutlinePage(DeploymentScriptEditor p_editor) {
		super();
		m_dsEditor = p_editor;
	}
	
	public void createControl(Composite p_parent) {
		super.createControl(p_parent);
		TreeViewer viewer = getTreeViewer();
		viewer.setContentProvider(new DeploymentScriptContentProvider());

		//Construct a label decorator
		ILabelProvider lp= new DeploymentScriptLabelProvider();
		// Workbench label decorators are layered over the page titles and icons.
		m_labelProvider = new DecoratingLabelProvider(lp, ChgMgrUiPlugin.getDefault().getWorkbench().getDecoratorManager().getLabelDecorator());

		viewer.setLabelProvider(m_labelProvider);
		viewer.addSelectionChangedListener(new DeployScriptOutlineSelectionListener());
		// Hash lookup maps the page objects to tree items by hash instead of by linear search.
		viewer.setUseHashlookup(true);
		// The editor itself is the input; the content provider lists pages only for that input.
		viewer.setInput(m_dsEditor);
		viewer.addSelectionChangedListener(this);
		
		// The context menu comes from the action manager, which receives every selection change
		// through the inner listener.
		m_actions = new StateDrivenActionManager(m_dsEditor);
		Tree tree = viewer.getTree();
		Menu menu = m_actions.createMenuManager().createContextMenu(tree);
		tree.setMenu(menu);

	}
	
	/**
	 * Keeps the editor's page order but drops pages that report isEditor, so only form pages
	 * appear.
	 */
	private Object[] getPages() {
		IFormPage[] pages = m_dsEditor.getPages();
		
		ArrayList formPages = new ArrayList();
		for (int i = 0; i < pages.length; i++) {
			if (!pages[i].isEditor()){
				formPages.add(pages[i]);
			}
		}
		return formPages.toArray();
	}
	
	public void modelChanged(IModelChangedEvent event) {
		// Passing true also refreshes labels, so changed page titles show up.
		getTreeViewer().refresh(true);
		
	}
	
	public void dispose()
	{
		// Detaches from the editor's model and from the viewer, then drops the editor reference,
		// so the outline must not be used after this.
		m_dsEditor.getInputContext().getModel().removeModelChangedListener(this);
		getTreeViewer().removeSelectionChangedListener(this);
		
		m_dsEditor = null;
	}
	
	

	public class DeploymentScriptContentProvider implements ITreeContentProvider, IContentProvider {

		public Object[] getElements(Object obj) {
			if (obj instanceof DeploymentScriptEditor){
				return getPages();
			} 

			return new Object[0];
		}

		/**
		 * Only the editor input produces elements, so pages have no children and the tree is one
		 * level deep.
		 */
		public Object[] getChildren(Object obj) {
			return getElements(obj);
		}

		public boolean hasChildren(Object obj) {
			// Builds the full child list just to test its length; true only for the editor input.
			Object [] coll = getChildren(obj);
			if (coll.length > 0){
				return true;
			}
			return false;
		}

		public Object getParent(Object obj) {
			// The tree is flat, so no element has a parent.
			return null;
		}

		public void dispose() {
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}

	}
	
	public class DeploymentScriptLabelProvider extends LabelProvider {

		public String getText(Object obj) {
			if (obj instanceof IFormPage){
				return ((IFormPage) obj).getTitle();
			} 
			// Anything that is not a form page gets no label text.
			return null;
		}

		/**
		 * The specific page classes are tested before the general IFormPage fallback. For example,
		 * a DeploymentScriptMultipleProvisionPage gets apply_multiple_db.gif, other form pages get
		 * file_obj.gif, and non-pages get null.
		 */
		public Image getImage(Object obj) {
			Image image = null;
			
			if (obj instanceof DeploymentScriptOverviewPage) {
				image = IAManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/file_obj.gif");
			}
			else if (obj instanceof DeploymentScriptChangeCommandsPage) {
				image = IAManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/generate_ch_cmnd.gif");
			}
			
			else if (obj instanceof DeploymentScriptModelsPage) {
				image = IAManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/database.gif");
			} 
			
			else if (obj instanceof DeploymentScriptUndoPage) {
				image = IAManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/generate_undoscript.gif");
			} 
			
			else if (obj instanceof DeploymentScriptMultipleProvisionPage) {
				image = IAManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/apply_multiple_db.gif");
			} 
			
			else if (obj instanceof IFormPage) {
				image = IAManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/file_obj.gif");
			} 

			return image;
		}

	}
	
	public class DeployScriptOutlineSelectionListener implements ISelectionChangedListener{

		public void selectionChanged(Object item) {
			// Switches pages only when the item's id differs from the active page's id, or when no
			// page is active. If setActivePage returns null, the current page is kept.
			IFormPage page = m_dsEditor.getActivePageInstance();
			String id = ((IFormPage)item).getId();
			
			IFormPage newPage = null;
			if (id != null)
			{
				if ((page == null) || (!page.getId().equals(id)))
				{
					newPage = m_dsEditor.setActivePage(id);
				}
				
			}
			newPage = (newPage != null) ? newPage : page;
			
			// Make the change for the actual selection in the outline view
			if ( (newPage != null) && !(item instanceof IFormPage) ) {
				newPage.selectReveal(item);
			}
		}

		public void selectionChanged(SelectionChangedEvent event) {
			// The action manager is told first, so menu enablement matches the new selection
			// before the page switch.
			m_actions.selectionChanged(event);
			
			ISelection selection = event.getSelection();
			if ( (!selection.isEmpty()) && (selection instanceof IStructuredSelection) ) {
				IStructuredSelection ssel = (IStructuredSelection)selection;
				Object item = ssel.getFirstElement();
				selectionChanged(item);
			}
			
			// The selection is passed on even when it is empty, so outline listeners always see
			// the change.
			fireSelectionChanged(selection);

		}
	}

	public static String copyright() 
	{
		return "Licensed Materials - Property of Acme 5724-L29 (C) Copyright Acme Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp."; //$NON-NLS-1$
	}
}
