/*
 * Holds job results keyed by JobMonitor, so each consumer can wait for the result of its own
 * ticket. A result stays until aquire removes that one key or getAllJobs drains everything without
 * waiting.
 */
package com.ibm.dbtools.common.util.thread;

import java.util.HashMap;
import java.util.Map;

public class IdOutputContainer {

  private Map m_Queue;

  public IdOutputContainer() {
    m_Queue = new HashMap();
  }

  public synchronized void submit(JobMonitor p_key, Object p_result) {
    m_Queue.put(p_key, p_result);
    // Wakes every waiter, since each waits for a different key; waking just one could leave the
    // thread whose result arrived asleep.
    notifyAll();
  }

  /**
   * Removes the result submitted for the given ticket, waiting until it is available.
   * 
   * @param p_ticket
   * @return Object the job result
   * @throws InterruptedException
   */
  public synchronized Object aquire(JobMonitor p_ticket) throws InterruptedException {

    while (true) {
      if (m_Queue.isEmpty()) {
        wait();
      }
      // If another ticket's result arrived but not this one, the thread waits again and rechecks
      // after the next submit.
      if (!m_Queue.isEmpty()) {
        if (isJobDone(p_ticket)) {
          Object job = m_Queue.get(p_ticket);
          m_Queue.remove(p_ticket);
          return job;
        }
        wait();
      }
    }
  }

  public synchronized void getAllJobs(Map p_map) {
    p_map.putAll(m_Queue);
    m_Queue.clear();
  }

  public synchronized boolean isJobDone(JobMonitor p_key) {
    return m_Queue.containsKey(p_key);
  }

  public static String copyright() {
    return "Licensed Materials - Property of Acme Tooling 5724-X85 \ufffd Copyright Acme Tooling Ltd. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Tooling Ltd."; //$NON-NLS-1$
  }

  public synchronized int size() {
    return m_Queue.size();
  }

}
