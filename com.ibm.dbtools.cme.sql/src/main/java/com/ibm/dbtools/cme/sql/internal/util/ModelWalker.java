package com.ibm.dbtools.cme.sql.internal.util;

import com.ibm.dbtools.cme.sql.CMESqlPlugin;
import com.ibm.dbtools.pkey.SQLModelVisitor;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentService;

/**
 * ModelWalker provides basic functionality of walking through SQL model.
 * Provides methods that can be extended to walk the tree, call the visitor and
 * stop the walk, etc.
 *
 */
public class ModelWalker
{

    /**
     * Construct a model walker. Call walk(EObject,Object) to traverse a tree.
     */
    public ModelWalker() {
    }

    /**
     * Helper method to return the visitor. This allows for the implementor to
     * be the visitor
     *
     * @return a visitor.
     */
    protected SQLModelVisitor getVisitor() {
	// Subclasses that do not override this visit nothing, so a walk only traverses.
	return DEFAULT_VISITOR;
    }

    /**
     * Traverse the given EMF entity when visiting the node. The default
     * implementation is to traverse the node's containment structure.
     *
     * @param parent
     *            the node in the tree
     * @param p_data
     *            anything that gets passed back to the visitor
     */
    protected void walk(EObject parent, Object p_data) {

	if (parent != null)
	{
	    // visit this node (before visiting children of this node)
	    getVisitor().visit(parent, p_data);
	    // The visitor runs before the node is recorded; it may call setPruning or setWalking to
	    // affect this node's children.
	    visited.add(parent);

	    // visit the children if the flag is set so to do
	    if (isWalking() && !isPruning())
	    {
		Collection collection = getChildren(parent);
		if (collection != null)
		{
		    Iterator it = collection.iterator();
		    // m_walking is checked on each child so a visitor that clears it stops the walk
		    // mid-list; the flag is never reset, so the walker stays stopped.
		    while ((it.hasNext()) && (m_walking))
		    {
			EObject child = (EObject) it.next();
			// The visited set keeps a node reachable twice from being visited twice; it is never
			// cleared, so reusing a walker skips nodes seen in earlier walks.
			if (!visited.contains(child))
			{
			    walk(child, p_data);
			}
		    }
		}
	    }
	    // Pruning is reset after each node so it affects only the node whose visit set it.
	    setPruning(false); // pruning applies to the current node only
	}
    }

    /**
     * Visit the given node only, without walking its children.
     */
    protected void visitParent(EObject parent, Object p_data) {
	if (parent != null)
	{
	    getVisitor().visit(parent, p_data);
	}
    }

    /**
     * Gracefully stop walking the tree. Do this by preventing visits to child
     * nodes when in a visit.
     */
    protected void setWalking(boolean p_walking) {
	m_walking = p_walking;
    }

    /**
     * @return whether or not traversal is still in process
     */
    protected boolean isWalking() {
	return m_walking;
    }

    /**
     * Prevent the traversal to go deeper when visiting a parent node. Call this
     * from visit to not descend any further on the walk.
     *
     * @param p_pruning
     *            set this to true to prevent further descent
     */
    protected void setPruning(boolean p_pruning) {
	m_pruning = p_pruning;
    }

    /**
     * Helper method to check the pruning flag.
     *
     * @return whether descent below the current node is prevented
     */
    protected boolean isPruning() {
	return m_pruning;
    }

    /**
     * flag to stop walking the tree
     */
    protected boolean m_walking = true;

    /**
     * flag to stop walking a branch
     */
    protected boolean m_pruning = false;

    /** returns the contained elements of the given object */
    protected Collection getChildren(EObject o) {
	if (o != null) {
	    ContainmentService service = CMESqlPlugin.getDefault().getContainmentService();
	    return service.getContainedElements(o);
	} else {
	    return null;
	}
    }

    /** objects already visited */
    private Set visited = new HashSet();

    /** visitor for this */
    private static final SQLModelVisitor DEFAULT_VISITOR = new SQLModelVisitor() {
	public void visit(EObject p_obj, Object p_data) {
	}
    };

    /**
     * @return the licensing for this file
     */
    public static String copyright() {

	return "Licensed Materials - Property of Example Corp. 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
    }
}
