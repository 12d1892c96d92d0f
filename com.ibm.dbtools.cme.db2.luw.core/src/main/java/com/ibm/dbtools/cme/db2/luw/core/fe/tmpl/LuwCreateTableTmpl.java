/*
 * Renders a table model object as a CREATE TABLE statement, handling ordinary tables and
 * materialized query tables differently. An ordinary table gets its column definitions from
 * LuwColumnDefinitionTmpl. A materialized query table gets an optional list of column names, its
 * query text, and its refresh, optimization and maintenance clauses. Both kinds then get an
 * ORGANIZE BY DIMENSIONS clause built from the table's dimension indexes. LUWTable instances also
 * add the data capture, table space, partitioning key and restrict-on-drop options. The clauses
 * end in a space, so each one can be appended straight after the last.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe.tmpl;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.RefreshType;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.MaintenanceType;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2ModelPackage;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Index;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2IndexType;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2MaterializedQueryTable;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2MultidimensionalIndex;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWColumn;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWStorageTable;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTable;
import com.ibm.dbtools.cme.changecmd.CommandTmpl;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;

import java.util.Iterator;

import org.eclipse.datatools.modelbase.sql.constraints.IndexMember;

public class LuwCreateTableTmpl implements CommandTmpl{
    /**
     * Create an instance of the generator.
     * @param lineSeparator The line separator that will be used for this generator
     */
    public static synchronized LuwCreateTableTmpl create(String lineSeparator) {
        // nl holds the caller's separator only while the constructor runs, so the NL initializer
        // sees it. Synchronization keeps parallel create calls apart.
        nl = lineSeparator;
        LuwCreateTableTmpl result = new LuwCreateTableTmpl();
        nl = null;
        return result;
    }

    public static String copyright() { return "Licensed Materials - Property of IBM 5724-L29 (C) Copyright IBM Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; }

    protected static String nl;
    public LuwCreateTableTmpl()
    {
        super();
    }

    /**
     * Fixed per instance: the separator given to create, otherwise the line.separator system
     * property.
     */
    protected final String NL = (nl == null) ? System.getProperties().getProperty("line.separator") : nl;
    protected final String TEXT_1 = "CREATE TABLE ";
    protected final String TEXT_2 = ".";
    protected final String TEXT_3 = " ";
    protected final String TEXT_4 = "(";
    protected final String TEXT_5 = ", ";
    protected final String TEXT_6 = ") ";
    protected final String TEXT_7 = "AS (";
    protected final String TEXT_8 = ") ";
    protected final String TEXT_9 = "DATA INITIALLY DEFERRED REFRESH ";
    protected final String TEXT_10 = "IMMEDIATE ";
    protected final String TEXT_11 = "DEFERRED ";
    protected final String TEXT_12 = "OOPS ";
    protected final String TEXT_13 = "DISABLE QUERY OPTIMIZATION ";
    protected final String TEXT_14 = "MAINTAINED BY ";
    protected final String TEXT_15 = "SYSTEM ";
    protected final String TEXT_16 = "USER ";
    protected final String TEXT_17 = "OOPS ";
    protected final String TEXT_18 = "(";
    protected final String TEXT_19 = ", ";
    protected final String TEXT_20 = ") ";
    protected final String TEXT_21 = "ORGANIZE BY DIMENSIONS (";
    protected final String TEXT_22 = ", ";
    protected final String TEXT_23 = "(";
    protected final String TEXT_24 = ", ";
    protected final String TEXT_25 = ")";
    protected final String TEXT_26 = ") ";
    protected final String TEXT_27 = "DATA CAPTURE CHANGES ";
    protected final String TEXT_28 = "IN ";
    protected final String TEXT_29 = " ";
    protected final String TEXT_30 = "INDEX IN ";
    protected final String TEXT_31 = " ";
    protected final String TEXT_32 = "LONG IN ";
    protected final String TEXT_33 = " ";
    protected final String TEXT_34 = "PARTITIONING KEY (";
    protected final String TEXT_35 = ", ";
    protected final String TEXT_36 = ") ";
    protected final String TEXT_37 = "WITH RESTRICT ON DROP ";

    public String generate(Object argument)
    {
        final StringBuffer stringBuffer = new StringBuffer();
        org.eclipse.datatools.modelbase.sql.tables.Table table = (org.eclipse.datatools.modelbase.sql.tables.Table) argument;
        org.eclipse.emf.common.util.EList columns = table.getColumns();

        // skipComma is true before the first item of a list, so ", " is written only between
        // items. It is set to true again before each list starts.
        boolean skipComma = true;
        stringBuffer.append(TEXT_1);
        stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(table.getSchema().getName()));
        stringBuffer.append(TEXT_2);
        stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(table.getName()));
        stringBuffer.append(TEXT_3);
        // The instanceof test picks the form: a materialized query table never gets column
        // definitions, only column names.
        if (! (table instanceof DB2MaterializedQueryTable))
        {
          
          java.util.Iterator iter = columns.iterator();
          org.eclipse.datatools.modelbase.sql.tables.Column column = null;
          
          stringBuffer.append(TEXT_4);
          skipComma = true;
          while (iter.hasNext())
          {
            column = (org.eclipse.datatools.modelbase.sql.tables.Column)iter.next();
            if (!skipComma)
            {
              stringBuffer.append(TEXT_5);
            }
            else
            {
              skipComma = false;
            }
  
            // Each column's definition text comes from a fresh LuwColumnDefinitionTmpl. An empty
            // column list still writes "(" and ") ".
            stringBuffer.append( (new LuwColumnDefinitionTmpl()).generate(column) );
          }
          stringBuffer.append(TEXT_6);
        }
        else
        {
          DB2MaterializedQueryTable mqt = (DB2MaterializedQueryTable)table;
          // With no columns, the name list and its parentheses are left out, and the text goes
          // straight to "AS (" and the query.
          if (!mqt.getColumns().isEmpty())
          {
            skipComma = true;
            java.util.Iterator iter = mqt.getColumns().iterator();
            stringBuffer.append(TEXT_4);
            while (iter.hasNext())
            {
              org.eclipse.datatools.modelbase.sql.tables.Column column = (org.eclipse.datatools.modelbase.sql.tables.Column)iter.next();
              if (!skipComma)
              {
                stringBuffer.append(TEXT_5);
              }
              else
              {
                skipComma = false;
              }
  
              stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(column.getName()));
            }
            stringBuffer.append(TEXT_6);
          }
          stringBuffer.append(TEXT_7);
          // The query expression's SQL text is inserted as stored, between "AS (" and ") ". The
          // table must have a query expression.
          stringBuffer.append(mqt.getQueryExpression().getSQL());
          stringBuffer.append(TEXT_8);
          // The refresh and maintenance kinds are read reflectively through eGet with features
          // from DB2ModelPackage, then cast to their enum types. Values outside the two known
          // cases fall to the default branches.
          stringBuffer.append(TEXT_9);
          // refresh kind: 0 = immediate, 1 = deferred
          switch (((RefreshType) mqt.eGet(DB2ModelPackage.eINSTANCE.getDB2MaterializedQueryTable_Refresh())).getValue())
          {
            case 0:
              stringBuffer.append(TEXT_10);
              break;
            case 1:
              stringBuffer.append(TEXT_11);
              break;
            default:
              stringBuffer.append(TEXT_12);
          }
          // DISABLE QUERY OPTIMIZATION appears only when the optimize flag is false; otherwise
          // nothing is written for it.
          if (mqt.isOptimizeQuery() == false)
          {
            stringBuffer.append(TEXT_13);
          }
          stringBuffer.append(TEXT_14);
          // maintained by: 0 = system, 1 = user
          switch (((MaintenanceType) mqt.eGet(DB2ModelPackage.eINSTANCE.getDB2MaterializedQueryTable_MaintainedBy())).getValue())
          {
            case MaintenanceType.SYSTEM:
              stringBuffer.append(TEXT_15);
              break;
            case MaintenanceType.USER:
              stringBuffer.append(TEXT_16);
              break;
            default:
              stringBuffer.append(TEXT_17);
          }
        }
        
        // mdcs holds one member iterator per dimension index. Each iterator becomes one
        // parenthesized group in ORGANIZE BY DIMENSIONS, in the order of the table's index list.
        // Other indexes are skipped.
        java.util.List mdcs = new java.util.ArrayList();
        Iterator indexIter  = table.getIndex().iterator();
        while (indexIter.hasNext())
        {
          Object indexObj = indexIter.next();
          // DB2MultidimensionalIndex is tested first. Any other DB2Index counts only when its
          // index type is DIMENSION_LITERAL.
          if (indexObj instanceof DB2MultidimensionalIndex)
          {
            mdcs.add(((DB2MultidimensionalIndex)indexObj).getMembers().iterator() );
          }
          else if (indexObj instanceof DB2Index)
          {
            DB2Index index = (DB2Index)indexObj;
            if (DB2IndexType.DIMENSION_LITERAL == index.getIndexType())
            {
              mdcs.add(index.getMembers().iterator());
            }
          }
        }
        
        // An empty mdcs leaves the clause out. Example: with one dimension index over columns A
        // and B and another over C, the loop writes "ORGANIZE BY DIMENSIONS ((A, B), (C)) ", with
        // each name passed through delimitedIdentifier.
        if (mdcs.size() > 0)
        {
          stringBuffer.append(TEXT_21);
          boolean addChar = false;
          Iterator iterMDC = mdcs.iterator();
          org.eclipse.datatools.modelbase.sql.constraints.IndexMember member = null;
          while (iterMDC.hasNext())
          {
            // addChar separates the groups and addColumnChar separates the columns within a group.
            // Each stored iterator is used up here, so mdcs can be walked only once.
            Iterator iterColumns = (Iterator)iterMDC.next();
            //end of dimension
            if (addChar)
            {
              stringBuffer.append(TEXT_22);
            }
            addChar= true;
            stringBuffer.append(TEXT_23);
            boolean addColumnChar = false;
            while (iterColumns.hasNext())
            {
              //end of column
              if (addColumnChar)
              {
                stringBuffer.append(TEXT_24);
              }
              addColumnChar = true;
              member = (IndexMember)iterColumns.next();
              // A member with no column writes the word null in its place instead of throwing.
              stringBuffer.append(member.getColumn() != null ? 
                  CMEModelPrimitives.delimitedIdentifier(member.getColumn().getName()) 
                  : "null");
            }
            stringBuffer.append(TEXT_25);
          }
          stringBuffer.append(TEXT_26);
        }
        
        
        // The remaining options apply only to LUWTable instances. For other tables the text ends
        // after the dimension clause.
        if (table instanceof LUWTable)
        {
          LUWTable luwTable = (LUWTable)table;
  
          // Data capture is tested by the name of its enum value. Only the name "Y" adds DATA
          // CAPTURE CHANGES, and the data capture value must be non-null.
          if ( "Y".equals(luwTable.getDataCapture().getName())) // Y
          {
            stringBuffer.append(TEXT_27);
          }

          // Each of the three table spaces is written only when it is set, in the order regular,
          // index, LOB.
          if (table instanceof  LUWStorageTable)
          {
            LUWStorageTable luwSTable = (LUWStorageTable)table;
            if (luwSTable.getRegularDataTableSpace() != null)
            {
              stringBuffer.append(TEXT_28);
              stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(luwSTable.getRegularDataTableSpace().getName()));
              stringBuffer.append(TEXT_29);
            }
            if (luwSTable.getIndexDataTableSpace() != null)
            {
              stringBuffer.append(TEXT_30);
              stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(luwSTable.getIndexDataTableSpace().getName()));
              stringBuffer.append(TEXT_31);
            }
            if (luwSTable.getLOBDataTableSpace() != null)
            {
              stringBuffer.append(TEXT_32);
              stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(luwSTable.getLOBDataTableSpace().getName()));
              stringBuffer.append(TEXT_33);
            }
          }
          // Every column in the partitioning key must be an LUWColumn, because each one is cast
          // before its name is written. needsComma separates the names the same way as in the
          // other lists.
          if (luwTable.getPartitionKey() != null)
          {
        	  boolean needsComma=false;
              stringBuffer.append(TEXT_34);
              for (Iterator partitionIter= luwTable.getPartitionKey().getColumns().iterator(); partitionIter.hasNext();)
              {
                  if (needsComma)
                  {
                      stringBuffer.append(TEXT_35);
                      
                  }
                  else
                  {
                      needsComma = true;
                  }
              	LUWColumn col = (LUWColumn)partitionIter.next();
                stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(col.getName()));
              }
              stringBuffer.append(TEXT_36);
          }
          // WITH RESTRICT ON DROP is the last clause when the flag is set. It follows the
          // partitioning key because of the order of these steps.
          if (luwTable.isRestrictOnDrop())
          {
            stringBuffer.append(TEXT_37);
          }
        }
        return stringBuffer.toString();
      }
}
