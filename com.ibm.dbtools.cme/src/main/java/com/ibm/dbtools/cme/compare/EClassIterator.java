/*
 * Iterates over a collection of EMF objects and returns either every element or only those whose
 * EClass is exactly the given one. The next match is looked up one step ahead and held in m_next:
 * the constructor fetches the first, and each next call returns the held object and fetches the
 * one after it.
 */
package com.ibm.dbtools.cme.compare;

import com.ibm.dbtools.cme.util.exception.Debug;

import java.util.Collection;
import java.util.Iterator;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

public class EClassIterator {
    Iterator m_iterator;
    EClass m_eclass;
    /**
     * Holds the element that next will return; null marks the end.
     */
    EObject m_next;

    public EClassIterator(Collection p_collection, EClass p_eclass) {
        Debug.assertion("Collection not permitted to be null", p_collection != null); //$NON-NLS-1$
        m_iterator = p_collection.iterator();
        m_eclass = p_eclass;
        // Fetched before any call, so hasNext can answer without moving the underlying iterator.
        m_next = nextOfType();

    }

    public EClassIterator(Collection p_collection) {
        this(p_collection, null);
    }

    public boolean hasNext() {
        if (m_next != null)
            return true;
        return false;
    }

    /**
     * Past the end this returns null instead of throwing.
     */
    public EObject next() {
        EObject result = m_next;
        m_next = nextOfType();
        return result;
    }

    /**
     * The method called to ensure that we only return matching elements in the
     * iterator.
     */
    private EObject nextOfType() {
        // Without a filter, a null element in the collection ends the iteration early, because
        // hasNext reports false once m_next is null.
        if (m_eclass == null) {
            // No type filter, every element is valid.
            m_next = m_iterator.hasNext() ? (EObject) m_iterator.next() : null;
            return m_next;
        }
        // Look for next valid one.
        EObject eobj;
        EClass eclass;
        while (m_iterator.hasNext()) {
            eobj = (EObject) m_iterator.next();
            eclass = eobj.eClass();
            // The check uses identity on EClass, so instances of subclasses are skipped.
            if (eclass == m_eclass) {
                m_next = eobj;
                return m_next;
            }
        }
        // Found No others.
        return null;
    }

    public static String copyright()
    {
        return "Licensed Materials - Property of ExampleCo " + //$NON-NLS-1$
                   "5724-X85 " + //$NON-NLS-1$
                   "\ufffd Copyright ExampleCo Inc. 2005, 2010. " + //$NON-NLS-1$
                   "All Rights Reserved. US Government Users Restricted Rights " + //$NON-NLS-1$
                   "- Use, duplication or disclosure restricted by GSA ADP " + //$NON-NLS-1$
                   "Schedule Contract with ExampleCo Inc."; //$NON-NLS-1$
    }

}
