package com.ibm.etools.rdbschema;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.common.util.AbstractEnumerator;

/*
 * Stand-in (stubs/) for the database domains (vendor and version) of the old workbench's SQL
 * schema model (com.ibm.etools.rdbschema), which is not served. An EMF enumerator; the values are
 * the ones Back end tells apart (the code of com.ibm.dbtools.db2.deploy and com.ibm.db2tools.db2.export
 * maps them to product names and versions).
 */
public final class SQLVendorType extends AbstractEnumerator {
	public static final int WORKSTATION_V71 = 3;
	public static final int OS390_V6 = 4;
	public static final int AS400_V4 = 5;
	public static final int OS390_V7 = 15;
	public static final int AS400_V5 = 16;
	public static final int WORKSTATION_V72 = 17;
	public static final int CLOUDSCAPE_V50 = 22;
	public static final int WORKSTATION_V81 = 23;
	public static final int WORKSTATION_V82 = 26;
	public static final int AS400_V5R2 = 28;
	public static final int AS400_V5R3 = 29;
	public static final int OS390_V8 = 31;

	public static final SQLVendorType WORKSTATION_V71_LITERAL = new SQLVendorType(WORKSTATION_V71, "WORKSTATION_V71", "DB2 UDB V7.1"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final SQLVendorType OS390_V6_LITERAL = new SQLVendorType(OS390_V6, "OS390_V6", "DB2 UDB for OS/390 V6"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final SQLVendorType AS400_V4_LITERAL = new SQLVendorType(AS400_V4, "AS400_V4", "DB2 UDB iSeries V4"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final SQLVendorType OS390_V7_LITERAL = new SQLVendorType(OS390_V7, "OS390_V7", "DB2 UDB for z/OS V7"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final SQLVendorType AS400_V5_LITERAL = new SQLVendorType(AS400_V5, "AS400_V5", "DB2 UDB iSeries V5"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final SQLVendorType WORKSTATION_V72_LITERAL = new SQLVendorType(WORKSTATION_V72, "WORKSTATION_V72", "DB2 UDB V7.2"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final SQLVendorType CLOUDSCAPE_V50_LITERAL = new SQLVendorType(CLOUDSCAPE_V50, "CLOUDSCAPE_V50", "Cloudscape V5.0"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final SQLVendorType WORKSTATION_V81_LITERAL = new SQLVendorType(WORKSTATION_V81, "WORKSTATION_V81", "DB2 UDB V8.1"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final SQLVendorType WORKSTATION_V82_LITERAL = new SQLVendorType(WORKSTATION_V82, "WORKSTATION_V82", "DB2 UDB V8.2"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final SQLVendorType AS400_V5R2_LITERAL = new SQLVendorType(AS400_V5R2, "AS400_V5R2", "DB2 UDB iSeries V5R2"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final SQLVendorType AS400_V5R3_LITERAL = new SQLVendorType(AS400_V5R3, "AS400_V5R3", "DB2 UDB iSeries V5R3"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final SQLVendorType OS390_V8_LITERAL = new SQLVendorType(OS390_V8, "OS390_V8", "DB2 UDB for z/OS V8"); //$NON-NLS-1$ //$NON-NLS-2$

	public static final List VALUES = Collections.unmodifiableList(Arrays.asList(new SQLVendorType[] { WORKSTATION_V71_LITERAL,
			OS390_V6_LITERAL, AS400_V4_LITERAL, OS390_V7_LITERAL, AS400_V5_LITERAL, WORKSTATION_V72_LITERAL, CLOUDSCAPE_V50_LITERAL,
			WORKSTATION_V81_LITERAL, WORKSTATION_V82_LITERAL, AS400_V5R2_LITERAL, AS400_V5R3_LITERAL, OS390_V8_LITERAL }));

	public static SQLVendorType get(int value) {
		for (Object v : VALUES)
			if (((SQLVendorType) v).getValue() == value)
				return (SQLVendorType) v;
		return null;
	}

	private SQLVendorType(int value, String name, String literal) {
		super(value, name, literal);
	}
}
