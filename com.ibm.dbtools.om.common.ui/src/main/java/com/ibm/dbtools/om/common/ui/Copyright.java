package com.ibm.dbtools.om.common.ui;

public
interface Copyright
{
    /**
     * The notice text is joined from three literals at compile time; the NON-NLS markers keep it
     * out of translation.
     */
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Examplesoft 5724-X85 " //$NON-NLS-1$
        + "\u00a9 Copyright Examplesoft Ltd. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - " //$NON-NLS-1$
        + "Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd."; //$NON-NLS-1$

}
