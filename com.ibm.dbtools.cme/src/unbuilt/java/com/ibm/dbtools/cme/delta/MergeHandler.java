/*
 * Applies a set of diffs to a target Database model by visiting each diff. Drops delete the object
 * and record its key as unlinked. Creates clone the diff's object and hold it by key until
 * handleHeldCreates attaches it to its parent, which may itself be a held clone. Alters set
 * attributes, and reference alters rebuild or patch references by resolving PKeys in the target. A
 * reference that cannot be resolved yet is held for handleHeldReferences to replay, and every
 * failure is gathered as a DiffError, nested under an error for the parent key where one is made.
 */
package com.ibm.dbtools.cme.delta;

import org.eclipse.datatools.enablement.ibm.db2.model.DB2IdentitySpecifier;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWBufferPool;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabase;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPartitionGroup;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTableSpace;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.cme.sql.internal.util.ModelPrimitives;
import com.ibm.dbtools.cme.util.exception.Debug;
import com.ibm.dbtools.sql.internal.pkey.SQLPrivilegePKey;
import com.ibm.dbtools.sql.pkey.PKey;
import com.ibm.dbtools.sql.pkey.PKeyProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.datatools.modelbase.sql.accesscontrol.SQLAccessControlPackage;
import org.eclipse.datatools.modelbase.sql.accesscontrol.User;
import org.eclipse.datatools.modelbase.sql.constraints.Index;
import org.eclipse.datatools.modelbase.sql.constraints.IndexMember;
import org.eclipse.datatools.modelbase.sql.datatypes.DataType;
import org.eclipse.datatools.modelbase.sql.routines.Procedure;
import org.eclipse.datatools.modelbase.sql.routines.UserDefinedFunction;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.schema.Sequence;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

/**
 * The merge handler will apply the diff to the target
 * model.
 *
 */
public class MergeHandler implements DiffVisitor{
	
	/**
	 * Pairs a create diff with the clone made for it, so the clone can be linked to its parent
	 * after all creates have been visited.
	 */
	protected class Created{
		DiffCreate diff;
		EObject object;
		public Created(DiffCreate diff, EObject newObject){
			this.diff = diff;
			this.object = newObject;
		}
	}
	
	/**
	 * The model that every diff is applied to; all PKey lookups resolve against it.
	 */
	protected Database m_result;
	protected Set createdObjects = new HashSet();
	/**
	 * Reference diffs whose referenced object could not be found yet; as a set, a diff held twice
	 * is replayed once.
	 */
	protected Set m_heldReferences = new HashSet();
	/**
	 * Created lazily as a LinkedHashMap, so held creates are linked in the order they were
	 * visited.
	 */
	protected Map m_heldCreates = null;
	protected List<DiffError> m_errors = new ArrayList<DiffError>();
	/**
	 * Maps a PKey to the error filed for it, so later errors under the same missing parent nest
	 * into one entry instead of adding new top-level errors.
	 */
	protected Map m_key2Error = new HashMap();
	/**
	 * Keys of objects already dropped or removed from a reference list; visitDrop checks a missing
	 * object's key and its ancestors here to stay silent.
	 */
	protected Collection m_unlinkedObjects = new HashSet();
	
	public MergeHandler(Database target){
		m_result = target;
	}
	
	Collection getHeldReferences() {
		return m_heldReferences;
	}
	
	Map getHeldCreates(){
		if(m_heldCreates ==null){
			m_heldCreates = new java.util.LinkedHashMap();
		}
		return m_heldCreates;
	}

	/**
	 * The parent is looked up first among the held clones, so a new column attaches to its new
	 * table's clone, then in the target model. If neither has it, a not-found error is filed under
	 * a generated parent error. A child may be attached to a held parent's clone before that clone
	 * is itself attached, since the clone is linked on its own turn.
	 */
	void handleHeldCreates(){
		for(Iterator keys = getHeldCreates().keySet().iterator(); keys.hasNext();){
			PKey key = (PKey)keys.next();
			Created createdObject = (Created)getHeldCreates().get(key);
			DiffCreate diff = createdObject.diff;
			EObject parent = null;
			if(getHeldCreates().containsKey(diff.getParentKey())){
				parent = ((Created)getHeldCreates().get(diff.getParentKey())).object;
			}
			else if(createdObject.diff.getParentKey().find(m_result)!=null){
				parent =diff.getParentKey().find(m_result);
			}
			else
			{
				registerError(diff, key, diff.getParentKey(), true, DiffError.ERROR_NOT_FOUND);
			}
			
			if(parent != null){
				EReference reference = diff.getParentFeature();
				Debug.assertion("Invald parent Feature", reference != null);
				if(reference.isMany()){
					EList values = (EList)parent.eGet(reference);
					// Ordered diffs insert at their recorded position, or at the end when the
					// earlier siblings are not in the list.
					if(createdObject.diff.isOrdered()){
						// For example, position 5 in a list of 3 entries inserts at index 3.
						values.add(Math.min(createdObject.diff.getPosition(), values.size()), createdObject.object);
					}
					else{
						values.add(createdObject.object);
					}
				} else {
					parent.eSet(reference, createdObject.object);
				}
			}
		}	
	}
	

