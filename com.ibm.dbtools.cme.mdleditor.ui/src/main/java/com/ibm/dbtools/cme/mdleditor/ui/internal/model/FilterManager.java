package com.ibm.dbtools.cme.mdleditor.ui.internal.model;

import com.ibm.dbtools.cme.mdleditor.ui.internal.model.SQLObjectFilter;
import java.util.ArrayList;

/**
 *  This is our filter to be associated with the TreeViewer (or
 * any TableViewer, etc) and is used to filter the viewer display to the
 * underlying SQLObject that is being displayed in this viewer.
 * Each view will have one of these filters.
 */
public class FilterManager {
	/**
	 * List of filters, each filter preforming an AND function to all of
	 * those applied.
	 */
	SQLObjectFilter[] m_filters;

	/**
	 * Shared zero-length array returned when no filters are set; callers must not write to it.
	 */
	public static final SQLObjectFilter[] EMPTY = new SQLObjectFilter[0];

	/**
	 * Returns the elements that pass all active filters.
	 */
	public Object[] filter(Object[] elements) {
		ArrayList results = new ArrayList();
		// Throws NullPointerException on a null array; the relative order of included elements is
		// kept.
		for (int i=0; i<elements.length; i++) {
			Object element = elements[i];
			if (isIncluded(element)){
				results.add(element);
			}
		}
		return results.toArray();
	}

	/**
	 * Return if specified object is displayable in this filter's viewer.
	 *
	 * @param p_element Object, typically a SQLObject, requesting inclusion in viewer
	 * @return true if is to be included in viewer; otherwise, false.
	 */
	public boolean isIncluded(Object p_element) {
		// Null elements are always excluded, even when there are no filters.
		if (p_element == null) return false;

		SQLObjectFilter[] filters = getAllFilters();
		// With no active filters every non-null element passes; the first failing active filter
		// stops the scan.
		for (int i=0; i<filters.length; i++) {
			SQLObjectFilter filter = filters[i];

			// Consider only filters that are turned on.
			if (!filter.isActive()) continue;

			if (!filter.isIncluded(p_element)) {
				return false;
			}
		}

		// If we get here, they've all been successful
		return true; 
	}

	/**
	 * Set all filters active for this filter manager.
	 *
	 *	@param p_filters Array of filters that will make up this display.
	 *				All active filters will perform an AND function to view objects.
	 */
	public void setAllFilters(SQLObjectFilter[] p_filters) {
		// The array is stored as given, so later changes to it by the caller show through here.
		m_filters = p_filters;
	}

	/**
	 * Get all filters for this filter manager.
	 *
	 * @return Array of possible filters on view; never null, but may be zero length.
	 */
	public SQLObjectFilter[] getAllFilters() {
		if (m_filters == null) {
			return EMPTY;
		} else {
			return m_filters;
		}
	}

	/**
	 * Display all filters
	 */
	public String toString() {
		// Each filter title is followed by one space, including the last.
		StringBuffer buff = new StringBuffer();
		final SQLObjectFilter[] filters = getAllFilters();
		for (int i=0; i<filters.length; i++) {
			buff.append(filters[i].toString())
					.append(" ");  
		}
		return buff.toString();
	}
	
	/**
	 * Get copyright string.
	 *   
	 */
	public static String copyright() {
		return "Licensed Materials - Property of Example Corp 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; 
	}
}
