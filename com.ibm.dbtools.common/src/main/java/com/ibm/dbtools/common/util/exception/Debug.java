package com.ibm.dbtools.common.util.exception;

/**
 * Debugging utility for breaking business logic invariant and method
 * invariant at assertion().
 * assertion() is invoked in public methods for parameter and private data
 * integrity checking.
 *
 * Examples:
 * <pre><code>
 * public int foo(int slot_number, double adj[])
 * {
 *     Debug.assertion("slot number out of bounds", slot_number > 0);
 *     Debug.assertion("adjustment array is null", adj != null);
 *     ...
 * }
 * </code></pre>
 */
public class Debug
{
    private static long m_Time;

    /**
     * The given message is not used; every failure throws the same fixed text.
     */
    public static void assertion(String p_msg, boolean p_exp)
    {
        if(!p_exp)
        {
            throw new DMToolsException("Debug.InternalAssertionErrorMessage"); //$NON-NLS-1$
        }
    }

    public static void fail(String p_msg)
    {
        throw new DMToolsException("Debug.InternalFailureErrorMessage"); //$NON-NLS-1$
    }

    public static void abend(int p_status)
    {
        // Ends the whole JVM with the given status.
        System.exit(p_status);
    }

    public static void trace(String p_key, String p_msg)
    {
        System.out.println(p_key + "(" + getMark() + "): " + p_msg); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public static long getMark()
    {
        // The first call sets the zero point, so it returns 0 and later calls measure from it.
        if(m_Time == 0L)
        {
            m_Time = System.currentTimeMillis();
        }

        return System.currentTimeMillis() - m_Time;
    }

    public static String copyright()
    {
        return "Licensed Materials - Property of Example Corp. 5724-X85 \ufffd Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
    }
}
