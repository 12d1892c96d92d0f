package com.ibm.db.models.db2.ddl.luw;

import java.util.ArrayList;
import java.util.List;

import com.ibm.db.models.db2.ddl.AlterStatement;

/**
 * Stand-in for a parsed DB2 LUW ALTER TABLE statement (not served): its text, the table's name
 * and its actions: columns added, columns whose type, default or nullability is altered (only the
 * parts written are set), constraints added, and columns and constraints dropped (the primary key
 * is dropped under the name "PRIMARY KEY").
 */
public class LuwAlterTableStatement extends AlterStatement {

    private final LuwTwoPartNameElement m_tableName;
    private final List<LuwColumnElement> m_addedColumns = new ArrayList<LuwColumnElement>();
    private final List<LuwColumnElement> m_alteredColumns = new ArrayList<LuwColumnElement>();
    private final List<LuwConstraintElement> m_addedConstraints = new ArrayList<LuwConstraintElement>();
    private final List<String> m_droppedColumns = new ArrayList<String>();
    private final List<String> m_droppedConstraints = new ArrayList<String>();

    public LuwAlterTableStatement(String p_sql, LuwTwoPartNameElement p_tableName) {
        super(p_sql);
        m_tableName = p_tableName;
    }

    public LuwTwoPartNameElement getTableName() { return m_tableName; }
    public List<LuwColumnElement> getAddedColumns() { return m_addedColumns; }
    public List<LuwColumnElement> getAlteredColumns() { return m_alteredColumns; }
    public List<LuwConstraintElement> getAddedConstraints() { return m_addedConstraints; }
    public List<String> getDroppedColumns() { return m_droppedColumns; }
    public List<String> getDroppedConstraints() { return m_droppedConstraints; }
}
