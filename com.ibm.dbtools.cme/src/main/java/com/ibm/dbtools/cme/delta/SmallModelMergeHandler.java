/*
 * Merges create and reference-change diffs into a target database model, and reads a separate BASE
 * model when a reference change touches an LUW index, an index member or a character string type.
 * visitCreate clones the diff's object. If the key already exists it turns the create into an
 * alter; otherwise it holds the clone under its key. visitAlterReference finds the changed object
 * in m_result or among those held creates and passes it to mergeAttribute. mergeAttribute then
 * applies one of three list strategies or sets a single reference, and queues in m_heldReferences
 * any diff whose referenced object cannot be found yet.
 */
package com.ibm.dbtools.cme.delta;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWIndex;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPartitionKey;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.cme.sql.internal.util.ModelPrimitives;
import com.ibm.dbtools.sql.pkey.PKey;
import com.ibm.dbtools.sql.pkey.PKeyProvider;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.eclipse.datatools.modelbase.sql.constraints.IndexMember;
import org.eclipse.datatools.modelbase.sql.constraints.SQLConstraintsPackage;
import org.eclipse.datatools.modelbase.sql.datatypes.CharacterStringDataType;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

/**
 * A special MergeHandler that serves a special case: the BASE model is a small model
 * and can be used where a full model is required.
 */
public class SmallModelMergeHandler  extends MergeHandler{
    
    /**
     * BASE model that mergeAttribute searches for its index, index member and character type
     * special cases; it stays null when the single-argument constructor is used.
     */
    private Database base;
    
    /**
     * Creates a new SmallModelMergeHandler
     * @param target the model that the modifications will be merged into
     */
    
    public SmallModelMergeHandler(Database target){
        super(target);
    }

    /**
     * Creates a new SmallModelMergeHandler
     * @param base the BASE model
     * @param target the model that the modifications will be merged into
     */
    public SmallModelMergeHandler(Database base, Database target) {
        super(target);
        this.base=base;
    }

    /**
     * Executes the algorithm that is represented by the given Diff object
     */
    public void visitCreate(DiffCreate diff) {
        PKey key = diff.getPkey();
        // The key is looked up in the model being merged into, to detect a create for an object
        // that is already there.
        EObject existObject = CMEDemoPlugin.getDefault().getPKeyProvider().find(key, m_result);
        
        EObject newObject;
        if (diff.getTarget() instanceof IndexMember) {
        	// in order to handle cloning with IndexMember expressions, cloning the coded 
    	   // must also include cloning columns in the expressions
           newObject = ModelPrimitives.copyContainedAndReferenced(diff.getTarget());
        
        } else {
          newObject = ModelPrimitives.cloneSingleObject(diff.getTarget());
        }
        // A key that is already present is reported as a duplicate, and the clone is merged into
        // the existing object as an alter instead of being created.
        if (existObject != null) {
            registerError(diff, key, key.getParentPKey(), false, DiffError.ERROR_DUPLICATE);
            DiffAlter alterDiff = new DiffAlter(existObject, newObject);
            visitAlter(alterDiff);
        } else {
            // For character types, the LENGTH_SEMANTIC annotation is copied explicitly from the
            // diff's object onto the clone.
            if (diff.getTarget() instanceof CharacterStringDataType)
                copySemanticLengthAnnotation((CharacterStringDataType) diff.getTarget(), (CharacterStringDataType) newObject);
            // Only the first create for a key is held, so if a later diff has the same key, the
            // first clone is kept.
            if (!getHeldCreates().containsKey(key))
                getHeldCreates().put(key, new Created(diff, newObject));
        }
    }
    
    /**
     * Looks for the changed object in m_result first and then among held creates, so a reference
     * change can apply to an object created earlier in this merge that is not yet in the model.
     */
    public void visitAlterReference(DiffAlterReference diff) {
        PKeyProvider pkeyProvider = CMEDemoPlugin.getDefault().getPKeyProvider();
        EObject target = pkeyProvider.find(diff.getPkey(), m_result);
        if (target == null){
            Created c = (Created)m_heldCreates.get(diff.getPkey());
            if (c!=null) target = c.object;
        }
        // If neither place has the object, a not-found error is registered and nothing is merged.
        if (target == null) {
            registerError(diff, diff.getPkey(), diff.getPkey(), true,
                    DiffError.ERROR_NOT_FOUND);
        } else {
            mergeAttribute(pkeyProvider, diff, target);
        }
    }
    
