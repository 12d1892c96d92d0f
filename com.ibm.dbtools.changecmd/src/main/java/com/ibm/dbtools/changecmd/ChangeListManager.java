package com.ibm.dbtools.changecmd;

import java.util.List;

/**
 * Model the behavior expected from a component that will assemble a ChangeList from a given source
 */
public interface ChangeListManager
{

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM 5724-L29 \u00a9 Copyright IBM Corp. 2005, 2008. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    /**
     * Return a list of change command
     *
     * @param p_cooc specifies where to look for changes to be build into a list
     * @return List
     */
    List<ChangeCommand> getChangeList(String p_cooc);

}
