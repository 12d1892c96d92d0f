package com.ibm.dbtools.common.compare;

import com.ibm.datatools.core.DataToolsPlugin;
import com.ibm.dbtools.sql.pkey.PKey;
import com.ibm.dbtools.sql.pkey.PKeyProvider;
import com.ibm.dbtools.sql.pkey.PKeyed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentService;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * Wraps a left/right pair of model objects and tracks the create, drop, alter,
 * rename and forced state of their comparison.
 */
public abstract class CompareItemWrapper implements PKeyed {
	public static final int UNFORCED = 0;
	/**
	 * Union of every force bit, 0x1F; FORCE_IMPLICIT_CREATE | FORCE_EXPLICIT_DROP, for example, is
	 * 4 | 8 = 12, and each constant must stay a distinct single bit for the masks to work.
	 */
	public static final int FORCE_MASK = CompareItemWrapper.FORCE_EXPLICIT_CREATE | 
		CompareItemWrapper.FORCE_EXPLICIT_DROP | CompareItemWrapper.FORCE_IMPLICIT_CREATE | 
		CompareItemWrapper.FORCE_IMPLICIT_DROP | CompareItemWrapper.FORCE_IGNORE;
	public static final int FORCE_IGNORE = 1;
	public static final int FORCE_IMPLICIT_DROP = 2;
	public static final int FORCE_IMPLICIT_CREATE = 4;
	public static final int FORCE_EXPLICIT_DROP = 8;
	public static final int FORCE_EXPLICIT_CREATE = 0x10;

	/**
	 * Bit set built from the FORCE_ constants; UNFORCED (0) means no bit is set.
	 */
	private int m_forced;
	private boolean m_drop;
	private boolean m_create; 
	private boolean m_alter;
	private boolean m_rename;
	private boolean m_comment;	
	
	/**
	 * Whether or not the properties matched - used for a leaf object.
	 */
	private boolean m_propertiesMatched = true;
	
	private CompareItem m_item;
	
	/**
	 * This class knows what type it should be at the creation of the instance and so can do this calculation once.
	 */
	protected EClass m_eclass;
	
	// the pkey is easy to get at
	private PKey m_pkey;
	
	// left and right model objects
	private EObject m_left;
	private EObject m_right;
	
	/**
	 * Counts calls to incrementAlters; nothing here resets it after construction.
	 */
	private int m_numberOfAlters;
	
	/**
	 * Can be used by other code to signal that this object should not be pruned out.
	 */
	private boolean prune;
	
	/**
	 * This field indicates in which order an operation should be executed.
	 */
	private int m_precedence;
	
	/**
	 * @param lhs the left model object, or null if it only exists on the right
	 * @param rhs the right model object, or null if it only exists on the left
	 */
	public CompareItemWrapper(EObject lhs, EObject rhs)
	{
	    // at least one of these must not be null:
	    if (lhs == null && rhs == null) {
	        // With both sides null there is no object to take the key or the EClass from.
	        throw new IllegalStateException("ERROR: Source and target are both null"); //$NON-NLS-1$
	    }
	    
	    m_left = lhs;
	    m_right = rhs;
	    
	    // The key and EClass come from the left object when present, so an item with both sides is
	    // identified by its left side.
	    EObject obj = lhs != null ? lhs : rhs;
		m_pkey = getPKeyProvider().identify(obj);
		
		// A missing left side means the object must be created, and a missing right side means it
		// must be dropped; when both are present neither flag is set.
		if (lhs == null) {
		    m_create = true;
		}
		else if (rhs == null) {
		    m_drop = true;
		}
		m_rename = false;
		
		// set the eclass up front
		m_eclass = obj.eClass();
		
		m_numberOfAlters = 0;
		prune = true;
		m_precedence = 0;
	}
	/**
	 * Adds the given force bits to this item.
	 * @param p_force
	 */
	public void addForced(int p_force) {
		m_forced |= p_force;
	}

