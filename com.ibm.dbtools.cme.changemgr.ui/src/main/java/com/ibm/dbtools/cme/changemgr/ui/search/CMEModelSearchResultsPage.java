/*
 * Shows a model search result as a tree of file roots with match entries below, and keeps it in
 * step with the result while the search runs. setInput attaches a listener to the result; each
 * added match reaches handleSearchResultsChanged, which schedules one reusable UI job that resets
 * the tree input, selects the first entry and updates the view label. Double-clicking, or
 * selecting while the pin action is checked, opens the match's file in the model editor and
 * selects the matched object there. Toolbar and global Next/Previous actions step through entries
 * across file boundaries. createControl and setViewPart must run before setInput, which uses both
 * the viewer and the view part.
 */
package com.ibm.dbtools.cme.changemgr.ui.search;

import com.ibm.datatools.core.internal.ui.util.EMFUtilities;
import com.ibm.dbtools.cme.mdleditor.ui.internal.actions.ColapseTreeViewerAction;
import com.ibm.dbtools.cme.mdleditor.ui.internal.actions.ExpandTreeViewerAction;
import com.ibm.dbtools.cme.mdleditor.ui.internal.actions.PinAction;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.modeleditor.EditModelActionDelegate;
import com.ibm.dbtools.cme.mdleditor.ui.internal.editor.EditObjectProvider;
import com.ibm.dbtools.cme.mdleditor.ui.internal.editor.FlatPhysicalModelEditor;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.search.ui.ISearchResult;
import org.eclipse.search.ui.ISearchResultListener;
import org.eclipse.search.ui.ISearchResultPage;
import org.eclipse.search.ui.ISearchResultViewPart;
import org.eclipse.search.ui.SearchResultEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.part.IPageSite;
import org.eclipse.ui.part.Page;
import org.eclipse.ui.progress.UIJob;
import org.eclipse.datatools.connectivity.sqm.internal.core.ResourceUtil;
import org.eclipse.datatools.modelbase.sql.schema.Database;

/**
 * 
 * Search results page for search results from a CMEModelSearch
 * 
 */
