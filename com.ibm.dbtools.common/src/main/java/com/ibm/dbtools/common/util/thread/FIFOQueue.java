/*
 * Blocking first-in first-out queue: submit appends and wakes one waiter, aquire waits while empty
 * and removes the oldest element. Every method shares the object's lock.
 */
package com.ibm.dbtools.common.util.thread;

import java.util.Vector;

/**
 * This is a thread-safe FIFO queue implementation.
 */
public class FIFOQueue {
  protected Vector m_Queue;

  public FIFOQueue() {
    m_Queue = new Vector();
  }

  public synchronized void submit(Object p_result) {
    m_Queue.add(p_result);
    notify();
  }

  /**
   * Returns the head as soon as the queue is non-empty after any wake-up, and loops back to
   * waiting otherwise.
   */
  public synchronized Object aquire() throws InterruptedException {
    while (m_Queue.isEmpty()) {
      wait();
      if (!m_Queue.isEmpty()) {
        return m_Queue.remove(0);
      }
    }
    return m_Queue.remove(0);
  }

  public static String copyright() {
    return "Licensed Materials - Property of Acme Tooling 5724-X85 \ufffd Copyright Acme Tooling Ltd. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Tooling Ltd."; //$NON-NLS-1$
  }

}
