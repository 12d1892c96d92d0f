package com.ibm.dbtools.cme.compare;

import com.ibm.dbtools.cme.changecmd.ChangeListProvider;
import com.ibm.dbtools.cme.changecmd.ForwardEngineeringOptions;
import com.ibm.dbtools.cme.changecmd.impact.ImpactedObjectAdapter;
import com.ibm.dbtools.cme.delta.Delta;
import com.ibm.dbtools.cme.delta.DeltaImpl;
import com.ibm.dbtools.cme.delta.DiffFindDifferenceHints;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.cme.sql.CMESqlPlugin;
import com.ibm.dbtools.cme.sql.internal.util.CompareEquals;
import com.ibm.dbtools.cme.sql.internal.util.ModelFilter;
import com.ibm.dbtools.cme.sql.internal.util.ModelPrimitives;
import com.ibm.dbtools.cme.util.RenameHelper;
import com.ibm.dbtools.cme.util.ReverseRenameHelper;
import com.ibm.dbtools.cme.util.exception.Debug;
import com.ibm.dbtools.common.compare.CompareItemWrapper;
import com.ibm.dbtools.sql.internal.pkey.NestedSQLPkey;
import com.ibm.dbtools.sql.internal.pkey.PKeyMap;
import com.ibm.dbtools.sql.internal.pkey.SQLDatabasePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLPrivilegePKey;
import com.ibm.dbtools.sql.pkey.PKey;
import com.ibm.dbtools.sql.pkey.PKeyProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentService;
import org.eclipse.datatools.modelbase.sql.accesscontrol.Privilege;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * Walks two models and collects any diffs it finds into a map of CompareItemWrappers keyed by PKey.
 */
public class WrapperModelWalker extends CompareEquals {

    // contains the diffs
    private PKeyMap m_wrapperMap;
    // left model object
    private EObject m_left;
    // right model object
    private EObject m_right;
    // captures any object renames between versions
    private RenameHelper m_helper;
    // the reverse of the m_helper renames. Used to refer to objects by their old names instead of the new names as
    // with m_helper
    private ReverseRenameHelper m_revRename;
    // the filter that determines whether an object is ditched or not
    private ModelFilter m_filter;
    // impl that determines object identity
    private PKeyProvider m_pkp;
    // used to create a ChangeList wrapper
    private ChangeListProvider m_clProvider;
    // generation options
    private ForwardEngineeringOptions m_feOptions;

    private static final ContainmentService containmentService = CMESqlPlugin.getDefault().getContainmentService();
    final int SOURCE = 1;
    final int TARGET = 2;

    // tracks the pkeys impacted by the diff hints during the forward walk, reused by the undo walk
    static HashSet<PKey> s_undoImpactedPKeys;

    public WrapperModelWalker(EObject p_src, EObject p_trg, ModelFilter p_filter, ForwardEngineeringOptions options,
            ChangeListProvider p_clProvider) {
        // nothing is walked here: the walk starts when the wrapper map is asked for
        super(null, null, null, p_filter);
        m_left = p_src;
        m_right = p_trg;
        m_feOptions = options;
        m_helper = options.getRenameHelper();
        m_revRename = new ReverseRenameHelper(m_helper);
        m_filter = p_filter;
        if (m_filter == null) {
            m_filter = ModelPrimitives.DEFAULT_MODEL_FILTER;
        }
        m_clProvider = p_clProvider;
    }

    /*
     * walker callouts
     */

    protected void attributeNotEqualHook(EObject p_eLHS, EAttribute p_aLHS, Object p_oLHS, EObject p_eRHS, EAttribute p_aRHS,
            Object p_oRHS) {
        CompareItemWrapper ciw = addWrapper(p_eLHS, p_eRHS, p_aRHS, p_oRHS);
        if (ciw == null) {
            return;
        }
        // A renamed object is marked only as a rename, so an attribute that differs because of the
        // rename does not also mark it as an alter.
        if (m_helper.containsSource(m_pkp.identify(p_eLHS))) {
            ciw.setrename(true);
        } else {
            if (p_aLHS == SQLSchemaPackage.eINSTANCE.getSQLObject_Description()) {
                // a change between a null and an empty description is not flagged as a comment change
                if ((p_oRHS != null || !"".equals(p_oLHS)) //$NON-NLS-1$
                        && (p_oLHS != null || !"".equals(p_oRHS))) {//$NON-NLS-1$
                    ciw.setComment(true);
                }
            } else {
                ciw.setAlter(true);
                ciw.setPropertiesMatched(false);
            }
        }
    }