    /**
     * Copies the LENGTH_SEMANTIC_TYPE detail of source's LENGTH_SEMANTIC annotation onto target,
     * creating the annotation on target when it is absent. It does nothing when source is null or
     * has no such annotation, which also covers a failed BASE lookup in mergeAttribute.
     */
    private void copySemanticLengthAnnotation(CharacterStringDataType source, CharacterStringDataType target){
        if(source != null){
            EAnnotation sourceAnnotation = source.getEAnnotation("LENGTH_SEMANTIC");
            if(sourceAnnotation != null){
                EAnnotation targetAnnotation = target.getEAnnotation("LENGTH_SEMANTIC");
                String detail = sourceAnnotation.getDetails().get("LENGTH_SEMANTIC_TYPE");
                if (targetAnnotation == null){
                    targetAnnotation = target.addEAnnotation("LENGTH_SEMANTIC");
                    target.addEAnnotationDetail(targetAnnotation, "LENGTH_SEMANTIC_TYPE" , detail);
                    target.addEAnnotationDetail(targetAnnotation, "LENGTH_SEMANTIC_TYPE" , detail);
                } else{
                    target.setAnnotationDetail(targetAnnotation, "LENGTH_SEMANTIC_TYPE" , detail);
                }
            }
        }
    }
    
    /**
     * Rebuilds trgColList in the key order of newColList. Every element is removed and indexed by
     * its PKey, then added back in the order of newColList. For example, target [A,B,C] with new
     * keys [C,A] becomes [C,A]. B is dropped because its key is not listed, and keys that have no
     * element are skipped.
     */
    private void mergeOrderedLists(PKeyProvider pkeyProvider, EList trgColList,
            List newColList) {
        HashMap valMap = new HashMap();
        
        // filter trg col list and create hash for better naming lookup
        for (int i = trgColList.size()-1; i >= 0; i--) {
            // The loop walks backwards, so removing the current element does not shift the lower
            // indexes that are still to be visited.
            EObject val = (EObject)trgColList.get(i);
            PKey key = pkeyProvider.identify(val);
            
            valMap.put(key, val);
            trgColList.remove(val);
             
        }
        
        // add the columns into trg list in order from our list.
        for (int i = 0; i < newColList.size(); i++) {
            PKey newPkeyVal = (PKey)newColList.get(i);
            // Each match is removed from the map, so a key listed twice in newColList adds its
            // element only once.
            if (valMap.containsKey(newPkeyVal))
                trgColList.add(valMap.remove(newPkeyVal));
        }
    }

    /**
     * Applies one reference change to target. Containment or container references that are not
     * ordered are copied from the BASE model for the three special types. Other many-valued
     * references are reordered, replaced or extended, and single-valued ones are resolved by key
     * in m_result.
     */
    private void mergeAttribute(PKeyProvider pkeyProvider,
            DiffAlterReference diff, EObject target) {
        EReference r = (EReference)diff.getProperty();
        // special case for indexes, index members and character types - just copy from the base model
        if ((r.isContainer() || r.isContainment()) && !diff.isOrdered()) {
            if(target instanceof LUWIndex){
                // The whole member list is replaced with that of the BASE index that has the same
                // key. When BASE has no such index, nothing changes, but the method still returns
                // without the generic merge.
                LUWIndex source = (LUWIndex)pkeyProvider.find(diff.getPkey(), base);
                if(source != null){
                    target.eSet(SQLConstraintsPackage.eINSTANCE.getIndex_Members(), source.getMembers());
                }
                return;
            } else if(target instanceof IndexMember){
                // The member's expression is taken from the BASE member with the same key, or left
                // unchanged when no such member is found.
                IndexMember source = (IndexMember)pkeyProvider.find(diff.getPkey(), base);
                if(source != null){
                    target.eSet(SQLConstraintsPackage.eINSTANCE.getIndexMember_Expression(), source.getExpression());
                }
                return;
            } else if(target instanceof CharacterStringDataType){
                CharacterStringDataType source = (CharacterStringDataType)pkeyProvider.find(diff.getPkey(), base);
                copySemanticLengthAnnotation(source, (CharacterStringDataType) target);
                return;
            }
        }
    
        if (r.isMany()) {
            EList trgColList = (EList) target.eGet(r);
            List newColList = (List)diff.getNewValue();
            // Ordered lists are only reordered from existing entries; no new objects are added.
            if (diff.isOrdered()) {
                mergeOrderedLists(pkeyProvider, trgColList, newColList);
            } else {
                // Partition key lists are replaced to match the new value, while other unordered
                // lists only gain entries. The presence of an opposite reference marks a
                // bidirectional link.
                if (target instanceof LUWPartitionKey)
                    replaceList(pkeyProvider, diff, trgColList, newColList,r.getEOpposite()!=null);
                else    
                    mergeUnorderedLists(pkeyProvider, diff, trgColList, newColList,r.getEOpposite()!=null);
            }
        } else {
            // For a single-valued reference, the new value is a key, and the reference is set to
            // whatever the key resolves to in m_result, including null when nothing is found.
            PKey key = (PKey) diff.getNewValue();
            
            EObject trg = pkeyProvider.find(key, m_result);
            target.eSet(r, trg);
            // A non-null key that did not resolve is held for later, but only for one-way
            // references.
            if (key != null && trg == null) {
                // Couldn't find target of reference, store key and diff for
                // later
                if (r.getEOpposite() == null && key != null)
                    m_heldReferences.add(diff);
            }
        }
    }
    

