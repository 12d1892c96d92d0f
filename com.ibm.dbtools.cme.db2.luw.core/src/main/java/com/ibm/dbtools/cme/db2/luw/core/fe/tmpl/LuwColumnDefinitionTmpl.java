/*
 * Renders one column definition as DDL text: the delimited column name, then the data type from
 * DataTypeTmpl, then NOT NULL and WITH DEFAULT when they apply. After that comes either a
 * generated-expression clause or an identity clause, followed by LOB options for LUW columns. The
 * input is a single Column, and LuwAlterTableTmpl calls this template for each column it adds.
 * create uses a static separator that is set only while the constructor runs.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe.tmpl;

import org.eclipse.datatools.enablement.ibm.db2.model.DB2IdentitySpecifier;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWColumn;
import com.ibm.dbtools.cme.changecmd.CommandTmpl;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;

import org.eclipse.datatools.modelbase.sql.datatypes.DataType;
import org.eclipse.datatools.modelbase.sql.datatypes.PredefinedDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.PrimitiveType;
import org.eclipse.datatools.modelbase.sql.expressions.ValueExpression;
import org.eclipse.datatools.modelbase.sql.schema.IdentitySpecifier;
import org.eclipse.datatools.modelbase.sql.tables.Column;

/**
 * Generate a column definition.
 */
public class LuwColumnDefinitionTmpl implements CommandTmpl
{
  
  /**
   * Read only by the NL initializer during create.
   */
  protected static String nl;
  public static synchronized LuwColumnDefinitionTmpl create(String lineSeparator)
  {
    // The value is set before construction and cleared after it, so plain constructor calls use
    // the system line separator.
    nl = lineSeparator;
    LuwColumnDefinitionTmpl result = new LuwColumnDefinitionTmpl();
    nl = null;
    return result;
  } 
  
  protected final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = " ";
  protected final String TEXT_2 = " NOT NULL ";
  protected final String TEXT_3 = " WITH DEFAULT ";
  protected final String TEXT_4 = " ";
  protected final String TEXT_5 = " GENERATED ALWAYS AS (";
  protected final String TEXT_6 = ")";
  protected final String TEXT_7 = " GENERATED ";
  protected final String TEXT_8 = "BY DEFAULT ";
  protected final String TEXT_9 = "ALWAYS ";
  protected final String TEXT_10 = "AS IDENTITY(";
  protected final String TEXT_11 = "START WITH ";
  protected final String TEXT_12 = " ";
  protected final String TEXT_13 = "INCREMENT BY ";
  protected final String TEXT_14 = " ";
  protected final String TEXT_15 = "MINVALUE ";
  protected final String TEXT_16 = " ";
  protected final String TEXT_17 = "MAXVALUE ";
  protected final String TEXT_18 = " ";
  protected final String TEXT_19 = "CYCLE ";
  protected final String TEXT_20 = "NO CACHE ";
  protected final String TEXT_21 = "CACHE ";
  protected final String TEXT_22 = " ";
  protected final String TEXT_23 = "ORDER ";
  protected final String TEXT_24 = ")";
  protected final String TEXT_25 = "NOT LOGGED ";
  protected final String TEXT_26 = "COMPACT ";

  public static String copyright()
  {
    return "Licensed Materials - Property of Examplesoft 5724-L29 (C) Copyright Examplesoft 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";
  }

  public LuwColumnDefinitionTmpl()
  {
  }

  /* (non-Javadoc)
   * @see com.ibm.dbtools.cme.changecmd.CommandTmpl#generate(java.lang.Object)
   */
  public String generate(Object arg)
  {
    StringBuffer stringBuffer = new StringBuffer();
    
		Column column = (Column) arg;
		DataType type = column.getDataType();
		// Only predefined types can be marked as LOBs; the flag decides later whether the LOB
		// logging options are written.
		boolean isLOB = false;
		if (type instanceof PredefinedDataType)
		{
			PrimitiveType primitiveType = ((PredefinedDataType) type).getPrimitiveType();
			// primitive type values of the large object types
			switch (primitiveType.getValue())
			{
				// Character, national character and binary large objects all count as LOBs.
				case PrimitiveType.CHARACTER_LARGE_OBJECT: 
				case PrimitiveType.NATIONAL_CHARACTER_LARGE_OBJECT: 
				case PrimitiveType.BINARY_LARGE_OBJECT: 
					isLOB = true;
				break;
			}
		}

		stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(column.getName()));
	 
    
    stringBuffer.append(TEXT_1);
    
