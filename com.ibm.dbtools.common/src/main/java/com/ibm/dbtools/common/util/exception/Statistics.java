/*
 * Keeps running sums of the values and of their squares plus a count, so total, mean and sample
 * standard deviation are computed without storing samples; clear() resets all three.
 */
package com.ibm.dbtools.common.util.exception;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class Statistics
{
    double x, xx;

    int    n;

    public Statistics()
    {
        super();

        clear();
    }

    public void clear()
    {
        x = 0.0;
        xx = 0.0;
        n = 0;
    }

    public void add(double v)
    {
        x += v;
        xx += (v * v);
        n++;
    }

    public int getCount()
    {
        return n;
    }

    public double getAverage()
    {
        if(n == 0)
        {
            // An empty set averages to 0 rather than dividing by zero.
            return 0.0;
        }

        return x / n;
    }

    public double getTotal()
    {
        return x;
    }

    public double getStdDev()
    {
        //  At least two samples are required for a non-zero std-dev.

        if(n < 2)
        {
            return 0.0;
        }

        // Sample variance from the running sums: for samples 2 and 4, x=6, xx=20, n=2, so
        // (40-36)/(2*1) = 2 and the std-dev is about 1.414.
        double v = ((n * xx) - (x * x)) / (n * (n - 1));

        // Floating-point rounding in the subtraction can leave a tiny negative value when samples
        // are nearly equal; it is reported as 0.
        if(v < 0.0)
        {
            return 0.0;
        }

        return Math.sqrt(v);
    }

    public String toString()
    {
        NumberFormat f = NumberFormat.getNumberInstance();
        f.setMinimumIntegerDigits(0);
        // Total, average and std-dev print with grouping and one decimal place, e.g. 1234.56 as
        // 1,234.6, using the default locale's symbols.
        DecimalFormat f2 = new DecimalFormat("#,###,##0.0"); //$NON-NLS-1$

        StringBuffer b = new StringBuffer();
        b.append("n: ").append(f.format(n)) //$NON-NLS-1$
                .append("\ttot: ").append(f2.format(getTotal())) //$NON-NLS-1$
                .append("\tavg: ").append(f2.format(getAverage())) //$NON-NLS-1$
                .append("\tstd: ").append(f2.format(getStdDev())) //$NON-NLS-1$
                ;

        return b.toString();
    }

    public static String copyright()
    {
        return "Licensed Materials - Property of Example Corp. 5724-X85 \ufffd Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
    }
}
