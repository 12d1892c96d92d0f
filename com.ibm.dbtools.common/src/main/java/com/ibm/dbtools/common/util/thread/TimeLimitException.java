package com.ibm.dbtools.common.util.thread;

public class TimeLimitException extends Exception {

  /**
   * Package-private, so only classes in this package can create it; it carries only a message.
   */
  TimeLimitException(String p_msg) {
    super(p_msg);
  }

  public static String copyright() {
    return "Licensed Materials - Property of Acme Tooling 5724-X85 \ufffd Copyright Acme Tooling Ltd. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Tooling Ltd."; //$NON-NLS-1$
  }

}
