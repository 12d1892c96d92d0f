/*
 * Groups numeric samples by key, keeping one running Statistics per key, and prints one line per
 * key with its count, total, average and standard deviation.
 */
package com.ibm.dbtools.cme.util.exception;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Accumulator {
	Map m_values; 
	
	/**
	 * The map is created on first use, so print on a fresh instance prints nothing. It is a
	 * HashMap, so print order is unspecified.
	 */
	private Map getMap() {
		if (m_values==null) {
			m_values= new HashMap();
		}
		
		return m_values;
	}
	
	public void accumulate(Object key, double value) {
		Map values=getMap();
		Statistics s=null;
		if (!values.containsKey(key)) {
			s= new Statistics();
			values.put(key,s);
		} else {
			s= (Statistics)values.get(key);
		}
		
		s.add(value);
		
	}
	
	public void print(PrintStream out) {
		Iterator i = getMap().keySet().iterator();
		while (i.hasNext()) {
			Object key= i.next();
			out.println(key + ":\t" + getMap().get(key));
			
		}
	}
	
	public static String copyright() { return "Licensed Materials - Property of IBM 5724-X85 \ufffd Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; }

}
