/*
 * A PKey built only from a serialized key string; it finds the matching model object by
 * identifying candidates and comparing string forms. find(Database) hands the root to the
 * inherited walk, with getVisitor supplying this object as the visitor. find(Collection) calls
 * visit on each element itself. visit relies on equals, which asks the plugin's PKey provider to
 * identify the object, and records a match in m_found, shared state that each find resets first.
 */
package com.ibm.dbtools.cme.sql.internal.pkey;

import com.ibm.dbtools.cme.sql.CMESqlPlugin;
import com.ibm.dbtools.cme.sql.SQLModelVisitor;
import com.ibm.dbtools.cme.sql.internal.util.ModelWalker;
import com.ibm.dbtools.cme.sql.pkey.PKey;

import java.util.Collection;
import java.util.Iterator;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.datatools.modelbase.sql.schema.Database;

/**
 * A helper pkey used for objects that are potentially stale as the model changes.  It compares the serialized PKey
 * to objects by walking the model, identifying each object, and comparing the string forms.
 */
public class PKeyMarker extends ModelWalker implements SQLModelVisitor, PKey
{

    public PKeyMarker(String p_serializedPKey)
    {
        super();
        m_serializedPKey = p_serializedPKey;
    }

    /**
     * Get the type class of this pkey
     */
    public EClass getType()
    {
        throw new UnsupportedOperationException("Can't get type directly for a MarkerPKey");
    }

    public EObject find(Database p_root)
    {
        m_found = null;
        // Needed because an earlier match switched walking off in visit.
        setWalking(true);
        walk(p_root, null);

        return m_found;
    }

    public EObject find(Collection p_list)
    {
        m_found = null;

        if (p_list != null)
        {
            Iterator it = p_list.iterator();

            // Stops at the first matching element, so later duplicates are never examined; a
            // non-EObject element throws ClassCastException.
            while (it.hasNext() && (m_found == null))
            {
                visit((EObject) it.next(), null);
            }
        }

        return m_found;
    }

    public boolean equals(Object p_obj)
    {
        // A marker with a null string matches nothing, not even another marker.
        if ((p_obj == null) || (m_serializedPKey == null))
        {
            return false;
        }

        if (p_obj instanceof EObject)
        {
            PKey match;
            // Every comparison identifies the object afresh, so a search costs one identify call
            // per visited object.
            match = CMESqlPlugin.getDefault().getCMEPKeyProvider().identify((EObject) p_obj);
            return (match != null) ? m_serializedPKey.equals(match.toString()) : false;
        }
        else if (p_obj instanceof PKey)
        {
            // Two keys are equal when their string forms are equal, whatever their classes.
            return p_obj.toString().equals(m_serializedPKey);
        }
        else
        {
            return super.equals(p_obj);
        }
    }

    public String toString()
    {
        return m_serializedPKey;
    }

    public PKey getParentPKey()
    {
        throw new UnsupportedOperationException("get parent pkey has been deprecated");
    }

    public EReference getParentReference()
    {
        throw new UnsupportedOperationException("get parent reference has been deprecated");
    }

    public boolean isDefined()
    {
        // Always true, even when no model object matches the string.
        return true;
    }

    protected SQLModelVisitor getVisitor()
    {
        return this;
    }

    public void visit(EObject p_object, Object p_obj)
    {
        if (equals(p_object))
        {
            m_found = p_object;
            // Clears the walking flag that find(Database) set before the walk.
            setWalking(false);
        }
    }

    String m_serializedPKey;

    EObject m_found;

	public String getLabel() {
		// The label is the serialized string itself.
		return toString();
	}
    public static String copyright()
    {
        return "Licensed Materials - Property of Northwind Systems 5724-L29 (C) Copyright Northwind Systems 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.";
    }
}
