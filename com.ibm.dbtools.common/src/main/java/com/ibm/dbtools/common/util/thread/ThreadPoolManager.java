package com.ibm.dbtools.common.util.thread;

import com.ibm.dbtools.common.DMToolsPlugin;
import com.ibm.dbtools.common.util.exception.Debug;

import java.util.LinkedList;
import java.util.List;

/**
 * An implementation of the thread pool pattern. The pool starts a number of
 * worker threads and adds a new one, up to the maximum, when a job is
 * submitted and no worker is free. Jobs are handed to the workers in FIFO
 * order.<br>
 * The implementation is not smart enough to be aware of hierarchy deadlocks.
 * Meaning that if a job is created that works on multiple resources and there
 * are as many jobs as there are servers so that all threads a tied up a
 * deadlock of threads can exist. <br>
 */
public class ThreadPoolManager extends FIFOQueue
{
    public static String copyright()
    {
        return "Licensed Materials - Property of Example Vendor 5724-X85 " +
               "© Copyright Example Vendor Corp. 2005, 2010. All Rights Reserved. " +
               "US Government Users Restricted Rights - Use, duplication " +
               "or disclosure restricted by GSA ADP Schedule Contract with " +
               "Example Vendor Corp.";
    }

    public static final long ONE_SECOND = 1000;
    public static final long ONE_MINUTE = 60000;
    public static final long ANY_TIME = 0;

    private static final int MONITOR = 0;
    private static final int RUNNABLE = 1;

    private int m_maxServers = 3;
    private int m_Ticket = 0;
    private JobThreadGroup m_ThreadGroup;
    private ServerThread[] m_Managers;
    private JobMonitor[] m_InProcess;
    private boolean m_Quiescing = false;
    private int m_jobs = 0;
    private IdOutputContainer m_JobExceptions;

    /**
     * Creates the pool and starts the initial worker threads.
     */
    public ThreadPoolManager(int p_initialServers, int p_maxServers)
    {
        super();
        m_maxServers = p_maxServers;
        Debug
                .assertion("Initial servers must be greater than or equal to zero",
                        p_initialServers >= 0);
        Debug
                .assertion("Initial servers must be less than or equal to maxServer",
                        p_initialServers <= p_maxServers);

        // clamp the initial servers to the range 0..max servers
        p_initialServers = (p_initialServers <= p_maxServers) ? p_initialServers
                : p_maxServers;
        p_initialServers = (p_initialServers > 0) ? p_initialServers : 0;
        m_ThreadGroup = new JobThreadGroup();
        m_Managers = new ServerThread[p_initialServers];
        // Sized by max servers because worker numbers, which index this array, never reach
        // p_maxServers.
        m_InProcess = new JobMonitor[p_maxServers];
        m_JobExceptions = new IdOutputContainer();

        // start the default number of servers that you want.
        for (int i = 0; i < m_Managers.length; i++)
        {
            m_Managers[i] = new ServerThread(this, i);
            m_Managers[i].start();
        }
    }

    /**
     * Submit a job to the thread pool.
     */
    public synchronized JobMonitor submit(RunnableJob p_run)
            throws InterruptedException
    {
        // increment the job count so that the quiesce function knows.
        ++m_jobs;

        JobMonitor monitor = new JobMonitor();

        // check to see if we can add a manager
        if (m_Managers.length >= m_maxServers)
        {
            super.submit(new Job(monitor, p_run));
            return monitor;
        }

        // check to see if we have available resources.
        for (int i = 0; i < m_Managers.length; i++)
        {
            if (m_Managers[i].isAvailible())
            {
                super.submit(new Job(monitor, p_run));
                return monitor;
            }
        }

        // we have available room, let grow...
        ServerThread[] old = m_Managers;
        m_Managers = new ServerThread[old.length + 1];

        System.arraycopy(old, 0, m_Managers, 0, old.length);

        m_Managers[old.length] = new ServerThread(this, old.length);
        m_Managers[old.length].start();

        super.submit(new Job(monitor, p_run));
        return monitor;
    }

