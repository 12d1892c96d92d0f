/*
 * Collects the matches of one model search grouped by file and tells registered listeners after
 * each addition. Each addMatch call finds or creates the root for the match's file, appends the
 * entry as that root's child and then fires an event to every listener. Roots are only created
 * inside addMatch, which adds a child at once, so every root holds at least one entry. The label
 * is rebuilt on each call from the query label, a fresh total of all entries and the scope label.
 */
package com.ibm.dbtools.cme.changemgr.ui.search;

import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.mdleditor.ui.internal.model.FilterManager;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.search.ui.ISearchQuery;
import org.eclipse.search.ui.ISearchResult;
import org.eclipse.search.ui.ISearchResultListener;
import org.eclipse.search.ui.SearchResultEvent;

/**
 * The Search Result for a CMEModel Search
 */
public class CMEModelSearchResult implements ISearchResult {
	static public String copyright() {
		return "Licensed Materials - Property of Example Corp. 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	}

	CMEModelSearchQuery m_query;
	FilterManager m_filterManager;
	/**
	 * Identity mode compares listeners with ==, so registering the same instance twice keeps one
	 * copy and removal needs that same instance.
	 */
	ListenerList m_listeners = new ListenerList(ListenerList.IDENTITY);
	/**
	 * One CMEModelMatchRoot per file, kept in the order files were first matched; getMatches
	 * copies it into a new array on each call.
	 */
	private ArrayList m_matches = new ArrayList();

	public CMEModelSearchResult(CMEModelSearchQuery p_query,
			FilterManager p_manager) {
		m_query = p_query;
		m_filterManager = p_manager;
	}

	public void addListener(ISearchResultListener l) {
		m_listeners.add(l);
	}

	public void removeListener(ISearchResultListener l) {
		m_listeners.remove(l);
	}

	public String getLabel() {
		return IAManager.getString("CMEModelSearchResult.SearchResultLabel",
				new Object[] { m_query.getLabel(),
						new Integer(countMatches()), m_query.getScopeLabel() });
	}

	public String getTooltip() {
		return m_filterManager.toString();
	}

	public ImageDescriptor getImageDescriptor() {
		return IAManager
				.getImageDescriptor("platform:/plugin/com.ibm.datatools.core.ui/icons/physicalModel.gif");
	}

	public ISearchQuery getQuery() {
		return m_query;
	}

	public CMEModelMatchRoot[] getMatches() {
		return (CMEModelMatchRoot[]) m_matches
				.toArray(new CMEModelMatchRoot[m_matches.size()]);
	}

	/**
	 * Linear search using equals on the file, so it never returns null: an unknown file gets a new
	 * root appended at the end, which fixes its display position.
	 */
	private CMEModelMatchRoot getMatchRoot(IFile p_file) {
		CMEModelMatchRoot root = null;

		Iterator it = m_matches.iterator();
		while (it.hasNext()) {
			root = (CMEModelMatchRoot) it.next();
			if (root.getFile().equals(p_file))
				return root;
		}

		root = new CMEModelMatchRoot(p_file);
		m_matches.add(root);
		return root;
	}

	protected void addMatch(IFile p_file, CMEModelMatchEntry p_match) {
		CMEModelMatchRoot root = getMatchRoot(p_file);
		root.addChild(p_match);

		// One event per added match; the empty anonymous subclass builds an event whose source is
		// this result.
		fireListeners(new SearchResultEvent(this) {
		});
	}

	private void fireListeners(SearchResultEvent p_event) {
		// getListeners returns an array snapshot, so a listener added or removed during
		// notification does not disturb this loop.
		Object[] listeners = m_listeners.getListeners();
		for (int i = 0; i < listeners.length; i++) {
			ISearchResultListener listener = (ISearchResultListener) listeners[i];
			listener.searchResultChanged(p_event);
		}
	}

	/**
	 * Sums the children of every root, e.g. roots with 3 and 2 entries give 5.
	 */
	private int countMatches() {
		CMEModelMatchRoot[] matches = getMatches();
		int found = 0;
		for (int i = 0; i < matches.length; i++)
			found += matches[i].getChildren().length;
		return found;
	}
}