    protected void noMatchHook(EObject p_lhs, EObject p_rhs) {
        Debug.assertion("I can't have both null", !(p_lhs == null && p_rhs == null)); //$NON-NLS-1$
        CompareItemWrapper wrapper = addWrapper(p_lhs, p_rhs, null, null);
        // an object without a key (as an annotation of a dropped foreign key) gets no wrapper
        if (wrapper == null) {
            return;
        } else if (p_lhs == null) {
            wrapper.setCreate(true);
        } else if (p_rhs == null) {
            wrapper.setDrop(true);
        } else {
            // check if we're a rename or not
            if (m_helper.containsSource(m_pkp.identify((p_lhs)))) {
                wrapper.setrename(true);
            }
        }
    }

    private CompareItemWrapper addWrapper(EObject p_lhs, EObject p_rhs, EStructuralFeature feature, Object value) {
        PKey leftPKey = null;
        PKey rightPKey = null;
        CompareItemWrapper ciw = null;

        if (p_lhs == null) {
        	PKey pkey = getPKeyProvider().identify(p_rhs);
            ciw = addWrapperIfNotFound(pkey, null, p_rhs);
        } else if (p_rhs == null) {
        	PKey pkey = getPKeyProvider().identify(p_lhs);
            ciw = addWrapperIfNotFound(pkey, p_lhs, null);
        } else {
	        // Both sides are identified, because after a rename the right-hand pkey differs from
	        // the left-hand one.
	        leftPKey = getPKeyProvider().identify(p_lhs);
	        rightPKey = getPKeyProvider().identify(p_rhs);
	
	        /*
	         * When we have a rename we will not recognize this rename if we just get
	         * the new pkeys from the rhs model. so instead of checking for a null lhs
	         * we have to check that the pkeys are different.
	         */
	        if (leftPKey != null && leftPKey.equals(rightPKey)) {
	            // Equal keys and a rename both file the wrapper under the left pkey. The right
	            // pkey is used only when the left object has no identity.
	            ciw = addWrapperIfNotFound(leftPKey, p_lhs, p_rhs);
	        } else if (leftPKey != null) {
	            ciw = addWrapperIfNotFound(leftPKey, p_lhs, p_rhs);
	        } else if (rightPKey != null) {
	            ciw = addWrapperIfNotFound(rightPKey, p_lhs, p_rhs);
	        } else {
	            // Neither side has a pkey, so no wrapper is created and null is returned; callers
	            // that use the result directly must cope with that.
	            ciw = null;
	        }
        }
        return ciw;
    }

    private CompareItemWrapper addWrapperIfNotFound(PKey p_pkey, EObject p_lhs, EObject p_rhs) {
    	if (p_pkey == null) {
    		return null;
    	}
        // The first pair recorded for a pkey wins. Later calls with the same key return that
        // wrapper unchanged and ignore the objects passed in.
        CompareItemWrapper ciw = (CompareItemWrapper) getWrapperMapInternal().get(p_pkey);
        if (ciw == null) {
        	// FIXME - should pkey be passed in here to, or is
        	// EObject enough/or can we derive from the objects themselves?
            ciw = m_clProvider.createCompareItemWrapper(p_lhs, p_rhs);
            getWrapperMapInternal().put(p_pkey, ciw);
        }
        return ciw;
    }

    protected void pkeyUnsupportedHook(boolean p_isLHS, EObject p_eobj) {
    }

