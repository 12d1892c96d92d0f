/*
 * Holds the field name of one ignore entry, which MaskIgnoreHelper copies into a deployment script
 * ignore node.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards;

public class IgnoreRecord {

    private String field;

    static public String copyright() {
        return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
    }

    public String getIgnoreField() {
        return field;
    }

    public void setIgnoreField(String maskProperty) {
        field = maskProperty;
    }

}
