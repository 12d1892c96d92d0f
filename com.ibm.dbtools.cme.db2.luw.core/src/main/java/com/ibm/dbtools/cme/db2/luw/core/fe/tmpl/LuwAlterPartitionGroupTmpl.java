/*
 * Produces a DB2 ALTER DATABASE PARTITION GROUP statement that moves a partition group's
 * membership from the left side of a comparison to the right side. Unlike the column templates,
 * generate receives the CompareItemWrapper itself rather than an array. It collects partition
 * numbers from the new group into addPart and from the old group into dropPart, and passes both
 * sets to Operations.removeDuplicatesFromBoth. It then writes a DROP DBPARTITIONNUMS list followed
 * by an ADD DBPARTITIONNUMS list from whatever the two sets then hold.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe.tmpl;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabasePartition;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPartitionGroup;
import com.ibm.dbtools.cme.changecmd.CommandTmpl;
import com.ibm.dbtools.common.compare.CompareItemWrapper;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;
import com.ibm.dbtools.cme.util.Operations;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Alter Partition Group template.
 */
public class LuwAlterPartitionGroupTmpl
  implements CommandTmpl
{

  protected static String nl;
  /**
   * The NL initializer reads nl during construction, so nl is assigned beforehand and reset to
   * null afterwards under the class lock.
   */
  public static synchronized LuwAlterPartitionGroupTmpl create(String lineSeparator)
  {
    nl = lineSeparator;
    LuwAlterPartitionGroupTmpl result = new LuwAlterPartitionGroupTmpl();
    nl = null;
    return result;
  }

  protected final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "ALTER DATABASE PARTITION GROUP ";
  protected final String TEXT_2 = " ";
  protected final String TEXT_3 = "DROP DBPARTITIONNUMS (";
  protected final String TEXT_4 = ", ";
  protected final String TEXT_5 = ") ";
  protected final String TEXT_6 = "ADD DBPARTITIONNUMS (";
  protected final String TEXT_7 = ", ";
  protected final String TEXT_8 = ") ";

  /**
   * Helper method that returns the copyright string.
   */
	public static String copyright(){
		return "Licensed Materials - Property of Acme Software 5724-L29 (C) Copyright Acme Software 2005. All Rights Reserved." +
			" US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule" +
			" Contract with Acme Software.";
	}

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
		CompareItemWrapper match = (CompareItemWrapper) argument;
		LUWPartitionGroup currentPartGroup = (LUWPartitionGroup)match.getRight();
		LUWPartitionGroup previousPartGroup = (LUWPartitionGroup)match.getLeft();
    stringBuffer.append(TEXT_1);
    stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(currentPartGroup.getName()));
    stringBuffer.append(TEXT_2);
    // Sets of Integer keep each partition number once. Their iteration order, not the model's
    // order, decides the order of numbers in the emitted lists.
    Set dropPart = new HashSet();
    Set addPart = new HashSet();
    for (Iterator iter = currentPartGroup.getPartitions().iterator();iter.hasNext();) {
    	LUWDatabasePartition dbPartition = (LUWDatabasePartition)iter.next();
    	addPart.add(new Integer(dbPartition.getNumber()));
    }
    for (Iterator iter = previousPartGroup.getPartitions().iterator();iter.hasNext();) {
    	LUWDatabasePartition dbPartition = (LUWDatabasePartition)iter.next();
    	dropPart.add(new Integer(dbPartition.getNumber()));
    }
		Operations.removeDuplicatesFromBoth(dropPart, addPart);
    // needsComma puts a separator before every number except the first. With a drop set of {3, 4},
    // the output is DROP DBPARTITIONNUMS (3, 4) or (4, 3).
    boolean needsComma = false;
    // An empty set writes no clause at all, so when both sets are empty only the prefix with the
    // group name is returned.
    if (dropPart.size()>0){
    	stringBuffer.append(TEXT_3);
    	for (Iterator iter = dropPart.iterator();iter.hasNext();) {
    		Integer partitionNumber = (Integer)iter.next();
    		if (needsComma)
    		    stringBuffer.append(TEXT_4);
    		else
    			needsComma = true;
    		stringBuffer.append(partitionNumber);
    	}
    stringBuffer.append(TEXT_5);
    }
    if (addPart.size()>0){
    	stringBuffer.append(TEXT_6);
    	// Reset so that the ADD list also starts without a leading separator.
    	needsComma = false;
    	for (Iterator iter = addPart.iterator();iter.hasNext();) {
    		Integer partitionNumber = (Integer)iter.next();
    		if (needsComma)
    		    stringBuffer.append(TEXT_4);
    		else
    			needsComma = true;
    		stringBuffer.append(partitionNumber);
    	}
    stringBuffer.append(TEXT_8);
    }
    return stringBuffer.toString();
  }
}