    protected void referenceNotEqualHook(boolean p_isLHS, EObject p_eobj, EReference p_reference, Object p_val) {
        EObject left = null;
        EObject right = null; 
        if (p_isLHS) {
            left = p_eobj;
        } else {
            right = p_eobj;
        }
        CompareItemWrapper ciw = addWrapper(left, right, p_reference, null);
        if (ciw != null) {
            ciw.setAlter(true);
        }

        // A changed reference also wraps its target object, paired with whatever the other model
        // holds under the same pkey, which may be null.
        if (p_val instanceof EObject) {
        	// wrap up the referenced object together with its counterpart in the other model
            PKey id = getPKeyProvider().identify((EObject) p_val);
            if (id != null) {
                if (p_isLHS) {
                    EObject rhs = getPKeyProvider().find(id, m_right);
                    addWrapperIfNotFound(id, (EObject) p_val, rhs);
                } else {
                     EObject lhs = getPKeyProvider().find(id,m_left);
                     addWrapperIfNotFound(id,lhs,(EObject)p_val);        	
                }
            }
        }
    }

    
    protected void referencesNotEqualHook(EObject p_eLHS, ArrayList p_aLHS, EObject p_eRHS, ArrayList p_aRHS,
            EReference p_reference) {
        /*
         * This method is called when multi-valued references are not equal. multi-valued references are references
         * which point to many objects.
         */
        CompareItemWrapper ciw = addWrapper(p_eLHS, p_eRHS, p_reference, null);
        // An unidentifiable pair returns null here and is not marked.
        if (ciw != null) {
            ciw.setAlter(true);
        }
    }
    
    /**
     * Determines whether the LHS and RHS are different or not. Objects that can't be matched at all are reported
     * through noMatchHook.
     */
    protected boolean equalSingleObject(EObject p_lhs, EObject p_rhs) {
        // Identity covers two nulls as well, so a pair that is absent on both sides counts as
        // equal and never reaches noMatchHook.
        if (p_lhs == p_rhs) { // same object (or both are null)
            return true;
        } else if (p_lhs == null || p_rhs == null || p_lhs.eClass() != p_rhs.eClass()) {
            noMatchHook(p_lhs, p_rhs);
            return false;
        }

        // now check attributes first then references
        boolean tEquals = equalAttributes(p_lhs, p_rhs);
        if (equalReferences(p_lhs, p_rhs) && tEquals) {
            return true;
        }
        return false;
    }
    
    /**
     * Returns the list of wrapped differences.
     */
    public List/* <CompareItemWrapper> */getDifferences() {
        // A fresh list is returned, so callers can modify it without touching the map. It is empty
        // if getWrapperMap has not run a walk yet.
        return new ArrayList(getWrapperMapInternal().values());
    }

    private PKeyMap getWrapperMapInternal() {
        if (m_wrapperMap == null) {
            m_wrapperMap = new PKeyMap();
        }
        return m_wrapperMap;
    }

    public PKeyMap getWrapperMap() {
        // The walk runs lazily and only once, on the first call that finds the map still null. A
        // walk that records no difference leaves the map unset and runs again next time.
        if (m_wrapperMap == null) {
        	// if we're in delta reporting mode there may not be any options
        	// passed in and thus hints set
            if (m_feOptions != null && m_feOptions.isHints()) {
                walkWithHints();
            } else {
                walk(m_left, m_right);
            }
        }
        return getWrapperMapInternal();
    }

    private void calculateHints() {        
        // create a new Delta between the LHS and RHS models
        Database lhsDB = (Database)(m_left instanceof Database ? m_left : containmentService.getRootElement(m_left));
        Database rhsDB = (Database)(m_right instanceof Database ? m_right : containmentService.getRootElement(m_right));
        Delta delta = new DeltaImpl(lhsDB, rhsDB);
        DiffFindDifferenceHints hintsDiffVisitor = new DiffFindDifferenceHints(m_feOptions);
        delta.accept(hintsDiffVisitor);
        // store any discovered hints into the m_feOptions variable
        hintsDiffVisitor.setHints(m_feOptions);
    }

    protected void walk(List lhsChildren, List rhsChildren) {
        if (lhsChildren != null) {
            // Matched right children are removed from rhsChildren, so the second loop below sees
            // only right-side objects with no left partner and walks them as creates.
            for (Iterator lit = lhsChildren.iterator(); lit.hasNext() && m_walking;) {
                EObject lchild = (EObject) lit.next();
                EObject rchild = null;
                if (!visited.contains(lchild)) {
                    // look for siblings
                    for (Iterator i = rhsChildren.iterator(); i.hasNext();) {
                        EObject candidate = (EObject) i.next();
                        if (compareSiblings(lchild, candidate)) {
                            rchild = candidate;
                            break;
                        }
                    }
                    if (rchild != null) {
                        // remove it from the right list
                        rhsChildren.remove(rchild);
                    }
                    walk(lchild, rchild);
                }
            }
        }
        if (rhsChildren != null) {
            // Only m_walking is checked in the first loop while this loop calls isWalking(); both
            // stop the walk early once walking ends.
            for (Iterator rit = rhsChildren.iterator(); rit.hasNext() && isWalking();) {
                EObject rchild = (EObject) rit.next();
                if (!visited.contains(rchild)) {
                    // all i have left is a generic walk
                    walk(null, rchild);
                }
            }
        }
    }
    