    /**
     * Marks the job as canceled.<br>
     * 
     * @param p_ticket is the job token or ticket that was submitted
     * @return always false
     */
    public synchronized boolean cancel(JobMonitor p_ticket)
    {
        p_ticket.cancel();
        // The returned runnable is discarded and the queue is left as it is; the flagged job is
        // still handed to a worker.
        remove(p_ticket);
        return false;
    }

    /**
     * Cancels all of the pending jobs and the current jobs.
     */
    public synchronized void cancel()
    {
        // empty the queue
        for (int i = 0; i < m_Queue.size(); i++)
        {
            Job job = (Job) m_Queue.get(i);
            job.monitor.cancel();
        }

        // Queued jobs are cleared without jobFinished, which is why their count is taken off
        // m_jobs below.
        int pending = m_Queue.size();
        m_Queue.clear();

        // this is the slightly higher risk action...
        for (int i = 0; i < m_Managers.length; i++)
        {
            // Only flags the running job's monitor and clears the worker's slot; the job itself
            // keeps running.
            m_Managers[i].cancel();
        }

        // Workers that later finish their running jobs still decrement this themselves.
        m_jobs -= pending;
    }

    /**
     * Will stop the threads after their current job.<br>
     */
    public void shutdown() throws InterruptedException
    {
        cancel();
        for (int i = 0; i < m_Managers.length; i++)
        {
            m_Managers[i].shutdown();
        }

        // let the threads die
        for (int i = 0; i < m_Managers.length; i++)
        {
            m_Managers[i].join();
        }
        // Emptied so a later submit starts growing the pool again from zero workers.
        m_Managers = new ServerThread[0];
    }

    /**
     * This function will give the callers all the ticket in process or
     * tickets.<br>
     * 
     * @return the monitors of the running jobs followed by those of the
     *         waiting jobs
     */
    public synchronized List getMonitorsInProcess()
    {
        List tickets = new LinkedList();
        // give out the jobs in a rough order of in process
        // grap the jobs in process first
        synchronized (m_InProcess)
        {
            // we start at the oldest threads first
            for (int k = 0; k < m_Managers.length; k++)
            {
                JobMonitor monitor = m_InProcess[k];
                if (monitor != null)
                {
                    tickets.add(monitor);
                }
            }
        }

        // now add the jobs that are waiting still
        for (int i = 0; i < m_Queue.size(); i++)
        {
            Job job = (Job) m_Queue.get(i);
            tickets.add(job.monitor);
        }
        return tickets;
    }

    /**
     * Waits until all submitted jobs are finished. If the limit is exceeded the
     * pool is shut down.<br>
     * 
     * @param p_limit is the limit in milliseconds to wait for the threads to
     *            finish. Note that if the limit is zero the thread waits
     *            forever.
     */
    public void quiesce(long p_limit) throws InterruptedException,
            TimeLimitException
    {
        long elapsed = 0;
        // Only the first caller polls; concurrent callers block until it finishes and return
        // without a time check.
        if (!m_Quiescing)
        {
            m_Quiescing = true;
        }
        else
        {
            synchronized (this)
            {
                while (m_Quiescing)
                {
                    wait();
                }
            }
            return;
        }
        long start = System.currentTimeMillis();
        // Polls once per second, so the limit is overshot by up to one second; a limit of 0
        // (ANY_TIME) never times out.
        try
        {
        while (isBusy())
        {
            elapsed = System.currentTimeMillis() - start;
            if (p_limit > 0 && elapsed > p_limit)
            {
                // On timeout the pool is shut down and becomes unusable until submit grows it
                // again.
                shutdown();
                break;
            }
            Thread.sleep(ONE_SECOND);
        }
        }
        finally
        {
        m_Quiescing = false;
        synchronized (this)
        {
            notifyAll();
        }
        }
        if (p_limit > 0 && elapsed > p_limit)
        {
            throw new TimeLimitException("Limit of " + p_limit
                    + "ms exceeded by " + (elapsed - p_limit) + "ms");
        }
    }

    public boolean isBusy()
    {
        // Unsynchronized read of the job counter; quiesce relies on it for polling.
        if (m_jobs > 0)
        {
            return true;
        }
        return false;
    }

