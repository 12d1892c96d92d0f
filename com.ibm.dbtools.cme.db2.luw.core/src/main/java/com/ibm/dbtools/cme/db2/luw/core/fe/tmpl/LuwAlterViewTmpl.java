/*
 * Builds ALTER VIEW text from a parsed LuwAlterViewStatement that is passed as the first element
 * of an Object[]. It writes the view name, qualified with the schema when there is one. It then
 * walks the statement's actions in order: column clauses become ALTER COLUMN ... ADD SCOPE, and
 * optimization options become ENABLE or DISABLE QUERY OPTIMIZATION. Actions of any other type add
 * nothing. create uses the same temporary static separator as the other templates.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe.tmpl;

import com.ibm.db.models.db2.ddl.OptionElement;
import com.ibm.db.models.db2.ddl.luw.LuwAddScopeElement;
import com.ibm.db.models.db2.ddl.luw.LuwAlterColumnClause;
import com.ibm.db.models.db2.ddl.luw.LuwAlterViewStatement;
import com.ibm.db.models.db2.ddl.luw.LuwOptimizationOptionElement;
import com.ibm.db.models.db2.ddl.luw.LuwTwoPartNameElement;
import com.ibm.dbtools.cme.changecmd.CommandTmpl;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;

import java.util.Iterator;
import java.util.List;

/**
 * Generate an ALTER VIEW statement
 */
public class LuwAlterViewTmpl implements CommandTmpl
{
  
  /**
   * Read only by the NL initializer while create is building an instance.
   */
  protected static String nl;
  public static synchronized LuwAlterViewTmpl create(String lineSeparator)
  {
    // The value is set before construction and cleared after it, so plain constructor calls get
    // the system line separator.
    nl = lineSeparator;
    LuwAlterViewTmpl result = new LuwAlterViewTmpl();
    nl = null;
    return result;
  } 
  
  protected final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "ALTER VIEW ";
  protected final String TEXT_2 = ".";
  protected final String TEXT_3 = " ADD SCOPE ";
  protected final String TEXT_4 = ".";
  protected final String TEXT_5 = " ENABLE QUERY OPTIMIZATION";
  protected final String TEXT_6 = " DISABLE QUERY OPTIMIZATION";
  

  public static String copyright()
  {
    return "Licensed Materials - Property of Examplesoft 5724-L29 (C) Copyright Examplesoft 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";
  }

  public LuwAlterViewTmpl()
  {
  }

  /* (non-Javadoc)
   * @see com.ibm.dbtools.cme.changecmd.CommandTmpl#generate(java.lang.Object)
   */
  public String generate(Object arg)
  {
    StringBuffer stringBuffer = new StringBuffer();
    
		// Only args[0] is read.
		Object[] args = (Object[]) arg;
		LuwAlterViewStatement viewAST = (LuwAlterViewStatement) args[0];
		LuwTwoPartNameElement nameElement = viewAST.getViewName();
		List list = viewAST.getActions();
	
    
    stringBuffer.append(TEXT_1);
    
		// A null schema gives an unqualified name; schema S with view V gives "ALTER VIEW S.V",
		// each part rendered by delimitedIdentifier.
		if (nameElement.getSchema() != null)
		{
	
    
			stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(nameElement.getSchema()));
		stringBuffer.append(TEXT_2);
    
			stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(nameElement.getName()));
	
		} else {
	    stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(nameElement.getName()));
	
		}
		// Every clause begins with a space, so clauses chain directly, e.g. "ALTER VIEW V ALTER
		// COLUMN C ADD SCOPE T DISABLE QUERY OPTIMIZATION".
		Iterator iter = list.iterator();
		while (iter.hasNext())
		{
			OptionElement action = (OptionElement) iter.next();
			if (action instanceof LuwAlterColumnClause)
			{
				// The keyword follows the parsed clause: when the clause's isAlterColumn flag is
				// false, only " ALTER " is written.
				String alterClause = " ALTER COLUMN ";
				if (!((LuwAlterColumnClause) action).getAlterCol().isAlterColumn())
				{
					alterClause = " ALTER ";
				}
				// The scope and its typed view name must be present, or the calls below throw.
				LuwAddScopeElement scope = ((LuwAlterColumnClause) action).getScope();
				String colName = scope.getColumnName();
				LuwTwoPartNameElement typedName = scope.getTypedViewName(); 
	    
		stringBuffer.append(alterClause);
    
	    	stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(colName));
	    
		stringBuffer.append(TEXT_3);
    
	
				// The scope target uses the same qualification rule as the view name.
				if (typedName.getSchema() != null)
				{
	
    
					stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(typedName.getSchema()));
				stringBuffer.append(TEXT_4);
    
					stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(typedName.getName()));
	
			} else {
		    stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(typedName.getName()));
	
			}
			} else if (action instanceof LuwOptimizationOptionElement) {
		
				// true writes ENABLE and false writes DISABLE.
				if (action.isBoolValue())
				{
	    
    stringBuffer.append(TEXT_5);
    
				} else {
		
    stringBuffer.append(TEXT_6);
    
		}
		}
	}
    return stringBuffer.toString();
  }
}