    /**
     * Walking a Database is problematic because we cant simply compare the schemas in one iteration and then the
     * Privileges on the schemas. There is one Privilege per user and they are combined in the one List. So we have to
     * construct two separate lists, one for source and one for target and then compare both list of Privileges by using
     * their PKey.
     * 
     * @param p_lhs
     * @param p_rhs
     */
    protected void walkDatabase(EObject p_lhs, EObject p_rhs) {
        // Both sides must be databases; otherwise privileges are not walked at this level at all.
        if (p_lhs == null || !(p_lhs instanceof Database) || p_rhs == null || !(p_rhs instanceof Database)) {
            return;
        }
        // mark the roots as visited... in general the walker prefers
        // visitation in the walk method - in this case there is no
        // difference between lhs and rhs being visited
        visited.add(p_lhs);
        visited.add(p_rhs);
        List<Privilege> leftPrivileges = ((Database) p_lhs).getPrivileges();
        List<Privilege> rightPrivileges = ((Database) p_rhs).getPrivileges();
        // The copies matter because walk removes matched entries from the right list.
        ArrayList leftCopy = new ArrayList(leftPrivileges.size());
        ArrayList rightCopy = new ArrayList(rightPrivileges.size());
        for (Privilege o : leftPrivileges) {
            leftCopy.add(o);
        }
        for (Privilege o : rightPrivileges) {
            rightCopy.add(o);
        }        
        walk(leftCopy, rightCopy);
    }

    private void walkWithHints() {
    	// work out the diff hints pkeys, and add the pkeys of the 
    	// parents to ensure we have walked them
        Set<PKey> hints = addParentsIfNeeded(m_feOptions.getHints());          
        
        // walk the privileges held directly on the database
        walkDatabase(m_left, m_right);   
        
        // The forward walk must run before the undo walk. The undo walk reuses the static
        // impacted-pkey set filled here, which is shared by every instance.
        if (!m_feOptions.isUndo()) {
            //
            // this is the forward case, ie, generating forward DDL (create)
            //
            // record the pkeys of impacted objects so the reverse case can walk them as well
            s_undoImpactedPKeys = new HashSet<PKey>();
            
            walkHints(hints);    // walk the diff hints
            
        } else {
            //
            // this is the reverse case, ie, generating reverse DDL (drop)
            //
            // add the pkeys of objects impacted during the forward walk to the hints to be walked
            if (s_undoImpactedPKeys != null && !s_undoImpactedPKeys.isEmpty()) {
                // Impacted keys from the forward walk are already translated to their new names.
                // Together with the hints, they are translated again below for the undo side.
                PKey[] pkeyArray = s_undoImpactedPKeys.toArray(new PKey[s_undoImpactedPKeys.size()]);
                hints.addAll(Arrays.asList(pkeyArray));
            }
            
            walkHints(translateRenameOperations(m_helper, hints));
        }

        /*
         * find privileges in the diff map whose target objects were not covered
         * by the hints, and walk the schema-level parent of those targets so they
         * get covered in the output
         */
        List<CompareItemWrapper> matches = new ArrayList(getWrapperMapInternal().values());
        for (Object o : matches) {
            CompareItemWrapper wrapper = (CompareItemWrapper) o;
            
            // The right object is preferred, so a dropped privilege (no right object) falls back
            // to its left object.
            Object obj = wrapper.getRight();
            if (obj == null) {
                obj = wrapper.getLeft();
            }
            
            if (obj instanceof Privilege) {
                PKey privPKey = getPKeyProvider().identify((EObject) obj);
                if (!hints.contains(privPKey)) {
                    PKey targetObjectPKey = getPrivilegeTargetObjectPKey((Privilege)obj);
                    // A privilege on the database itself needs no parent walk, because
                    // walkDatabase has already covered database-level privileges.
                    if (targetObjectPKey != null && !(targetObjectPKey instanceof SQLDatabasePKey)) {
                        PKey parent = getParentIfNeeded(targetObjectPKey);                            
                        if (parent != null && !hints.contains(parent)) {
                            // The parent is added to hints before it is walked, so later
                            // privileges with the same target parent do not walk it again.
                            hints.add(parent);
                            walkHints(parent);
                        }
                    }
                }
            }
        }
    }

