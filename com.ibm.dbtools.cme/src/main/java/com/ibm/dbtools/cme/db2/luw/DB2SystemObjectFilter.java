/*
 * Decides whether a model object passes this ModelFilter. Tables, LUW partition groups and their
 * subtypes are excluded when their names start with SYS, IBM or SQL, and every other object is
 * included. isIncluded first requires a named element, then checks that its EClass falls under one
 * of the types set, and only then tests the name against the prefix patterns.
 */
package com.ibm.dbtools.cme.db2.luw;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPackage;
import com.ibm.dbtools.cme.sql.internal.util.ModelFilter;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.datatools.modelbase.sql.tables.SQLTablesPackage;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.ENamedElement;
import org.eclipse.emf.ecore.EObject;

public class DB2SystemObjectFilter implements ModelFilter {
  
  
  
  public boolean isIncluded(EObject p_obj) {
    if (!(p_obj instanceof ENamedElement)) {
      return true;
    }
    // Only tables and LUW partition groups are name-checked; the set holds EClass values, and
    // subclasses of these types are matched too.
    boolean typed=false;
    for (Iterator t=types.iterator();t.hasNext(); ) {
      if (((EClass) t.next()).isSuperTypeOf(p_obj.eClass())) {
          typed=true;
        }
    }
    if (!typed) {
        return true;
      }
    ENamedElement obj=(ENamedElement) p_obj;
    for (Iterator i=names.iterator();i.hasNext(); ) {
      Matcher m=((Pattern) i.next()).matcher(obj.getName());
      // lookingAt anchors at the start of the name, and the patterns also begin with ^, so this is
      // a case-sensitive prefix test: "SYSTABLES" is excluded, while "MYSYS" and "sysx" are kept.
      if (m.lookingAt()) {
          return false;
        }
    }
     return true;
  }

  public boolean isPruning() {
    return false;
  }
  
  private static Set createNames() {
    Set result=new HashSet();
    result.add(Pattern.compile("^SYS"));
    result.add(Pattern.compile("^IBM"));
    result.add(Pattern.compile("^SQL"));
    return result;
  }
  
  private static Set createTypes() {
    Set result=new HashSet();
    result.add(SQLTablesPackage.eINSTANCE.getTable());
    result.add(LUWPackage.eINSTANCE.getLUWPartitionGroup());
    return result;
  }
  
  /**
   * Both sets are built per instance by the static factories, so each filter holds its own
   * compiled patterns and EClass values.
   */
  Set names =   createNames();
  Set types =   createTypes();

  public static String copyright() {
    return "Licensed Materials - Property of Example 5724-X85 \ufffd Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
  }  
}
