/*
 * Holds an ordered list of command strings that DASManager joins into one script, putting
 * SEPARATOR after each entry. The class is abstract, so a concrete command type is used, and
 * callers add, insert, remove or read its entries by index.
 */
package com.ibm.dbtools.common.util.das;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class DASCommand 
{
	public static String copyright() {
        return "Licensed Materials - Property of IBM 5724-X85 \ufffd Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; 
    }
	
	
	public static char SEPARATOR = ';';
	/**
	 * Raw list of command strings: the indexed overload stores the given command's strings.
	 */
	protected ArrayList m_Commands = new ArrayList();
	
	public Iterator iterator()
	{
	    return m_Commands.iterator();
	}
	
	public void addCommand(String p_command)
	{
	    m_Commands.add(p_command);
	}
	
	public void addCommand(int p_index, DB2DASCommand p_next)
	{
	    // Splices all of p_next's strings in at p_index and shifts the later entries; an index
	    // outside 0..size() throws IndexOutOfBoundsException.
	    m_Commands.addAll(p_index, p_next.m_Commands);
	}
	
	public void removeCommand(int p_index)
	{
	    m_Commands.remove(p_index);
	}

	public String getCommand(int p_index)
	{
	    return (String)m_Commands.get(p_index);
	}

	/**
	 * Just returns how many commands in the array
	 */
	public int size()
	{
	    return m_Commands.size();
	}

	
}
