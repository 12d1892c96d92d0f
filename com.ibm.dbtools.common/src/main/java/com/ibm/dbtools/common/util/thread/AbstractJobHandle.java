/*
 * Base for job handles that submit runnable jobs to a ThreadPoolManager and keep each returned
 * JobMonitor as a ticket. Results are gathered in a shared BatchContainer, keyed by monitor. A
 * subclass calls submit once per job and reaches the container through getOutput. finish blocks
 * until it holds one result per ticket, then hands the collected map to the subclass's getResult.
 */
package com.ibm.dbtools.common.util.thread;

import com.ibm.dbtools.common.DMToolsPlugin;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public abstract class AbstractJobHandle implements JobHandle {
  protected ThreadPoolManager m_ThreadPool;
  /**
   * JobMonitors returned by the pool, one per submit call; its size is the number of results that
   * finish and isDone expect.
   */
  private LinkedList m_tickets;
  private BatchContainer m_Out;

  public AbstractJobHandle(ThreadPoolManager p_Pool) throws InterruptedException {
    m_ThreadPool = p_Pool;
    m_Out = new BatchContainer();
    m_tickets = new LinkedList();
  }

  /**
   * Aggregates the collected job results.
   * 
   * @param p_result map with key = JobMonitor, value = Job result
   * 
   * @return Object result
   */
  abstract protected Object getResult(Map p_result);

  protected void submit(RunnableJob p_runnable) throws InterruptedException {
    m_tickets.add(m_ThreadPool.submit(p_runnable));
  }

  protected BatchContainer getOutput() {
    return m_Out;
  }

  public boolean cancel() {
    // Starts true, so with no tickets cancel reports success.
    boolean result = true;
    Iterator iter = m_tickets.iterator();
    while (iter.hasNext()) {
      // Every ticket is cancelled; the result is false if any cancel returns false.
      result = m_ThreadPool.cancel((JobMonitor) iter.next()) && result;
    }
    return result;
  }

  public Object finish() throws InterruptedException {
    HashMap map = new HashMap();
    // Drains results in batches until one per ticket is held; e.g. with 3 tickets, a first batch
    // of 2 leaves 2 < 3, so the pool is checked for failures again and the loop waits for the
    // rest.
    while (m_tickets.size() > map.size()) {
      Iterator iter = m_tickets.iterator();
      Throwable exception;
      JobMonitor monitor;
      while (iter.hasNext()) {
        monitor = (JobMonitor) iter.next();
        // Any job failure stops the whole finish: it is logged and rethrown as an
        // InterruptedException carrying its text.
        if ((exception = m_ThreadPool.hasException(monitor)) != null) {
          DMToolsPlugin.log(exception);
          throw new InterruptedException(exception.toString());
        }
      }
      // Blocks until at least one result is queued, then moves every queued result into map.
      m_Out.aquire(map);
    }
    return getResult(map);
  }

  /**
   * Compares the results still held in the container with the number of tickets; results already
   * drained by finish no longer count.
   */
  public boolean isDone() {
    if (m_Out.size() == m_tickets.size()) {
      return true;
    }
    return false;
  }

  public static String copyright() {
    return "Licensed Materials - Property of Acme Tooling 5724-X85 \ufffd Copyright Acme Tooling Ltd. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Tooling Ltd."; //$NON-NLS-1$
  }
}
