package com.ibm.dbtools.cme.sql.internal.util;

import com.ibm.dbtools.cme.sql.CMESqlPlugin;
import com.ibm.dbtools.sql.pkey.PKey;
import com.ibm.dbtools.sql.pkey.PKeyProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

/**
 * Class to return whether an EObject and its entire containment
 * hierarchy of EObjects are 'equal'.  The specifics of how equality
 * is determined can be specializd by subclassing, or by providing 
 * a ModelFilter.
 */
public class CompareEquals extends CompareWalker {
    
	private ModelFilter m_filter;
    private boolean m_isEqual;
    protected PKeyProvider m_pkp;

    /**
     * Creates a new CompareEquals object.  The comparison of the EObjects
     * begins immediately and the results of the comparison may queried 
     * using the isEqual() method.
     * @param leftEObject left EObject to be compared
     * @param rightEObject right EObject to be compared
     * @param pkp PKeyProvider to be used
     * @param filter ModelFilter to filter unwanted objects from comparison or null for the default filter
     */
    public CompareEquals(EObject leftEObject, EObject rightEObject, PKeyProvider pkp, ModelFilter filter) {
		// The filter must be set before walk starts, because compare calls isIncluded while the
		// walk runs.
		if (filter != null) {
			this.m_filter = filter;
		}
		else {
			this.m_filter = ModelPrimitives.DEFAULT_MODEL_FILTER;
		}
		// Equality starts as true and is only ever cleared, so any mismatch makes the final result
		// false.
		m_isEqual = true;
		m_pkp = pkp;
		// The whole comparison runs inside the constructor, so subclass fields set in a subclass
		// constructor are not yet assigned when hooks run.
		walk(leftEObject, rightEObject);
    }

    /**
     * Get the result of the comparison of the two EObjects.
     * @return boolean true iff the EObjects are equal
     */
    public boolean isEqual() {
		return m_isEqual;
    }

    /**
     * Compares the two EObject for equality.  Should not be called directly.
     * @param leftEObject left EObject to be compared
     * @param rightEObject right EObject to be compared
     */
    public void compare(EObject leftEObject, EObject rightEObject) {
		// Called first so that a one-sided pair stops the walk, even when the pair is then
		// excluded.
		noMatchHook(leftEObject, rightEObject);
		if ((leftEObject != null && isIncluded(leftEObject)) || 
			(rightEObject != null && isIncluded(rightEObject))) {
			if (leftEObject == null || rightEObject == null
					|| !equalSingleObject(leftEObject, rightEObject)) {
				setEqual(false);
			}
		}
		else {
			// Excluded pairs set pruning, so walk skips their children. Walk then resets pruning.
			setPruning(true);
		}
    }
	
    /**
     * Compares the two EObject, checking class, attributes and 
     * references (singular or many) for equality.  For references,
     * the resolved EObject is compared for equality.  If either 
     * EObject is null, they are considered to be equal.
     * @param leftEObject EObject to compare to rightEObject
     * @param rightEObject EObject to compare to leftEObject
     * @return boolean true if leftEObject and rightEObject are equal
     * <br>
     * Precondition: None
     */
    protected boolean equalSingleObject(EObject leftEObject, EObject rightEObject) {
		if (leftEObject == rightEObject) {
			return true;
		}
		// A one-sided pair counts as equal here, and the mismatch is reported through noMatchHook
		// instead.
		if (leftEObject == null || rightEObject == null) {
			return true;
		}
		if (leftEObject.eClass() == rightEObject.eClass()) {
			if (equalAttributes(leftEObject, rightEObject)) {
				return equalReferences(leftEObject, rightEObject);
			}
		}
		else {
			classNotEqualHook(leftEObject, rightEObject);
		}
		return false;
    }

    /**
     * Compares all attributes of the two EObjects for equality.
     * First, all attributes of the eClass of leftEObject are 
     * obtained in the order returned by the reflective API.  
     * All attributes of the eClass of rightEObject are obtained 
     * in the same way.  Attribute values are compared by obtaining 
     * all changeable attributes of leftEObject and then using the 
     * same index to access the corresponding attribute of rightEObject.
     * If all of the equivalent attributes are equal, true is returned, 
     * otherwise false is returned.
     * @param leftEObject EObject whose attributes to compare
     * @param rightEObject EObject whose attributes to compare
     * @return boolean true iff every attribute of leftEObject has an equivalent in rightEObject
     */
    protected boolean equalAttributes(EObject leftEObject,
			EObject rightEObject) {
		Iterator leftAttributes = leftEObject.eClass().getEAllAttributes().iterator();
		Iterator rightAttributes = rightEObject.eClass().getEAllAttributes().iterator();
		// Attributes are paired by position, and comparison stops at the shorter list. Extra
		// attributes on either side are not compared.
		while (rightAttributes.hasNext() && leftAttributes.hasNext()) {
			EAttribute leftFeature = (EAttribute)leftAttributes.next();
			EAttribute rightFeature = (EAttribute)rightAttributes.next();
			// Only the right attribute is checked for being changeable, and non-changeable
			// attributes are skipped.
			if (rightFeature.isChangeable()){
				Object leftValue = ModelPrimitives.getAttribute(leftEObject, leftFeature);
				Object rightValue = ModelPrimitives.getAttribute(rightEObject, rightFeature);

				if (!ModelPrimitives.equalObjects(leftValue,rightValue)) {

					// The hook runs before the flag is cleared, and the loop keeps going, so every
					// differing attribute is reported.
					attributeNotEqualHook(leftEObject,leftFeature,leftValue,
					                      rightEObject,rightFeature,rightValue);
					// Always fail if not equal
					setEqual(false);
				}
			}
		}
		// This returns the overall flag, not just this object's result, so an earlier mismatch
		// also yields false.
		return m_isEqual;
    }