	/**
	 * Each held diff is replayed; one whose object is still missing is added again to the same
	 * set, where it already is, so the set keeps its size.
	 */
	void handleHeldReferences(){
		for(Iterator references = getHeldReferences().iterator(); references.hasNext();){
			visitAlterReference((DiffAlterReference)references.next());
		}
	}
	
	
	/**
	 * A missing object is filed with its own key as the parent key and no key of its own, so a
	 * parent error for that key is generated or reused.
	 */
	public void visitAlter(DiffAlter diff){
		EObject target = CMEDemoPlugin.getDefault().getPKeyProvider().find(diff.getPkey(), m_result);
		if(target == null){
			registerError(diff, null, diff.getPkey(), true, DiffError.ERROR_NOT_FOUND);
		}else
			target.eSet(diff.getProperty(), diff.getNewValue());
	}
	
	
	/**
	 * An object already present in the target is a duplicate, filed as a top-level error.
	 * Otherwise the diff's object is cloned and held; a second create with the same key keeps the
	 * first clone.
	 */
	public void visitCreate(DiffCreate diff){						
		PKey key = diff.getPkey();
		EObject newObject = CMEDemoPlugin.getDefault().getPKeyProvider().find(key, m_result);		
		if(newObject != null){
			registerError(diff, key,key.getParentPKey(), false, DiffError.ERROR_DUPLICATE);					
		}
		else{				
			newObject = ModelPrimitives.cloneSingleObject((EObject)diff.getTarget());
			if(!getHeldCreates().containsKey(key)){
				getHeldCreates().put(key, new Created(diff, newObject));
			}
		}					
	}	
	
	/**
	 * This method registers an error in the error stack. It will create a parent Diff if necessary
	 * @param createParentError True if the parent does not exist and a parent Diff error must be 
	 * generated
	 * @param errorCode The error code
	 */
	protected void registerError(Diff diff, PKey pkey, PKey parentPKey, boolean createParentError, int errorCode){
		DiffError parentError = null;
			
		// With no error yet for the parent key, createParentError decides the shape. When it is
		// false, the error goes top-level under its own key. When it is true, a keyless-diff
		// parent error is made top-level and the new error is nested in it. For example, two
		// alters on one missing key K give one top-level error for K holding two nested errors.
		if(!m_key2Error.containsKey(parentPKey)){
			if(!createParentError){
				DiffError error = new DiffError(diff, errorCode,pkey, this);
 				m_key2Error.put(pkey, error);
				m_errors.add(error);
				return;			
			}
			parentError = new DiffError(null, errorCode, parentPKey, this);
			m_key2Error.put(parentPKey, parentError);
			m_errors.add(parentError);
		}
		else
			parentError = (DiffError)m_key2Error.get(parentPKey);

		// Nested errors are only added to the key map when they have a key, so an error with no
		// key cannot later act as a parent.
		DiffError error = new DiffError(diff, errorCode, pkey,this);
		parentError.diffs.add(error);
		if(pkey!=null)
			m_key2Error.put(pkey, error);
	}
	
	private  void linkObject(EObject object, PKey parentKey, EReference parentFeature) {
		if(parentFeature == null) 
			linkObject(object, parentKey);
		else
		if (parentKey instanceof PKey) {
			EObject parent =  ((PKey)parentKey).find(m_result);
			if(parent == null)
				Debug.fail("I can't find the parent: " + parentKey);
			else if(parentFeature.isMany())
				((EList)parent.eGet(parentFeature)).add(object );
			else
				parent.eSet(parentFeature, object);
		} 
	}
	
