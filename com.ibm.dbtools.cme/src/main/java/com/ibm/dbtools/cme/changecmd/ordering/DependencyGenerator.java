package com.ibm.dbtools.cme.changecmd.ordering;

import com.ibm.dbtools.changecmd.ChangeList;

import org.eclipse.emf.ecore.EObject;

/**
 * Interface described the process of producing the command dependency
 * structure from a ChangeList.
 */
public interface DependencyGenerator
{
    /** The copyright for this file */
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM 5724-X85 \ufffd Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    /**
     * Generate the CommandDependencyStructure for the ChangeList
     *
     * @param cl  the list of commands to build a dependency structure for
     * @param model - the model (catalog, schema, database) on which the command list will be run
     * @return the DependencyStructure for the ChangeList supplied.
     */
    public DependencyStructure generate(ChangeList cl, EObject model);
}
