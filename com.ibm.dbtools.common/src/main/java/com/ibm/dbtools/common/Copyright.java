package com.ibm.dbtools.common;

/**
 * This interface defines this plugin's copyright information.
 */
public interface Copyright
{
    /**
     * Same text as CommonConstants.IBM_COPYRIGHT; both strings must be changed together to stay
     * alike.
     */
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp 5724-X85 " + '\uFFFD' //$NON-NLS-1$ //$NON-NLS-2$
                                               + " Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
}
