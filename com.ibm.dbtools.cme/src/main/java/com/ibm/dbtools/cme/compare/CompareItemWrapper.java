/*
 * Wraps a pair of compared model objects, left and right, and decides which schema actions the
 * pair calls for. The constructor records which side exists, takes the pair's key and EClass from
 * the left object, or from the right when the left is absent, and sets the create or drop flag.
 * Callers then set action flags and OR in force bits. isCreate, isDrop and isAlter combine both
 * kinds of state, so a force can turn an alter into a drop and re-create or suppress a create or
 * drop. Children of both sides are matched by key through the subclass's PKeyProvider.
 */
package com.ibm.dbtools.cme.compare;

import com.ibm.dbtools.common.compare.CompareItem;
import com.ibm.datatools.core.DataToolsPlugin;
import com.ibm.dbtools.cme.db2.luw.internal.LUWModel;
import com.ibm.dbtools.cme.sql.pkey.PKey;
import com.ibm.dbtools.cme.sql.pkey.PKeyProvider;
import com.ibm.dbtools.cme.sql.pkey.PKeyed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentService;

/**
 * Wraps a CompareItem object
 */
public abstract class CompareItemWrapper implements PKeyed {

  /**
   * Force values are bit flags combined with OR; UNFORCED is the empty mask, so
   * FORCE_IMPLICIT_DROP | FORCE_EXPLICIT_DROP is 10.
   */
  public static final int UNFORCED = 0;
  public static final int FORCE_IGNORE = 1;
  public static final int FORCE_IMPLICIT_DROP = 2;
  public static final int FORCE_IMPLICIT_CREATE = 4;
  public static final int FORCE_EXPLICIT_DROP = 8;
  public static final int FORCE_EXPLICIT_CREATE = 16;

  /**
   * Bit mask of the force constants; addForced only adds bits, and setForced replaces the whole
   * mask.
   */
  private int m_forced;
  private boolean m_drop;
  private boolean m_unload;
  private boolean m_create;
  private boolean m_reload;
  private boolean m_alter;
  private boolean m_grant;
  private boolean m_rename;
  
  private boolean m_revoke;
  private boolean m_propertiesMatched = true;
  /**
   * Set only by the constructor that takes a CompareItem; getName, getAncestor, the value getters,
   * isLeaf and setParent all read through it.
   */
  private CompareItem m_item;
  private EClass m_eclass;
  private PKey m_pkey;
  private EObject m_left;
  private EObject m_right;

  /**
   * @param p_item
   */
  private CompareItemWrapper(CompareItem p_item) {
    this(p_item.getLeft(), p_item.getRight());
    m_item = p_item;
  }

  /**
   * At least one side must be non-null. When both are present, neither create nor drop is set, and
   * any alter flag must come from setAlter.
   */
  public CompareItemWrapper(EObject lhs, EObject rhs) {
    if (lhs==null && rhs==null)throw new IllegalStateException("Invalid CompareItem because source and target are both null"); //$NON-NLS-1$
    m_left=lhs;
    m_right=rhs;
    EObject obj = (lhs!=null) ? lhs : rhs;
    m_pkey = getPKeyProvider().identify(obj);
    if (lhs==null) {
      m_create=true;
    } else if (rhs== null) {
      m_drop=true;
    }
    m_rename = false;
    m_eclass=obj.eClass();
  }

  /**
   * @param p_force
   */
  public void addForced(int p_force) {
    m_forced |= p_force;
  }

  /**
   * @param p_force
   * @return
   */
  public boolean isForced(int p_force) {
    // Zero needs its own test because any mask ANDed with 0 equals 0; with m_forced 10,
    // isForced(2) is true, isForced(6) is false because bit 4 is missing, and isForced(0) is
    // false.
    if (p_force==0) {
      if (p_force == m_forced) {
        return true;
      }
      return false;
    } if ((m_forced & p_force) == p_force) {
      return true;
    }
    return false;
  }

  public boolean isAlter() {
    // Alter is reported only when no force bit at all is set, so even FORCE_IGNORE suppresses it.
    if (m_alter && isForced(UNFORCED)) {
      return true;
    }
    return false;
  }

