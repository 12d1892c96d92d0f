package com.ibm.db.models.db2.ddl.luw;

import com.ibm.db.models.db2.ddl.CreateStatement;

/**
 * Stand-in for a parsed DB2 LUW CREATE SEQUENCE statement (not served): the sequence's name,
 * data type (INTEGER when not written) and the START WITH, INCREMENT BY, MINVALUE, MAXVALUE and
 * CACHE values written (null when not), and CYCLE.
 */
public class LuwCreateSequenceStatement extends CreateStatement {

    private final LuwTwoPartNameElement m_sequenceName;
    private String m_typeName = "INTEGER"; //$NON-NLS-1$
    private String m_start;
    private String m_increment;
    private String m_minValue;
    private String m_maxValue;
    private String m_cache;
    private boolean m_cycle;

    public LuwCreateSequenceStatement(String p_sql, LuwTwoPartNameElement p_sequenceName) {
        super(p_sql);
        m_sequenceName = p_sequenceName;
    }

    public LuwTwoPartNameElement getSequenceName() { return m_sequenceName; }
    public String getTypeName() { return m_typeName; }
    public void setTypeName(String p_typeName) { m_typeName = p_typeName; }
    public String getStart() { return m_start; }
    public void setStart(String p_start) { m_start = p_start; }
    public String getIncrement() { return m_increment; }
    public void setIncrement(String p_increment) { m_increment = p_increment; }
    public String getMinValue() { return m_minValue; }
    public void setMinValue(String p_minValue) { m_minValue = p_minValue; }
    public String getMaxValue() { return m_maxValue; }
    public void setMaxValue(String p_maxValue) { m_maxValue = p_maxValue; }
    public String getCache() { return m_cache; }
    public void setCache(String p_cache) { m_cache = p_cache; }
    public boolean isCycle() { return m_cycle; }
    public void setCycle(boolean p_cycle) { m_cycle = p_cycle; }
}