    /**
     * Compares all references (singular or many) of the the two EObjects for equality.
     * <br><br>
     * All references for the eClass of <strong>leftEObject</strong> are obtained in
     * the order returned by the reflective API, and each one is read from both
     * <strong>leftEObject</strong> and <strong>rightEObject</strong>.
     * For many-valued references, the elements are matched by their PKeys; elements
     * left without a match make the references unequal.  Single-valued references
     * are compared by their PKeys.
     * <br>
     * @param leftEObject EObject whose references to compare
     * @param rightEObject EObject whose references to compare
     * @return boolean true iff each reference of <strong>leftEObject</strong> has an equivalent reference in <strong>rightEObject</strong>
     */
    protected boolean equalReferences(EObject leftEObject, EObject rightEObject) {
		// The lists are reused for each reference and cleared before use, so results from one
		// reference do not leak into the next.
		ArrayList leftList = new ArrayList();
		ArrayList rightList = new ArrayList();

		for (Iterator references = leftEObject.eClass().getEAllReferences().iterator(); references.hasNext();) {
	    	EReference leftFeature = (EReference)references.next();
	    	if (leftFeature.isMany()) {
	    		leftList.clear();
	    		rightList.clear();
	    		// Copies are taken so that removing matches does not change the model's own lists.
	    		leftList.addAll((Collection)leftEObject.eGet(leftFeature));
	    		rightList.addAll((Collection)rightEObject.eGet(leftFeature));

	    		for (Iterator lefts = leftList.iterator();lefts.hasNext();) {
	    			EObject optionChild = (EObject)lefts.next();

	    			// Excluded or unidentifiable left children are dropped, so they never count as
	    			// a mismatch.
	    			if (!(isIncluded(optionChild))) {
	    				lefts.remove();
	    			} else {
						PKey pkey = getPKeyProvider().identify(optionChild);

						if (pkey == null) {
							pkeyUnsupportedHook(true, optionChild);
							lefts.remove();
						} else {
							EObject match = null;
							// A matched right element is removed, so two equal-keyed left elements
							// cannot both claim it.
							if ((match = pkey.find(rightList)) != null) {
								lefts.remove();
								rightList.remove(match);
							} else {
								// An unmatched left element stays in leftList and is reported
								// below.
								setEqual(false);
							}
			    		}
		    		}
	    		}
	    		// Right leftovers that are excluded or have no key are dropped, so only real
	    		// unmatched items remain.
	    		if (rightList.size() > 0) {
                    for(Iterator rights = rightList.iterator();rights.hasNext();)
                    {
                        EObject optionChild = (EObject)rights.next();
                        if (!(isIncluded(optionChild)))
                        {
                            pkeyUnsupportedHook(false,optionChild);
                            rights.remove();
                        }
                        else
                        {
                            PKey pkey = getPKeyProvider().identify(optionChild);
                            if (pkey==null)
                            {
                                pkeyUnsupportedHook(false,optionChild);
                                rights.remove();
                            }
                        }
                    }
                }

	    		// Any element left on either side means the reference sets differ.
	    		if (leftList.size() > 0 || rightList.size() > 0) {
	    			referencesNotEqualHook(leftEObject,leftList,rightEObject,rightList,leftFeature);
					setEqual(false);
				}
	    	}
	    	else {
	    		EObject leftEObjectFeature =(EObject)leftEObject.eGet(leftFeature);
				EObject rightEObjectFeature =(EObject)rightEObject.eGet(leftFeature);
				
				// Single-valued references are compared by key only, not by the contents of the
				// referenced objects.
				if (!ModelPrimitives.equalPKeys(leftEObjectFeature, rightEObjectFeature, getPKeyProvider())) {

					referenceNotEqualHook(false,rightEObject,leftFeature,rightEObjectFeature);
					setEqual(false);
				}
	    	}
		}
		return m_isEqual;
    }

