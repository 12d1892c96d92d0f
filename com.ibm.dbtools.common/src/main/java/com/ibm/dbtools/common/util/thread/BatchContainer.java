/*
 * Collects job results keyed by JobMonitor: producers call submit, and a consumer drains
 * everything queued so far in one aquire call. A second result for the same monitor replaces the
 * first.
 */
package com.ibm.dbtools.common.util.thread;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class BatchContainer {

  private Map m_Queue;

  public BatchContainer() {
    m_Queue = Collections.synchronizedMap(new HashMap());
  }

  public synchronized void submit(JobMonitor p_key, Object p_result) {
    m_Queue.put(p_key, p_result);
    // Wakes a single waiting thread, which suits one consumer blocked in aquire.
    notify();
  }

  /**
   * Moves all submitted elements into the given map, waiting while the queue is empty.
   * 
   * @param p_map
   * @throws InterruptedException
   */
  public synchronized void aquire(Map p_map) throws InterruptedException {
    while (m_Queue.isEmpty()) {
      wait();
    }
    // Copies then clears under the same lock, so a result submitted meanwhile waits for the next
    // call.
    p_map.putAll(m_Queue);
    m_Queue.clear();
  }

  public static String copyright() {
    return "Licensed Materials - Property of Acme Tooling 5724-X85 \ufffd Copyright Acme Tooling Ltd. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Tooling Ltd."; //$NON-NLS-1$
  }

  public synchronized int size() {
    return m_Queue.size();
  }

}
