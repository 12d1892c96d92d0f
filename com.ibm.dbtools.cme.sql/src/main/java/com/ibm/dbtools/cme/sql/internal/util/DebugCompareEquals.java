package com.ibm.dbtools.cme.sql.internal.util;

import com.ibm.dbtools.sql.pkey.PKeyProvider;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

/**
 * Special Comparison class with overrides to add functionality for debugging model differences 
 */

public class DebugCompareEquals extends CompareEquals 
{

	  /**
	   * Constructor for use in an application.
	   *
	   * @param p_lhs left hand side of comparison
	   * @param p_rhs right hand side of comparison
	   * @param p_pkp the primary key provider
	   * @param p_filter null or a filter that helps decide what attributes,
	   *        references and model objects are considered in the comparison.
	   */
	public DebugCompareEquals(EObject p_lhs, 
						 EObject p_rhs, 
						 PKeyProvider p_pkp, 
						 ModelFilter p_filter) {
		// All comparison state and filtering is left to CompareEquals. This class only overrides
		// the hooks to print what differs.
		super(p_lhs,p_rhs,p_pkp,p_filter);
	}
	
	/**
	 * Hook invoked if an attribute is found not to be equal
	 * @param p_eLHS the eObject of the lhs
	 * @param p_aLHS the eAttribute of the lhs
	 * @param p_oLHS the attribute object of the lhs
	 * @param p_eRHS the eObject of the rhs
	 * @param p_aRHS the eAttribute of the rhs
	 * @param p_oRHS the attribute object of the rhs
	 * 
	 */
	public void attributeNotEqualHook(
		 EObject p_eLHS,
		 EAttribute p_aLHS,
		 Object p_oLHS,
		 EObject p_eRHS,
		 EAttribute p_aRHS,
		 Object p_oRHS)
	{	 
		// All output goes to standard out with a "|" header prefix. Each value is printed through
		// string concatenation, so a null attribute value shows as "null" instead of failing.
		System.out.println("| Attributes Not Equal:");
		System.out.println("| LHS\t(obj(" + p_oLHS + "),eobj(" + p_eLHS + "),attr(" + p_aLHS + "))");
		System.out.println("| RHS\t(obj(" + p_oRHS + "),eobj(" + p_eRHS + "),attr(" + p_aRHS + "))");
	}
		
	/**
	 * Hook invoked if one or more references are found not to be equal
	 * @param p_eLHS the eObject of the lhs
	 * @param p_aLHS the list of lhs references
	 * @param p_eRHS the eObject of the rhs
	 * @param p_aRHS the list of rhs references
	 * @param p_reference the reference being compared
	 * 
	 */
	public void referencesNotEqualHook(
				EObject p_eLHS,
				ArrayList p_aLHS,
				EObject p_eRHS,
				ArrayList p_aRHS,
				EReference p_reference)
	{
		// Each leftover element on the lhs gets its own header line followed by a "<" line; an
		// empty list prints nothing for that side.
		if (p_aLHS.size() > 0)
		{
			Iterator lit = p_aLHS.iterator();			
			while (lit.hasNext())
			{
				Object lhsRef = lit.next();
				System.out.println("| Reference Not Equal:");
				referenceNotEqualHook(true,p_eLHS,p_reference,lhsRef);
				}
		}
		// The rhs list is walked separately after the lhs, so all lhs differences print before any
		// rhs ones, each marked ">".
		if (p_aRHS.size() > 0)
		{
			Iterator rit = p_aRHS.iterator();
			while (rit.hasNext())
   			{
				Object rhsRef = rit.next();
				System.out.println("| Reference Not Equal:");
				referenceNotEqualHook(false,p_eRHS,p_reference,rhsRef);
			}
		}
	}
		
	/**
	 * Hook invoked for each reference not equal (escorted by 
	 * referencesNotEqualHook)
	 * 
	 * @param p_isLHS true if this is the lhs, false for rhs
	 * @param p_eobj The EObject of the lhs or rhs, depending on isLHS
	 * @param p_reference The reference of the lhs or rhs, depending on isLHS
	 * @param p_val The value of the EObject, EReference pair
	 * 
	 */	
	public void referenceNotEqualHook(
		boolean p_isLHS, 
		EObject p_eobj,
		EReference p_reference,
		Object p_val)
	{
		// The "<" or ">" prefix marks the side, matching the markers used by noMatchHook and
		// classNotEqualHook. Only the reference name is printed, so p_reference must not be null.
		System.out.println((p_isLHS ? "<" : ">") + "\t(value(" + p_val + "),\teobj(" + p_eobj + "),\tref(" + p_reference.getName() + "))");
	}
	
	/**
	 * Hook invoked if in the search for a model object using pkeys, no
	 * match is found on the opposite side
	 * 
	 * Note: if you're using this hook, you probably shouldn't compare entire
	 * models, rather, probably better to compare specific root objects. 
	 *
	 * @param p_lhs the left hand side
	 * @param p_rhs the right hand side
	 */
	public void noMatchHook(
		EObject p_lhs, 
		EObject p_rhs)
	{
		// Exactly one side is expected to be null here. If both are null, or neither is, nothing
		// is printed.
		if (p_rhs == null)
		{
			System.out.println("<\tno match for : " + p_lhs);
		}
		else if (p_lhs == null)
		{
			System.out.println(">\tno match for : " + p_rhs);			
		}
	}
	
	/**
	 * Hook invoked if no pkey information is known about the object
	 * and hence the object cannot be compared to a corresponding object
	 * on the other side
	 *
	 * @param p_isLHS true if this is the lhs
	 * @param p_eobj the object that's not supported
	 */
	public void pkeyUnsupportedHook(boolean p_isLHS, EObject p_eobj)
	{
		// don't need this form of notification in this class.
	}
	
	/**
	 * Hook invoked if two model objects are associated by pkey, but the classes
	 * do not match, i.e. the lhs.eClass.getName() != rhs.eClass.getName()
	 *
	 * @param p_lhs left hand side of comparison
	 * @param p_rhs right hand side of comparison 
	 */
	protected void classNotEqualHook(EObject p_lhs, EObject p_rhs)
	{
		// The header is printed on its own line so that the "<" and ">" lines below it read as a
		// pair, in the same layout as the reference output.
		System.out.println("| Classes not equal:");
		System.out.println("<\t" + p_lhs);
		System.out.println(">\t" + p_rhs);
	}
		
	public static String copyright() {
		return "Licensed Materials - Property of Example Corp 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	}

}
