package com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.wizards;

import java.util.ArrayList;

import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.Table;

/**
 * Class to hold a source and target table for a Copy Data scenario
 */
public class CopyDataPair {
  
  private static final String EMPTY_STRING = ""; //$NON-NLS-1$
  private Table m_sourceTable;
  private Table m_targetTable;
  private ArrayList<Schema> m_targetSchemasForPaste;

  /**
   * Returns copyrights string.
   * @return the copyright
   */
  public static String copyright() {
    return "Licensed Materials - Property of IBM 5724-X85 " + //$NON-NLS-1$
             "\u00a9 Copyright IBM Corp. 2005, 2010. All Rights Reserved. " + //$NON-NLS-1$
             "US Government Users Restricted Rights - Use, duplication or disclosure restricted " +  //$NON-NLS-1$
             "by GSA ADP Schedule Contract with IBM Corp.";                   //$NON-NLS-1$
  }

  /**
   * CopyDataPair Constructor
   * @param srcTable The source table
   * @param trgTable The target table
   */
  public CopyDataPair(Table srcTable, Table trgTable) {
    setSourceTable(srcTable);
    setTargetTable(trgTable);
  }
  
  /**
   * Set target table
   * @param trgTable The target table
   */
  public void setTargetTable(Table trgTable) {
    m_targetTable = trgTable;
  }
  
  /**
   * @param srcTable The source table
   */
  public void setSourceTable(Table srcTable) {
    m_sourceTable = srcTable;
  }
  
  /**
   * @return target table occurence 
   */
  public Table getTargetTable() {
    return m_targetTable;
  }
  
  /**
   * @return source table occurence
   */
  public Table getSourceTable() {
    return m_sourceTable;
  }
  
  /**
   * @return the target table's name
   */
  public String getTargetTableName() {
    String tabName = null;
    if (null != m_targetTable) {
      // A table with a schema is shown as "schema.table", for example SALES.ORDERS; one without a
      // schema is shown by its bare name.
      tabName = (null != m_targetTable.getSchema()) ? 
                  m_targetTable.getSchema().getName() + "." + m_targetTable.getName()  //$NON-NLS-1$
                : m_targetTable.getName();
    }
    else {
      // With no target table an empty string is returned rather than null, so label and cell
      // editor code can show it directly.
      tabName = EMPTY_STRING;
    }
    return tabName;
  }
  
  /**
   * @return the source table's name
   */
  public String getSourceTableName() {
    String tabName = null;
    if (null != m_sourceTable) {
      tabName = (null != m_sourceTable.getSchema()) ? 
                  m_sourceTable.getSchema().getName() + "." + m_sourceTable.getName() //$NON-NLS-1$
                : m_sourceTable.getName();
    }
    else {
      // As with the target, a missing source table gives an empty string, never null.
      tabName = EMPTY_STRING;
    }
    return tabName;
  }
  
  /**
  * @param p_schemas The target schemas to paste to
  */
  public void setTargetSchemasForPasteOper(ArrayList<Schema> p_schemas) {
   // The list is stored by reference, not copied, so later changes by the caller are visible here.
   m_targetSchemasForPaste = p_schemas; 
  }
  
  /**
  * @return ArrayList<Schema> The target schemas to paste into
  */
  public ArrayList<Schema> getTargetSchemasForPasteOper() {
    return m_targetSchemasForPaste;
  }
}
