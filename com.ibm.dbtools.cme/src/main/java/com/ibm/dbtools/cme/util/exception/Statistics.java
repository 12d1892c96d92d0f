/*
 * Keeps a running count, sum and sum of squares, so average and sample standard deviation are
 * computed on demand without storing values.
 */
package com.ibm.dbtools.cme.util.exception;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class Statistics {
	double x;
	double xx;
	int n;
	
	
	public Statistics() {
		clear();
	}
	
	public void clear() {
		x=0;
		xx=0;
		n=0;
	}
	
	public void add(double v) {
		x+=v;
		xx+=v*v;
		n++; 
	}
	
	public int getCount() {
		return n;
	}
	
	public double getAverage() {
		if (n==0) { return 0; }
		return x/n;
	}
	
	public double getTotal() {
		return x;
	}
	
	/**
	 * Sample variance is (n*Σv² − (Σv)²)/(n(n−1)). For values 2 and 4 this is (2*20−36)/2 = 2, so
	 * std ≈ 1.41. Fewer than two values give 0, and a negative variance from rounding is clamped
	 * to 0.
	 */
	public double getStdDev() {
		if (n<2) { return 0; }
		double v= (n*xx - x*x)/(n*(n-1));
		if (v<0) { return 0; }
		else
			return Math.sqrt(v);
	}
	/**
	 * N - Count
	 * TOT - Total
	 * AVG - Average
	 * STD - Standard Deviation
	 * @return String with statistics formatted
	 */
	public String toString() {
		NumberFormat f=NumberFormat.getNumberInstance();
		f.setMinimumIntegerDigits(0);
		// One decimal with grouping, e.g. 1234.56 prints as 1,234.6.
		DecimalFormat f2= new DecimalFormat("#,###,##0.0");
		StringBuffer b= new StringBuffer();
		b.append("n: ").append(f.format(n))
		 .append("\ttot: ").append(f2.format(getTotal()))
		 .append("\tavg: ").append(f2.format(getAverage()))
		 .append("\tstd: ").append(f2.format(getStdDev()));
		return b.toString();
	}
	
	public static String copyright() { return "Licensed Materials - Property of IBM 5724-X85 \ufffd Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; }
}
