package com.ibm.db.models.db2.ddl.luw;

import java.util.ArrayList;
import java.util.List;

import com.ibm.db.models.db2.ddl.DB2DDLObject;

/**
 * Stand-in for a table constraint in the DB2 LUW parse tree (not served): its kind (PRIMARY KEY,
 * UNIQUE, FOREIGN KEY or CHECK), optional name, columns and, for a foreign key, the referenced
 * table, columns and ON DELETE rule; for a check, the condition text.
 */
public class LuwConstraintElement extends DB2DDLObject {

    public static final String PRIMARY_KEY = "PRIMARY KEY"; //$NON-NLS-1$
    public static final String UNIQUE = "UNIQUE"; //$NON-NLS-1$
    public static final String FOREIGN_KEY = "FOREIGN KEY"; //$NON-NLS-1$
    public static final String CHECK = "CHECK"; //$NON-NLS-1$

    private final String m_kind;
    private final String m_name;
    private final List<String> m_columns = new ArrayList<String>();
    private LuwTwoPartNameElement m_referencedTable;
    private final List<String> m_referencedColumns = new ArrayList<String>();
    private String m_onDelete;
    private String m_condition;

    public LuwConstraintElement(String p_sql, String p_kind, String p_name) {
        super(p_sql);
        m_kind = p_kind;
        m_name = p_name;
    }

    public String getKind() { return m_kind; }
    public String getName() { return m_name; }
    public List<String> getColumns() { return m_columns; }
    public LuwTwoPartNameElement getReferencedTable() { return m_referencedTable; }
    public void setReferencedTable(LuwTwoPartNameElement p_table) { m_referencedTable = p_table; }
    public List<String> getReferencedColumns() { return m_referencedColumns; }
    public String getOnDelete() { return m_onDelete; }
    public void setOnDelete(String p_rule) { m_onDelete = p_rule; }
    public String getCondition() { return m_condition; }
    public void setCondition(String p_condition) { m_condition = p_condition; }
}