    private void walkHints(Set<PKey> p_pkeys) {
        for (Iterator it = p_pkeys.iterator(); it.hasNext();) {
            PKey alterPKey = (PKey) it.next();
            walkHints(alterPKey);
        }
    }
    
    public void walkHints(PKey p_alterPKey) {
        // A pkey that already has a wrapper is not walked again. This also ends the recursion
        // through impacted objects, as long as each walk records a wrapper for its key.
        if (getWrapperMapInternal().get(p_alterPKey) == null) {
        	PKey lhsAlterPKey = p_alterPKey;
        	PKey rhsAlterPKey = p_alterPKey;
        	// look the lhs object up by its old name
        	lhsAlterPKey = translateRenameOperation(m_revRename, rhsAlterPKey);              
                 
        	EObject lhs = getPKeyProvider().find(lhsAlterPKey, m_left);
        	EObject rhs = getPKeyProvider().find(rhsAlterPKey, m_right);

        	// When neither model holds the object, lhs and rhs are set to the same object from the
        	// shared database. That object is not walked, but it is still used below to find
        	// impacts.
        	if (lhs == null && rhs == null) {
                // if we're here then the RHS pkey and LHS pkey could not be found in any
                // of the models. This means something was added or dropped from the SHARED side.
                // So lets attempt to walk the SHARED database and see what happens...
            	ConnectionInfo info = m_feOptions.getConnectionInfo();
            	if (info != null && info.getSharedDatabase() != null) {
            		Database catalog = info.getSharedDatabase();
                	lhs = getPKeyProvider().find(lhsAlterPKey, catalog);
                	if (lhs == null) {
                		rhs = getPKeyProvider().find(rhsAlterPKey, catalog);
                		lhs = rhs;
                	} else {
                		rhs = lhs;
                	}
            	}
        	} else {
                walk(lhs, rhs);
            }      	     	      	
        	
        	/*
        	 * once we've walked the referenced object we take the
        	 * second step of walking every node that's impacted
        	 * by that (referenced) object
        	 */
            EObject impactor = m_feOptions.isUndo() ? rhs : lhs;
            if (impactor != null) {
            	Set<PKey> impacts = new HashSet<PKey>();
            	impacts.addAll(getImpactedPKeys(impactor)); 
            	if (!m_feOptions.isUndo()) {
            	    // The static set is created only in the forward branch of walkWithHints;
            	    // calling walkHints(PKey) directly before a forward walk would fail here.
            	    s_undoImpactedPKeys.addAll(impacts);
                } 
            	// Recursion through impacts ends because already wrapped keys are skipped at the
            	// top of this method.
            	walkHints(impacts);
            }
        }        
    }
    
	private Collection<PKey> getImpactedPKeys(EObject p_impactor) 
	{
		Set<PKey> results = new HashSet<PKey>();		
		
		ImpactedObjectAdapter adapter = m_feOptions.getImpactedObjectAdapter();
		if (adapter != null) {
			List<EObject> impacts = adapter.getImpactedObjects(p_impactor);
			if (impacts != null) {
				for (EObject impact : impacts) {
					PKey key = getPKeyProvider().identify(impact);
					if (key != null) {
	                    if (!m_feOptions.isUndo()) {
	                        // In forward mode the impacted key is renamed to its new name. That
	                        // value is used only when the impact has no schema-level parent.
	                        key = translateRenameOperation(m_helper, key);
	                    }
						PKey parent = findParentOfSchemaPKey(impact);
						if (parent != null) {
	                        if (m_feOptions.isUndo()) {
                                PKey renamedParentPKey = translateRenameOperation(m_revRename, parent);
                                // In undo mode a parent that already has a wrapper is left out, so
                                // it is not walked again.
                                if (getWrapperMapInternal().get(renamedParentPKey) == null) {
                                    results.add(renamedParentPKey);
                                }
	                        } else {
    							results.add(parent);
	                        }
						} else {
							results.add(key);
						}
					}
				}
	
				// Both paths return the same set, which is empty when there is no adapter or no
				// impact list.
				return results;
			}
		}
		
		return results;
	}

