/*
 * A DiffAlterReference that differs only in the visitor callback it triggers,
 * visitAlterAddReference, which DeltaImpl runs in a separate pass after plain reference alters.
 */
package com.ibm.dbtools.cme.delta;

import com.ibm.dbtools.sql.pkey.PKey;

import org.eclipse.emf.ecore.EReference;

public class DiffAlterAddReference extends DiffAlterReference {

	public static String copyright() {
	  return "Licensed Materials - Property of Example 5724-X85 \ufffd Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	}    
	
    public DiffAlterAddReference(PKey key, EReference propertyIndex, Object value) {
        super(key, propertyIndex, value);
    }

    public void accept(DiffVisitor visitor) {
        visitor.visitAlterAddReference(this);
    }

}
