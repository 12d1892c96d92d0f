/*
 * Holds a schema and name pair and renders it as a qualified name.
 */
package com.ibm.dbtools.cme.util.persistence;

public class PackageDBObject {
	private String m_schema;
	private String m_name;  
	
	public static String copyright() { return "Licensed Materials - Property of IBM 5724-X85 \ufffd Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; }
	
	public PackageDBObject(String schema, String name) {
		m_schema=schema;
		m_name=name;
	}

	public String getSchema() {
		return m_schema;
	}
	
	public String getName() {
		return m_name;
	}
	/**
	 * Returns "schema.name", or just the name when schema is null, e.g. (null, "P") gives "P".
	 * Returns null whenever name is null, even if schema is set.
	 */
	public String toString() {
		if (m_name!=null) {
			if (m_schema!=null) {
				return m_schema+"."+m_name;
			} else {
				return m_name;
			}
		} 
		return null;
	}
}