	private PKey getPrivilegeTargetObjectPKey(Privilege privilege) {

		if ((privilege != null) && (privilege instanceof Privilege)) {

			SQLObject targetObject = privilege.getObject();
			return getPKeyProvider().identify(targetObject);
		}

		return null;
	}
	
    private Set<PKey> addParentsIfNeeded(Set<PKey> hints) {
        Set<PKey> hintsWithParents = new LinkedHashSet<PKey>(hints.size());
        for (Iterator it = hints.iterator(); it.hasNext();) {
            PKey key = (PKey) it.next();
            PKey parent = null;
            // A privilege hint brings in its parent pkey and also the pkey of the object it grants
            // on, taken from the right model first and then the left.
            if (key instanceof SQLPrivilegePKey) {
                parent = ((SQLPrivilegePKey)key).getParentPKey();
                Privilege privilege = (Privilege)getPKeyProvider().find(key, m_right);
                if (privilege == null) {
                    privilege = (Privilege)getPKeyProvider().find(key, m_left);
                }
                PKey targetObjPKey = getPrivilegeTargetObjectPKey(privilege);
                // This tests a PKey against Database, so the check never excludes a database
                // target's key.
                if (targetObjPKey != null && !(targetObjPKey instanceof Database)) {
                    hintsWithParents.add(targetObjPKey);                 
                }
            } else {
                parent = getParentIfNeeded(key);
            }
            if (parent != null) {
                hintsWithParents.add(parent);
            }
        }
        return hintsWithParents;
    }

    private PKey getParentIfNeeded(PKey hintPKey) {
    	// A key found in neither model is returned as it is. A found object with no schema-level
    	// parent also falls back to its own key.
    	PKey parent = hintPKey;
        EObject child = getPKeyProvider().find(hintPKey, m_right);
        if (child == null) {
            child = getPKeyProvider().find(hintPKey, m_left);
        }
        if (child != null) {
            parent = findParentOfSchemaPKey(child);  
            if (parent == null) {
            	parent = hintPKey;
            }
        }
        return parent;
    }

    /**
     * Finds a SCHEMA level parent for the p_child and returns its pkey. When storing object pkeys for hints, they need
     * to be done against some sort of schema. This routine does that. For example a column hint needs to be created
     * against the schema rather than the table if the table doesn't live on the RHS schema.
     */
    private PKey findParentOfSchemaPKey(EObject p_child) {
        EObject parent = findAncestorOfSchema(p_child);
        // An object that is itself the returned ancestor yields null, so callers fall back to the
        // object's own key.
        if (parent == null || parent == p_child) {
            return null;
        }
        return CMEDemoPlugin.getDefault().getPKeyProvider().identify(parent);
    }

    /**
     * This routine finds the schema (if any) that corresponds to p_object and returns it. If the schema doesn't exist
     * on the other side, then that schema is returned; otherwise the child of the schema on the path to p_object is
     * returned. Returns null when p_object is not contained in a schema.
     */
    private EObject findAncestorOfSchema(EObject p_object) {
        if (p_object == null) {
            return null;
        }
        EObject ansestorOfSchema = p_object;
        // The walk climbs containers until the first Schema. The last non-schema node seen is the
        // schema's child on the path to p_object.
        for (EObject parent = containmentService.getContainer(p_object); parent != null; parent = containmentService
                .getContainer(parent)) {
            if (parent instanceof Schema) {
            	/**
            	 * We've found the schema, but we need to check
            	 * whether it exists on the other side, since there
            	 * may be no schema on the other side!
            	 */            	
            	PKey parentPKey = CMEDemoPlugin.getDefault().getPKeyProvider().identify(parent);  
            	EObject otherParent = null;
            	if (parentPKey != null) {
                    // Going forward the schema is looked for on the left, and when undoing on the
                    // right, which is the side it may be missing from.
                    if (!m_feOptions.isUndo()) {
                        otherParent = getPKeyProvider().find(parentPKey, m_left);
                    }
                    else {
                       otherParent = getPKeyProvider().find(parentPKey, m_right);		          	   
                    }
            	}
            	if (otherParent == null) {
                    // If the schema does not exist on the other side, the whole schema is returned
                    // instead of the child, so the schema itself gets walked.
                    return parent;
            	}
                return ansestorOfSchema;
            }
            ansestorOfSchema = parent;
        }
        return null;
    }