    /**
     * Adds each object named in newColList that resolves in m_result and is not already in the
     * list; no entry is ever removed. For unresolved keys, m_heldReferences.add(diff) is called
     * once per missing key, except on bidirectional references or for null keys.
     */
    private void mergeUnorderedLists(PKeyProvider pkeyProvider,
            DiffAlterReference diff, EList trgColList, List newColList, boolean isBiDirectional) {
        // Snapshot of the entries present before any additions in this call.
        Collection existingReferences = new HashSet(trgColList);
        Iterator i = newColList.iterator();
        while (i.hasNext()) {
            PKey key = (PKey)i.next();
            EObject trgKey = pkeyProvider.find(key, m_result);
            if (trgKey != null) {
                if (!existingReferences.contains(trgKey)) {
                    trgColList.add(trgKey);
                }
            } else {
                if (isBiDirectional || key == null)
                    continue; // bi-directional - will get fired
                
                // Couldn't find target of reference, store key and diff for
                // later
                m_heldReferences.add(diff);
            }
        }
    }
    
    /**
     * Makes trgColList hold the objects named in newColList. Index i follows the position in
     * newColList, and missing objects are inserted at that position. Existing entries that are not
     * named are removed, and their keys are recorded in m_unlinkedObjects. For example, target [A]
     * with new keys [B,A] inserts B at index 0, giving [B,A], and deletes nothing.
     */
    private void replaceList(PKeyProvider pkeyProvider,
            DiffAlterReference diff, EList trgColList, List newColList, boolean isBiDirectional) {
        // calculate the deletions 
        int i = 0;
        // Starts as every current entry; each entry that is named again is taken out of this set,
        // and whatever remains is deleted.
        Collection referencesToDelete = new HashSet(trgColList);
        Iterator ite = newColList.iterator();
        while (ite.hasNext()) {
            PKey key = (PKey)ite.next();
            EObject trgKey = pkeyProvider.find(key, m_result);
            if (trgKey != null) {
                if (referencesToDelete.contains(trgKey)) referencesToDelete.remove(trgKey);
                else trgColList.add(i, trgKey);
            } else {
                // Unresolved entries still advance i, so later insert positions stay aligned with
                // newColList.
                if (isBiDirectional || key == null) {
                    i++; 
                    continue; // bi-directional - will get fired
                }
                
                // Couldn't find target of reference, store key and diff for
                // later
                m_heldReferences.add(diff);
            }
            i++;
        }
        
        // fire off deletions
        Iterator j = referencesToDelete.iterator();
        // Keys are taken while the objects are still in the list, before they are removed below.
        while ( j.hasNext() )
            m_unlinkedObjects.add(pkeyProvider.identify((EObject)j.next()));
        trgColList.removeAll(referencesToDelete);
    }
    
}
