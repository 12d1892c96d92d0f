/*
 * Holds an inclusive maximum and minimum as BigInteger values, with shared constants for the
 * integer and decimal types that SequenceLimitsConstraint maps to.
 */
package com.ibm.dbtools.cme.validation;

import java.math.BigInteger;

/**
 * Helper class for SequenceLimitsConstraint class
 */
public class NumericLimits {
	
	BigInteger max;
	BigInteger min;
	
	
	public BigInteger getMax(){
		return max;
	}
	
	public BigInteger getMin(){
		return min;
	}
	
	/**
	 * Takes the maximum first, then the minimum.
	 */
	NumericLimits(BigInteger max, BigInteger min){
		this.max = max;
		this.min = min;
	}
	/**
	 * INTEGER, BIGINTEGER and SMALLINTEGER match the ranges of Java int, long and short.
	 */
	public static final NumericLimits INTEGER = new NumericLimits(new BigInteger("2147483647"), new BigInteger("-2147483648"));
	public static final NumericLimits BIGINTEGER = new NumericLimits(new BigInteger("9223372036854775807"), new BigInteger("-9223372036854775808"));
	public static final NumericLimits SMALLINTEGER = new NumericLimits(new BigInteger("32767"), new BigInteger("-32768")) ;
	public static final NumericLimits DECIMAL = new NumericLimits(new BigInteger("100000000000000000000000000000"), new BigInteger("-100000000000000000000000000001"));
	   
	public static String copyright() {
	        return "Licensed Materials - Property of Acme Software 5724-X85 " +
	               "© Copyright Acme Software 2005, 2010. All Rights Reserved. " +
	               "US Government Users Restricted Rights - Use, duplication or disclosure " +
	               "restricted by GSA ADP Schedule Contract with Acme Software.";
	}
	
	   
	
}
