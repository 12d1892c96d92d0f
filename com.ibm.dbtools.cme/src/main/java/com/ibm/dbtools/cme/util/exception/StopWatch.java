/*
 * Measures wall-clock milliseconds between start and stop. start returns the watch so calls can be
 * chained.
 */
package com.ibm.dbtools.cme.util.exception;

public class StopWatch {
	long m_startTime;
	/**
	 * Stays -1 until stop is called, so toString before stop prints "elapsed: -0.001 sec". stop
	 * without start measures from time zero.
	 */
	long m_elapsedTime=-1;
	
	public StopWatch() {
		
	}
	public StopWatch start() {
		m_startTime=System.currentTimeMillis();
		return this;
	}
	public long stop() {
		m_elapsedTime= System.currentTimeMillis()- m_startTime;
		return m_elapsedTime;
	}
	
	public String toString() {
		return new StringBuilder().append("elapsed: ").append(Double.toString(m_elapsedTime/1000.0)).append(" sec").toString()  ;
	}
	
	public static String copyright() { return "Licensed Materials - Property of IBM 5724-X85 \ufffd Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; }
}
