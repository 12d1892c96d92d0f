package com.ibm.etools.subuilder.core.model;

import com.ibm.etools.rdbschema.RDBDatabase;
import com.ibm.etools.rdbschema.SQLVendorType;
import com.ibm.etools.rlogic.RLDBConnection;
import com.ibm.etools.rlogic.RLRoutine;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * Stand-in (stubs/) for the database product and version helper of the old workbench's routine
 * builder (com.ibm.etools.subuilder.core.model), which is not served. It tells the DB2 family
 * (Linux/Unix/Windows, z/OS, iSeries, Cloudscape) and version from a live connection's metadata,
 * from a connection's recorded product name and version, or from a database's domain.
 */
public class DBNameVersion {
	private static final int UNKNOWN = 0, UNO = 1, OS390 = 2, AS400 = 3, CLOUDSCAPE = 4;
	private static final Pattern DB2_VERSION = Pattern.compile("(SQL|DSN|QSQ)(\\d\\d)(\\d\\d)\\d*"); //$NON-NLS-1$
	private static final Pattern NUMBERS = Pattern.compile("(\\d+)(?:\\D+(\\d+))?"); //$NON-NLS-1$

	private int family = UNKNOWN;
	private int version;
	private int release;

	public DBNameVersion(Connection connection) {
		try {
			DatabaseMetaData md = connection.getMetaData();
			set(md.getDatabaseProductName(), md.getDatabaseProductVersion());
		} catch (SQLException e) {
			// unknown product
		}
	}

	public DBNameVersion(RLDBConnection connection) {
		if (connection == null)
			return;
		if (connection.getDbProductName() != null && connection.getDbProductName().length() > 0)
			set(connection.getDbProductName(), connection.getDbProductVersion());
		else
			set(connection.getRdbDb());
	}

	public DBNameVersion(RLRoutine routine) {
		RDBDatabase db = routine.getSchema() == null ? null : routine.getSchema().getDatabase();
		if (db != null && db.getRlCon() != null && db.getRlCon().getDbProductName() != null)
			set(db.getRlCon().getDbProductName(), db.getRlCon().getDbProductVersion());
		else
			set(db);
	}

	private void set(String name, String productVersion) {
		String n = name == null ? "" : name.trim().toUpperCase(); //$NON-NLS-1$
		String v = productVersion == null ? "" : productVersion.trim(); //$NON-NLS-1$
		Matcher m = DB2_VERSION.matcher(v);
		if (n.indexOf("CLOUDSCAPE") >= 0 || n.indexOf("DERBY") >= 0 || n.startsWith("DB2J")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			family = CLOUDSCAPE;
		else if (n.startsWith("DB2/") || n.equals("WORKSTATION") || (m.matches() && m.group(1).equals("SQL"))) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			family = UNO;
		else if (n.equals("AS") || n.startsWith("AS400") || n.indexOf("AS/400") >= 0 || (m.matches() && m.group(1).equals("QSQ"))) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			family = AS400;
		else if (n.equals("DB2") || (m.matches() && m.group(1).equals("DSN"))) //$NON-NLS-1$ //$NON-NLS-2$
			family = OS390;
		if (m.matches()) {
			version = Integer.parseInt(m.group(2));
			release = Integer.parseInt(m.group(3));
		} else {
			Matcher d = NUMBERS.matcher(v);
			if (d.find()) {
				version = Integer.parseInt(d.group(1));
				release = d.group(2) == null ? 0 : Integer.parseInt(d.group(2));
			}
		}
	}

	private void set(RDBDatabase db) {
		if (db == null || db.getDomain() == null || db.getDomain().getDomainType() == null)
			return;
		switch (db.getDomain().getDomainType().getValue()) {
		case SQLVendorType.WORKSTATION_V71: family = UNO; version = 7; release = 1; break;
		case SQLVendorType.WORKSTATION_V72: family = UNO; version = 7; release = 2; break;
		case SQLVendorType.WORKSTATION_V81: family = UNO; version = 8; release = 1; break;
		case SQLVendorType.WORKSTATION_V82: family = UNO; version = 8; release = 2; break;
		case SQLVendorType.OS390_V6: family = OS390; version = 6; break;
		case SQLVendorType.OS390_V7: family = OS390; version = 7; break;
		case SQLVendorType.OS390_V8: family = OS390; version = 8; break;
		case SQLVendorType.AS400_V4: family = AS400; version = 4; break;
		case SQLVendorType.AS400_V5: family = AS400; version = 5; release = 1; break;
		case SQLVendorType.AS400_V5R2: family = AS400; version = 5; release = 2; break;
		case SQLVendorType.AS400_V5R3: family = AS400; version = 5; release = 3; break;
		case SQLVendorType.CLOUDSCAPE_V50: family = CLOUDSCAPE; version = 5; break;
		}
	}

	public boolean isUNO() {
		return family == UNO;
	}

	public boolean isDB390() {
		return family == OS390;
	}

	public boolean isDB400() {
		return family == AS400;
	}

	public boolean isDBCloudscape() {
		return family == CLOUDSCAPE;
	}

	public int getVersion() {
		return version;
	}

	public boolean isAtLeast(int v) {
		return version >= v;
	}

	public boolean isAtLeast(int v, int r) {
		return version > v || (version == v && release >= r);
	}

	public boolean isAtMost(int v) {
		return version <= v;
	}

	/** The domain of this product and version. */
	public SQLVendorType getVendorType() {
		switch (family) {
		case UNO:
			return isAtLeast(8, 2) ? SQLVendorType.WORKSTATION_V82_LITERAL : isAtLeast(8) ? SQLVendorType.WORKSTATION_V81_LITERAL
					: isAtLeast(7, 2) ? SQLVendorType.WORKSTATION_V72_LITERAL : SQLVendorType.WORKSTATION_V71_LITERAL;
		case OS390:
			return isAtLeast(8) ? SQLVendorType.OS390_V8_LITERAL : isAtLeast(7) ? SQLVendorType.OS390_V7_LITERAL : SQLVendorType.OS390_V6_LITERAL;
		case AS400:
			return isAtLeast(5, 3) ? SQLVendorType.AS400_V5R3_LITERAL : isAtLeast(5, 2) ? SQLVendorType.AS400_V5R2_LITERAL
					: isAtLeast(5) ? SQLVendorType.AS400_V5_LITERAL : SQLVendorType.AS400_V4_LITERAL;
		case CLOUDSCAPE:
			return SQLVendorType.CLOUDSCAPE_V50_LITERAL;
		default:
			return null;
		}
	}
}