    /**
     * Sets the equality flag for this instance of CompareEquals.
     * @param isEqual value to which the equality flag is to be set
     */
    protected void setEqual(boolean isEqual) {
		m_isEqual = isEqual;
    }

    /**
     * Returns whether or not the eObject Parameter is included for comparison
     * @param anEObject EObject to be tested for inclusion
     * @return boolean true iff anEObject should be compared for equality
     */
    protected boolean isIncluded(EObject anEObject) {
    	return m_filter.isIncluded(anEObject);
    }

	 /**
     * Returns the PKeyProvider to be used for obtaining the PKeys.
     * @return PKeyProvider to be used for obtaining the containment feature of an EObject
     */
    public PKeyProvider getPKeyProvider() {
    	return m_pkp; 
    }
		
	protected Collection getChildren(EObject eObject) {
		// Children come from the containment service. A null object gives null, which walk treats
		// as having no children.
		return eObject != null ? CMESqlPlugin.getDefault().getContainmentService().getContainedElements(eObject) : null;
	}

   
	/**
	 * Hook for subclasses.  Called when an attribute with the same name is found that
	 * is not equal between the left and right EObjects.
	 * 
	 * The default behavior is to simply stop immediately.  Subclasses may 
	 * override to continue and possibly accumulate more error information.
	 * 
	 * @param leftEObject left EObjects with which attribute comparison was made.
	 * @param leftFeature left attribute to which an equivalent could not be found in rightEObject.
	 * @param leftValue left value
	 * @param rightEObject right EObject parent
	 * @param rightFeature right feature not found in rightEObject (must be same as leftFeature)
	 * @param rightValue right value
	 */
	protected void attributeNotEqualHook(EObject leftEObject,EAttribute leftFeature, Object leftValue,
	                                     EObject rightEObject,EAttribute rightFeature, Object rightValue) {
		// Stops the walk but does not end the current attribute loop.
		setWalking(false); // stop immediately, but leave equal flag false
	}
	
	/**
	 * Reports each leftover on its own side, then stops the walk.
	 */
	protected void referencesNotEqualHook(EObject leftEObject,ArrayList leftList,
	                                     EObject rightEObject,ArrayList rightList,EReference reference) {
		Iterator iterator = null;
		
		if (leftList.size() > 0) {
			iterator = leftList.iterator();
			while (iterator.hasNext()) {
				referenceNotEqualHook(true, leftEObject, reference, iterator.next());
			}
		}
		
		if (rightList.size() > 0) {
			iterator = rightList.iterator();
			while (iterator.hasNext()) {
				referenceNotEqualHook(false, rightEObject, reference, iterator.next());
			}
		}

		
		setWalking(false); // stop immediately, but leave equal flag false
	}

	/**
	 * Hook for subclasses.  Called when the left EObject is not the same class
	 * as the right EObject.
	 * 
	 * The default behavior does nothing.  Subclasses may 
	 * override to accumulate more error information.
	 * 
	 * @param leftEObject left EObjects with which the comparison failed.
	 * @param rightEObject right EObject that was not equivalent.
	 */
	protected void classNotEqualHook(EObject leftEObject, EObject rightEObject) {
	}

	
   /**
     * Hook for subclasses.  Called when a reference with the same name is found that
     * is not equal between the left and right EObjects.
     * 
     * The default behavior is to simply stop immediately.  Subclasses may 
     * override to continue and possibly accumulate more error information.
     * 
     * @param isLeft true if the value belongs to the left EObject
     * @param eObject EObject owning the reference
     * @param feature reference that was not equivalent
     * @param value referenced value
     */
    protected void referenceNotEqualHook(boolean isLeft,EObject eObject,EReference feature,Object value) {
            setWalking(false); // stop immediately, but leave equal flag false
        
    }

	/**
	 * Hook for subclasses.  Called for each compared pair; stops the walk
	 * when either the left or the right EObject is null.
	 * 
	 * The default behavior is to simply stop immediately.  Subclasses may 
	 * override to continue and possibly accumulate more error information.
	 * 
	 * @param leftEObject left EObjects with which the comparison failed.
	 * @param rightEObject right EObject that was not equivalent.
	 */
	protected void noMatchHook(EObject leftEObject, EObject rightEObject) {
		// A one-sided pair stops the entire walk, so only the first missing object is found by
		// default.
		if (leftEObject == null || rightEObject == null) {
			setWalking(false); // stop immediately, but leave equal flag false
		}
	}
        
    protected void pkeyUnsupportedHook(boolean isLeft, EObject eObj) {
    }
    /**
     * Provide copyright.
     * @return java.lang.String
     */
    public static String copyright()
    {
        return "Licensed Materials - Property of IBM 5724-L29 (C) Copyright IBM Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

    }
}
