package com.ibm.dbtools.cme.sql.internal.util;

import com.ibm.dbtools.cme.sql.CMESqlPlugin;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentService;
import org.eclipse.datatools.modelbase.sql.schema.Schema;

/**
 * Implements a model filter for simple cases where only very few schemas need
 * to be filtered from a model. For example, during copying, deleting a
 * database from a model typically does not copy or delete all corresponding
 * schemas. Create a filter with the schema names that are not to be included.<BR>
 * Once installed in a model processor, this filter uses the schema name and is
 * able to track an object from an outside resource to a schema resource. An
 * object will be found using these filter if it is referenced by one without a
 * filtered schema name.
 *
 */
public class SchemaFilter implements ModelFilter
{

    /**
     * Constructor
     */
    public SchemaFilter() {
	super();
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.ibm.dbtools.cme.sql.internal.util.ModelFilter#isIncluded(org.eclipse
     * .emf.ecore.EObject)
     */
    public boolean isIncluded(EObject p_obj) {

	// get the containing schema for a reference
	EObject o = p_obj;
	ContainmentService s = CMESqlPlugin.getDefault().getContainmentService();
	// Climbs the containment chain to the nearest enclosing Schema; a Schema passed in is used
	// directly.
	while ((o != null) && (!(o instanceof Schema)))
	{
	    o = s.getContainer(o);
	}
	if (o == null)
	{
	    return true; // some lonely thing floating in the model
	}

	Schema schema = (Schema) o;
	// Names are compared exactly and case-sensitively, so callers must add schema names in the
	// same form the model stores.
	if (find(schema.getName()) == null)
	{
	    return true;
	}
	return false;
    }

    /**
     * Check whether the given schema name is in the filter list
     *
     * @param schema
     *            null-safe identifier
     * @return a schema string in the filter match
     */
    private String find(String schema) {

	if (schema != null)
	{
	    Iterator i = m_ignoredSchemas.iterator();
	    String s = null;
	    while (i.hasNext())
	    {
		s = (String) i.next();
		if (schema.equals(s))
		{
		    return s;
		}
	    }
	}
	return null;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.ibm.dbtools.cme.sql.internal.util.ModelFilter#isPruning()
     */
    public boolean isPruning() {

	// Always pruning, so a walker using this filter does not descend below an excluded node.
	return true;
    }

    /**
     * add a schema name to this filter.
     *
     * @param schema
     *            a valid identifier
     */
    public void addIgnoredSchema(String schema) {

	// The find check is redundant for a HashSet but also keeps duplicates out; a null name is
	// added, since find returns null for it.
	if (find(schema) == null)
	{
	    m_ignoredSchemas.add(schema);
	}
    }

    /**
     * remove a schema name from this filter.
     *
     * @param schema
     *            a valid identifier
     */
    public void removeIgnoredSchema(String schema) {

	if (schema == null)
	{
	    // A null name is ignored, so a null added earlier cannot be removed this way.
	    return;
	}
	Iterator i = m_ignoredSchemas.iterator();
	String s = null;
	while (i.hasNext())
	{
	    s = (String) i.next();
	    if (schema.equals(s))
	    {
		i.remove();
		return;
	    }
	}
    }

    /** list of strings */
    Collection m_ignoredSchemas = new HashSet();

    /**
     * @return the licensing for this file
     */
    public static String copyright() {

	return "Licensed Materials - Property of Example Corp. 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
    }
}
