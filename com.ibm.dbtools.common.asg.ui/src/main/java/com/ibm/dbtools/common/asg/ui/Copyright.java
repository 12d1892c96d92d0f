package com.ibm.dbtools.common.asg.ui;

/**
 *  <a>The copyright statement.
 */
public interface Copyright {

        /**
         *  <a>Copyright statement returned by the copyright() methods.
         */
        public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corporation 5724-X85 \ufffd Copyright Example Corporation 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corporation."; //$NON-NLS-1$

}
