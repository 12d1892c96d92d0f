package com.ibm.dbtools.common.util.das.db2cmd;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits command output into key and value pairs, one per line that holds "=".
 */
public class DASDb2CmdOutput
{
    protected List m_Outputs;
    protected int  m_size;

    public DASDb2CmdOutput(String p_output)
    {
        m_Outputs = new ArrayList(30);

        String output = p_output ;
        String separator = System.getProperty("line.separator" ); //$NON-NLS-1$
        String key, val;
        int beg, end, equ;

        //  manipulate the string
        beg = 0;
        // The separator is the local platform's, so output from a host with other line endings
        // yields no pairs.
        end = output.indexOf(separator);
        equ = output.indexOf("="); //$NON-NLS-1$

        while((equ > -1) && (beg > -1) && (end > -1))
        {
            // Lines without "=" before their end are skipped; a last line with no trailing
            // separator is never read.
            if(equ < end)
            {
                key = output.substring(beg, equ).trim();
                val = output.substring(equ + 1, end).trim();
                m_Outputs.add(new String[] {key, val});

                equ = output.indexOf("=", end); //$NON-NLS-1$
            }

            // Adding one skips only the first character of a two-character separator, which the
            // trim above removes.
            beg = end + 1;
            end = output.indexOf(separator, beg);
        }
        // The first three pairs are DAS header entries and are hidden; 5 pairs give size 2.
        m_size = m_Outputs.size() - 3;

        //  adjust the size (just in case)
        m_size = (m_size > 0) ? m_size : 0;
    }

    //  return the size of the list
    public int size()
    {
        return m_size;
    }

    //  return the key (numbers i from 0 to size - 1)
    public String getKey(int i)
    {
        if(i > -1 && i < m_size)
        {
            String[] pair = getPair(i);
            return pair[0];
        }
        else
        {
            // Out of range indices return an empty key instead of throwing.
            return ""; //Don't need to worry about the out of bound index.
        }
    }

    //  return the value (numbers i from 0 to size - 1)
    public String getValue(int i)
    {
        if(i > -1 && i < m_size)
        {
            String[] pair = getPair(i) ;
            return pair[1];
        }
        else
        {
            return "DASDb2CmdOutput.dasOutputIndexOutOfRangeErrorMessage"; //$NON-NLS-1$
        }
    }

    public List getCommandOutputList()
    {
        return m_Outputs;
    }

    //  i is the command output index typically available in the DAS Command
    //  Console.   Note that the i parameter is not the index of the DAS
    //  separator output
    private String[] getPair(int i)
    {
        // Index 0 maps to list entry 3, past the header pairs.
        int pos = i + 3;
        String[] pair = (String[])m_Outputs.get(pos);
        return pair;
    }

    public static String copyright()
    {
        return "Licensed Materials - Property of Example Corp. 5724-X85 \ufffd Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
    }
}
