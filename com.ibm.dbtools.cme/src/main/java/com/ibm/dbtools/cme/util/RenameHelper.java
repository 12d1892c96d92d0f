package com.ibm.dbtools.cme.util;

import com.ibm.dbtools.sql.pkey.PKey;

import java.util.Iterator;

/**
 * Records renamed objects as pairs of the key an object had before the rename (the source) and
 * the key it has after (the target).
 */
public interface RenameHelper {

	/**
	 * One rename: the key before and the key after.
	 */
	public static class Pair {
		/**
		 * The fields are public and not final, so a recorded pair can be changed in place.
		 */
		public PKey source;
		public PKey target;

		public Pair(PKey p_source, PKey p_target) {
			source = p_source;
			target = p_target;
		}
	}

	/**
	 * Records one rename; getTarget and getSource can look it up afterwards.
	 */
	public void add(PKey p_source, PKey p_target);

	public boolean containsSource(PKey p_source);

	public boolean containsTarget(PKey p_target);

	/**
	 * @return the target the source was renamed to, or null
	 */
	public PKey getTarget(PKey p_source);

	/**
	 * @return the source the target was renamed from, or null
	 */
	public PKey getSource(PKey p_target);

	/**
	 * @return an iterator over the {@link Pair}s, in the order they were added
	 */
	public Iterator iterator();

	public void clearAll();

	public void addListener(IRenameHelperListener p_listener);

	public void removeListener(IRenameHelperListener p_listener);
}