		stringBuffer.append(new DataTypeTmpl().generate(type));
	
		    					       
		if (!column.isNullable())
		{
	    
		stringBuffer.append(TEXT_2);
    
		}
	
		// An empty default counts as no default. Any other default is appended as is, so it must
		// already be valid SQL text.
		if (column.getDefaultValue() != null && !"".equals(column.getDefaultValue()))
		{
	    
		stringBuffer.append(TEXT_3);
    
	
			stringBuffer.append(column.getDefaultValue());
	
    
    stringBuffer.append(TEXT_4);
    
		}
	
		// A generate expression takes precedence, and when one is present the identity specifier
		// is ignored.
		if (column.getGenerateExpression() != null)
		{
			ValueExpression exp = column.getGenerateExpression();
	    
		stringBuffer.append(TEXT_5);
    
		stringBuffer.append(exp.getSQL());
	
    stringBuffer.append(TEXT_6);
    
		}
		else if (column.getIdentitySpecifier() != null)
		{
			IdentitySpecifier ids = column.getIdentitySpecifier();
			    
    stringBuffer.append(TEXT_7);
    
			// For a column that is not an LUWColumn, or for any value other than 0 or 1, no
			// keyword is written, giving " GENERATED AS IDENTITY(".
			if (column instanceof LUWColumn)
			{
				// generation type values: 0 = by default, 1 = always
				switch (((LUWColumn) column).getGenerationType().getValue())
				{
					case 0:
			    
		stringBuffer.append(TEXT_8);
    
					break;
					case 1:
			    
			stringBuffer.append(TEXT_9);
    
						break;
				}
			}	
					    
    stringBuffer.append(TEXT_10);
    
								    
    // The start, increment, minimum and maximum values are always written, each followed by a
    // space.
    stringBuffer.append(TEXT_11);
    
			stringBuffer.append(ids.getStartValue());
	
    
    stringBuffer.append(TEXT_12);
    
		    
    stringBuffer.append(TEXT_13);
    
			stringBuffer.append(ids.getIncrement());
	
    
    stringBuffer.append(TEXT_14);
    
		    
    stringBuffer.append(TEXT_15);
    
			stringBuffer.append(ids.getMinimum());
	
    
    stringBuffer.append(TEXT_16);
    
		    
    stringBuffer.append(TEXT_17);
    
			stringBuffer.append(ids.getMaximum());
	
    
    stringBuffer.append(TEXT_18);
    

			// CYCLE appears only when the option is set; nothing is written for the opposite case.
			if (ids.isCycleOption())
			{
	    
		stringBuffer.append(TEXT_19);
    
			}
		
			if (ids instanceof DB2IdentitySpecifier)
			{
				DB2IdentitySpecifier db2Ids = (DB2IdentitySpecifier) ids;
				// A cache below 2 means no cache, so 0 or 1 writes "NO CACHE ", while 20 writes
				// "CACHE 20 ". Plain IdentitySpecifiers skip both the cache and order options.
				if (db2Ids.getCache() < 2)
				{
		    
		stringBuffer.append(TEXT_20);
    
				}
				else
				{
		    
		stringBuffer.append(TEXT_21);
    
			
					stringBuffer.append(db2Ids.getCache());
	
    
    stringBuffer.append(TEXT_22);
    
				}
		
				if (db2Ids.isOrder())
				{
	    
		stringBuffer.append(TEXT_23);
    
				}


			}
	    
		// For example, by default with start 1, increment 1, minimum 1, maximum 1000, no cycle,
		// cache 20 and no order, the result is " GENERATED BY DEFAULT AS IDENTITY(START WITH 1
		// INCREMENT BY 1 MINVALUE 1 MAXVALUE 1000 CACHE 20 )".
		stringBuffer.append(TEXT_24);
    
		}

		// Applies only to LUW columns of a LOB type. A LOB that is not logged writes NOT LOGGED,
		// and a compacted LOB adds COMPACT.
		if (column instanceof LUWColumn && isLOB)
		{
			LUWColumn luwCol = (LUWColumn) column;
			if (!luwCol.isLobLogged())
			{
	    
		stringBuffer.append(TEXT_25);
    
			}
			if (luwCol.isLobCompacted())
			{
	    
		stringBuffer.append(TEXT_26);
    
			}
		}
    return stringBuffer.toString();
  }
}
