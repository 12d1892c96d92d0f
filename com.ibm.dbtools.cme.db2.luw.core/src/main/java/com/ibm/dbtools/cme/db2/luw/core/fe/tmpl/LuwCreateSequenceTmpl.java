/*
 * Renders a sequence model object as a CREATE SEQUENCE statement. The start, increment, minimum,
 * maximum, cycle and cache settings come from the sequence's identity object. That object is cast
 * to DB2IdentitySpecifier, so the sequence must carry an identity of that type. The optional AS
 * clause takes its type text from DataTypeTmpl. The create method hands its line separator to NL
 * through the static nl slot, as the sibling templates do.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe.tmpl;

import com.ibm.dbtools.cme.changecmd.CommandTmpl;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;

import org.eclipse.datatools.modelbase.sql.datatypes.DataType;

public class LuwCreateSequenceTmpl implements CommandTmpl {
	/**
	 * Create an instance of the generator.
	 * 
	 * @param lineSeparator
	 *            The line separator that will be used for this generator
	 */
	public static synchronized LuwCreateSequenceTmpl create(String lineSeparator) {
		// nl is set only while the constructor runs, so the NL initializer picks it up.
		// Synchronization keeps concurrent create calls from mixing up their separators.
		nl = lineSeparator;
		LuwCreateSequenceTmpl result = new LuwCreateSequenceTmpl();
		nl = null;
		return result;
	}

	public static String copyright() { 
		return "Licensed Materials - Property of IBM 5724-L29 (C) Copyright IBM Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; 
	}

	protected static String nl;

	public LuwCreateSequenceTmpl() {
		super();
	}

	protected final String NL = (nl == null) ? System.getProperties().getProperty("line.separator") : nl;

	protected final String TEXT_1 = "CREATE SEQUENCE ";

	protected final String TEXT_2 = ".";

	protected final String TEXT_3 = " AS ";

	protected final String TEXT_4 = " START WITH ";

	protected final String TEXT_5 = " INCREMENT BY ";

	protected final String TEXT_6 = " MINVALUE ";

	protected final String TEXT_7 = " MAXVALUE ";

	protected final String TEXT_8 = " CYCLE ";

	protected final String TEXT_9 = " NO CYCLE ";

	protected final String TEXT_10 = " NO CACHE ";

	protected final String TEXT_11 = " CACHE ";

	protected final String TEXT_12 = "  ";

	public String generate(Object argument) {
		final StringBuffer stringBuffer = new StringBuffer();
		org.eclipse.datatools.enablement.ibm.db2.model.DB2IdentitySpecifier ident;

		org.eclipse.datatools.modelbase.sql.schema.Sequence seq = (org.eclipse.datatools.modelbase.sql.schema.Sequence) argument;

		// The cast happens before any output, so a sequence without a DB2IdentitySpecifier
		// identity fails before any text is built.
		ident = (org.eclipse.datatools.enablement.ibm.db2.model.DB2IdentitySpecifier) seq.getIdentity();

		stringBuffer.append(TEXT_1);
		stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(seq.getSchema().getName()));
		stringBuffer.append(TEXT_2);
		stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(seq.getName()));

		DataType type = seq.getDataType();
		// The AS clause is left out when the sequence has no data type or its type has no name.
		if (type != null && type.getName() != null) {
			stringBuffer.append(TEXT_3);
			stringBuffer.append((new DataTypeTmpl()).generate(type));
		}

		// The four numeric settings are always written, whatever their values, each after its
		// keyword.
		stringBuffer.append(TEXT_4);
		stringBuffer.append(ident.getStartValue());
		stringBuffer.append(TEXT_5);
		stringBuffer.append(ident.getIncrement());
		stringBuffer.append(TEXT_6);
		stringBuffer.append(ident.getMinimum());
		stringBuffer.append(TEXT_7);
		stringBuffer.append(ident.getMaximum());
		if (ident.isCycleOption())
			stringBuffer.append(TEXT_8);
		else
			stringBuffer.append(TEXT_9);
		// A cache of zero gives NO CACHE; any other value, for example 20, gives " CACHE 20".
		// Because the cycle text ends in a space, the output reads " NO CYCLE  CACHE 20  ".
		if (ident.getCache() == 0)
			stringBuffer.append(TEXT_10);
		else {
			stringBuffer.append(TEXT_11);
			stringBuffer.append(ident.getCache());
		}
		stringBuffer.append(TEXT_12);
		return stringBuffer.toString();
	}
}