    /**
     * This routine looks through the keys set and translates any renamed element found into its final representation
     * (ie, if the NEW value is table2, and the OLD value was table1, then it will return table2pkey rather than
     * table1pkey).
     */
    public Set<PKey> translateRenameOperations(RenameHelper renamer, Set<PKey> keys) {
        HashSet<PKey> result = new HashSet<PKey>();
        for (Iterator it = keys.iterator(); it.hasNext();) {
            PKey key = (PKey)it.next();
            result.add(translateRenameOperation(renamer, key));
        }
        return result;
    }
    
	public PKey translateRenameOperation(RenameHelper renamer, PKey p_key) {
		
		PKey candidate = p_key;
		// A directly renamed key takes its target. Otherwise a nested key whose parent was renamed
		// is reparented; for example, a column of table1 becomes the same column under table2.
		if (renamer.containsSource(candidate)) {
		    candidate = renamer.getTarget(candidate);
		}
		else if (p_key instanceof NestedSQLPkey) {
			NestedSQLPkey nestedKey = (NestedSQLPkey)p_key;
			PKey parentPKey = nestedKey.getParentPKey();
			if (parentPKey != null){
			    // A parent with no rename entry gives null here, and the key is then returned
			    // unchanged.
			    PKey originalParent = renamer.getTarget(parentPKey);
			    if (originalParent != null) {
			        candidate = nestedKey.reparent(originalParent);
			    }
			}
		}
		return candidate;
	}

    /**
     * Should this node be walked or not ?
     */
    protected boolean isIncluded(EObject p_obj) {
        return m_filter.isIncluded(p_obj);
    }

    public static String copyright() {
        return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
    }

    /**
     * Lazily creates the PKeyProvider for the right model, or for the left model if there is no right one.
     */
    public PKeyProvider getPKeyProvider() {
        if (m_pkp == null) {
            // The provider is built once from the right model, or the left when there is no right.
            // Later calls reuse it whichever side they identify.
            EObject tmp = m_right;
            if (tmp == null) {
                tmp = m_left;
            }
            m_pkp = CMEDemoPlugin.getDefault().getPKeyProvider(tmp);
        }
        return m_pkp;
    }

    /**
     * Returns true if the two objects have the same identity. Uses the PKeyProvider to determine identity.
     *  
     */
    protected boolean compareSiblings(EObject sibling, EObject candidate) {
        if (candidate == null) {
            return false;
        }
        PKey siblingPKey = getPKeyProvider().identify(sibling);        
        if (siblingPKey != null && siblingPKey.equals(getPKeyProvider().identify(candidate))) {
            return true;
        }
        // in the case of a rename, sibling is LHS, candidate is RHS.
        // If the pkey of sibling is in the rename list then they must be siblings...

        PKey renamePK = m_helper.getTarget(siblingPKey);
        if (renamePK != null) {
            return renamePK.denotesObject(candidate);
        } 
        else if (siblingPKey instanceof NestedSQLPkey) {
            NestedSQLPkey nestedKey = (NestedSQLPkey)siblingPKey;
            PKey candidatePKey = m_pkp.identify(candidate);
            if (candidatePKey == null) {
                return false;
            }
            PKey candidateParentPKey = candidatePKey.getParentPKey();
            if (candidateParentPKey == null) {
                return false;
            }
			// Nested objects match when the sibling's key, moved under the candidate's parent,
			// equals the candidate's key, so children keep their pairing when the parent is
			// renamed.
			PKey testPKey = nestedKey.reparent(candidatePKey.getParentPKey());
			if (testPKey != null && testPKey.equals(candidatePKey)) {
				return true;
			}
        }
        return false;
    }
    
    /*
     * Returns the contained elements of the object, plus its privileges
     */
    protected Collection getChildren(EObject o) {
        Collection result = null;

        if (o != null) {
            ContainmentService service = CMESqlPlugin.getDefault().getContainmentService();
			// Privileges are appended to the collection the containment service returns, so they
			// are walked like contained children. A null object yields null.
			result = service.getContainedElements(o);			
            if (o instanceof SQLObject) {
				result.addAll(((SQLObject)o).getPrivileges());
            }
        }

        return result;
    }
}