  public boolean isCreate() {
    // An implicit-create force vetoes the create; otherwise the create comes from the create flag,
    // from an alter paired with either drop force, or from an explicit create. With m_alter true
    // and m_forced 8, isCreate and isDrop are true and isAlter is false.
    if (!isForced(FORCE_IMPLICIT_CREATE) && (m_create
                                             || (m_alter && (isForced(FORCE_IMPLICIT_DROP) || isForced(FORCE_EXPLICIT_DROP)))
                                             || isForced(FORCE_EXPLICIT_CREATE))) {
      return true;
    }
    return false;
  }
  public boolean isDrop() {
    // An implicit-drop force vetoes the drop, even when the right side is missing.
    if (!isForced(FORCE_IMPLICIT_DROP)&& (m_drop || isForced(FORCE_EXPLICIT_DROP))) {
      return true;
    }
    return false;
  }

  /**
   * @return Returns the forced.
   */
  public int getForced() {
    return m_forced;
  }

  /**
   * @return Returns the grant.
   */
  public boolean isGrant() {
    return m_grant;
  }

  /**
   * @return Returns the reload.
   */
  public boolean isReload() {
    return m_reload;
  }

  /**
   * @return Returns the revoke.
   */
  public boolean isRevoke() {
    return m_revoke;
  }

  /**
   * @return Returns the unload.
   */
  public boolean isUnload() {
    return m_unload;
  }

  /**
   * @param alter
   */
  public void setAlter(boolean alter) {
    this.m_alter = alter;
  }

  /**
   * @param create
   */
  public void setCreate(boolean create) {
    this.m_create = create;
  }

  /**
   * @param drop
   */
  public void setDrop(boolean drop) {
    this.m_drop = drop;
  }

  /**
   * @param forced
   *            The forced to set.
   */
  public void setForced(int forced) {
    this.m_forced = forced;
  }

  /**
   * @param grant
   *            The grant to set.
   */
  public void setGrant(boolean grant) {
    this.m_grant = grant;
  }

  /**
   * @param reload
   *            The reload to set.
   */
  public void setReload(boolean reload) {
    this.m_reload = reload;
  }

  /**
   * @param revoke
   *            The revoke to set.
   */
  public void setRevoke(boolean revoke) {
    this.m_revoke = revoke;
  }

  /**
   * @param unload
   *            The unload to set.
   */
  public void setUnload(boolean unload) {
    this.m_unload = unload;
  }

  public String toString() {
    StringBuffer buff = new StringBuffer();
    // One letter per action flag, or '-' when it is unset; a pair with no left side prints
    // "[C-------".
    buff.append("[").append((m_create ? 'C' : '-')).append((m_drop ? 'D' : '-')).append((m_alter ? 'A' : '-')) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            .append((m_reload ? 'R' : '-')).append((m_unload ? 'U' : '-')).append((m_grant ? 'G' : '-')) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            .append((m_revoke ? 'V' : '-')).append((m_rename ? 'N' : '-'));//$NON-NLS-1$ //$NON-NLS-2$
    // The force letters come from isForced, so 'U' shows only when the mask is empty.
    buff.append("\t forces[").append((isForced(UNFORCED) ? 'U' : '-')).append((isForced(FORCE_IGNORE) ? 'I' : '-')).append(":IMPLICIT[") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
    .append((isForced(FORCE_IMPLICIT_DROP) ? 'D' : '-')).append((isForced(FORCE_IMPLICIT_CREATE) ? 'C' : '-')).append("] EXPLICIT[") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    .append((isForced(FORCE_EXPLICIT_DROP) ? 'd' : '-')).append((isForced(FORCE_EXPLICIT_CREATE) ? 'c' : '-')).append("]]");  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    return buff.toString();
  }
  
  public boolean isExactMatch() {
    // isADifference returns true for every item, so this returns false.
    return !isADifference(m_item);
  }

  

  /**
   * @return Returns the propertiesMatched.
   */
  public boolean isPropertiesMatched() {
    return m_propertiesMatched;
  }

  /**
   * @param value
   *            The propertiesMatched to set.
   */
  public void setPropertiesMatched(boolean value) {
    m_propertiesMatched = value;
  }

  /**
   * @param f
   * @return
   */
  public boolean isPropertyMatched(EStructuralFeature f) {
    // Without both sides there is nothing to compare, so the property counts as unmatched.
    if (getLeft() == null || getRight() == null) { //should be catching these cases with isCreate(), isDrop()
      return false;
    }

    Object leftValue = getLeft().eGet(f);
    // Equality that tolerates null: both values null match, and only a left null against a
    // non-null right fails.
    if (leftValue == null) {
      if (getRight().eGet(f) == null) {
        return true;
      } else {
        return false;
      }
    } else {
      return getLeft().eGet(f).equals(getRight().eGet(f));
    }
  }

