/*
 * Fails an identity or sequence whose maximum, minimum or start value lies outside its data type's
 * range. For an IdentitySpecifier, the type comes from the Column that contains it. For a
 * Sequence, both the identity and the type come from the sequence. SMALLINT, INTEGER, BIGINT and
 * DECIMAL map to NumericLimits constants, and withinLimits compares each value against them.
 */
package com.ibm.dbtools.cme.validation;

import java.math.BigInteger;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.datatools.modelbase.sql.datatypes.DataType;
import org.eclipse.datatools.modelbase.sql.datatypes.PredefinedDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.PrimitiveType;
import org.eclipse.datatools.modelbase.sql.schema.IdentitySpecifier;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;
import org.eclipse.datatools.modelbase.sql.schema.Sequence;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.validation.AbstractModelConstraint;
import org.eclipse.emf.validation.IValidationContext;
import org.eclipse.emf.validation.service.IConstraintDescriptor;

/**
 * Checks that the maximum, minimum and start values of an identity
 * or sequence fit within the range of its data type
 */
public class SequenceLimitsConstraint  extends AbstractModelConstraint{

	/**
	 * Core method of every validation constraint class
	 */
	public IStatus validate(IValidationContext ctx) {
		
		// Obtain the target object
	    EObject target = ctx.getTarget();
	    EStructuralFeature name = EcorePackage.eINSTANCE.getENamedElement_Name();
	    SQLSchemaPackage.eINSTANCE.getIdentitySpecifier_Maximum();
	    
	    // Both must end up non-null for any check to run. An identity outside a column, or a
	    // sequence lacking either one, passes.
	    IdentitySpecifier id = null;
	    DataType type = null;
	    
	    if ( target instanceof IdentitySpecifier){
	    	id = (IdentitySpecifier ) target;
	    	if (id.eContainer() instanceof Column){
	    		Column column = (Column)id.eContainer();
	    		type = column.getDataType();
	    		
	    	}
	    }
	    
	    if ( target instanceof Sequence){
	    	Sequence s = (Sequence) target;
	    	target.eGet(name);
	    	id = s.getIdentity();
	    	type = s.getDataType();
	    }
	    
	    if( id!= null && type != null){
	    	NumericLimits limits = null;
	    	
	    	// A type that is not predefined, such as a user-defined one, leaves limits null, and
	    	// the target passes.
	    	if(type instanceof PredefinedDataType){
	    		PrimitiveType pType = ((PredefinedDataType)type).getPrimitiveType();
	    		switch(pType.getValue()){
	    			case PrimitiveType.SMALLINT:
	    				limits = NumericLimits.SMALLINTEGER;
	    				break;
	    			case PrimitiveType.INTEGER:
	    				limits = NumericLimits.INTEGER;
	    				break;
	    			case PrimitiveType.BIGINT:
	    				limits = NumericLimits.BIGINTEGER;
	    				break;
	    			case PrimitiveType.DECIMAL:
	    				limits = NumericLimits.DECIMAL;
	    				break;
	    			// Any other predefined type fails at once, even when no bounds are set; a
	    			// CHARACTER type, for example, is rejected here.
	    			default:
	    				return ctx.createFailureStatus(new Object[]{target});
	    		}
	    		

	    	} 
	    	
            // All three values must be set. If any one is null, the range check is skipped and the
            // target passes.
            if( limits != null && id.getMaximum() != null && id.getMinimum() != null && id.getStartValue() != null) {
            	if( !withinLimits(limits, id.getMaximum()) || !withinLimits(limits, id.getMinimum()) || !withinLimits(limits, id.getStartValue())){
            		return ctx.createFailureStatus(new Object[]{target});
            	} else {
            		return ctx.createSuccessStatus();
            	}
            }
	    }

	    return ctx.createSuccessStatus();		
	}
	
	/**
	 * Check if value is in limit boundaries
	 * 
	 * @param limits the allowed range
	 * @param value the value to check
	 * @return true if value lies between the minimum and maximum, inclusive
	 */
	private boolean withinLimits(NumericLimits limits, BigInteger value){
		// Bounds are inclusive. With SMALLINTEGER, 32767 passes, 32768 fails this test, and -32769
		// fails the next one.
		if( value.compareTo(limits.getMax()) >0){
			return false;
		}
		
		if(value.compareTo(limits.getMin()) < 0){
			return false;
		}
		
		return true;
	}
	
	
	public static String copyright() {
        return "Licensed Materials - Property of Acme Software 5724-X85 " + "© Copyright Acme Software 2005, 2010. All Rights Reserved. " + "US Government Users Restricted Rights " + "- Use, duplication or disclosure " + "restricted by GSA ADP Schedule Contract with Acme Software.";
    }

	public IConstraintDescriptor getDescriptor() {
		return null;
	}
}
