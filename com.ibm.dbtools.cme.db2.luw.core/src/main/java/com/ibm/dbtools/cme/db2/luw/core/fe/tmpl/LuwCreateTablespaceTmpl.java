/*
 * Builds the text of a DB2 CREATE TABLESPACE statement from an LUWTableSpace model object by
 * appending the fixed TEXT_n fragments and model values to a buffer in clause order. The
 * tablespace type picks the keyword after CREATE. The management type chooses between
 * database-managed containers, automatic storage and system-managed container paths. Extent size,
 * prefetch size, buffer pool, overhead, transfer rate and dropped table recovery are added only
 * when set. The create factory passes a line separator into the new instance's NL through the
 * static nl field.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe.tmpl;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWContainerType;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabaseContainer;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPartitionGroup;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTableSpace;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.ManagementType;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.TableSpaceType;
import com.ibm.dbtools.cme.changecmd.CommandTmpl;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;

import java.util.Iterator;

import org.eclipse.emf.common.util.EList;

public class LuwCreateTablespaceTmpl implements CommandTmpl{
  protected static String nl;
  /**
   * Sets nl, builds the instance so that its NL picks up the separator, then clears nl. The method
   * is synchronized so that concurrent callers do not mix up their separators.
   */
  public static synchronized LuwCreateTablespaceTmpl create(String lineSeparator)
  {
    nl = lineSeparator;
    LuwCreateTablespaceTmpl result = new LuwCreateTablespaceTmpl();
    nl = null;
    return result;
  }

  protected final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl; //$NON-NLS-1$
  protected final String TEXT_1 = "CREATE "; //$NON-NLS-1$
  protected final String TEXT_2 = "LARGE "; //$NON-NLS-1$
  protected final String TEXT_3 = "SYSTEM TEMPORARY "; //$NON-NLS-1$
  protected final String TEXT_4 = "REGULAR "; //$NON-NLS-1$
  protected final String TEXT_5 = "SYSTEM TEMPORARY "; //$NON-NLS-1$
  protected final String TEXT_6 = "USER TEMPORARY "; //$NON-NLS-1$
  protected final String TEXT_7 = "TABLESPACE "; //$NON-NLS-1$
  protected final String TEXT_8 = " "; //$NON-NLS-1$
  protected final String TEXT_9 = "IN DATABASE PARTITION GROUP "; //$NON-NLS-1$
  protected final String TEXT_10 = " "; //$NON-NLS-1$
  protected final String TEXT_11 = "PAGESIZE "; //$NON-NLS-1$
  protected final String TEXT_12 = " "; //$NON-NLS-1$
  protected final String TEXT_13 = "K "; //$NON-NLS-1$
  protected final String TEXT_14 = "PAGESIZE "; //$NON-NLS-1$
  protected final String TEXT_15 = " "; //$NON-NLS-1$
  protected final String TEXT_16 = "K "; //$NON-NLS-1$
  protected final String TEXT_17 = "MANAGED BY "; //$NON-NLS-1$
  protected final String TEXT_18 = "DATABASE USING ("; //$NON-NLS-1$
  protected final String TEXT_19 = "DEVICE "; //$NON-NLS-1$
  protected final String TEXT_20 = "FILE "; //$NON-NLS-1$
  protected final String TEXT_21 = "'"; //$NON-NLS-1$
  protected final String TEXT_22 = "' "; //$NON-NLS-1$
  protected final String TEXT_23 = ", "; //$NON-NLS-1$
  protected final String TEXT_24 = ") "; //$NON-NLS-1$
  protected final String TEXT_25 = "AUTOMATIC STORAGE "; //$NON-NLS-1$
  protected final String TEXT_26 = "INITIALSIZE "; //$NON-NLS-1$
  protected final String TEXT_27 = "K "; //$NON-NLS-1$
  protected final String TEXT_28 = "SYSTEM USING ("; //$NON-NLS-1$
  protected final String TEXT_29 = "'"; //$NON-NLS-1$
  protected final String TEXT_30 = "'"; //$NON-NLS-1$
  protected final String TEXT_31 = ", "; //$NON-NLS-1$
  protected final String TEXT_32 = ") "; //$NON-NLS-1$
  protected final String TEXT_33 = " EXTENTSIZE "; //$NON-NLS-1$
  protected final String TEXT_34 = " PREFETCHSIZE "; //$NON-NLS-1$
  protected final String TEXT_35 = " BUFFERPOOL "; //$NON-NLS-1$
  protected final String TEXT_36 = " OVERHEAD "; //$NON-NLS-1$
  protected final String TEXT_37 = " TRANSFERRATE "; //$NON-NLS-1$
  protected final String TEXT_38 = " DROPPED TABLE RECOVERY ON"; //$NON-NLS-1$

  public static String copyright() 
  {
	  return "Licensed Materials - Property of Acme Software 5724-L29 (C) Copyright Acme Software 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software."; //$NON-NLS-1$
  }

  /**
   * Expects an LUWTableSpace argument, and writes the type, name, group, page size, management
   * clause and options in that fixed order.
   */
  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    LUWTableSpace tbs = (LUWTableSpace)argument;
    EList containers = tbs.getContainers();
    TableSpaceType type = tbs.getTablespaceType();
    
    // The type keyword follows CREATE, and a type value that matches none of the checks below
    // writes no keyword, which gives 'CREATE TABLESPACE '.
    stringBuffer.append(TEXT_1);
    // tablespace type values: 0 regular, 1 large, 2 system temporary, 3 user temporary
    if (TableSpaceType.LARGE == type.getValue()) {
    	stringBuffer.append(TEXT_2);
    } else	if (TableSpaceType.SYSTEM_TEMP == type.getValue()) {
    	stringBuffer.append(TEXT_3);
    } else	if (type.getValue() == TableSpaceType.REGULAR) {
    	stringBuffer.append(TEXT_4);
    } else	if (TableSpaceType.SYSTEM_TEMP == type.getValue()) {
    	stringBuffer.append(TEXT_5);
    } else	if (TableSpaceType.USER_TEMP == type.getValue()) {
    	stringBuffer.append(TEXT_6);
    }
    stringBuffer.append(TEXT_7);
    stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(tbs.getName()));
    stringBuffer.append(TEXT_8);
    // The partition group clause is written only when the tablespace belongs to a group.
    LUWPartitionGroup group = tbs.getGroup();
    if (group != null) {
	    stringBuffer.append(TEXT_9);
	    stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(group.getName()));
	    stringBuffer.append(TEXT_10);
    }

	// Adding pagesize - of buffer pool if present ...
    if(tbs.getBufferPool() != null && tbs.getBufferPool().getPageSize() != null) {
   	   // The buffer pool's page size takes precedence over the tablespace's own page size. Values
   	   // below 1024 get a K suffix, so 4 gives 'PAGESIZE 4 K ', while 4096 gives 'PAGESIZE 4096 '.
   	   int pagesize = tbs.getBufferPool().getPageSize().getValue();
	   stringBuffer.append(TEXT_11);
	   stringBuffer.append(pagesize);
	   stringBuffer.append(TEXT_12);
	   if( pagesize < 1024)
	     stringBuffer.append(TEXT_13);		   
	} else if (tbs.getPageSize() != null) {		
		// Reached only when there is no buffer pool page size, and it applies the same K rule to
		// the tablespace's own page size.
		stringBuffer.append(TEXT_14);
   	    stringBuffer.append(tbs.getPageSize().getValue());
    	stringBuffer.append(TEXT_15);
		if(tbs.getPageSize().getValue() < 1024)
			stringBuffer.append(TEXT_16);
    }

    stringBuffer.append(TEXT_17);
    // Database-managed tablespaces list each container as DEVICE or FILE, followed by its quoted
    // name and its size.
    if (ManagementType.DATABASE_MANAGED_LITERAL == tbs.getManagementType()) {
	    stringBuffer.append(TEXT_18);
	    Iterator i = containers.iterator();
	    while (i.hasNext()) {
	    	LUWDatabaseContainer container = (LUWDatabaseContainer)i.next();
	    	// container type 0 is a device
	    	if (container.getContainerType().getValue() == LUWContainerType.DEVICE) {
	        stringBuffer.append(TEXT_19);
	        } else {
	        stringBuffer.append(TEXT_20);
	        }
	        stringBuffer.append(TEXT_21);
	        stringBuffer.append(container.getName());
	        stringBuffer.append(TEXT_22);
	        // A positive page count is written as a bare number, so a file container c1 of 1000
	        // pages gives FILE 'c1' 1000. Otherwise the size is written with its unit name
	        // appended directly, with no space between them.
	        if (container.getSizeInPages() > 0) {
	        	stringBuffer.append(container.getSizeInPages());
	        } else {
	        	stringBuffer.append(container.getSize());
	        	stringBuffer.append(container.getSizeUnits().getName());
	        }	        
	        // The separator is written only when another container follows, so the list never ends
	        // with ', '.
	        if (i.hasNext()) {stringBuffer.append(TEXT_23);}
	    }
	    stringBuffer.append(TEXT_24);
    } else if(ManagementType.AUTOMATIC_STORAGE_LITERAL == tbs.getManagementType() ) {
        stringBuffer.append(TEXT_25);
	    // INITIALSIZE is written only for a positive size, divided by 1024 using integer division,
	    // so 2097152 gives 'INITIALSIZE 2048 K '.
	    if(tbs.getSize() > 0L){
	    	stringBuffer.append(TEXT_26);
	    	stringBuffer.append(tbs.getSize() / 1024L);
	    	stringBuffer.append(TEXT_27);
	    }
    } else {
       // Any other management type is written as system-managed, with each container name in
       // single quotes, as in ('p1', 'p2').
       stringBuffer.append(TEXT_28);
       Iterator i = containers.iterator();
       while (i.hasNext()) {
         stringBuffer.append(TEXT_29);
         stringBuffer.append(((LUWDatabaseContainer)i.next()).getName());
         stringBuffer.append(TEXT_30);
         if (i.hasNext()) {stringBuffer.append(TEXT_31);}
       }
       stringBuffer.append(TEXT_32);
    }

    // Each option below is added only when its value is positive or set, and each one starts with
    // its own leading space.
    if(tbs.getExtentSize()>0)
      {
        stringBuffer.append(TEXT_33);
        stringBuffer.append(tbs.getExtentSize());
      }
    if(tbs.getPreFetchSize()>0)
      {
        stringBuffer.append(TEXT_34);
        stringBuffer.append(tbs.getPreFetchSize());
      }
	// The buffer pool clause requires a buffer pool that has a name, so one without a name is
	// skipped.
	if(tbs.getBufferPool() != null && tbs.getBufferPool().getName() != null)
      {
        stringBuffer.append(TEXT_35);
        stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(tbs.getBufferPool().getName()));
      }
    if(tbs.getOverhead()>0.0)
      {
        stringBuffer.append(TEXT_36);
        // Doubles are appended in Java's default form, so an overhead of 12 is written as 12.0.
        stringBuffer.append(tbs.getOverhead());
      }
    if(tbs.getTransferRate()>0.0)
      {
        stringBuffer.append(TEXT_37);
        stringBuffer.append(tbs.getTransferRate());
      }
    if(tbs.isRecoverDroppedTableOn())
      {
    	stringBuffer.append(TEXT_38);
      }
    return stringBuffer.toString();
  }
}
