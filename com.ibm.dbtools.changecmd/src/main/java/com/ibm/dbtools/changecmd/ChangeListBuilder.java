package com.ibm.dbtools.changecmd;

/**
 * Holder of a change list being built.
 */
public interface ChangeListBuilder
{
    /**
     * Interface constant; implementers inherit it as public static final.
     */
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM 5724-L29 \u00ef\u00bf\u00bd Copyright IBM Corp. 2005, 2008. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    /** 
     * Returns the change list.
     *
     * @return com.ibm.dbtools.changecmd.ChangeList the change list
     */
    ChangeList getChangeList();

    /** Sets the change list.
     *
     * @param p_arg0 the change list
     */
    void setChangeList(ChangeList p_arg0);
}
