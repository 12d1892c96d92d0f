/*
 * Applies a delta's diffs to the Database in m_result by visiting each diff kind: drops delete
 * objects, creates clone and hold new objects, and alters set attributes or rewire references.
 * Objects are located by key through the plugin's PKey provider. Creates are not linked when
 * visited; they are queued in m_heldCreates, and handleHeldCreates later attaches each clone to
 * its parent, so it must run after all creates are visited. Reference alters whose new value does
 * not resolve yet are queued in m_heldReferences for handleHeldReferences to replay. Failures are
 * grouped into DiffError trees by registerError and returned by getErrors.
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
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

public class MergeHandler implements DiffVisitor {

	/**
	 * A create diff together with the cloned object waiting to be linked
	 * into its parent.
	 */
	protected class Created {
		DiffCreate diff;

		EObject object;

		public Created(DiffCreate diff, EObject newObject) {
			this.diff = diff;
			this.object = newObject;
		}
	}

	protected Set createdObjects = new HashSet();

	/**
	 * Database the diffs are changed into in place; every key lookup in this class searches it.
	 */
	protected Database m_result;

	/**
	 * Reference alters held for replay; being a HashSet, the same diff is held once and replay
	 * order is not defined.
	 */
	protected Set m_heldReferences = new HashSet();
	
	/**
	 * Stays null until getHeldCreates builds it, so read it through that method; a LinkedHashMap
	 * from key to Created keeps clones in visiting order.
	 */
	protected Map m_heldCreates = null;

	/**
	 * Top-level errors only; an error nested under a parent error lives in that parent's diffs
	 * list.
	 */
	protected List<DiffError> m_errors = new ArrayList<DiffError>();
	
	/**
	 * Error recorded for each key, so a later error about a child of that key nests under it
	 * instead of becoming a new top-level entry.
	 */
	protected Map<PKey, DiffError> m_key2Error = new HashMap<PKey, DiffError>(); 

	
	/**
	 * Keys of objects dropped, or removed from a reference list, during this merge; visitDrop
	 * treats a later drop of such an object, or of anything below it, as already done.
	 */
	protected Collection m_unlinkedObjects = new HashSet();

	public MergeHandler(Database target) {
		this.m_result = target;
	}

	Collection getHeldReferences() {
		return this.m_heldReferences;
	}

	Map getHeldCreates() {
		if (this.m_heldCreates == null) {
			this.m_heldCreates = new LinkedHashMap();
		}
		return this.m_heldCreates;
	}
	
	/**
	 * Links each held clone to its parent in insertion order. The parent is sought first among the
	 * held clones, so a new column attaches to its new table's clone, then in m_result. When
	 * neither has it, a not-found error is registered under the parent key with this diff nested
	 * in it.
	 */
	void handleHeldCreates() {
		Iterator i = this.getHeldCreates().keySet().iterator();
		while (i.hasNext()) {
			
			PKey key = (PKey) i.next();
			Created createdObject = (Created) this.getHeldCreates().get(key);
			
			DiffCreate diff = createdObject.diff;
			EObject parent = null;
			if (this.getHeldCreates().containsKey(diff.getParentKey())) {
				parent = ((Created) this.getHeldCreates().get(diff.getParentKey())).object;
			} else if (createdObject.diff.getParentKey().find(m_result) != null) {
				parent = diff.getParentKey().find(m_result);
			} else {
				registerError(diff, key, diff.getParentKey(), true, DiffError.ERROR_NOT_FOUND);
			}
			
			if (parent != null) {
				
				EReference r = diff.getParentFeature();
				Debug.assertion("Invald parent Feature", r != null); //$NON-NLS-1$
				
				if (r.isMany()) {
					EList values = (EList)parent.eGet(r);
					// Ordered diffs insert at the recorded position, or at the end when earlier
					// siblings are not in the list.
					if (createdObject.diff.isOrdered()) {
						// Example: recorded position 5 in a list of 3 elements inserts at index 3,
						// the end.
						values.add(Math.min(createdObject.diff.getPosition(), values.size()), createdObject.object);
					} else {
						values.add(createdObject.object);
					}
				} else {
					// Single-valued features are replaced outright, dropping any earlier value.
					parent.eSet(r, createdObject.object);
				}
			}
			
		}
	}
	
	/**
	 * Replays each held reference alter after creates are linked. visitAlterReference may hold the
	 * same diff again; since it is already in the set, the set does not change while being
	 * iterated.
	 */
	void handleHeldReferences() {

		Iterator i = this.getHeldReferences().iterator();
		while (i.hasNext()) {
			visitAlterReference((DiffAlterReference) i.next());
		}
	}

	/**
	 * Sets the new value on the object found by key; a missing object becomes an error grouped
	 * under its own key. An alter of a whole existing object (DiffAlter(lhs, rhs)) gives it the
	 * properties of the new one.
	 */
	public void visitAlter(DiffAlter diff) {

		// Whole-object form: copies each changeable, non-derived attribute of the rhs that the lhs
		// class also has. References are not touched, and no key lookup is done.
		if (diff.getLhs() != null) {
			for (EAttribute attribute : diff.getRhs().eClass().getEAllAttributes()) {
				if (attribute.isChangeable() && !attribute.isDerived()
						&& diff.getLhs().eClass().getEAllAttributes().contains(attribute)
						&& !attribute.getName().equalsIgnoreCase("defaultOrganizeByRow")) { //$NON-NLS-1$
					diff.getLhs().eSet(attribute, diff.getRhs().eGet(attribute));
				}
			}
			return;
		}

		EObject target = CMEDemoPlugin.getDefault().getPKeyProvider().find(diff.getPkey(), m_result);
		// registerError gets a null own key and the diff key as parent. The failure therefore
		// shows as a nested entry under an error for the missing key, and several alters of one
		// missing object share that parent error.
		if (target == null) {
			
			// Needs some work...
			registerError(diff, null, diff.getPkey(), true, DiffError.ERROR_NOT_FOUND);
			
		} else {
			
			// defaultOrganizeByRow is skipped by both forms of alter.
			if (!diff.getProperty().getName().equalsIgnoreCase("defaultOrganizeByRow")) { //$NON-NLS-1$
							
				target.eSet(diff.getProperty(), diff.getNewValue());
				
			}
		}
	}

	/**
	 * Reports a duplicate when the key already resolves in m_result. Otherwise it clones the
	 * diff's target and holds the clone for handleHeldCreates. A later create for a held key is
	 * dropped without an error, though its clone is still made.
	 */
	public void visitCreate(DiffCreate diff) {

		PKey key = diff.getPkey();
		EObject newObject = null;
		
		newObject = CMEDemoPlugin.getDefault().getPKeyProvider().find(key, m_result);
		
		if (newObject != null) {
			// Needs some work...
			registerError(diff, key, key.getParentPKey(), false, DiffError.ERROR_DUPLICATE);
			
		} else {
			
			newObject = ModelPrimitives.cloneSingleObject(diff.getTarget());

			if (!this.getHeldCreates().containsKey(key)) {
				this.getHeldCreates().put(key, new Created(diff, newObject));
			}
			
			
		}
	}

	/**
	 * When parentPKey already has an error, this diff's error is appended to that error's diffs.
	 * Otherwise, with createParentError true, a diff-less parent error becomes top-level and this
	 * diff's error nests in it; with false, this diff's error becomes top-level under pkey and the
	 * method returns. Example: duplicate creates of A and then A/B make A top-level, and A/B nests
	 * under A because A now has an error. A nested error is indexed by pkey only when pkey is not
	 * null.
	 */
	protected void registerError(Diff diff, PKey pkey, PKey parentPKey, boolean createParentError, int errorCode) {
		
		DiffError parentError = null;
		if (!m_key2Error.containsKey(parentPKey)) {
			if (createParentError) {
				parentError = new DiffError(null, errorCode, parentPKey, this);
				m_key2Error.put(parentPKey, parentError);
				m_errors.add(parentError);
			} else {
				DiffError error = new DiffError(diff, errorCode, pkey, this);
				m_key2Error.put(pkey, error);
				m_errors.add(error);
				return;	
			}
			
		} else {
			
			parentError = m_key2Error.get(parentPKey);
			
		}

		DiffError error = new DiffError(diff, errorCode, pkey, this);
		parentError.diffs.add(error);
		if (pkey != null) {
			m_key2Error.put(pkey, error);
		}
		
	}
	
	private void linkObject(EObject o, PKey parentKey, EReference parentFeature) {

		if (parentFeature == null) {
			linkObject(o, parentKey);
			return;
		}

		if (parentKey instanceof PKey) {
			EObject p = parentKey.find(m_result);
			if (p == null) {
				Debug.fail("I can't find the parent: " + parentKey); //$NON-NLS-1$
			} else {
				if (parentFeature.isMany()) {
					((EList) p.eGet(parentFeature)).add(o);
				} else {
					p.eSet(parentFeature, o);
				}
			}
		
		}
	}

	private void linkObject(EObject o, PKey parentKey) {

		EObject p = CMEDemoPlugin.getDefault().getPKeyProvider().find(parentKey, m_result);
		if (p == null) {
			Debug.fail("Parent Doesn't exist: " + o); //$NON-NLS-1$
			return;
		}

		if (o instanceof Column) {
			((Column) o).setTable((Table) p);
		} else if (o instanceof LUWBufferPool) {
			((LUWBufferPool) o).setDatabase((LUWDatabase) p);
		} else if (o instanceof LUWTableSpace) {
			if (p instanceof LUWPartitionGroup) {
				((LUWTableSpace) o).setGroup((LUWPartitionGroup) p);
			} else {
				if (p instanceof LUWBufferPool) {
					((LUWTableSpace) o).setBufferPool((LUWBufferPool) p);
				}
			}
		} else if (o instanceof Table) {
			((Table) o).setSchema((Schema) p);
		} else if (o instanceof Schema) {
			((Schema) o).setDatabase((Database) p);
		} else if (o instanceof Procedure) {
			((Procedure) o).setSchema((Schema) p);
		} else if (o instanceof UserDefinedFunction) {
			((UserDefinedFunction) o).setSchema((Schema) p);
		} else if (o instanceof Index) {
			((Index) o).setTable((Table) p);
		} else if (o instanceof Sequence) {
			((Sequence) o).setSchema((Schema) p);
		} else if (o instanceof IndexMember) {
			((Index) p).getMembers().add(o);
		} else if (o instanceof DataType) {
			if (p instanceof Column) {
				((Column) p).setDataType((DataType) o);
			} else if (p instanceof Sequence) {
				((Sequence) p).setDataType((DataType) o);
			} else {
				throw new UnsupportedOperationException("Delta.MergeHandler.linkObject: Unrecognized Object Type:" + p.eClass().getName()); //$NON-NLS-1$
			}
		} else if (o instanceof DB2IdentitySpecifier) {
			if (p instanceof Sequence) {
				((Sequence) p).setIdentity((DB2IdentitySpecifier) o);
			} else {
				throw new UnsupportedOperationException("Unrecognized Object Type:" + p.eClass().getName()); //$NON-NLS-1$
			}
		} else {
			if (o instanceof EObject) {
				Debug.fail("Unrecognized Object Type:" + o.eClass().getName()); //$NON-NLS-1$
			} else {
				throw new UnsupportedOperationException("Fix this Hack"); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Deletes the object found by the diff key. If it is already gone, this is not an error when
	 * the key or an ancestor key was unlinked earlier in this merge. For a privilege key, the same
	 * holds when its target or an ancestor of that target was unlinked. Only otherwise is a
	 * not-found error registered.
	 */
	public void visitDrop(DiffDrop diff) {
			
		PKeyProvider provider = CMEDemoPlugin.getDefault().getPKeyProvider();
		
		EObject trg = provider.find(diff.getPkey(), m_result);
		
		if (trg == null) {
		
			boolean found = false;
			// Walks from the diff key up through getParentPKey until null. Example: dropping a
			// column of a table dropped earlier meets the table key and stops.
			for (PKey key = diff.getPkey(); key != null; key = key.getParentPKey()) {
				if (this.m_unlinkedObjects.contains(key)) {
					found = true;
					break;
				}
			}
			if (!found) {
				if (diff.getPkey() instanceof SQLPrivilegePKey) {
					SQLPrivilegePKey pKeyPrivilege = (SQLPrivilegePKey)diff.getPkey();
					PKey targetParentChain = pKeyPrivilege.getTarget();
					while (targetParentChain != null) {
						found |= (this.m_unlinkedObjects.contains(targetParentChain));
						targetParentChain = targetParentChain.getParentPKey();
					}
				}
				if (!found) {
					registerError(diff, diff.getPkey(), diff.getPkey().getParentPKey(), false, DiffError.ERROR_NOT_FOUND);
				}
			}
			
		} else {
			// A User named SYSIBM, compared case-insensitively, is left in place and nothing is
			// recorded; any other object is deleted.
			if (!(trg instanceof User) || (trg instanceof User && !((User) trg).getName().equalsIgnoreCase("SYSIBM"))) { //$NON-NLS-1$
				// Before the delete, records this key and the key of each element reached through
				// the opposite of the privilege object reference, so later drops of those count as
				// already done.
				this.m_unlinkedObjects.add(diff.getPkey());
				Iterator i = ((EList) trg.eGet(SQLAccessControlPackage.eINSTANCE.getPrivilege_Object().getEOpposite())).iterator();
				while (i.hasNext()) {
					this.m_unlinkedObjects.add(provider.identify((EObject) i.next()));
				}
				ModelPrimitives.delete(trg);
			}
		}
	}

	private void unlinkObject(EObject o) {
		if (o instanceof DB2IdentitySpecifier) {

		} else if (o instanceof SQLObject) {
			Iterator i = o.eClass().getEAllReferences().iterator();
			while (i.hasNext()) {
				EReference r = (EReference) i.next();
				if (r.isMany()) {
					EList list = (EList) o.eGet(r);
					list.clear();
				} else {
					o.eSet(r, null);
				}
			}
		} else {
			throw new UnsupportedOperationException("Fix this Hack"); //$NON-NLS-1$
		}
	}

	public void visitNumericIncrease(DiffNumericIncrease numericIncrease) {

	}

	/**
	 * Looks for the object to change in m_result first, then among held clones, so a created
	 * object not yet linked can still have references set. A missing object gets a not-found error
	 * on its own key. The new value holds keys, not objects: a List of PKey for many-valued
	 * references, one PKey otherwise.
	 */
	public void visitAlterReference(DiffAlterReference diff) {
		
		PKeyProvider pkeyProvider = CMEDemoPlugin.getDefault().getPKeyProvider();
		EObject target = pkeyProvider.find(diff.getPkey(), m_result);

		if (target == null) {

			Created c = (Created) this.getHeldCreates().get(diff.getPkey());
			if (c != null) {
				target = c.object;
			}
		}
		
		if (target == null) {
		
			// The object to alter is missing; record an error for it.
			registerError(diff, diff.getPkey(), diff.getPkey(), true, DiffError.ERROR_NOT_FOUND);
			
			return;
		}

		EReference r = (EReference) diff.getProperty();

		if (r.isContainer() || r.isContainment()) {
			if (!diff.isOrdered()) {
				// Containment and container references are only handled when ordered
				return;
			}
		}

		if (r.isMany()) {
			EList trgColList = (EList) target.eGet(r);
			List newColList = (List) diff.getNewValue();

			if (diff.isOrdered()) {
				HashMap<PKey, EObject> valMap = new HashMap<PKey, EObject>();
				// Empties the list while remembering each element by key; iterating from the end
				// keeps removals from shifting unread indexes.
				for (int i = trgColList.size() - 1; i >= 0; i--) {
					EObject val = (EObject) trgColList.get(i);
					PKey key = pkeyProvider.identify(val);
					valMap.put(key, val);
					trgColList.remove(val);
				}
				// Re-adds in the new order only the elements that were there before. Keys absent
				// from the old list are skipped, and each kept element is appended in turn.
				for (int i = 0; i < newColList.size(); i++) {
					// Example: old [A,B,C] with new keys [C,X,A] leaves [C,A]; X is skipped and B
					// stays out.
					PKey newPkeyVal = (PKey) newColList.get(i);
					if (valMap.containsKey(newPkeyVal)) {
						trgColList.add(valMap.remove(newPkeyVal));
					}
				}
			} else {
				// Unordered: every current element starts marked for removal, and each one the new
				// list names is unmarked. Named objects that are found but absent are appended.
				// Example: current {A,B} with new keys [B,C], where C is found, keeps B, appends C
				// and removes A.
				Collection referencesToDelete = new HashSet(trgColList);
				Iterator i = newColList.iterator();
				while (i.hasNext()) {
					PKey key = (PKey) i.next();
					EObject trgKey = pkeyProvider.find(key, m_result);
					if (trgKey != null) {
						if (referencesToDelete.contains(trgKey)) {
							referencesToDelete.remove(trgKey);
						} else {
							trgColList.add(trgKey);
						}
					} else {
						// A key that does not resolve yet holds the whole diff for replay, but
						// only for a reference with no opposite; the replay runs this method
						// again.
						if (r.getEOpposite() == null && key != null) {
							m_heldReferences.add(diff);
						}
					}
				}
				Iterator i1 = referencesToDelete.iterator();
				while(i1.hasNext()) {
					// Removed elements are recorded as unlinked so that a later drop of them is
					// not reported as missing.
					this.m_unlinkedObjects.add(pkeyProvider.identify((EObject)i1.next()));
				}
				trgColList.removeAll(referencesToDelete);
			}
		} else {
			// multiplicity is one
			PKey key = (PKey) diff.getNewValue();
			// Sets the resolved object, or null when the key is null or does not resolve. An
			// unresolved non-null key on a reference with no opposite holds the diff for replay.
			EObject trg = pkeyProvider.find(key, m_result);
			target.eSet(r, trg);
			if (key != null && trg == null && (r.getEOpposite() == null) && key != null) {
				m_heldReferences.add(diff);
			}
		}

	}

	/**
	 * The direction is reversed from visitAlterReference: the object found by the diff key is
	 * added to reference r of the object named by the new-value key. A missing object gets a
	 * not-found error on its own key.
	 */
	public void visitAlterAddReference(DiffAlterAddReference diff) {
		EObject target = CMEDemoPlugin.getDefault().getPKeyProvider().find(diff.getPkey(), m_result);

		if (target == null) {
			target = CMEDemoPlugin.getDefault().getPKeyProvider().find(diff.getPkey(), m_result);
			//Needs fixing...
			registerError(diff, diff.getPkey(), diff.getPkey(), true, DiffError.ERROR_NOT_FOUND);
			return;
		}

		EReference r = (EReference) diff.getProperty();

		PKey parentKey = (PKey) diff.getNewValue();

		Debug.assertion("Parent Key not found", parentKey != null); //$NON-NLS-1$

		EObject parent = parentKey.find(m_result);

		Debug.assertion("Parent not found", parent != null); //$NON-NLS-1$

		if (r.isMany()) {
			EList list = (EList) parent.eGet(r);
			list.add(target);
		} else {
			parent.eSet(r, target);
		}
	}

	/**
	 * Returns the live list, not a copy, holding top-level errors only.
	 */
	public List<DiffError> getErrors() {
		return this.m_errors;
	}

}
