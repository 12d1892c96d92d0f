/*
 * Groups numeric samples by key, keeping one Statistics per key in a map that is created on first
 * use. print writes one line per key: the key, a tab, then that key's Statistics summary.
 */
package com.ibm.dbtools.common.util.exception;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Accumulator
{
    Map m_values;

    private Map getMap()
    {
        if(m_values == null)
        {
            m_values = new HashMap();
        }

        return m_values;
    }

    public void accumulate(Object key, double value)
    {
        Map values = getMap();

        Statistics s = null;

        // The first value for a key creates its Statistics; later values for an equal key add to
        // the same object.
        if(!values.containsKey(key))
        {
            //  create a new Statistics object

            s = new Statistics();

            values.put(key, s);
        }
        else
        {
            s = (Statistics)values.get(key);
        }

        //  accumulate the value into the stats

        s.add(value);
    }

    public void print(PrintStream o)
    {
        Iterator i = getMap().keySet().iterator();

        // HashMap iteration order is unspecified, so lines need not come out in the order keys
        // were first accumulated.
        while(i.hasNext())
        {
            Object key = i.next();
            o.println(key + ":\t" + getMap().get(key)); //$NON-NLS-1$
        }
    }

    public static String copyright()
    {
        return "Licensed Materials - Property of Example Corp. 5724-X85 \ufffd Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
    }
}
