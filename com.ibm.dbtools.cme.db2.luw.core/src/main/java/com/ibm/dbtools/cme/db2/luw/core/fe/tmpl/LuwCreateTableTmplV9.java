/*
 * Builds the text of a DB2 CREATE TABLE statement from a table model object by appending the fixed
 * TEXT_n fragments and model values to a buffer, in the order the clauses appear in the statement.
 * Ordinary tables get full column definitions from LuwColumnDefinitionTmpl. Materialized query
 * tables instead get a list of column names, their query, and their refresh and maintenance
 * clauses. Dimension indexes then add an ORGANIZE BY DIMENSIONS clause. LUW tables go on to add
 * data capture, tablespace, range partitioning, hash distribution, compression, drop restriction
 * and log mode clauses. Each generate call starts a new buffer, so no text carries over between
 * calls.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe.tmpl;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.DataPartitionMethod;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.PartitionMethod;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.RefreshType;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.MaintenanceType;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2ModelPackage;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Index;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2IndexType;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2MaterializedQueryTable;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2MultidimensionalIndex;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDataPartition;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDataPartitionKey;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPartitionElement;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPartitionExpression;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPartitionKey;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWStorageTable;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTable;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTableSpace;
import com.ibm.dbtools.cme.changecmd.CommandTmpl;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.common.util.EList;
import org.eclipse.datatools.modelbase.sql.constraints.IndexMember;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.Table;

public class LuwCreateTableTmplV9 implements CommandTmpl{
  /**
   * Carries a caller's line separator from create into the NL initializer of the instance being
   * built, and is non-null only while create runs.
   */
  protected static String nl;
  /**
   * Sets nl, constructs the instance, then clears nl, so the new instance's NL takes the given
   * separator, while instances built directly with new fall back to the system line separator. The
   * method is synchronized so that two concurrent calls cannot pick up each other's separator.
   */
  public static synchronized LuwCreateTableTmplV9 create(String lineSeparator)
  {
    nl = lineSeparator;
    LuwCreateTableTmplV9 result = new LuwCreateTableTmplV9();
    nl = null;
    return result;
  }

  /**
   * Evaluated once during construction from the static nl, which is why create must set nl before
   * it calls the constructor.
   */
  protected final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  /**
   * The fragments below carry their own trailing spaces and brackets, and nothing else separates
   * the clauses, so editing one fragment changes the spacing of the whole statement.
   */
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
  protected final String TEXT_34 = "PARTITION BY RANGE (";
  protected final String TEXT_35 = ", ";
  protected final String TEXT_36 = " NULLS ";
  protected final String TEXT_37 = "LAST";
  protected final String TEXT_38 = "FIRST";
  protected final String TEXT_39 = ") (";
  protected final String TEXT_40 = ", ";
  protected final String TEXT_41 = "PARTITION ";
  protected final String TEXT_42 = " ";
  protected final String TEXT_43 = "STARTING FROM (";
  protected final String TEXT_44 = ", ";
  protected final String TEXT_45 = "MIN VALUE";
  protected final String TEXT_46 = ")";
  protected final String TEXT_47 = " EXCLUSIVE";
  protected final String TEXT_48 = " ENDING AT (";
  protected final String TEXT_49 = ", ";
  protected final String TEXT_50 = "MAX VALUE";
  protected final String TEXT_51 = ")";
  protected final String TEXT_52 = " EXCLUSIVE";
  protected final String TEXT_53 = " IN ";
  protected final String TEXT_54 = " ";
  protected final String TEXT_55 = ") ";
  protected final String TEXT_56 = "DISTRIBUTE BY HASH (";
  protected final String TEXT_57 = ", ";
  protected final String TEXT_58 = ") ";
  protected final String TEXT_59 = "COMPRESS YES ";
  protected final String TEXT_60 = "VALUE COMPRESSION ";
  protected final String TEXT_61 = "WITH RESTRICT ON DROP ";
  protected final String TEXT_62 = " ";

  /**
   * Returns a fixed licence notice string, which generate does not use.
   */
  public static String copyright() 
  {
	  return "Licensed Materials - Property of Acme Software 5724-L29 (C) Copyright Acme Software 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software."; //$NON-NLS-1$
  }

  /**
   * Expects a Table model object, and any other type fails the cast. The order of the appends
   * below (name, then columns or query, then dimensions, then the LUW-only options) is the clause
   * order of the resulting statement.
   */
  public  String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    Table table = (Table) argument;
    EList columns = table.getColumns();
    // Controls comma placement: it is true before the first item so that no separator comes before
    // it, then false so that each later item is preceded by ', '.
    boolean skipComma = true;
    
    stringBuffer.append(TEXT_1);
    stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(table.getSchema().getName()));
    stringBuffer.append(TEXT_2);
    stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(table.getName()));
    stringBuffer.append(TEXT_3);
    // Ordinary tables list full column definitions, while materialized query tables only name
    // their columns.
    if (!(table instanceof DB2MaterializedQueryTable))
      {
        Iterator iter = columns.iterator();
        // The parentheses are written even when the table has no columns, which gives '() '.
        stringBuffer.append(TEXT_4);
        skipComma = true;
        while (iter.hasNext())
          {
            Column column = (Column) iter.next();
            if (!skipComma)
              {
                stringBuffer.append(TEXT_5);
              }
            else
              {
                skipComma = false;
              }
            // Each column's text comes from a new LuwColumnDefinitionTmpl instance, so for columns
            // A and B the buffer gets '(' + defA + ', ' + defB + ') '.
            stringBuffer.append(new LuwColumnDefinitionTmpl().generate(column));
          }
        stringBuffer.append(TEXT_6);
      }
    else
      {
        DB2MaterializedQueryTable mqt = (DB2MaterializedQueryTable) table;
        // The name list is optional for a query table: when it has no columns, nothing is written
        // here and the statement goes straight to 'AS ('.
        if (!mqt.getColumns().isEmpty())
          {
            skipComma = true;
            Iterator iter = mqt.getColumns().iterator();
            stringBuffer.append(TEXT_4);
            while (iter.hasNext())
              {
                Column column = (Column) iter.next();
                if (!skipComma)
                  {
                    stringBuffer.append(TEXT_5);
                  }
                else
                  {
                    skipComma = false;
                  }
                // Only names, not full definitions, are written for query table columns.
                stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(column.getName()));
              }
            stringBuffer.append(TEXT_6);
          } 
        stringBuffer.append(TEXT_7);
        // The query text is inserted exactly as stored, between 'AS (' and ') '.
        stringBuffer.append(mqt.getQueryExpression().getSQL());
        stringBuffer.append(TEXT_8);
        stringBuffer.append(TEXT_9);
        // The refresh type is read reflectively through its model feature: value 0 writes
        // IMMEDIATE and value 1 writes DEFERRED.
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
        // DISABLE QUERY OPTIMIZATION is added only when the model has query optimization turned
        // off.
        if (!mqt.isOptimizeQuery())
          {
            stringBuffer.append(TEXT_13);
          }
        stringBuffer.append(TEXT_14);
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
    
    // Collects one member iterator for each dimension index, meaning either a
    // DB2MultidimensionalIndex or a DB2Index of DIMENSION type, and ignores all other indexes.
    // Each iterator is consumed exactly once in the loop below.
    List mdcs = new ArrayList();
    Iterator i = table.getIndex().iterator();
    while(i.hasNext())
      {
        Object o = i.next();
        if(o instanceof DB2MultidimensionalIndex)
          {
            mdcs.add(((DB2MultidimensionalIndex)o).getMembers().iterator());
          }
        else if(o instanceof DB2Index && 
            DB2IndexType.DIMENSION_LITERAL == ((DB2Index)o).getIndexType())
          {
            mdcs.add(((DB2Index)o).getMembers().iterator());
          }
      }
    // Worked example: dimension indexes on (A, B) and (C) produce 'ORGANIZE BY DIMENSIONS ((A, B),
    // (C)) ', with each group in its own parentheses and the groups separated by ', '.
    if(mdcs.size() > 0)
      {
        stringBuffer.append(TEXT_21);
        boolean outerComma = false;
        Iterator i1 = mdcs.iterator();
        while(i1.hasNext())
          {
            Iterator j = (Iterator)i1.next();
            if(outerComma)
              {
                stringBuffer.append(TEXT_22);
              }
            outerComma = true;
            stringBuffer.append(TEXT_23);
            boolean innerComma = false;
            while(j.hasNext())
              {
                if(innerComma)
                  {
                    stringBuffer.append(TEXT_24);
                  }
                innerComma = true;
                IndexMember member = (IndexMember)j.next();
                // A member with no column writes the literal text null where the name would go.
                stringBuffer.append(member.getColumn() != null ? CMEModelPrimitives.delimitedIdentifier(member.getColumn().getName()) : "null"); //$NON-NLS-1$
              }
            stringBuffer.append(TEXT_25);
          }
        stringBuffer.append(TEXT_26);
      }
    // Every clause from here on applies only to LUW tables, so other Table types end after the
    // dimensions clause.
    if(table instanceof LUWTable)
      {
        LUWTable luwTable = (LUWTable)table;
        // Data capture is turned on only when the name of the data capture value is exactly Y.
        if("Y".equals(luwTable.getDataCapture().getName()))
          {
            stringBuffer.append(TEXT_27);
          }
        // Tablespace placement requires a storage table. The regular, index and LOB tablespaces
        // are each written only when set, in that order, as IN, INDEX IN and LONG IN.
        if(table instanceof LUWStorageTable)
          {
            LUWStorageTable luwSTable = (LUWStorageTable)table;
            if(luwSTable.getRegularDataTableSpace() != null)
              {
                stringBuffer.append(TEXT_28);
                stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(luwSTable.getRegularDataTableSpace().getName()));
                stringBuffer.append(TEXT_29);
              }
            if(luwSTable.getIndexDataTableSpace() != null)
              {
                stringBuffer.append(TEXT_30);
                stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(luwSTable.getIndexDataTableSpace().getName()));
                stringBuffer.append(TEXT_31);
              }
            if(luwSTable.getLOBDataTableSpace() != null)
              {
                stringBuffer.append(TEXT_32);
                stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(luwSTable.getLOBDataTableSpace().getName()));
                stringBuffer.append(TEXT_33);
              }
          }
        if(luwTable.getDataPartitionKey() != null)
          {
            LUWDataPartitionKey partKey = luwTable.getDataPartitionKey();
            // Only the RANGE method produces output, so a data partition key with any other method
            // adds nothing.
            switch (partKey.getPartitionMethod().getValue())
              {
              case DataPartitionMethod.RANGE:
                {
                  boolean needsComma = false;
                  stringBuffer.append(TEXT_34);
                  // Each partition expression writes its column name and null ordering: column D
                  // with nulls last gives 'D NULLS LAST', and with nulls first gives 'D NULLS
                  // FIRST'.
                  Iterator i1 = partKey.getPartitionExpressions().iterator();
                  while(i1.hasNext())
                    {
                      if(needsComma)
                        {
                          stringBuffer.append(TEXT_35);
                        }
                      else
                        {
                          needsComma = true;
                        }
                      LUWPartitionExpression partExpression = (LUWPartitionExpression)i1.next();
                      stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(partExpression.getColumn().getName()));
                      stringBuffer.append(TEXT_36);
                      if(partExpression.isNullsLast())
                        {
                          stringBuffer.append(TEXT_37);
                        }
                      else
                        {
                          stringBuffer.append(TEXT_38);
                        }
                    }
                  stringBuffer.append(TEXT_39);
                  needsComma = false;
                  // needsComma is reset here so that the first partition gets no leading
                  // separator.
                  Iterator i2 = luwTable.getDataPartitions().iterator();
                  while(i2.hasNext())
                    {
                      LUWDataPartition partition = (LUWDataPartition)i2.next();
                      if(needsComma)
                        {
                          stringBuffer.append(TEXT_40);
                        }
                      else
                        {
                          needsComma = true;
                        }
                      // The partition name is written as stored, without delimitedIdentifier, and
                      // an unnamed partition gets no PARTITION prefix.
                      if(partition != null && partition.getName() != null)
                        {
                          stringBuffer.append(TEXT_41);
                          stringBuffer.append(partition.getName());
                          stringBuffer.append(TEXT_42);
                        }
                      // The starting list and the ending list both walk the same partition
                      // elements, so element i supplies the i-th value of each bound. A null
                      // starting value writes MIN VALUE, and a null ending value writes MAX VALUE.
                      stringBuffer.append(TEXT_43);
                      boolean elementComma = false;
                      Iterator j = partition.getPartitionElements().iterator();
                      while(j.hasNext())
                        {
                          if(elementComma)
                            {
                              stringBuffer.append(TEXT_44);
                            }
                          elementComma = true;
                          LUWPartitionElement partElem = (LUWPartitionElement)j.next();
                          if(partElem.getStarting() != null)
                            {
                              stringBuffer.append(partElem.getStarting());
                            }
                          else
                            {
                              stringBuffer.append(TEXT_45);
                            }
                        }
                      stringBuffer.append(TEXT_46);
                      // Bounds are written as inclusive unless flagged otherwise. For example, one
                      // element starting at 1 and ending at 10, with a bound that is not
                      // high-inclusive, gives 'STARTING FROM (1) ENDING AT (10) EXCLUSIVE'.
                      if(partition != null && !partition.isLowInclusive())
                        {
                          stringBuffer.append(TEXT_47);
                        }
                      stringBuffer.append(TEXT_48);
                      elementComma = false;
                      Iterator j1 = partition.getPartitionElements().iterator();
                      while(j1.hasNext())
                        {
                          if(elementComma)
                            {
                              stringBuffer.append(TEXT_49);
                            }
                          elementComma = true;
                          LUWPartitionElement partElem = (LUWPartitionElement)j1.next();
                          if(partElem.getEnding() != null)
                            {
                              stringBuffer.append(partElem.getEnding());
                            }
                          else
                            {
                              stringBuffer.append(TEXT_50);
                            }
                        }
                      stringBuffer.append(TEXT_51);
                      if(partition != null && !partition.isHighInclusive())
                        {
                          stringBuffer.append(TEXT_52);
                        }
                      if(partition != null)
                        {
                          // A tablespace set on the partition itself is written as ' IN name '
                          // after that partition's bounds.
                          LUWTableSpace tabSpace = partition.getRegularDataTableSpace();
                          if(tabSpace != null)
                            {
                              stringBuffer.append(TEXT_53);
                              stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(tabSpace.getName()));
                              stringBuffer.append(TEXT_54);
                            }
                        }
                    }
                  // Closes the partition list that was opened by ') (' after the key columns.
                  stringBuffer.append(TEXT_55);
                  break;
                }
              }
          }
        if(luwTable.getPartitionKey() != null)
          {
            LUWPartitionKey partKey = luwTable.getPartitionKey();
            // Only HASHING produces output. For example, key columns A and B give 'DISTRIBUTE BY
            // HASH (A, B) '.
            switch (partKey.getPartitionMethod().getValue())
              {
              case PartitionMethod.HASHING:
                {
                  stringBuffer.append(TEXT_56);
                  boolean needsComma = false;
                  Iterator i1 = partKey.getColumns().iterator();
                  while(i1.hasNext())
                    {
                      if(needsComma)
                        {
                          stringBuffer.append(TEXT_57);
                        }
                      else
                        {
                          needsComma = true;
                        }
                      Column column = (Column)i1.next();
                      stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(column.getName()));
                    }
                  stringBuffer.append(TEXT_58);
                  break;
                }
              }
          }
        // Row compression, value compression and drop restriction are independent flags, and each
        // adds its own clause when true.
        if(luwTable.isRowCompression())
          {
            stringBuffer.append(TEXT_59);
          }
        if(luwTable.isValueCompression())
          {
            stringBuffer.append(TEXT_60);
          }
        if(luwTable.isRestrictOnDrop())
          {
            stringBuffer.append(TEXT_61);
          }
        // The log mode text is appended as stored, followed by one space.
        if(luwTable.getLogMode() != null)
          {
            stringBuffer.append(luwTable.getLogMode());
            stringBuffer.append(TEXT_62);
          }
      }
    return stringBuffer.toString();
  }
}