	public boolean isForced(int p_force) {
	    // UNFORCED has no bits, so testing it with the mask would always succeed; it is instead
	    // true only when no force at all is set.
	    if (p_force == CompareItemWrapper.UNFORCED) {
	        if (m_forced == CompareItemWrapper.UNFORCED) {
	            return true;
	        }
	        else {
	            return false;
	        }
	    }
	    else if ((m_forced & p_force) == p_force) {
	        return true;
	    }
	    return false;
	}
	public boolean isAnyForced() {
		return isAnyForced(FORCE_MASK);
	}
	public boolean isAnyForced(int force) {
		// Unlike isForced, a single overlapping bit is enough here.
		if ((m_forced & force) != 0) {
			return true;
		}
		return false;
	}

	public boolean isAlter() {
		// Any force, including FORCE_IGNORE, suppresses the alter.
		if (m_alter && isForced(UNFORCED)) { 
			return true;
		}
		return false;
	}
	
	/**
	 * Returns <code>true</code> if this is an alter that is neither a drop nor a create.
	 */
	public boolean isSimpleAlterOnly() {
		if (isAlter() && !isDrop() && !isCreate()) {
			return true;
		}
		return false;
	}

	public boolean isCreate() {
		// An implicit create force hides the create even when m_create or an explicit create is
		// set, so this test must come first.
		if (isForced(FORCE_IMPLICIT_CREATE)) {
	        return false;
		}
		if (m_create || isForced(FORCE_EXPLICIT_CREATE)) {
			return true;
		}
		
		// A forced drop of an altered object turns the alter into a recreate, so it also reports a
		// create.
		if (m_alter && isAnyForced(FORCE_IMPLICIT_DROP | FORCE_EXPLICIT_DROP)) {
			return true;
		}
		return false;
	}

	public boolean isDrop() {
		// An implicit drop force hides the drop in the same way that an implicit create hides a
		// create.
		if (!isForced(FORCE_IMPLICIT_DROP)) {
			 if (m_drop || isForced(FORCE_EXPLICIT_DROP)) {
				return true;
			}
		}
		return false;
	}

	public boolean isRename() {
		return m_rename;
	}
	public int getForced() {
		return m_forced;
	}
	
	public boolean isComment() {
		return m_comment;
	}
	public void setComment(boolean value) {
		m_comment = value;
	}
	
	public void setAlter(boolean b) {
		m_alter = b;
	}
	public void setAlter() {
		// An alter only applies when the object exists on both sides.
		m_alter = m_left != null && m_right != null;
	}
	public void clearAlter() {
		m_alter = false;
	}
	
	public void setCreate(boolean b) {
		m_create = b;
	}
	public void setCreate() {
		m_create = m_right != null;
	}
	public void clearCreate() {
		m_create = false;
	}
	
	public void setDrop(boolean b) {
		m_drop = b;
	}
	public void setDrop() {
	    m_drop = getLeft() != null;
	}
	public void clearDrop() {
		m_drop = false;
	}
	public void setRename(boolean value) {
		m_rename = value;
	}
	/**
	 * @deprecated use setRename(boolean)
	 */
	@Deprecated
	public void setrename(boolean b) {
		if (b) {
			setRename();
		} else {
			clearRename();
		}
	}
	public void setRename() {
		m_rename = true;
	}
	public void clearRename() {
		m_rename = false;
	}
	/**
	 * Clearing the alter and the rename first leaves only the drop and create flags, each set only
	 * when its side exists.
	 */
	public void setDropCreate() {
		this.clearAlter();		
		this.clearRename();		
		this.setDrop();		
		this.setCreate();		
	}

	public void forceImplicitDropCreate() {
		// Each check runs before anything is added, so the isCreate test does not see the drop
		// force added by this call; only the missing half of a drop and create pair is forced.
		int force = UNFORCED;		
		if (!isDrop())
			force |= FORCE_IMPLICIT_CREATE;
	
		if (!isCreate())
			force |= FORCE_IMPLICIT_DROP;
		
		addForced(force );
	}
	
