/*
 * Records that an object must be created: the object itself, its key, its parent's key, and
 * optionally the containment reference it belongs under, plus ordering data. The shorter
 * constructors derive the missing keys and chain down to the four-argument one, which is the only
 * one that stores fields.
 */
package com.ibm.dbtools.cme.delta;

import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.sql.pkey.PKey;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

public class DiffCreate implements Diff {
	private EObject m_target;
	
	private PKey m_pkey;
	
	private PKey m_parentKey;
	private EReference m_parentFeature;
	
	private Boolean m_ordered = Boolean.valueOf(false);
	/**
	 * Defaults to 0 until setPosition is called.
	 */
	private int m_position;
  
  public PKey getParentKey() {
    return m_parentKey;
  }
  
  public String toString()
  {
    StringBuffer buf=new StringBuffer();
    buf.append("DiffCreate: ").append(m_pkey);
    return buf.toString();
  }
  
	/**
	 * Derives the key from the default key provider and the parent key from the object's
	 * container; the object must be a SQLObject, or the cast throws ClassCastException.
	 */
	public DiffCreate(EObject object) {
	    this(object, CMEDemoPlugin.getDefault().getPKeyProvider().identify(object),
          DeltaImpl.getParentPKey((SQLObject) object));
	}
	public DiffCreate(EObject object, PKey key) {
        this(object, key, 
          DeltaImpl.getParentPKey((SQLObject) object));
	}
  public DiffCreate(EObject bean, PKey key, PKey parentKey) {
      // Passes a null parent feature, so getParentFeature returns null for diffs built this way.
      this(bean, key, parentKey, null);
  }
	public DiffCreate(EObject bean, PKey key, PKey parentKey, EReference parentFeature) {
		m_target = bean;
		m_pkey = key;
		m_parentFeature = parentFeature;
    
		m_parentKey = parentKey;
	}

  public void accept(DiffVisitor visitor) {
		visitor.visitCreate(this);
	}

	public EObject getTarget() {
		return m_target;
	}
	
	public PKey getPkey() {
		return m_pkey;
	}
	
	public EReference getParentFeature()
	{
		if (m_parentFeature != null)
		{
			return m_parentFeature; // for containment
		}
		else
		{
			return null; // not implemented for non contained parenting
		}
	}

	/** true if the parent reference is ordered (ie not a set) */
	public Boolean isOrdered() {
		return m_ordered;
	}
	
	public void setOrdered(Boolean ordered) {
		m_ordered = ordered;
	}
	
	public int getPosition() {
		return m_position;
	}
	
	public void setPosition(int position) {
		m_position = position;
	}
	
	
    public static String copyright() {
        return "Licensed Materials - Property of Example 5724-X85 \ufffd Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    }    
}
