package com.ibm.dbtools.common.util.thread;

/**
 * A handle over a group of jobs submitted together, used to cancel them, poll them or wait for
 * their combined result.
 */
public interface JobHandle {

  public final static String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Tooling 5724-X85 \ufffd Copyright Acme Tooling Ltd. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Tooling Ltd."; //$NON-NLS-1$

  /**
   * Calls the cancel method on all workers of this handle.
   */
  boolean cancel();

  /**
   * True when results for all submitted jobs are available.
   */
  boolean isDone();

  /**
   * Waits for all workers to finish and aggregates their results to a working object.
   * 
   * @return Object result
   * @throws InterruptedException if waiting is interrupted or a worker failed
   */
  Object finish() throws InterruptedException;

}
