package com.ibm.dbtools.cme.sql.pkey;

import java.util.Collection;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.datatools.modelbase.sql.schema.Database;

/**
 * This class defines the interface to Persistant Key.  That is, it provides
 * attributes that unqiuely identify an object within a database that persist
 * across models.
 */

public interface PKey {

    /**
     * Interface fields are implicitly public static final, so every implementing class sees
     * SEPARATOR unqualified; changing its value affects all of them at once.
     */
    public static final String SEPARATOR = "."; //$NON-NLS-1$

    /**
     * Like SEPARATOR, this is a compile-time constant inherited by every implementer; its value is
     * inlined into classes that read it, so they must be recompiled after any change.
     */
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM 5724-L29 (C) Copyright IBM Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

    /**
     * Returns the type of the keyed object
     *
     * @return The type of the keyed object
     */
    public EClass getType();

    /**
     * Returns the label of this key
     *
     * @return The label of this key
     */
    public String getLabel();

    /**
     * Returns true if this <code>PKey</code> uniquely identifies an object
     *
     * @return true if this <code>PKey</code> uniquely identifies an object
     */
    public boolean isDefined();

    /**
     * Searches for the object in a collection
     *
     * @param collection to search in
     * @return the object found in the collection that matches
     */
    public EObject find(Collection collection);
    
    
	/**
	 * Searches for the object in a database
	 * 
	 * @param searchDatabase the database to seach
	 * @return the matching object
	 */
	public EObject find(Database searchDatabase);

    /**
     * Returns the parent of this <code>PKey</code>
     *
     * @return parent object
     */
    public PKey getParentPKey();

    /**
     * Returns the reference by which the parent refers to this <code>PKey</code>.
     *
     * @return parent feature
     */
    public EReference getParentReference();

}