	public void forceExplicitDropCreate() {
		int force = UNFORCED;
		if (!isDrop())
			force |= FORCE_EXPLICIT_CREATE;
	
		if (!isCreate())
			force |= FORCE_EXPLICIT_DROP;
		addForced(force );
	}

	public void forceExplicitDropCreate2() {
	    // Unlike forceExplicitDropCreate, this forces by which sides exist, whatever the current
	    // drop and create state.
	    if (this.getRight() != null) {
	        addForced(FORCE_EXPLICIT_CREATE);	        
        }
	    if (this.getLeft() != null) {	    
	        addForced(FORCE_EXPLICIT_DROP);
	    }
	}
	public void setForced(int forced) {
		m_forced = forced;
	}
	public boolean isPrune() {
		return this.prune;
	}
	public void setPrune(boolean prune) {
		this.prune = prune;
	}
	public String toString() {
        StringBuilder buff = new StringBuilder();
        buff.append("[").append(m_create ? 'C' : '-').append(m_drop ? 'D' : '-') //$NON-NLS-1$
        	.append(m_alter ? 'A' : '-').append(m_rename ? 'N' : '-') //$NON-NLS-1$
        	.append(m_comment ? 'M' : '-'); //$NON-NLS-1$
        // 'U' shows only when no force bit is set; the explicit drop and create are printed in
        // lower case to tell them apart from the implicit ones.
        buff.append("\t forces[").append(isForced(UNFORCED) ? 'U' : '-') //$NON-NLS-1$
        	.append(isForced(FORCE_IGNORE) ? 'I' : '-')
        	.append(":IMPLICIT[").append(isForced(FORCE_IMPLICIT_DROP) ? 'D' : '-') //$NON-NLS-1$
        	.append(isForced(FORCE_IMPLICIT_CREATE) ? 'C' : '-')
        	.append("] EXPLICIT[").append(isForced(FORCE_EXPLICIT_DROP) ? 'd' : '-') //$NON-NLS-1$
        	.append(isForced(FORCE_EXPLICIT_CREATE) ? 'c' : '-')
        	.append("]]"); //$NON-NLS-1$
		return buff.toString();
	}
	
    /**
     * Returns a boolean indicating whether or not this match element is an exact match.
     * @return true if the wrapped item is not a difference
     */
    public boolean isExactMatch() {
        // isADifference always returns true, so this always returns false.
        return !isADifference(m_item);
    }
    
    /**
     * Returns whether or not the properties matched
     * @return the properties-matched flag
     */
    public boolean isPropertiesMatched() {
    	return m_propertiesMatched;
    }
    
    public void setPropertiesMatched(boolean value) {
    	m_propertiesMatched = value;
    }

    /**
     * Checks if the given feature of two match nodes matched
     * @param feature
     * @return false if either side is missing, otherwise whether both values are equal
     */
    public boolean isPropertyMatched(EStructuralFeature feature) {
    	EObject lhs = getLeft();
    	EObject rhs = getRight();
    	if (lhs == null || rhs == null) {
    		return false;
    	}
    	Object lhsValue = lhs.eGet(feature);
    	// Guards the call to equals; a null left value matches only a null right value.
    	if (lhsValue == null) {
    		Object rhsValue = rhs.eGet(feature);
    		return (rhsValue == null);
    	}
    	// The values are compared with the left value's equals method.
    	return getLeft().eGet(feature).equals(getRight().eGet(feature));
    }

	public abstract int getTypeIndex();
     
    public EClass getEClass()
    {
        return m_eclass;
    }

    /**
     * Not supported.
     */
    public int getNumberOfProperties()
    {
        // These members throw on every call, so callers must not rely on them.
        throw new UnsupportedOperationException();
    }

