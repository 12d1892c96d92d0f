package com.ibm.dbtools.sql.internal.pkey;

import com.ibm.dbtools.pkey.Activator;
import com.ibm.dbtools.sql.pkey.PKey;
import com.ibm.dbtools.sql.pkey.PKeyProvider;

import java.util.List;

import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

/**
 * Base class for PKeys that identify an object by the order in which it appears
 * in its collection in its container
 */
public abstract class PositionalSQLPKey extends NestedSQLPkey {
    private final int position;
    
    /**
     * Construct a PositionalSQLPKey.
     * @param parentKey
     * @param position
     * @param eClass
     */
    protected PositionalSQLPKey(PKey parentKey, int position, EClass eClass) {
        super(parentKey, eClass);
        this.position = position;
    }
    
    @Override
    protected String[] getAttributes() { 
        // The position is the only attribute, so two keys with the same parent and type differ
        // only by index, for example "0" against "2".
        return new String[]{ Integer.toString(position) }; 
    }

    /**
     * Calculate the order of this object with respect to its parent feature.
     * @param child
     * @param parent
     * @param parentFeature
     * @return the index in the list
     */
    protected static int orderOf(EObject child, EObject parent, EReference parentFeature) {
        // A missing parent or feature, or a single-valued feature, gives index 0; a child missing
        // from a many-valued list gives -1 from indexOf.
        if (parentFeature == null || parent == null || !parentFeature.isMany()) return 0;
        EList<EObject> siblings = (EList<EObject>) parent.eGet(parentFeature);
        return siblings.indexOf(child);
    }
    
    @Override
    public EObject find(Database database) {
        // A key without a parent cannot be resolved, because the position only has meaning inside
        // the parent's collection.
        if (getParentPKey()==null) return null;
        final EObject parent = getParentPKey().find(database);
        if (parent == null) return null;
        if (getParentFeature().isMany()) {    
            EList<EObject> siblings = (EList<EObject>) parent.eGet(getParentFeature());
            // The stored index may be past the end of a list that has since shrunk; that gives
            // null, not an IndexOutOfBoundsException.
            if (position >= siblings.size()) return null;
            return siblings.get(position);
        } else {
            // A single-valued feature is treated differently from a
            // many-valued one: get the object and check its PKey.
			PKeyProvider provider = Activator.getDefault().getPKeyProvider();
			EObject me = (EObject) parent.eGet( getParentFeature() );
            PKey meKey = provider.identify(me);
            // There is no list to index here, so the single child is accepted only when its own
            // key equals this one.
            return equals(meKey) ? me : null;
        }
    }
    
    public static String copyright() { return "Licensed Materials - Property of IBM 5724-L29 \ufffd Copyright IBM Corp. 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; } //$NON-NLS-1$
    
}
