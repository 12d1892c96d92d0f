package com.ibm.dbtools.cme.changecmd;

/**
 * Visitor that ChangeList.accept calls with each command of the list and the data passed to it.
 */
public interface ChangeListVisitor {

    /**
     * Called once for each command, with the data accept was given.
     */
    public Object visit(ChangeCommand p_cmd, Object p_data);
}
