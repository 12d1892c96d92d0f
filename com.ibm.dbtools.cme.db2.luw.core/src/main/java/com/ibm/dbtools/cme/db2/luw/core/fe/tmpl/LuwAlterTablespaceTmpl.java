/*
 * Builds the text of a DB2 LUW ALTER TABLESPACE statement from a compare item whose left side is
 * the current tablespace and right side the desired one. Containers are split by name into added,
 * dropped and common lists; added ones form an ADD list, dropped ones a DROP list, and common ones
 * a RESIZE when their size changed. PREFETCHSIZE, OVERHEAD, TRANSFERRATE, DROPPED TABLE RECOVERY
 * and BUFFERPOOL clauses follow, each written only when its value differs between the two sides.
 * Each generate call builds its result in a local buffer, so calls share no state.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe.tmpl;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabaseContainer;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTableSpace;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.ManagementType;
import com.ibm.dbtools.cme.changecmd.CommandTmpl;
import com.ibm.dbtools.common.compare.CompareItemWrapper;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.sql.internal.pkey.PKeyMap;
import com.ibm.dbtools.sql.pkey.PKey;
import com.ibm.dbtools.sql.pkey.PKeyProvider;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LuwAlterTablespaceTmpl implements CommandTmpl
{
  
  protected static String nl;
  /**
   * Same pattern as the table template: the static nl is held only for the constructor call, under
   * the class lock.
   */
  public static synchronized LuwAlterTablespaceTmpl create(String lineSeparator)
  {
    nl = lineSeparator;
    LuwAlterTablespaceTmpl result = new LuwAlterTablespaceTmpl();
    nl = null;
    return result;
  } 
  
  protected final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  /**
   * These fragments are appended in a fixed order, and each carries its own trailing space or
   * quote so that joined pieces need no extra separators.
   */
  protected final String TEXT_1 = "ALTER TABLESPACE ";
  protected final String TEXT_2 = " ";
  protected final String TEXT_3 = "ADD (";
  protected final String TEXT_4 = " '";
  protected final String TEXT_5 = "' ";
  protected final String TEXT_6 = ", ";
  protected final String TEXT_7 = ") ";
  protected final String TEXT_8 = "DROP (";
  protected final String TEXT_9 = "'";
  protected final String TEXT_10 = "'";
  protected final String TEXT_11 = ", ";
  protected final String TEXT_12 = ") ";
  protected final String TEXT_13 = "RESIZE (";
  protected final String TEXT_14 = " ,";
  protected final String TEXT_15 = " '";
  protected final String TEXT_16 = "' ";
  protected final String TEXT_17 = "RESIZE '";
  protected final String TEXT_18 = "' ";
  protected final String TEXT_19 = " ";
  protected final String TEXT_20 = ") ";
  protected final String TEXT_21 = "PREFETCHSIZE ";
  protected final String TEXT_22 = " ";
  protected final String TEXT_23 = "AUTOMATIC ";
  protected final String TEXT_24 = "OVERHEAD ";
  protected final String TEXT_25 = " ";
  protected final String TEXT_26 = "TRANSFERRATE ";
  protected final String TEXT_27 = " ";
  protected final String TEXT_28 = "DROPPED TABLE RECOVERY ";
  protected final String TEXT_29 = "ON ";
  protected final String TEXT_30 = "OFF ";
  protected final String TEXT_31 = "BUFFERPOOL ";
  protected final String TEXT_32 = " ";
  

  public static String copyright()
  {
    return "Licensed Materials - Property of Examplesoft 5724-L29 (C) Copyright Examplesoft 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";
  }


  public LuwAlterTablespaceTmpl()
  {
  }

  /* (non-Javadoc)
   * @see com.ibm.dbtools.cme.changecmd.CommandTmpl#generate(java.lang.Object)
   */
  public String generate(Object arg)
  {
    StringBuffer stringBuffer = new StringBuffer();
    
		Object[] args = (Object[]) arg;
		// Here args[0] is the compare item and args[1] the PKeyMap.
		com.ibm.dbtools.common.compare.CompareItemWrapper match = (com.ibm.dbtools.common.compare.CompareItemWrapper) args[0];
		PKeyMap map = (PKeyMap) args[1];

		org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTableSpace base = (LUWTableSpace) match.getLeft();
		org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTableSpace desired = (LUWTableSpace) match.getRight();
		// TODO - raise exception if AUTOMATIC doesn't match base version
		boolean managedByDb = ManagementType.DATABASE_MANAGED_LITERAL.equals(desired.getManagementType());

								    
    stringBuffer.append(TEXT_1);
    
		stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(desired.getName()));
	
    stringBuffer.append(TEXT_2);
    
		// The key provider is used both to find the base copy of a common container and to compare
		// buffer pool identities.
		PKeyProvider provider = CMEDemoPlugin.getDefault().getPKeyProvider();
		{

			// newContainers starts as a copy of the desired containers and dropContainers as a
			// copy of the base ones; after matching, what remains in each is what to add or drop,
			// and the matched desired containers go to commonContainers.
			List newContainers = new ArrayList();
			List commonContainers = new ArrayList();
			Iterator iter = desired.getContainers().iterator();
			while (iter.hasNext()) 
			{
				LUWDatabaseContainer node = (LUWDatabaseContainer) iter.next();
				newContainers.add(node);
			}

			List dropContainers = new ArrayList();
			iter = base.getContainers().iterator();
			while (iter.hasNext()) 
			{
				LUWDatabaseContainer node = (LUWDatabaseContainer) iter.next();
				dropContainers.add(node);
			}

			// remove common items from lists
			iter = newContainers.iterator();
			while (iter.hasNext())
			{
				LUWDatabaseContainer newContainer = (LUWDatabaseContainer) iter.next();
				
				// A desired container with a null name is never matched, so it stays in the add
				// list.
				if (newContainer.getName() != null)
				{
					String newName = newContainer.getName();

					Iterator droppedIter = dropContainers.iterator();
					while (droppedIter.hasNext())
					{
						LUWDatabaseContainer dropContainer = (LUWDatabaseContainer) droppedIter.next();
						// Matching is exact name equality, for example base {A, B} and desired {B,
						// C} give add C, drop A, common B.
						if (newName.equals(dropContainer.getName()))						
						{
							commonContainers.add(newContainer);
							// Removal goes through the iterators, so both lists can be changed
							// while they are walked.
							iter.remove();
							droppedIter.remove();
						}
					}
				}
			}

			// With nothing to add, no ADD clause is written at all; the DROP clause below follows
			// the same rule.
			if (newContainers.size() > 0)
			{
	    
		stringBuffer.append(TEXT_3);
    
					Iterator newIter = newContainers.iterator();
					while (newIter.hasNext())
					{
		
    
    		LUWDatabaseContainer tscb = (LUWDatabaseContainer)newIter.next();
		// Container type and page count appear only for database-managed tablespaces; otherwise
		// each entry is just the quoted name.
		if (managedByDb) {
	
    
		stringBuffer.append(tscb.getContainerType());
	
		}
	    
		stringBuffer.append(TEXT_4);
    
		stringBuffer.append(tscb.getName());
	
    stringBuffer.append(TEXT_5);
    
		if (managedByDb) {
	
    
				stringBuffer.append(tscb.getSizeInPages());
			
		}
	
						// A separator is written only between items, so a single container gives
						// "ADD ( 'c' 10) " with no trailing comma.
						if (newIter.hasNext())
						{
			
    stringBuffer.append(TEXT_6);
    
						}
					}
	    
		stringBuffer.append(TEXT_7);
    
			}
	
			if (dropContainers.size() > 0)
			{
	    
		stringBuffer.append(TEXT_8);
    
					Iterator droppedIter = dropContainers.iterator();
					while (droppedIter.hasNext())
					{
		
    
    		LUWDatabaseContainer tscb = (LUWDatabaseContainer)droppedIter.next();
		// Drop entries carry the type, for database-managed tablespaces, and the quoted name, but
		// no size.
		if (managedByDb) {
	
    
		stringBuffer.append(tscb.getContainerType());
	
		}
	    stringBuffer.append(TEXT_9);
    
		stringBuffer.append(tscb.getName());
	
    stringBuffer.append(TEXT_10);
    
						if (droppedIter.hasNext())
						{
			
    stringBuffer.append(TEXT_11);
    
						}
					}
	    
		stringBuffer.append(TEXT_12);
    
			}
	
		// resizeClause records whether a "RESIZE (" list is open, and needsComma whether an entry
		// has already been written inside it.
		boolean resizeClause = false;
		boolean needsComma = false;
		iter = commonContainers.iterator();
		while (iter.hasNext())
		{
			// The common list holds desired-side containers, so the new sizes come from the right
			// side.
			LUWDatabaseContainer rightContainer = (LUWDatabaseContainer) iter.next();
			// The left container is found again by primary key in the base tablespace; if it is
			// missing, no resize is written for it.
			LUWDatabaseContainer leftContainer = (LUWDatabaseContainer) provider.find(provider.identify(rightContainer), base);
		
			if (rightContainer != null && leftContainer != null)
			{
				// A positive page count takes the page-based RESIZE list; otherwise the size is
				// compared and its size and units are written as a separate RESIZE clause.
				if (rightContainer.getSizeInPages() > 0)
				{
					// Only containers whose page count changed are listed; two changed containers
					// give "RESIZE (type 'a' 200 , type 'b' 300) ".
					if (rightContainer.getSizeInPages() != leftContainer.getSizeInPages())
					{
						// The opening "RESIZE (" is written once, before the first changed
						// container, and closed after the loop only if it was opened.
						if (!resizeClause)
						{
		
    
    stringBuffer.append(TEXT_13);
    
							resizeClause = true;
						}
						if (needsComma)
						{
		
    
    stringBuffer.append(TEXT_14);
    
						}
						needsComma = true;
		
						stringBuffer.append(rightContainer.getContainerType());
	
    stringBuffer.append(TEXT_15);
    stringBuffer.append(rightContainer.getName());
    stringBuffer.append(TEXT_16);
    
						stringBuffer.append(rightContainer.getSizeInPages());
	
					}
				}
				else if (rightContainer.getSize() != leftContainer.getSize())
				{
					// An open page-based list is closed and its state reset first, so the
					// size-based clause stands outside it; a later page-based change opens a fresh
					// "RESIZE (".
					if (resizeClause)
					{
						stringBuffer.append(TEXT_20);
						resizeClause = false;
						needsComma = false;
					}
	    
		stringBuffer.append(TEXT_17);
    
					stringBuffer.append(rightContainer.getName());
	
    stringBuffer.append(TEXT_18);
    
					stringBuffer.append(rightContainer.getSize());
	
					// Size and units are appended back to back with no space between them.
					stringBuffer.append(rightContainer.getSizeUnits());
	
    
    stringBuffer.append(TEXT_19);
    
				}
			}
		}
	
		
		// Closes a page-based list still open after the last common container.
		if (resizeClause) {
	    
		stringBuffer.append(TEXT_20);
    
		}
	}			

		// A prefetch change is written with the desired value only; the base value is used just
		// for the comparison.
		if (base.getPreFetchSize() != desired.getPreFetchSize()) {
	    
		stringBuffer.append(TEXT_21);
    
		   		// A negative prefetch size is written as AUTOMATIC; zero and above are written as
		   		// the number.
		   		if (desired.getPreFetchSize() >= 0) {
			
    
			stringBuffer.append(desired.getPreFetchSize());
		stringBuffer.append(TEXT_22);
    
		   		} else {
			
    
    stringBuffer.append(TEXT_23);
    
		   		}
		} 
	
		// Overhead and transfer rate are compared with != on their values and the desired value is
		// written as is.
		if (base.getOverhead() != desired.getOverhead()) {
	    
		stringBuffer.append(TEXT_24);
    
		stringBuffer.append(desired.getOverhead());
	
    stringBuffer.append(TEXT_25);
    
		} 
	
		if (base.getTransferRate() != desired.getTransferRate()) {
	    
		stringBuffer.append(TEXT_26);
    
		stringBuffer.append(desired.getTransferRate());
	
    stringBuffer.append(TEXT_27);
    
		} 
	
		// Only a change in the flag writes the clause, with ON or OFF taken from the desired side.
		if (base.isRecoverDroppedTableOn() != desired.isRecoverDroppedTableOn()) {
	    
		stringBuffer.append(TEXT_28);
    
		   		if (desired.isRecoverDroppedTableOn()) {
			
    
    stringBuffer.append(TEXT_29);
    
		   		} else {
			
    
    stringBuffer.append(TEXT_30);
    
		   		}
		} 
	
		// Buffer pools are compared by key rather than by object, so equal keys on both sides mean
		// no clause.
		PKey bpPKey = provider.identify(desired.getBufferPool());
		// The clause is skipped when the desired tablespace has no identifiable buffer pool.
		if (bpPKey != null && !(bpPKey.equals(provider.identify(base.getBufferPool())))) {
	    
		stringBuffer.append(TEXT_31);
    
		// The name written is the desired buffer pool's, as a delimited identifier.
		stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(desired.getBufferPool().getName()));
	
    stringBuffer.append(TEXT_32);
    
		} 
	
    // No terminator is added, and when nothing differs the result is just "ALTER TABLESPACE name
    // ".
    return stringBuffer.toString();
  }
}
