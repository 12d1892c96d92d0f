/*
 * Applies an alter-reference diff to a merge target. It first resolves the owning object by pkey
 * in m_result, falling back to the held creates. Unordered container or containment references are
 * left untouched. Ordered many-valued references are rebuilt in the diff's pkey order, other
 * many-valued references only gain members, and single-valued references are overwritten. A target
 * pkey that cannot be resolved on a reference without an opposite puts the diff into
 * m_heldReferences.
 */
package com.ibm.dbtools.cme.delta;

import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.sql.pkey.PKey;
import com.ibm.dbtools.sql.pkey.PKeyProvider;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

public class SmallModelMergeHandler extends MergeHandler {

    public SmallModelMergeHandler(Database target) {
        super(target);
    }

    /**
     * Like the base version, except an unordered many-valued reference only gains members: current
     * members missing from the new list are kept and never recorded as unlinked.
     */
    @Override
    public void visitAlterReference(DiffAlterReference diff) {
        PKeyProvider pkeyProvider = CMEDemoPlugin.getDefault().getPKeyProvider();
        EObject target = pkeyProvider.find(diff.getPkey(), m_result);

        if(target == null){
            // If the pkey is not found in m_result, an object held as a create under the same pkey
            // serves as the target.
            Created created = (Created)getHeldCreates().get(diff.getPkey());
            if(created != null)
                target = created.object;
        }

        if(target == null){
            // With no owner the diff is recorded as not found and nothing is changed.
            registerError(diff,diff.getPkey(), diff.getPkey(), true, DiffError.ERROR_NOT_FOUND);

            return;
        }
        EReference reference = (EReference) diff.getProperty();

        if(((reference.isContainer() || reference.isContainment()) && !diff.isOrdered()))
        {
            // Unordered containment references are left as they are
        } else if (reference.isMany()) {
            EList trgColList  = (EList)target.eGet(reference);
            List newColList = (List)diff.getNewValue();
            if(diff.isOrdered()){
                HashMap<PKey, EObject> valMap = new HashMap<PKey, EObject>();
                // Walking from the end means each remove leaves the indexes still to visit
                // unchanged, and the list ends up empty.
                for(int i = trgColList.size()-1; i >=0; --i){
                    EObject val = (EObject)trgColList.get(i);
                    PKey key = pkeyProvider.identify(val);
                    valMap.put(key, val);
                    trgColList.remove(val);
                }
                // Example: current [A,B,C] and new pkeys [C,A] give [C,A]; B is dropped, and a
                // repeated pkey is added once because remove takes it out of valMap.
                for(int i=0; i < newColList.size(); ++i){
                    PKey newPkeyVal = (PKey)newColList.get(i);
                    if(valMap.containsKey(newPkeyVal))
                        trgColList.add(valMap.remove(newPkeyVal));
                }
            }
            else
            {
                //The incoming list has pkeys
                Collection existingReferences = new HashSet(trgColList);
                // existingReferences is a snapshot taken before any add.
                for(Iterator newValues = newColList.iterator(); newValues.hasNext();){
                    PKey key = (PKey)newValues.next();
                    EObject trgKey = pkeyProvider.find(key, m_result);
                    if(trgKey != null){
                        // A member already present is left as is, so repeating the diff adds no
                        // duplicates.
                        if(!existingReferences.contains(trgKey))
                            trgColList.add(trgKey);
                    }
                    else
                        if (reference.getEOpposite() == null && key != null) {
                            m_heldReferences.add(diff);
                        }
                }
            }
        } else {
            PKey key = (PKey)diff.getNewValue();
            EObject trg = pkeyProvider.find(key, m_result);
            // eSet runs even when trg is null, so an unresolved key clears the reference before
            // the diff is held.
            target.eSet(reference, trg);
            if(key != null && trg == null && reference.getEOpposite() == null && key != null) {
                m_heldReferences.add(diff);
            }
        }
    }

}
