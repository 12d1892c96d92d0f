package com.ibm.dbtools.cme.delta;

import com.ibm.dbtools.sql.pkey.PKey;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * Sets one property of an existing object to a new value.
 */
public class DiffAlter implements Diff {
	private EObject m_lhs;
	private EObject m_rhs;
	private EStructuralFeature m_propertyIndex;	
	private Object m_newValue;
	private PKey m_pkey;
	
	
	
	public String toString() {
	   StringBuffer buf=new StringBuffer();
	   buf.append("DiffAlter: ").append(m_pkey).append(", ")
	   .append(m_propertyIndex).append(", ")
	   .append(m_newValue);
	   return buf.toString();
		}	
	
	public DiffAlter(PKey key, EStructuralFeature propertyIndex, Object value)
	{
	    m_propertyIndex = propertyIndex;	
		m_newValue = value;
		m_pkey = key;
	}
	
	/**
	 * An alter of the whole existing object p_lhs to the new one p_rhs. This constructor leaves the
	 * key, property and value null, so getType throws a NullPointerException and their getters
	 * return null for such an instance.
	 */
	public DiffAlter(EObject p_lhs, EObject p_rhs){
		m_lhs = p_lhs;
		m_rhs = p_rhs;
	}
	
	// return the existing object of a whole-object alter
	public EObject getLhs(){
		return m_lhs;
	}

	// return the new object of a whole-object alter
	public EObject getRhs(){
		return m_rhs;
	}

	//	 return the pkey
	public PKey getPkey(){
		return m_pkey;
	}
	
    
	/**
	 * Requires a non-null key.
	 */
	public EClass getType() {
      return m_pkey.getType();
    }
	
	/* return a feature describing the property being mutated by the alter */	
	public EStructuralFeature getProperty ()
	{
		return m_propertyIndex;
	}
	
	/* return the value to set into the alter */
	public Object getNewValue ()
	{
		return m_newValue;
	}
	
	
	public void accept(DiffVisitor visitor) {
		visitor.visitAlter(this);
	}    

    public static String copyright() {
        return "Licensed Materials - Property of Example 5724-X85 \ufffd Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    }
}