  public EClass getEClass() {
    return m_eclass;
  }

  public int getNumberOfProperties() {
    throw new UnsupportedOperationException();
  }

  private boolean isPropertyMatched(int index) {
    throw new UnsupportedOperationException();
  }

  public boolean isDependentsMatched() {
    throw new UnsupportedOperationException();
  }

  /**
   * With left child keys {A,B} and right child keys {B,C}, the result holds the left side's B
   * element.
   */
  public Collection getMatchedSchemaNodes() {
    Map res = getChildrenByKey(getLeft()); // contained elements of the left, by key
    // Only children whose key both sides hold count as matched.
    res.keySet().retainAll(getChildrenByKey(getRight()).keySet());
    return new ArrayList(res.values());
  }

  public Collection getSourceOnlySchemaNodes() {
    throw new UnsupportedOperationException();
  }

  /**
   * With left child keys {A,B} and right child keys {B,C}, the result holds the right side's C
   * element.
   */
  public Collection getTargetOnlySchemaNodes() {
    Map res = getChildrenByKey(getRight()); // contained elements of the right, by key
    // Children whose key the left does not hold are collected here.
    res.keySet().removeAll(getChildrenByKey(getLeft()).keySet());
    return new ArrayList(res.values());
  }

  public PKey pkey() {
    return m_pkey;
  }

  /**
   * Searches LUWModel.types by identity and returns -1 when this EClass is not listed.
   */
  public int getTypeIndex() {
    EClass[] eclasses = LUWModel.types;
    int off = -1;
    for (int i = 0; i < eclasses.length; i++) {
      if (eclasses[i] == m_eclass) {
        off = i;
        break;
      }
    }
    return off;
  }
  
  public abstract PKeyProvider getPKeyProvider();


  public EObject getAncestor() {
    return m_item.getAncestor();
  }

  public Object getAncestorValue() {
    return m_item.getAncestorValue();
  }

  /**
   * Returns the elements contained by the left and right objects, without duplicates.
   */
  public List getChildren() {
    
    // The HashSet drops elements that both sides contain equally, but the returned list does not
    // keep containment order.
    Set set = new HashSet();
    ContainmentService cs = DataToolsPlugin.getDefault().getContainmentService();
    List r = new ArrayList();
    EObject obj = getLeft();
    if (obj!=null) {
      set.addAll(cs.getContainedElements(obj));
    } 
    obj=getRight();
    if (obj!=null) {
      set.addAll(cs.getContainedElements(obj));
    } 
    r.addAll(set);
    return r;
  }

  /**
   * Returns the elements contained by the object, keyed by their PKeys, in model order; none for
   * a null object.
   */
  private Map getChildrenByKey(EObject obj) {
    // LinkedHashMap keeps containment order; when two children share a key, the later child
    // replaces the value, while the key keeps its first position.
    Map res = new LinkedHashMap();
    if (obj!=null) {
      Iterator i = DataToolsPlugin.getDefault().getContainmentService().getContainedElements(obj).iterator();
      while (i.hasNext()) {
        EObject child = (EObject) i.next();
        res.put(getPKeyProvider().identify(child), child);
      }
    }
    return res;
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

  public CompareItem getParent(Map matchMap) {
    // Looks the pair up in the map by its left object, or by its right object when there is no
    // left; a missing entry yields null.
    Object o = getLeft();
    if (o==null) {
      o = getRight();
    }
    return (CompareItem)matchMap.get(o);
  }

  public EObject getRight() {
    return m_right;
  }

  public Object getRightValue() {
    return m_item.getRightValue();
  }

  public boolean isLeaf() {
    return m_item.isLeaf();
  }

  /**
   * @param parent
   */
  public void setParent(CompareItem parent) {
    this.m_item.setParent(parent);
  }

  public boolean isRename() {
    return m_rename;
  }

  /**
   * @param b
   */
  public void setrename(boolean b) {
    m_rename = b;    
  }
  
  public static boolean isADifference(CompareItem item) {
    return true;
  }
  
  public static String copyright() {
    return "Licensed Materials - Property of Example Corp. 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
  }

}
