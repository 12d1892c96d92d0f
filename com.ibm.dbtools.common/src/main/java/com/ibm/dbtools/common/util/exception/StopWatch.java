/*
 * Measures wall-clock milliseconds between start() and stop() and prints the last measurement in
 * seconds.
 */
package com.ibm.dbtools.common.util.exception;

public class StopWatch
{
    long m_startTime;

    /**
     * Stays -1 until stop() runs, so toString before then shows -0.001 sec.
     */
    long m_elapsedTime = -1;

    public StopWatch()
    {
        super();
    }

    public StopWatch start()
    {
        m_startTime = System.currentTimeMillis();
        // Returning this allows new StopWatch().start() in one expression.
        return this;
    }

    public long stop()
    {
        m_elapsedTime = System.currentTimeMillis() - m_startTime;
        return m_elapsedTime;
    }

    public String toString()
    {
        // For example, 1500 ms prints as elapsed: 1.5 sec.
        return "elapsed: " + Double.toString(m_elapsedTime / 1000.0) + " sec"; //$NON-NLS-1$ //$NON-NLS-2$
    }

    public static String copyright()
    {
        return "Licensed Materials - Property of Example Corp. 5724-X85 \ufffd Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
    }
}
