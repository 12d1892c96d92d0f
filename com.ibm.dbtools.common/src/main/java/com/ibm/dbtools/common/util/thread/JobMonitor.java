package com.ibm.dbtools.common.util.thread;

/**
 * Cancellation flag given to a job: it starts false, and cancel sets it with no way to clear it
 * again.
 */
public class JobMonitor {
  private boolean m_canceled;

  public JobMonitor() {
    m_canceled = false;
  }

  public final void cancel() {
    m_canceled = true;
  }

  public final boolean isCanceled() {
    return m_canceled;
  }

  public static String copyright() {
    return "Licensed Materials - Property of Acme Tooling 5724-X85 \ufffd Copyright Acme Tooling Ltd. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Tooling Ltd."; //$NON-NLS-1$
  }
}
