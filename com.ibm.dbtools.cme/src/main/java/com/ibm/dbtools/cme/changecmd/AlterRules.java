/*
 * Declares yes/no checks over compared objects, one per object kind: database, tablespace, table,
 * bufferpool, column and index. Each check takes the options map the rule was built with and the
 * CompareItemWrapper being judged.
 */
package com.ibm.dbtools.cme.changecmd;

import com.ibm.dbtools.common.compare.CompareItemWrapper;

import java.util.Map;

public interface AlterRules {

    /**
     * Copyright notice
     */
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp. (C) Copyright Example Corp. 2005. All Rights Reserved.";

    /** 
     * 
     * @param options map of options used to create this rule
     */
    public boolean isAlterDatabase( Map options, CompareItemWrapper object );
    /**
     * Each check takes the same two arguments as isAlterDatabase and differs only in the object
     * kind it answers for.
     */
    public boolean isAlterTablespace( Map options, CompareItemWrapper object );
    public boolean isAlterTable( Map options, CompareItemWrapper object );
    public boolean isAlterBufferpool( Map options, CompareItemWrapper object );
    public boolean isAlterColumn( Map options, CompareItemWrapper object );
    public boolean isAlterIndex( Map options, CompareItemWrapper object );
}
