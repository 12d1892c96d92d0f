/*
 * Builds a DB2 DROP FUNCTION statement from the function's schema-qualified name. For DB2
 * user-defined functions that have parameters, it adds a parenthesised list of the parameter data
 * types. User-defined types are qualified with their schema, and character or binary string types
 * get empty parentheses. Other Function objects, and user-defined functions without parameters,
 * get only the name followed by a space.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe.tmpl;

import org.eclipse.datatools.enablement.ibm.db2.model.DB2UserDefinedFunction;
import com.ibm.dbtools.cme.changecmd.CommandTmpl;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;

import java.util.Iterator;

import org.eclipse.datatools.modelbase.sql.datatypes.BinaryStringDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.CharacterStringDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.DataType;
import org.eclipse.datatools.modelbase.sql.datatypes.UserDefinedType;
import org.eclipse.datatools.modelbase.sql.routines.Function;
import org.eclipse.datatools.modelbase.sql.routines.Parameter;

public class LuwDropFunctionTmpl implements CommandTmpl
{

  /**
   * Create the target at construction time
   * so it can be reused
   */
  protected static String nl;
  public static synchronized LuwDropFunctionTmpl create(String lineSeparator)
  {
    nl = lineSeparator;
    LuwDropFunctionTmpl result = new LuwDropFunctionTmpl();
    nl = null;
    return result;
  }

  protected final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "DROP FUNCTION ";
  protected final String TEXT_2 = ".";
  protected final String TEXT_3 = " ";
  protected final String TEXT_4 = "(";
  protected final String TEXT_5 = ", ";
  protected final String TEXT_6 = "()";
  protected final String TEXT_7 = ") ";

  public static String copyright()
  {
    return "Licensed Materials - Property of Acme Software 5724-L29 (C) Copyright Acme Software 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software.";
  }

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
   
    // The argument must be a Function whose schema is set.
    Function  function = (Function)argument;
       
    // skipComma holds true until the first type is written, so ", " goes only between types.
    boolean skipComma = true;  // 'first param' flag
       
    stringBuffer.append(TEXT_1);
    stringBuffer.append(CMEModelPrimitives.delimitedIdentifier( function.getSchema().getName()));
    stringBuffer.append(TEXT_2);
    stringBuffer.append(CMEModelPrimitives.delimitedIdentifier( function.getName()));
    stringBuffer.append(TEXT_3);
       
       
    // for each parameter in the parameter list
    if ( function instanceof DB2UserDefinedFunction )
    {
      DB2UserDefinedFunction udf = (DB2UserDefinedFunction)function;
      // An empty parameter list writes no parentheses at all, so the statement ends after the name
      // and its space.
      if ( !udf.getParameters().isEmpty() )
      {
        skipComma = true;
        stringBuffer.append( TEXT_4 );
        for ( Iterator iter = udf.getParameters().iterator(); 
              iter.hasNext(); )
        {
          Parameter parm = (Parameter)iter.next();
          // Null parameters and parameters without a data type are skipped. Because skipComma
          // changes only when a type is written, skipping them leaves no stray comma.
          if ( parm != null )
          {
            DataType   datatype = parm.getDataType();
            String   type_schema = null;
            if( datatype != null )
            {
              if( !skipComma ) stringBuffer.append( ", " );
              else skipComma = false;
              
              // append each type
              // user defined types are qualified with their schema name
              if ( datatype instanceof UserDefinedType )
                type_schema = CMEModelPrimitives.delimitedIdentifier(((UserDefinedType)datatype).getSchema().getName());
              // A user-defined type MONEY in schema S becomes "S.MONEY", while a built-in INTEGER
              // becomes just "INTEGER", with names as delimitedIdentifier returns them.
              String type_name = 
                (type_schema !=null) ? type_schema + "." + 
                CMEModelPrimitives.delimitedIdentifier(datatype.getName()) : CMEModelPrimitives.delimitedIdentifier(datatype.getName());
              stringBuffer.append( type_name );
              // String types get empty parentheses instead of a length. Parameters of type INTEGER
              // and VARCHAR give "(INTEGER, VARCHAR()) ".
              if( datatype instanceof CharacterStringDataType || 
                  datatype instanceof BinaryStringDataType )
              {
                stringBuffer.append( "()" );
              }
            }
          }
        }
        stringBuffer.append( TEXT_7 );
      }
    }
       
    return stringBuffer.toString();
  }
}
