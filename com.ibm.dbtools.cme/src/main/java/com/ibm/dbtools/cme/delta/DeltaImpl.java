/*
 * Holds the Diff list produced by walking a base and a desired Database, and applies it to a
 * target through a visitor. Visiting runs in fixed passes: drops, creates, alters, reference
 * alters, then added references, so an alter of a newly created object is seen after its create. A
 * MergeHandler also has its held creates flushed between the create and alter passes. apply then
 * flushes held references after all passes and returns the handler's errors.
 */
package com.ibm.dbtools.cme.delta;

import com.ibm.dbtools.cme.compare.DeltaModelWalker;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.sql.pkey.PKey;
import com.ibm.dbtools.sql.pkey.PKeyProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentService;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.ecore.EObject;

public class DeltaImpl implements Delta {
    protected ArrayList m_diffs = new ArrayList();

    public DeltaImpl(Database base, Database desired) {
        DeltaModelWalker walker = new DeltaModelWalker(base, desired);
        m_diffs.addAll(walker.getDifferences());
    }
    
    /**
     * Shared by all instances and fetched once at class load from the plugin singleton; getParent
     * relies on it.
     */
    static final protected ContainmentService cs =
      CMEDemoPlugin.getDefault().getContainmentService();

    static EObject getParent(EObject source) {
      EObject parent=null;
        parent=cs.getContainer(source);        
      return parent;
    }
    
    /**
     * Returns null when the source has no container; otherwise the key comes from the provider
     * chosen for the parent itself.
     */
    public static PKey getParentPKey(EObject source) {
      PKey res=null;
      EObject parent=getParent(source);
      if (parent!=null) {
        PKeyProvider provider=CMEDemoPlugin.getDefault().getPKeyProvider(parent);
        res=provider.identify(parent);
      }
      return res;
    }
    
    protected DeltaImpl() {

    }

    public int size() {
        return m_diffs.size();
    }

    public List getDiffs() {
        return m_diffs;
    }

    /**
     * @see Delta#apply(Database)
     */
    public List<DiffError> apply(Database target) {
        MergeHandler handler = new MergeHandler(target);
        accept(handler);
        handler.handleHeldReferences();
        return handler.getErrors();
    }

    public void accept(DiffVisitor visitor) {

        acceptHelper(visitor, DiffDrop.class);
        acceptHelper(visitor, DiffCreate.class);
        if (visitor instanceof MergeHandler) {
            ((MergeHandler) visitor).handleHeldCreates();
        }
        acceptHelper(visitor, DiffAlter.class);
        acceptHelper(visitor, DiffAlterReference.class);
        acceptHelper(visitor, DiffAlterAddReference.class);

    }

    protected void acceptHelper(DiffVisitor visitor, Class diffType) {
        Iterator i = m_diffs.iterator();
        while (i.hasNext()) {
            Diff diff = (Diff) i.next();
            // This is an exact class match, not instanceof, so a DiffAlterReference is visited
            // only in its own pass and never in the DiffAlter pass. A Diff of any class not listed
            // in accept is never visited.
            if (diffType == diff.getClass()) {
                diff.accept(visitor);
            }
        }

    }

    public static String copyright() {
      return "Licensed Materials - Property of Example 5724-X85 \ufffd Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    }
}
