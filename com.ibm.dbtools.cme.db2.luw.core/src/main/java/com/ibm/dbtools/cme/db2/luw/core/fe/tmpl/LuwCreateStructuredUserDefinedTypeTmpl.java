/*
 * Renders a structured user-defined type as a CREATE TYPE statement. It writes the qualified type
 * name and then an UNDER clause when a supertype is set. A parenthesized attribute list follows
 * when the type has attributes, then NOT INSTANTIABLE when needed, and MODE DB2SQL is always
 * written last. Each attribute's type text comes from DataTypeTmpl. For predefined large-object
 * attributes, an LUWAttributeDefinition also adds its logging and compaction options. The create
 * method passes a line separator to the NL field through the static nl slot.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe.tmpl;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWAttributeDefinition;
import com.ibm.dbtools.cme.changecmd.CommandTmpl;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;
import org.eclipse.datatools.modelbase.sql.datatypes.PrimitiveType;

public class LuwCreateStructuredUserDefinedTypeTmpl implements CommandTmpl{
    /**
     * Create an instance of the generator.
     * @param lineSeparator The line separator that will be used for this generator
     */
    public static synchronized LuwCreateStructuredUserDefinedTypeTmpl create(String lineSeparator) {
        // The NL initializer reads nl while the constructor runs, and nl is then cleared.
        // Synchronization stops two create calls from overlapping.
        nl = lineSeparator;
        LuwCreateStructuredUserDefinedTypeTmpl result = new LuwCreateStructuredUserDefinedTypeTmpl();
        nl = null;
        return result;
    }

    public static String copyright() { return "Licensed Materials - Property of IBM 5724-L29 (C) Copyright IBM Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; }

    protected static String nl;
    public LuwCreateStructuredUserDefinedTypeTmpl()
    {
        super();
    }

    protected final String NL = (nl == null) ? System.getProperties().getProperty("line.separator") : nl;
    protected final String TEXT_1 = "CREATE TYPE ";
    protected final String TEXT_2 = ".";
    protected final String TEXT_3 = " ";
    protected final String TEXT_4 = "UNDER ";
    protected final String TEXT_5 = ".";
    protected final String TEXT_6 = " ";
    protected final String TEXT_7 = "AS (";
    protected final String TEXT_8 = ", ";
    protected final String TEXT_9 = " ";
    protected final String TEXT_10 = "REF(";
    protected final String TEXT_11 = ")";
    protected final String TEXT_12 = "NOT LOGGED ";
    protected final String TEXT_13 = "COMPACT ";
    protected final String TEXT_14 = ") ";
    protected final String TEXT_15 = "NOT INSTANTIABLE ";
    protected final String TEXT_16 = "MODE DB2SQL ";

    public String generate(Object argument)
    {
        final StringBuffer stringBuffer = new StringBuffer();
        org.eclipse.datatools.modelbase.sql.datatypes.StructuredUserDefinedType udt = (org.eclipse.datatools.modelbase.sql.datatypes.StructuredUserDefinedType) argument;
        // superType may be null; it only decides whether the UNDER clause is written. When it is
        // set, its schema must be non-null.
        org.eclipse.datatools.modelbase.sql.datatypes.StructuredUserDefinedType superType = udt.getSuper();
        
        stringBuffer.append(TEXT_1);
        stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(udt.getSchema().getName()));
        stringBuffer.append(TEXT_2);
        stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(udt.getName()));
        stringBuffer.append(TEXT_3);
        if (superType != null)
        {
          stringBuffer.append(TEXT_4);
          stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(superType.getSchema().getName()));
          // The supertype name is joined with TEXT_2, which holds the same dot as TEXT_5.
          stringBuffer.append(TEXT_2);
          stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(superType.getName()));
          stringBuffer.append(TEXT_6);
        }
        // A type with no attributes gets no AS clause at all, not an empty pair of parentheses.
        if (udt.getAttributes().size() > 0)
        {
          stringBuffer.append(TEXT_7);
          // comma turns on after the first attribute, so ", " goes only between attributes.
          boolean comma = false;
          for (java.util.Iterator attrIter = udt.getAttributes().iterator(); attrIter.hasNext();)
          {
            if (comma)
            {
              stringBuffer.append(TEXT_8);
            }
            else
            {
              comma = true;
            }
            org.eclipse.datatools.modelbase.sql.datatypes.AttributeDefinition attr = (org.eclipse.datatools.modelbase.sql.datatypes.AttributeDefinition) attrIter.next();
            stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(attr.getName()));
            stringBuffer.append(TEXT_9);
            org.eclipse.datatools.modelbase.sql.datatypes.DataType dt = attr.getDataType();

            // isLOB stays false unless the type is a PredefinedDataType whose primitive type is
            // one of the three large-object kinds, so the logging and compaction options are
            // looked at only for those.
            boolean isLOB = false;
            if (dt instanceof org.eclipse.datatools.modelbase.sql.datatypes.PredefinedDataType)
            {
              org.eclipse.datatools.modelbase.sql.datatypes.PrimitiveType pType = ((org.eclipse.datatools.modelbase.sql.datatypes.PredefinedDataType)dt).getPrimitiveType();
              // primitive type values 2, 5 and 8 are the large object types
              switch (pType.getValue())
              {
                // The three labels share the single assignment; any other primitive value leaves
                // isLOB false.
                case PrimitiveType.CHARACTER_LARGE_OBJECT:
                case PrimitiveType.NATIONAL_CHARACTER_LARGE_OBJECT:
                case PrimitiveType.BINARY_LARGE_OBJECT:
                  isLOB = true;
              }
            }

            // An attribute with a referenced type has its data type text wrapped in "REF(" and
            // ")". Otherwise the type text is written bare.
            if(attr.getReferencedType()!=null){
            	stringBuffer.append(TEXT_10);
            	stringBuffer.append((new DataTypeTmpl()).generate(dt));
            	stringBuffer.append(TEXT_11);            	
            }else{          	
            	 stringBuffer.append((new DataTypeTmpl()).generate(dt));
            }

            // Both tests must pass. A LOB attribute that is not an LUWAttributeDefinition gets no
            // options. NOT LOGGED is written when logging is off and COMPACT when compaction is
            // on, so a logged, uncompacted LOB adds nothing.
            if(isLOB && ( (attr instanceof LUWAttributeDefinition))){
            	  LUWAttributeDefinition luwa = (LUWAttributeDefinition)attr;
            		 if (!luwa.isLOBLogged())
            	        {
            	          stringBuffer.append(TEXT_12);
            	        }
            	        if (luwa.isLOBCompacted())
            	        {
            	          stringBuffer.append(TEXT_13);
            	        }
            }
          }
          // Closes the attribute list opened by "AS (" with a trailing space, so the next clause
          // can follow directly.
          stringBuffer.append(TEXT_14);
        }
        // NOT INSTANTIABLE comes before MODE DB2SQL, which is written in every case.
        if (udt.isInstantiable() == false)
        {
          stringBuffer.append(TEXT_15);
        }
        stringBuffer.append(TEXT_16);

        return stringBuffer.toString();
      }
}