    /**
     * Not supported.
     */
    private boolean isPropertyMatched(int index)
	{
		throw new UnsupportedOperationException();
	}
    
    /**
     * Not supported.
     */
    public boolean isDependentsMatched()
    {
		throw new UnsupportedOperationException();
    }
    
    
    /** helpful method for subclasses to report back contained elements that exist on both sides */
    @Deprecated
    public Collection getMatchedSchemaNodes() {
    	Collection<CompareItem> res = new ArrayList<CompareItem>();
    	// getChildren returns EObjects here, so this cast to CompareItem fails unless a subclass
    	// overrides getChildren.
    	for (Object obj: getChildren()) {
        	CompareItem childItem = (CompareItem) obj;
        	if (childItem.getLeft() != null && childItem.getRight() != null)
        		res.add(childItem);
    	}
    	return res;
    }    
    
    /** Not supported. */
    @Deprecated
    public Collection<Object> getSourceOnlySchemaNodes() {
    	throw new UnsupportedOperationException();
    }
    
    /**
     * @return the primary key computed at construction
     */
    public PKey pkey()
    {
        return m_pkey;
    }
    public EObject getAncestor() {
        // The delegating getters use m_item, which nothing in this class assigns, so each call
        // depends on a subclass setting it.
        return m_item.getAncestor();
    }
    public Object getAncestorValue() {
        return m_item.getAncestorValue();
    }
    
    public List<EObject> getChildren() {
    	ContainmentService cs = 
    		DataToolsPlugin.getDefault().getContainmentService();
    	// Collected through a set so that a child reached from both sides appears once; in model
    	// order, the left's first (an ALTER TABLE adds its new columns in the order the right
    	// table holds them).
    	Set<EObject> children = new LinkedHashSet<EObject>();
    	
    	// walk through left eobj's children
    	EObject obj = getLeft();
    	if (obj != null) {
    		Collection<EObject> elems = cs.getContainedElements(obj);
    		children.addAll(elems);
    	}
    	// walk through right eobj's children
    	obj = getRight();
    	if (obj != null) {
    		Collection<EObject> elems = cs.getContainedElements(obj);
    		children.addAll(elems);
    	}
    	return new ArrayList<EObject>(children);
    }
    public EObject getLeft() {
        return m_left;
    }
    public Object getLeftValue() {
        return m_item.getLeftValue();
    }
    public String getName() {
        return m_item.getName();
    }
    /**
     * Looks up the left object, or the right one if there is no left, in the given map.
     * @param matchMap the map to match up the nodes
     * @return the mapped item, or null if none is found
     */
    public CompareItem getParent(Map<Object, CompareItem> matchMap) {
    	// Uses the left object first, so the key is the same object chosen for the primary key.
    	Object o = getLeft();
    	if (o == null)
    		o = getRight();
        return matchMap.get(o);
    }
    public EObject getRight() {
        return m_right;
    }
    
    public EObject getLeftOrRightIfNull() {
    	return m_left != null ? m_left : m_right;
    }
    
    public EObject getRightOrLeftIfNull() {
    	return m_right != null ? m_right : m_left;    	
    }
    
    public Object getRightValue() {
        return m_item.getRightValue();
    }
    public boolean isLeaf() {
        return m_item.isLeaf();
    }
    public void setParent(CompareItem parent) {
        m_item.setParent(parent);
    }

    public void setPrecedence(int p_rank) {
    	m_precedence = p_rank;
    }
    
    public int getPrecedence() {
    	return m_precedence;
    }
    
    public int incrementAlters() {
    	return ++m_numberOfAlters;
    }
    
    public int getNumberOfAlters() {
    	return m_numberOfAlters;
    }
    
    /** is this item an unmatched item or does it have differences? Always reports true. */
    public static boolean isADifference(CompareItem item) {
    	return true;
    }
    
    public abstract PKeyProvider getPKeyProvider();

}
