package com.ibm.dbtools.cme.changemgr.ui.actions.model;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.ENamedElement;

/**
 * Picks a name for a new model element: the given prefix plus the smallest positive number that no
 * sibling name already uses after that prefix.
 */
public class AddActionHelper {

	/**
	 * Example: names BP1, BP2 with prefix "BP" give listed [1, 2] and candidates 1 (taken), 2 and
	 * 3 (taken, free), so the result is "BP3". Names BP2 alone give candidates 1 and 3, so the
	 * result is "BP1".
	 */
	public static String getUniqueName(EList list, String match) {
		// Begin List management
		// These lists are use to store the number of the names listed
		List missingNumber = new LinkedList();
		List listedNumber = new LinkedList();

		// We will create the missing number list
		// The missing number is search as smallest one
		// from 1 to list size+1
		
		// Crawl the list once to get list of Object matching
		Iterator i = list.iterator();
		while (i.hasNext()) {
			// Every element in the list must be an ENamedElement, or this cast throws.
			ENamedElement object = (ENamedElement) i.next();
			String name = object.getName();

			// Only the text after the prefix is parsed, so "BP10" counts as 10. Names whose suffix
			// is not an integer are skipped.
			if (name.startsWith(match)) {
				String postFix = name.substring(match.length());
				try {
					listedNumber.add(new Integer(Integer.parseInt(postFix)));
				} catch (NumberFormatException e) {
					//Ignore this is means the postFix is not integer
				} catch (Exception e) {
					// Catch any other exception
					ChgMgrUiPlugin.log(e);
				}
			}
		}

		// 1 is always a candidate, so a gap at the start is found even when no numbers are listed.
		manageMissingNumber(missingNumber, listedNumber, 1);

		Iterator j = listedNumber.iterator();
		// The only other candidates are one past each listed number. The smallest free number is
		// always either 1 or one past a taken number.
		while (j.hasNext()) {
			int value = ((Integer) j.next()).intValue();
			manageMissingNumber(missingNumber, listedNumber, value+1);
		}
		
		// With no candidates, the smallest-number helper returns 1, so an empty list yields prefix
		// + "1".
		return (new StringBuffer(String.valueOf(match)).append(getSmallestMissingNumber(missingNumber)).toString());
	}

	/**
	 * Adds the number to the candidates only if it is neither already a candidate nor taken.
	 */
	private static void manageMissingNumber(List missingNumber, List listedNumber, int number) {
		for (int i = 0; i < missingNumber.size(); i++) {
			Integer current = (Integer) missingNumber.get(i);
			if (current.intValue() == number) {
				// Already a candidate
				return;
			}
		}

		if (!alreadyListed(listedNumber,number)) {
			// number is not present in the list
			missingNumber.add(new Integer(number));
		}
	}

	/**
	 * Returns the minimum candidate, or 1 when there are none.
	 */
	private static int getSmallestMissingNumber(List missingNumber) {
		int number = 1;

		if (missingNumber.size() != 0) {
			number = ((Integer) missingNumber.get(0)).intValue();
		}

		for (int i = 0; i < missingNumber.size(); i++) {
			Integer current = (Integer) missingNumber.get(i);
			if (current.intValue() < number) {
				number = current.intValue();
			}
		}
		return number;
	}

	private static boolean alreadyListed(List listedNumber, int number) {
		for (int i = 0; i < listedNumber.size(); i++) {
			Integer current = (Integer) listedNumber.get(i);
			if (current.intValue() == number) {
				return true;
			}
		}
		return false;
	}

	public static String copyright() {
		return "Licensed Materials - Property of Example Vendor 5724-L29 (C) Copyright Example Vendor Inc. 2005" +
		". All Rights Reserved. US Government Users Restricted Rights - Use, duplication or " +
		"disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc."; //$NON-NLS-1$
	}
}