	private void linkObject(EObject object, PKey parentKey) {

		EObject parent = CMEDemoPlugin.getDefault().getPKeyProvider().find(parentKey, m_result);
		if(parent == null){
			Debug.fail("Parent Doesn't exist: " + object);
		}
		else if (object instanceof Column) {
			((Column) object).setTable((Table) parent);
		} else if (object instanceof LUWBufferPool) {
			((LUWBufferPool) object).setDatabase((LUWDatabase) parent);
		} else if (object instanceof LUWTableSpace) {
			if(parent instanceof LUWPartitionGroup)
				 ((LUWTableSpace) object).setGroup((LUWPartitionGroup) parent);
			else if(parent instanceof LUWBufferPool)
				((LUWTableSpace) object).setBufferPool((LUWBufferPool) parent);

		} else if (object instanceof Table) {
			((Table) object).setSchema((Schema) parent);
		} else if (object instanceof Schema) {
			((Schema) object).setDatabase((Database) parent);
		} else if (object instanceof Procedure) {
			((Procedure) object).setSchema((Schema) parent);

		} else if (object instanceof UserDefinedFunction) {
			((UserDefinedFunction) object).setSchema((Schema) parent);

		} else if (object instanceof Index) {
			((Index) object).setTable((Table) parent);

		} else if (object instanceof Sequence) {
			((Sequence) object).setSchema((Schema) parent);

		} else if (object instanceof IndexMember) {
			((Index) parent).getMembers().add(object);

		} else if (object instanceof DataType) {
			if(parent instanceof Column)
				((Column) parent).setDataType((DataType) object);
			else if(parent instanceof Sequence)
				((Sequence) parent).setDataType((DataType) object);
			else
				throw new UnsupportedOperationException("Delta.MergeHandler.linkObject: Unrecognized Object Type:" + parent.eClass().getName()); 

		} else if (object instanceof DB2IdentitySpecifier ){
			if(parent instanceof Sequence){
				((Sequence)parent).setIdentity((DB2IdentitySpecifier)object);
			}
			else{
				throw new UnsupportedOperationException("Unrecognized Object Type:" + parent.eClass().getName()); 
			}

		}
		else if(object instanceof EObject){
			Debug.fail("Unrecognized Object Type:" + object.eClass().getName()); 
		}
		else
			throw new UnsupportedOperationException("Fix this Hack"); 
	}

	
	public void visitDrop(DiffDrop diff){		
		PKeyProvider provider = CMEDemoPlugin.getDefault().getPKeyProvider();
		EObject trg = provider.find(diff.getPkey(), m_result);
		// When the object is not found, the drop is ignored if its key or any ancestor key was
		// unlinked earlier. For example, a column drop after its table's drop finds the table key
		// and reports nothing.
		boolean found = false;
		if(trg == null)
		{
			for(PKey key = diff.getPkey(); key != null; key = key.getParentPKey())
				if(m_unlinkedObjects.contains(key)){
					found = true;
					break;
				}		
			
			/*
			 * If we have an SQLPrivilegePKey, and the target of the privilege does not exist,
			 * but it's parent was dropped by an earlier operation, we treat this as a silent error.
			 */
			if(!found && diff.getPkey() instanceof SQLPrivilegePKey){
				SQLPrivilegePKey pKeyPrivilege = (SQLPrivilegePKey)diff.getPkey();
				for(PKey targetParentChain = pKeyPrivilege.getTarget(); targetParentChain != null; targetParentChain = targetParentChain.getParentPKey()){
					// The whole chain of the privilege's target is walked, so a privilege whose
					// granted object or any of that object's ancestors was dropped is ignored too.
					found |= m_unlinkedObjects.contains(targetParentChain);
				}
			}	
			
			// Filed top-level under its own key, without a generated parent error.
			if(!found)
				registerError(diff, diff.getPkey(), diff.getPkey().getParentPKey(), false, DiffError.ERROR_NOT_FOUND);
		}		
		else if(!(trg instanceof User) || (trg instanceof User && !((User)trg).getName().equalsIgnoreCase("SYSIBM"))){ // Never drop SYSIBM
			m_unlinkedObjects.add(diff.getPkey());
			// The keys of the privileges that reference the object are recorded before deleting,
			// so that later drops of those privileges are ignored if they can no longer be found.
			Iterator privileges = ((EList)trg.eGet(SQLAccessControlPackage.eINSTANCE.getPrivilege_Object().getEOpposite())).iterator();
			while(privileges.hasNext())
				m_unlinkedObjects.add(provider.identify((EObject)privileges.next()));	
			ModelPrimitives.delete((EObject)trg);
		}
	}
	
	private void unlinkObject(EObject object ) {
		if (object instanceof DB2IdentitySpecifier) {

		} else if (object instanceof SQLObject) {
			for (Iterator references = object.eClass().getEAllReferences()
					.iterator(); references.hasNext();) {
				EReference reference = (EReference) references.next();
				if (reference.isMany()) {
					EList list = (EList) object.eGet(reference);
					list.clear();
				} else {
					object.eSet(reference, null);
				}
			}
		} else
			throw new UnsupportedOperationException("Fix this Hack");
	}

	
	/**
	 * Numeric increase diffs make no change to the target.
	 */
	public void visitNumericIncrease(DiffNumericIncrease diff){
	}
	