public class CMEModelSearchResultsPage extends Page implements
		ISearchResultPage {
	static public String copyright() {
		return "Licensed Materials - Property of Example Corp. 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	}

	TreeViewer m_viewer;
	private String m_Id;
	IContentProvider m_contentProvider = new CMEModelContentProvider();
	ILabelProvider m_labelProvider = new CMEModelLabelProvider();
	CMEModelSearchResult m_searchResult;
	ISearchResultViewPart m_viewPart;

	/**
	 * Built once in the constructor so the same instance can later be removed from a result in
	 * setInput.
	 */
	ISearchResultListener m_resultsListener;
	/**
	 * A single job instance; refresh only schedules it when idle, so a burst of added matches
	 * causes one redraw.
	 */
	RefreshJob m_refresher = new RefreshJob();

	/**
	 * Caches the last computed label so it is still returned after the result is cleared.
	 */
	String m_searchLabel = null;

	// Actions
	IAction m_nextAction;
	IAction m_prevAction;
	IAction m_expandAction;
	IAction m_colapseAction;
	IAction m_pinAction;

	public CMEModelSearchResultsPage() {
		m_resultsListener = new ISearchResultListener() {
			public void searchResultChanged(SearchResultEvent e) {
				handleSearchResultsChanged(e);
			}
		};
	}

	public void createControl(Composite parent) {
		m_viewer = new TreeViewer(parent, SWT.H_SCROLL
				| SWT.V_SCROLL | SWT.MULTI);
		m_viewer.setContentProvider(m_contentProvider);
		m_viewer.setLabelProvider(m_labelProvider);
		// listeners
		m_viewer.getTree();
		// Double-click opens the match whether or not the pin action is checked.
		m_viewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent p_event) {
				CMEModelMatch match = (CMEModelMatch) ((IStructuredSelection) p_event
						.getSelection()).getFirstElement();
				handleShowInEditor(match);
			}

		});
		// m_pinAction is assigned by initActions further down this method; selection events only
		// arrive once the control is built.
		m_viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent p_event) {
				if (m_pinAction.isChecked()) {
					CMEModelMatch match = (CMEModelMatch) ((IStructuredSelection) p_event
							.getSelection()).getFirstElement();
					// Guards the empty selection that occurs when the tree input is reset.
					if (match != null)
						handleShowInEditor(match);
				}
			}
		});
		initActions(m_viewer);
		fillActionbar(getSite().getActionBars());
	}

	/**
	 * Opens the match's file through the model edit delegate, then, if the now active editor is a
	 * FlatPhysicalModelEditor and the match is an entry, looks up the entry's key in the file's
	 * database model and asks the editor to edit the found object. For any other match only the
	 * file is opened.
	 */
	private void handleShowInEditor(CMEModelMatch p_match) {
		EditModelActionDelegate edit = null;
		IEditorInput input = null;
		IEditorPart editor = null;
		StructuredSelection inputSelection = null;
		StructuredSelection selection = null;

		input = new FileEditorInput(p_match.getFile());
		inputSelection = new StructuredSelection(input);
		edit = new EditModelActionDelegate();
		edit.selectionChanged((IAction)null, inputSelection);
		edit.run((IAction)null);

		// Relies on the delegate's run having made the opened editor the active one.
		editor = getSite().getWorkbenchWindow().getActivePage()
				.getActiveEditor();
		if (editor instanceof FlatPhysicalModelEditor) {
			selection = StructuredSelection.EMPTY;
			if(p_match instanceof CMEModelMatchEntry)
				{
					CMEModelMatchEntry entry = (CMEModelMatchEntry)p_match;
					
					Resource trgResource = EMFUtilities.getEMFResource(entry.getFile());
					// Takes the first root element of the loaded resource as the Database; a
					// resource with no root elements or a different first root fails here.
					Database db = (Database)ResourceUtil.getRootElements(trgResource)[0];
					EObject eobject = CMEDemoPlugin.getDefault().getPKeyProvider().find(entry.getPKey(), db);
					// A key that is not found leaves the editor open on the file with nothing
					// selected.
					if(eobject != null)
						{
							FlatPhysicalModelEditor flatEditor = (FlatPhysicalModelEditor)editor;
							EditObjectProvider provider = (EditObjectProvider)flatEditor.getAdapter(EditObjectProvider.class);
							if(provider != null)
								provider.setEditObject(eobject, null);
						}
				}
		}
	}

	public Control getControl() {
		return m_viewer.getControl();
	}

	public void setFocus() {
		if (getControl() != null)
			getControl().setFocus();
	}

	/**
	 * Clears the viewer first so the previous result is not shown while the new one is attached. A
	 * null search result leaves the page empty and cancels any pending refresh.
	 */
	public void setInput(ISearchResult p_search, Object p_viewState) {
		m_viewer.setInput(null);
		// Detaches from the old result so its later matches stop refreshing this page.
		if (m_searchResult != null)
			m_searchResult.removeListener(m_resultsListener);
		if (p_search != null) {
			this.m_searchResult = (CMEModelSearchResult) p_search;
			m_searchResult.addListener(m_resultsListener);
			m_viewer.setInput(m_searchResult);
			CMEModelMatchRoot[] matches = m_searchResult.getMatches();
			// getMatches always returns an array, so this runs every time; with -1 it selects the
			// first root, if any, without revealing it.
			if (matches != null)
				setCurrentEntry(-1, 0);
			m_viewPart.updateLabel();
		} else {
			m_searchResult = null;
			m_refresher.cancel();
		}
	}

	public void setViewPart(ISearchResultViewPart p_part) {
		m_viewPart = p_part;
	}

	public Object getUIState() {
		return null;
	}

	public void init(IPageSite pageSite) {
		super.init(pageSite);
		// The page exposes no selection provider to its site.
		getSite().setSelectionProvider(null);
	}

	public void saveState(IMemento memento) {
	}

	public void restoreState(IMemento memento) {
	}

	public void setID(String p_id) {
		m_Id = p_id;
	}

	public String getID() {
		return m_Id;
	}

	/**
	 * With no result attached, returns the label computed while one was, or the generic label if
	 * none ever was.
	 */
	public String getLabel() {
		if (m_searchResult != null)
			m_searchLabel = IAManager.getString(
					"CMEModelSearchResultsPage.SearchResultsPageInfoLabel",
					m_searchResult.getLabel());
		else if (m_searchLabel == null)
			m_searchLabel = IAManager
					.getString("CMEModelSearchResultsPage.SearchResultsPageLabel");
		return m_searchLabel;
	}

	private void refresh() {
		// Job.NONE means the job is neither waiting, sleeping nor running; otherwise the pending
		// run will show the newest matches, so nothing more is scheduled.
		if (m_refresher.getState() == Job.NONE) {
			m_refresher.schedule(10);
		}
	}

	private void handleSearchResultsChanged(SearchResultEvent p_event) {
		ISearchResult result = p_event.getSearchResult();
		if (result != null) {
			// Adopts the event's source as the current result before refreshing.
			this.m_searchResult = (CMEModelSearchResult) result;
			refresh();
		}
	}

	private class RefreshJob extends UIJob {
		public RefreshJob() {
			super(
					IAManager
							.getString("CMEModelSearchResultsPage.SearchResultsPageRefreshJobMoniker"));
			// A system job is kept out of the progress UI.
			setSystem(true);
		}

		public IStatus runInUIThread(IProgressMonitor monitor) {
			Control control = getControl();
			// The page may be disposed before the delayed job runs.
			if (control == null || control.isDisposed())
				return Status.OK_STATUS;

			// Resetting the input rebuilds the tree collapsed; selecting entry 0 of root 0 then
			// expands the first file and reveals its first match, and opens it when pinned. This
			// is safe because every root has at least one entry.
			m_viewer.setInput(m_searchResult);
			CMEModelMatchRoot[] matches = m_searchResult.getMatches();
			if (matches != null && matches.length > 0)
				setCurrentEntry(0, 0);
			m_viewPart.updateLabel();
			return Status.OK_STATUS;
		}

		public boolean belongsTo(Object family) {
			// Places the job in the family identified by this page instance and no other.
			if (family == CMEModelSearchResultsPage.this)
				return true;

			return false;
		}

	}

	private void initActions(TreeViewer p_viewer) {
		m_expandAction = new ExpandTreeViewerAction(p_viewer);
		m_colapseAction = new ColapseTreeViewerAction(p_viewer);
		m_nextAction = new NextAction();
		m_prevAction = new PrevAction();
		m_pinAction = new PinAction();
	}

	private void fillActionbar(IActionBars p_bar) {
		fillToolbar(p_bar.getToolBarManager());
		// Set global action for next and previous
		p_bar.setGlobalActionHandler(ActionFactory.NEXT.getId(), m_nextAction);
		p_bar.setGlobalActionHandler(ActionFactory.PREVIOUS.getId(),
				m_prevAction);
	}

	private void fillToolbar(IToolBarManager p_toolbar) {
		// These group ids must exist in the hosting view's toolbar for the actions to be added.
		p_toolbar.appendToGroup("group.show", m_nextAction);
		p_toolbar.appendToGroup("group.show", m_prevAction);
		p_toolbar.appendToGroup("group.viewerSetup",
				m_expandAction);
		p_toolbar.appendToGroup("group.viewerSetup",
				m_colapseAction);
		p_toolbar.appendToGroup("additions",
				m_pinAction);
	}

	private CMEModelMatchRoot[] getMatches() {
		return m_searchResult.getMatches();
	}

	/**
	 * A negative p_match selects the first root without revealing it; otherwise expands root
	 * p_match and reveals entry p_entry, or the last entry when p_entry is negative, e.g. (1, -1)
	 * on a root with 3 entries selects entries[2]. A p_match at or beyond the root count does
	 * nothing, and callers must keep p_entry below the root's entry count.
	 */
	private void setCurrentEntry(int p_match, int p_entry) {
		CMEModelMatchRoot[] matches = getMatches();
		if (matches != null && matches.length > 0 && p_match < matches.length) {
			if (p_match < 0)
				m_viewer.setSelection(new StructuredSelection(matches[0]),
						false);
			else {
				CMEModelMatchRoot match = matches[p_match];
				if (match != null) {
					CMEModelMatchEntry[] entries = match.getChildren();
					CMEModelMatchEntry current = null;
					if (p_entry >= 0)
						current = entries[p_entry];
					else
						current = entries[entries.length - 1];
					m_viewer.setExpandedState(match, true);
					m_viewer.setSelection(new StructuredSelection(current),
							true);
					if (m_pinAction.isChecked()) {
						handleShowInEditor(current);
						// Opening the editor takes focus, so it is handed back to the tree to
						// allow repeated Next or Previous.
						setFocus();
					}
				}
			}
		}
	}

	/**
	 * Matches by reference on the IFile and returns null when no root holds that same instance.
	 */
	private CMEModelMatchRoot getMatch(CMEModelMatchEntry p_entry) {
		CMEModelMatchRoot[] matches = getMatches();
		for (int i = 0; i < matches.length; i++) {
			if (p_entry.getFile() == matches[i].getFile())
				return matches[i];
		}
		return null;
	}

	private int indexOfCurrentMatch(CMEModelMatchRoot p_root) {
		CMEModelMatchRoot[] matches = getMatches();
		for (int i = 0; i < matches.length; i++) {
			if (matches[i] == p_root)
				return i;
		}
		return -1;
	}

	/**
	 * Returns -1 for a null root or entry, or when the entry is not among the root's children.
	 */
	private int indexOfCurrentEntry(CMEModelMatchRoot p_root,
			CMEModelMatchEntry p_entry) {
		if (p_root == null || p_entry == null)
			return -1;

		CMEModelMatchEntry[] entries = p_root.getChildren();
		for (int i = 0; i < entries.length; i++) {
			if (entries[i] == p_entry)
				return i;
		}
		return -1;
	}

	private IStructuredSelection getSelection() {
		return (IStructuredSelection) m_viewer.getSelection();
	}

	class NextAction extends Action {
		NextAction() {
			super(
					IAManager
							.getString("CMEModelSearchResultsPage.SearchNextAction"));
			this
					.setImageDescriptor(IAManager
							.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/search_next.gif"));
			setToolTipText(IAManager
					.getString("CMEModelSearchResultsPage.SearchNextTooltip"));
		}

		/**
		 * From an entry, moves to the following entry, or to the first entry of the next file;
		 * from a root, moves to its first entry. With roots A (2 entries) and B (1): A's entry 1
		 * gives index 2, past A's end, so B's entry 0 is selected; from B's entry 0 the next root
		 * index 2 is out of range and the selection stays, so there is no wrap. Any other selected
		 * object leaves match null and selects the first root.
		 */
		public void run() {
			int entryIdx = -1;
			int matchIdx = -1;
			Object selected = null;
			CMEModelMatchRoot match = null;
			CMEModelMatchEntry entry = null;

			IStructuredSelection selection = getSelection();
			if (selection != null && selection.size() > 0) {
				selected = selection.getFirstElement();
				if (selected instanceof CMEModelMatchEntry) {
					entry = (CMEModelMatchEntry) selected;
					match = getMatch(entry);
					entryIdx = indexOfCurrentEntry(match, entry);
					matchIdx = indexOfCurrentMatch(match);
				} else if (selected instanceof CMEModelMatchRoot) {
					match = (CMEModelMatchRoot) selected;
					matchIdx = indexOfCurrentMatch(match);
					entryIdx = -1; // Set next entry to 0;
				}
				entryIdx++;
				if (match != null && isResultRangeConflict(match, entryIdx)) {
					matchIdx++;
					if (!isResourceRangeConflict(matchIdx))
						setCurrentEntry(matchIdx, 0);
				} else
					setCurrentEntry(matchIdx, entryIdx);
			}
		}

		private boolean isResultRangeConflict(CMEModelMatchRoot p_match,
				int p_range) {
			if (p_range >= p_match.getChildren().length)
				return true;
			return false;
		}

		private boolean isResourceRangeConflict(int p_range) {
			if (p_range >= getMatches().length)
				return true;
			return false;
		}
	}

	class PrevAction extends Action {
		PrevAction() {
			super(
					IAManager
							.getString("CMEModelSearchResultsPage.SearchPreviousAction"));
			this
					.setImageDescriptor(IAManager
							.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/search_prev.gif"));
			setToolTipText(IAManager
					.getString("CMEModelSearchResultsPage.SearchPreviousTooltip"));
		}

		/**
		 * From an entry, moves to the preceding entry, or to the last entry of the previous file,
		 * and stays put at the very first entry. From a root, selects the last entry of the
		 * previous file, or of the same file when the root is first: with A (2 entries) and B (1),
		 * selecting B gives root 0 and index 2 - 1 = 1, so A's entry 1; selecting A also gives A's
		 * entry 1. Any other object yields index -2 and does nothing.
		 */
		public void run() {
			int entryIdx = -1;
			int matchIdx = -1;
			Object selected = null;
			CMEModelMatchRoot match = null;
			CMEModelMatchEntry entry = null;

			IStructuredSelection selection = getSelection();
			if (selection != null && selection.size() > 0) {
				selected = selection.getFirstElement();
				if (selected instanceof CMEModelMatchEntry) {
					entry = (CMEModelMatchEntry) selected;
					match = getMatch(entry);
					entryIdx = indexOfCurrentEntry(match, entry);
					matchIdx = indexOfCurrentMatch(match);
				} else if (selected instanceof CMEModelMatchRoot) {
					match = (CMEModelMatchRoot) selected;
					matchIdx = indexOfCurrentMatch(match) - 1;
					if (isResourceRangeConflict(matchIdx))
						matchIdx = 0;
					entryIdx = getMatches()[matchIdx].getChildren().length;
				}
				entryIdx--;
				if (isResultRangeConflict(entryIdx)) {
					matchIdx--;
					if (!isResourceRangeConflict(matchIdx))
						setCurrentEntry(matchIdx, -1);
				} else
					setCurrentEntry(matchIdx, entryIdx);
			}
		}

		private boolean isResultRangeConflict(int p_range) {
			if (p_range < 0)
				return true;
			return false;
		}

		private boolean isResourceRangeConflict(int p_range) {
			if (p_range < 0)
				return true;
			return false;
		}
	}
}
