/*
 * Builds CREATE INDEX DDL text from a DB2 index model, adding support for XML pattern indexes. The
 * statement starts with optional UNIQUE, the delimited index and table names, and the key column
 * list. An INCLUDE list follows when included members exist, then a GENERATE KEY USING XMLPATTERN
 * clause for XML path indexes, and finally CLUSTER when the index is clustered. The static create
 * factory hands a chosen line separator to the new instance through a shared static field that is
 * cleared right after construction.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe.tmpl;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWIndex;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Index;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2IndexType;
import com.ibm.dbtools.cme.changecmd.CommandTmpl;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;

import java.util.Iterator;

import org.eclipse.datatools.modelbase.sql.constraints.IndexMember;

/**
 * A create index command for Luw
 */
public class LuwCreateIndexTmplV9 implements CommandTmpl
{

	/**
	 * Shared by all callers; it only carries a value between the assignment and the reset inside
	 * create.
	 */
	protected static String nl;
	/**
	 * Synchronized because the separator travels through the static nl field; without the lock,
	 * concurrent calls could give an instance another caller's separator.
	 */
	public static synchronized LuwCreateIndexTmplV9 create(String lineSeparator) {
		nl = lineSeparator;
		LuwCreateIndexTmplV9 result = new LuwCreateIndexTmplV9 ();
		nl = null;
		return result;
	}
	
	/**
	 * Runs during construction and reads whatever nl holds at that moment, falling back to the
	 * system property when it is null.
	 */
	protected final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl ;
	protected final String TEXT_1 = "CREATE ";
	protected final String TEXT_2 = "UNIQUE ";
	protected final String TEXT_3 = "INDEX ";
	protected final String TEXT_4 = ".";
	protected final String TEXT_5 = " ON ";
	protected final String TEXT_6 = ".";
	protected final String TEXT_7 = " (";
	protected final String TEXT_8 = ", ";
	protected final String TEXT_9 = ") ";
	protected final String TEXT_10 = "SPECIFICATION ONLY ";
	protected final String TEXT_11 = "INCLUDE (";
	protected final String TEXT_12 = ", ";
	protected final String TEXT_13 = ") ";
	protected final String TEXT_14 = "GENERATE KEY USING XMLPATTERN ";
	protected final String TEXT_15 = " ";
	protected final String TEXT_16 = "CLUSTER ";
	protected final String TEXT_17 = "EXTEND USING ";
	protected final String TEXT_18 = " PCTFREE ";
	protected final String TEXT_19 = " ";
	protected final String TEXT_20 = "LEVEL2 PCTFREE ";
	protected final String TEXT_21 = " ";
	protected final String TEXT_22 = "MINPCTUSED ";
	protected final String TEXT_23 = " ";
	protected final String TEXT_24 = "DISALLOW REVERSE SCANS ";
	protected final String TEXT_25 = "ALLOW REVERSE SCANS ";
	protected final String TEXT_26 = "PAGE SPLIT ";
	protected final String TEXT_27 = "HIGH ";
	protected final String TEXT_28 = "LOW ";
	protected final String TEXT_29 = "COLLECT SAMPLE DETAILED STATISTICS ";

    public static String copyright() {
        return "Licensed Materials - Property of Acme 5724-L29 (C) Copyright Acme Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.";
    }

	public LuwCreateIndexTmplV9()
	{
	}
	public String generate(Object argument)
	{
    	final StringBuffer stringBuffer = new StringBuffer();
		DB2Index index = (DB2Index) argument;
		stringBuffer.append(TEXT_1);
		if (index.isUnique() ) { 
			stringBuffer.append(TEXT_2);
		}
		stringBuffer.append(TEXT_3);
		stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(index.getSchema().getName()));
		stringBuffer.append(TEXT_4);
		stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(index.getName()));
		stringBuffer.append(TEXT_5);
		stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(index.getTable().getSchema().getName()));
		stringBuffer.append(TEXT_6);
		stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(index.getTable().getName()));
		stringBuffer.append(TEXT_7);
		Iterator it;
		if (index.getMembers()==null){
			System.out.println("88888888888888888888");

		}
		// Position j is compared with size - 1 to suppress the separator after the last member;
		// two members A and B give A, B.
		int size=index.getMembers().size();
		int j = 0;
		for (it = index.getMembers().iterator(); it.hasNext();)
		{
			IndexMember indMember=(IndexMember)it.next();
			if (index.getMembers().contains(indMember))
			{
				stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(indMember.getColumn().getName()));
				if (j<size-1) stringBuffer.append(TEXT_8);
			}
			j++;
			
		}
		stringBuffer.append(TEXT_9);
		// Skipped entirely when the included-member list is empty, so no empty INCLUDE () is
		// written.
		if(index.getIncludedMembers().size()!=0)
		{
		stringBuffer.append(TEXT_11);
		size=index.getIncludedMembers().size();
		j = 0;
		for (it = index.getIncludedMembers().iterator(); it.hasNext();)
		{
			IndexMember indMember=(IndexMember)it.next();
			if (index.getIncludedMembers().contains(indMember))
			{
				stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(indMember.getColumn().getName()));
				if (j<size-1) stringBuffer.append(TEXT_12);
			}
			j++;
		}
		stringBuffer.append(TEXT_13);
		}
		// index type value 3 is an XML index
		if(index.getIndexType().getValue()==DB2IndexType.XMLPATH)
		{
			// Reaching this branch requires the index to be an LUWIndex, because of the cast
			// below; the pattern text is appended exactly as stored, without delimiting.
			stringBuffer.append(TEXT_14);
			stringBuffer.append(((LUWIndex) index).getXmlPattern());
			stringBuffer.append(TEXT_15);
		}
		// CLUSTER is written after the XML clause, so an index that is both an XML index and
		// clustered has the two clauses in that order.
		if(index.isClustered())
		{
			stringBuffer.append(TEXT_16);
		}

		// Every optional clause ends in a space, so the returned text may end with a trailing
		// space.
		return stringBuffer.toString();
	}
}