	public void visitAlterReference(DiffAlterReference diff) {
		PKeyProvider pkeyProvider = CMEDemoPlugin.getDefault().getPKeyProvider();
		EObject target = pkeyProvider.find(diff.getPkey(), m_result);
		
		// An object created in this merge but not yet linked is reached through its held clone.
		if(target == null){
			Created created = (Created)getHeldCreates().get(diff.getPkey());
			if(created != null)
				target = created.object;
		}
		
		if(target == null){		
			// The missing key serves as both the error key and the parent key, so a parent error
			// for it is generated or reused.
			registerError(diff,diff.getPkey(), diff.getPkey(), true, DiffError.ERROR_NOT_FOUND);
				
			return;
		}
		EReference reference = (EReference) diff.getProperty();
		
		// Ordered containment or container references fall through to the list reordering below.
		if(((reference.isContainer() || reference.isContainment()) && !diff.isOrdered()))
		{
			// Unordered containment references are left as they are
		} else if (reference.isMany()) {
			EList trgColList  = (EList)target.eGet(reference);
			List newColList = (List)diff.getNewValue();
			if(diff.isOrdered()){
				// For example, a list [A, B, C] with new keys [C, X, A] becomes [C, A]: B is
				// dropped and X, having no member, is skipped.
				HashMap<PKey, EObject> valMap = new HashMap<PKey, EObject>();
				// Empties the list back to front, keyed by identity, then rebuilds it in the new
				// order. Members absent from the new list are dropped, and new keys with no
				// existing member are skipped; the rest are appended in order.
				for(int i = trgColList.size()-1; i >=0; --i){
					EObject val = (EObject)trgColList.get(i);
					PKey key = pkeyProvider.identify(val);
					valMap.put(key, val);
					trgColList.remove(val);
				}
				for(int i=0; i < newColList.size(); ++i){
					PKey newPkeyVal = (PKey)newColList.get(i);
					if(valMap.containsKey(newPkeyVal))
						trgColList.add(valMap.remove(newPkeyVal));
				}
			}
			else
			{
				//The incoming list has pkeys
				Collection referencesToDelete = new HashSet(trgColList);
				for(Iterator newValues = newColList.iterator(); newValues.hasNext();){
					PKey key = (PKey)newValues.next();
					EObject trgKey = pkeyProvider.find(key, m_result);
					if(trgKey != null){
						if(referencesToDelete.contains(trgKey))
							referencesToDelete.remove(trgKey);
						else
							trgColList.add(trgKey);
					}
					else if (reference.getEOpposite() == null && key != null) {
						// The whole diff is held, so on replay the full list is evaluated again.
						m_heldReferences.add(diff);
					}			
						
				}	
				for(Iterator toDelete = referencesToDelete.iterator();toDelete.hasNext();){
					m_unlinkedObjects.add(pkeyProvider.identify((EObject)toDelete.next()));  	
				}
				trgColList.removeAll(referencesToDelete);
			}
		} else {
			// The reference is set even when the key does not resolve, which leaves it null until
			// a replay of the held diff finds the object.
			PKey key = (PKey)diff.getNewValue();
			EObject trg = pkeyProvider.find(key, m_result);			
			target.eSet(reference, trg);
			if(key != null && trg == null && reference.getEOpposite() == null && key != null) {
				m_heldReferences.add(diff);
			}
		}
	}

	/**
	 * Visit Alter Add References. These diffs result from objects with
	 * a cardinality of 0..*. In this case, the parent has many children, each
	 * with a 1..1 or a 0..1 relationship to the parent. We won't see an 
	 * AlterReferences diff since each child belongs to only one parent.
	 */
	public void visitAlterAddReference(DiffAlterAddReference diff) {
		// The diff's key names the child, and its new value is the key of the parent that gains
		// the child through the given reference.
		EObject target = CMEDemoPlugin.getDefault().getPKeyProvider().find(diff.getPkey(), m_result);
		if(target == null){
			target = CMEDemoPlugin.getDefault().getPKeyProvider().find(diff.getPkey(), m_result);			
			registerError(diff,diff.getPkey(), diff.getPkey(), true, DiffError.ERROR_NOT_FOUND);
				
			return;
		}
		EReference reference = (EReference) diff.getProperty();
		PKeyProvider provider = CMEDemoPlugin.getDefault().getPKeyProvider();
		//Find the parent
		PKey parentKey = (PKey)(diff.getNewValue());
		Debug.assertion("Parent Key not found", parentKey != null);
		// The parent key must resolve in the target; the result is not checked beyond the
		// assertion before it is used.
		EObject parent = parentKey.find(m_result);	
		Debug.assertion("Parent not found", parent != null);
		if(reference.isMany()){	
			EList list = (EList)parent.eGet(reference);
			list.add(target);			
		}else	{			
			parent.eSet(reference, target);
		}
	}

	/**
	 * Only top-level errors are in the list; nested errors are reached through their parent
	 * error's diffs.
	 */
	public List<DiffError> getErrors() {
		return m_errors;
	}
}
