package com.ibm.db.models.db2.ddl.luw;

import com.ibm.db.models.db2.ddl.OptionElement;

/**
 * Stand-in for ENABLE (true) / DISABLE (false) QUERY OPTIMIZATION of a DB2 LUW ALTER VIEW (not served).
 */
public class LuwOptimizationOptionElement extends OptionElement {

    public LuwOptimizationOptionElement(String p_sql, boolean p_enable) {
        super(p_sql, p_enable);
    }
}
