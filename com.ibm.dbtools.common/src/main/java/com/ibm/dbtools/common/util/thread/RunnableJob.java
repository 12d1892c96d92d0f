/*
 * Contract for work units: run receives the job's JobMonitor and can poll isCanceled on it.
 */
package com.ibm.dbtools.common.util.thread;

public interface RunnableJob {

  public final static String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Tooling 5724-X85 \ufffd Copyright Acme Tooling Ltd. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Tooling Ltd."; //$NON-NLS-1$

  public void run(JobMonitor p_monitor);
}
