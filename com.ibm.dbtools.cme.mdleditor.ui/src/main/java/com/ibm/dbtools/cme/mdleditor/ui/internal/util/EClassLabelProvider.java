package com.ibm.dbtools.cme.mdleditor.ui.internal.util;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.jface.viewers.LabelProvider;

/**
 * Label provider that converts EClasses to a string version of their name
 */
public class EClassLabelProvider  extends LabelProvider   {
  public String getText(Object p_element) {
	  // The cast assumes every element handed to this provider is an EClass; any other type throws
	  // ClassCastException, and a null element throws NullPointerException.
	  EClass eclass = (EClass)p_element;
	  return eclass.getName(); 
  }
  
  /**
   * Returns a copyright message to be compiled into the class.
   * @return copyright message
   */
  public static String copyright() {
	  return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
  }
  
  
}
