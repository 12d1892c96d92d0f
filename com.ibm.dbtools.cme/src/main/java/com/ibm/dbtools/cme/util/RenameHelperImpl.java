/*
 * Keeps each renamed object's pair in two maps, one keyed by its first source key and one by its
 * latest target key, so lookups work directly both ways. The add method folds chained renames into
 * one pair, and each add or clearAll notifies the listeners.
 */
package com.ibm.dbtools.cme.util;

import com.ibm.dbtools.sql.pkey.PKey;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Rename helper keeping its pairs in the order they were added. An object renamed again keeps one
 * pair, from its first source to its last target; renamed back to its source, it has none.
 */
public class RenameHelperImpl implements RenameHelper {

	private final Map<PKey, Pair> m_bySource = new LinkedHashMap<PKey, Pair>();
	private final Map<PKey, Pair> m_byTarget = new LinkedHashMap<PKey, Pair>();
	private final List<IRenameHelperListener> m_listeners = new ArrayList<IRenameHelperListener>();

	/**
	 * Worked trace: add(A,B) stores A→B. Then add(B,C) finds B as a target, so the pair becomes
	 * A→C and B leaves both maps. Then add(C,A) finds C, its source A equals the target A, and no
	 * pair is left. A pair rebuilt this way moves to the end of the iteration order.
	 */
	public void add(PKey p_source, PKey p_target) {
		Pair renamed = m_byTarget.remove(p_source);
		PKey source = (renamed != null) ? renamed.source : p_source;
		Pair old = m_bySource.remove(source);
		if (old != null) {
			m_byTarget.remove(old.target);
		}
		if (!source.equals(p_target)) {
			Pair pair = new Pair(source, p_target);
			m_bySource.put(source, pair);
			m_byTarget.put(p_target, pair);
		}
		fireChanged();
	}

	public boolean containsSource(PKey p_source) {
		return m_bySource.containsKey(p_source);
	}

	public boolean containsTarget(PKey p_target) {
		return m_byTarget.containsKey(p_target);
	}

	public PKey getTarget(PKey p_source) {
		Pair pair = m_bySource.get(p_source);
		return (pair != null) ? pair.target : null;
	}

	public PKey getSource(PKey p_target) {
		Pair pair = m_byTarget.get(p_target);
		return (pair != null) ? pair.source : null;
	}

	public Iterator iterator() {
		// A copy, so callers can keep iterating while add or clearAll changes the maps.
		return new ArrayList<Pair>(m_bySource.values()).iterator();
	}

	public void clearAll() {
		m_bySource.clear();
		m_byTarget.clear();
		fireChanged();
	}

	public void addListener(IRenameHelperListener p_listener) {
		if (!m_listeners.contains(p_listener)) {
			m_listeners.add(p_listener);
		}
	}

	public void removeListener(IRenameHelperListener p_listener) {
		m_listeners.remove(p_listener);
	}

	private void fireChanged() {
		// Iterates a copy, so a listener may add or remove listeners while it is being told.
		for (IRenameHelperListener listener : new ArrayList<IRenameHelperListener>(m_listeners)) {
			listener.renameHelperChanged(this);
		}
	}
}