    /**
     * Returns the exception thrown by the job behind p_monitor, or null when none was recorded; a
     * returned exception is removed, so it is reported once.
     */
    public synchronized Throwable hasException(JobMonitor p_monitor)
            throws InterruptedException
    {
        if (m_JobExceptions.isJobDone(p_monitor))
        {
            // Does not block: isJobDone has just confirmed the entry exists and both calls run
            // under this pool's lock.
            return (Throwable) m_JobExceptions.aquire(p_monitor);
        }
        return null;
    }

    private synchronized void jobFinished()
    {
        m_jobs--;
    }

    private synchronized RunnableJob remove(JobMonitor p_monitor)
    {
        for (int i = 0; i < m_Queue.size(); i++)
        {
            Job job = (Job) m_Queue.get(i);
            if (job.monitor == p_monitor)
            {
                return job.runnable;
            }
        }
        return null;
    }

    protected class Job
    {
        JobMonitor monitor;
        RunnableJob runnable;

        Job(JobMonitor p_monitor, RunnableJob p_runnable)
        {
            monitor = p_monitor;
            runnable = p_runnable;
        }
    }

    protected class ServerThread extends Thread
    {

        private ThreadPoolManager m_Parent;
        private RunnableJob m_job = null;
        protected int m_serverNumber;

        protected ServerThread(ThreadPoolManager p_Parent, int p_num)
        {
            super(p_Parent.m_ThreadGroup, "PoolWorker_" + p_num);
            m_Parent = p_Parent;
            m_serverNumber = p_num;
        }

        public void run()
        {
            Job job;
            while (true)
            {
                try
                {
                    // Blocks on the shared FIFO queue; an interrupt from shutdown ends the worker.
                    job = (Job) m_Parent.aquire();
                    if (job != null)
                    {
                        setJob(job);
                        try
                        {
                            job.runnable.run(job.monitor);
                        }
                        finally
                        {
                            // In finally so the job count drops even when run throws, keeping
                            // quiesce from waiting forever.
                            m_Parent.jobFinished();
                        }
                        setJob(null);
                    }
                }
                catch (InterruptedException e)
                {
                    // Restores the interrupt flag before the thread exits.
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }

        public void shutdown()
        {
            cancel();
            interrupt();
        }

        /**
         * Records the running job's monitor in m_InProcess under this worker's index so monitors
         * can be listed and uncaughtException can map a thread to its job.
         */
        protected synchronized void setJob(Job p_job)
        {
            if (p_job == null)
            {
                m_InProcess[m_serverNumber] = null;
                m_job = null;
            }
            else
            {
                m_InProcess[m_serverNumber] = p_job.monitor;
                m_job = p_job.runnable;
            }
        }

        public synchronized boolean cancel()
        {
            if (m_job != null)
            {
                // this is the risk part...
                m_InProcess[m_serverNumber].cancel();
                setJob(null);
                return true;
            }
            else
            {
                return false;
            }
        }

        public synchronized boolean isAvailible()
        {
            if (m_job == null)
            {
                return true;
            }
            return false;
        }
    }

    protected class JobThreadGroup extends ThreadGroup
    {
        public JobThreadGroup()
        {
            super("ThreadPoolManager.JobThreadGroup");
        }

        /**
         * Called when a job throws out of run; the exception is stored against the job's monitor
         * for hasException, and a fresh worker takes the dead thread's slot so the pool keeps its
         * size.
         */
        public void uncaughtException(Thread t, Throwable e)
        {
            ServerThread offender = (ServerThread) t;
            int threadNumber = offender.m_serverNumber;
            // Read before setJob(null), which clears this slot.
            JobMonitor monitor = m_InProcess[threadNumber];
            m_JobExceptions.submit(monitor, e);
            DMToolsPlugin.log(e);

            offender.setJob(null);

            // create a new instance of that server
            m_Managers[threadNumber] = new ServerThread(ThreadPoolManager.this,
                    threadNumber);
            m_Managers[threadNumber].start();
        }
    }
}
