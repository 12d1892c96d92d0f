package com.ibm.dbtools.cme.util;

import com.ibm.dbtools.sql.pkey.PKey;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A view of a rename helper with source and target swapped: it refers to renamed objects by their
 * new keys as sources and their old keys as targets (used for undo and for walking the target
 * model). Changes go to the helper it wraps.
 */
public class ReverseRenameHelper implements RenameHelper {

	/**
	 * Holds no pairs or listeners of its own. Every read and change goes to the wrapped helper, so
	 * both views always agree.
	 */
	private final RenameHelper m_helper;

	public ReverseRenameHelper(RenameHelper p_helper) {
		m_helper = p_helper;
	}

	public void add(PKey p_source, PKey p_target) {
		// The arguments are swapped, so adding (new, old) here records old->new in the wrapped
		// helper.
		m_helper.add(p_target, p_source);
	}

	public boolean containsSource(PKey p_source) {
		return m_helper.containsTarget(p_source);
	}

	public boolean containsTarget(PKey p_target) {
		return m_helper.containsSource(p_target);
	}

	public PKey getTarget(PKey p_source) {
		return m_helper.getSource(p_source);
	}

	public PKey getSource(PKey p_target) {
		return m_helper.getTarget(p_target);
	}

	public Iterator iterator() {
		// Builds fresh swapped Pairs in the wrapped helper's order. The wrapped helper's own Pair
		// objects are left untouched.
		List<Pair> pairs = new ArrayList<Pair>();
		for (Iterator i = m_helper.iterator(); i.hasNext();) {
			Pair pair = (Pair) i.next();
			pairs.add(new Pair(pair.target, pair.source));
		}
		return pairs.iterator();
	}

	public void clearAll() {
		m_helper.clearAll();
	}

	public void addListener(IRenameHelperListener p_listener) {
		m_helper.addListener(p_listener);
	}

	public void removeListener(IRenameHelperListener p_listener) {
		m_helper.removeListener(p_listener);
	}
}
