/*
 * Models one option element of a deployment script, a name and value pair kept in the XML
 * attributes name and value and read back as strings.
 */
package com.ibm.dbtools.cme.changemgr.ui.model.deployscript;

import org.eclipse.core.runtime.CoreException;

public class DataPreservationOptionsItemNode extends DeploymentScriptObjectNode {
    /**
     * Passed by DataPreservationProviderNode to the factory when it creates a new option child.
     */
    public static String DATA_OPTION_ITEM_TAG = "option"; //$NON-NLS-1$

    private String OPTION_NAME_ATTR = "name"; //$NON-NLS-1$
    
    private String OPTION_VALUE_ATTR = "value"; //$NON-NLS-1$
    
    public DataPreservationOptionsItemNode() {
        super();
        // Written with line indent 2, like the other data preservation nodes.
        setLineIndent(2);
        setXMLTagName(DATA_OPTION_ITEM_TAG);
    }

    public String getOptionName() {
        return getXMLAttributeValue(OPTION_NAME_ATTR);
    }
    public void setOptionName(String name) throws CoreException {
        setXMLAttribute(OPTION_NAME_ATTR, name);
    }
    public String getOptionValue() {
        return getXMLAttributeValue(OPTION_VALUE_ATTR);
    }
    public void setOptionValue(String value) throws CoreException {
        setXMLAttribute(OPTION_VALUE_ATTR, value);
    }
    public static String copyright() { return "Licensed Materials - Property of Examplesoft Inc. 5724-L29 (C) Copyright Examplesoft Inc. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc."; } //$NON-NLS-1$
}
