/*
 * A DiffAlter whose property is an EReference, routed to visitAlterReference, that also records
 * whether the reference is ordered.
 */
package com.ibm.dbtools.cme.delta;

import com.ibm.dbtools.sql.pkey.PKey;

import org.eclipse.emf.ecore.EReference;

public class DiffAlterReference extends DiffAlter {

    public DiffAlterReference(PKey key, EReference propertyIndex, Object value) {
        super(key, propertyIndex, value);
    }

    public void accept(DiffVisitor visitor) {
        visitor.visitAlterReference(this);
    }
    
    /**
     * Same layout as DiffAlter's string under its own label, built through the getters because the
     * fields are private to DiffAlter.
     */
    public String toString(){
        StringBuffer buf=new StringBuffer();
        buf.append("DiffAlterReference: ").append(getPkey()).append(", ")
           .append(getProperty()).append(", ")
           .append(getNewValue());  
        return buf.toString();
    }
    
    /**
     * Starts false, so the reference counts as unordered until setOrdered is called.
     */
    private Boolean m_ordered = Boolean.valueOf(false);

    /** true if the parent reference is ordered (ie not a set) */
    public Boolean isOrdered() {
        return m_ordered;
    }
    public void setOrdered(Boolean ordered) {
        m_ordered = ordered;
    }   
    
    public static String copyright() {
        return "Licensed Materials - Property of Example 5724-X85 \ufffd Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    }            
}
