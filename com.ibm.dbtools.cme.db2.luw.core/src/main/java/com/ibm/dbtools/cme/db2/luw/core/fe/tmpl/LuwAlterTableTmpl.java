/*
 * Builds the text of an ALTER TABLE statement from a compared pair of tables. generate expects an
 * Object[] holding a PKeyMap and a CompareItemWrapper. It names the right-hand table, then appends
 * an ADD COLUMN clause for each child column whose own match is a create, with the column text
 * rendered by LuwColumnDefinitionTmpl. If the data capture property differs between the two
 * tables, it appends a DATA CAPTURE clause. create sets the static nl only while the constructor
 * runs, so that one instance picks up the given line separator.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe.tmpl;

import org.eclipse.datatools.enablement.ibm.db2.model.DB2ModelPackage;
import org.eclipse.datatools.enablement.ibm.db2.model.DataCaptureType;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTable;
import com.ibm.dbtools.cme.changecmd.CommandTmpl;
import com.ibm.dbtools.common.compare.CompareItemWrapper;
import com.ibm.dbtools.cme.sql.CMESqlPlugin;
import com.ibm.dbtools.sql.internal.pkey.PKeyMap;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;

import java.util.Iterator;

import org.eclipse.datatools.modelbase.sql.tables.Column;

/**
 * Generate an ALTER TABLE command
 */
public class LuwAlterTableTmpl implements CommandTmpl
{
  
  /**
   * Read only by the NL initializer during construction; it is null at all other times.
   */
  protected static String nl;
  public static synchronized LuwAlterTableTmpl create(String lineSeparator)
  {
    // The value is set before construction and cleared after it, so any later plain constructor
    // call falls back to the system separator. The method is synchronized so that concurrent calls
    // cannot see each other's separator.
    nl = lineSeparator;
    LuwAlterTableTmpl result = new LuwAlterTableTmpl();
    nl = null;
    return result;
  } 
  
  /**
   * Evaluated once per instance, at construction time.
   */
  protected final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "ALTER TABLE ";
  protected final String TEXT_2 = ".";
  protected final String TEXT_3 = " ";
  protected final String TEXT_4 = " ADD COLUMN ";
  protected final String TEXT_5 = "DATA CAPTURE ";
  protected final String TEXT_6 = "CHANGES ";
  protected final String TEXT_7 = "CHANGES INCLUDE LONGVAR COLUMNS ";
  protected final String TEXT_8 = "NONE ";
  

  public static String copyright()
  {
    return "Licensed Materials - Property of Examplesoft 5724-L29 (C) Copyright Examplesoft 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";
  }

  public LuwAlterTableTmpl()
  {
  }

  /* (non-Javadoc)
   * @see com.ibm.dbtools.cme.changecmd.CommandTmpl#generate(java.lang.Object)
   */
  public String generate(Object arg)
  {
    StringBuffer stringBuffer = new StringBuffer();
    
    
		// The argument must be an array with at least two elements in this order; otherwise the
		// casts or the indexing throw.
		Object[] args = (Object[]) arg;
		PKeyMap matchmap = (PKeyMap) args[0];
		CompareItemWrapper match = (CompareItemWrapper) args[1];
													   
		org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTable left = (org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTable) match.getLeft();
		// The right side supplies the schema, the table name and the data capture value.
		LUWTable afterTable = (org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTable) match.getRight();
	
    
    stringBuffer.append(TEXT_1);
    
		stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(afterTable.getSchema().getName()));
	
    stringBuffer.append(TEXT_2);
    
		stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(afterTable.getName()));
	
    stringBuffer.append(TEXT_3);
    
// TODO - do we want a terminator on the end?
	
    
		Iterator iter = match.getChildren().iterator();
		// Children are visited in the wrapper's order, so the ADD COLUMN clauses come out in that
		// order, and children that are not columns are skipped.
		while (iter.hasNext())
		{
			Object child = iter.next();
			if (child instanceof Column)
			{
				Column col = (Column) child;
				// The column's match is found under the key that the plugin's key provider
				// computes for it; a column with no entry is skipped.
				CompareItemWrapper childMatch = (CompareItemWrapper) matchmap.get(CMESqlPlugin.getDefault().getPKeyProvider().identify(col));
				if (childMatch != null)
				{
					// A created column becomes ADD COLUMN, a dropped column aborts generation, and
					// any other kind of match writes nothing.
					if (childMatch.isCreate()) {
	    
		stringBuffer.append(TEXT_4);
    
					stringBuffer.append(new LuwColumnDefinitionTmpl().generate(col));
				
					} else if (childMatch.isDrop()) {		
						// Throwing here means no partial statement is returned.
						throw new IllegalStateException("I can only handle ADD or ALTER Column in an alter table statement");
					}
				}
			}
		}

	// The DATA CAPTURE clause is written only when the two tables disagree on this property.
	if (!match.isPropertyMatched(DB2ModelPackage.eINSTANCE.getDB2Table_DataCapture())) {
	    
		stringBuffer.append(TEXT_5);
    
		
		// For example, when the table's capture changes to CHANGES, the clause ends in "DATA
		// CAPTURE CHANGES ".
		if (DataCaptureType.CHANGES_LITERAL.equals(afterTable.getDataCapture())) {
		
    
    stringBuffer.append(TEXT_6);
    
		} else if (DataCaptureType.CHANGES_LITERAL.equals(afterTable.getName())) {
	
    
    stringBuffer.append(TEXT_7);
    
		} else {
	
    
    // Any value not caught by the branches above is written as NONE.
    stringBuffer.append(TEXT_8);
    
    }
	}
    return stringBuffer.toString();
 }
}
