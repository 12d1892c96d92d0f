/*
 * Static helpers for Java routine builds: catalog checks and SQLJ procedure calls on a connection
 * the caller supplies, file and Blob conversions, and option parsing. Each statement is closed in
 * a finally block, even when the call fails. None of them commits or closes the connection, so the
 * caller's transaction decides the outcome.
 */
package com.ibm.dbtools.db2.buildservices.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.rowset.serial.SerialBlob;

/**
 * Helpers of the build services for Java routines: jars on the server (through DB2's SQLJ
 * procedures), files and option strings.
 */
public class BuildUtilities {
	/**
	 * Case-insensitive; \b stops a match inside a longer word. Example: "x package using Ab$1 y"
	 * gives group 1 "Ab$1".
	 */
	private static final Pattern PACKAGE_USING = Pattern.compile("(?i)\\bPACKAGE\\s+USING\\s+([\\w$#@]+)"); //$NON-NLS-1$
	private static int tmpCount;

	public static boolean jarexist(Connection c, String jarSchema, String jarName) throws SQLException {
		PreparedStatement ps = c.prepareStatement("SELECT 1 FROM SYSIBM.SYSJAROBJECTS WHERE JARSCHEMA = ? AND JAR_ID = ?"); //$NON-NLS-1$
		try {
			ps.setString(1, jarSchema);
			ps.setString(2, jarName);
			// True as soon as any matching row exists.
			return ps.executeQuery().next();
		} finally {
			ps.close();
		}
	}

	public static void callInstallJar(Connection c, String jarUrl, String jarName) throws SQLException {
		call(c, "CALL SQLJ.INSTALL_JAR(?, ?, 0)", jarUrl, jarName); //$NON-NLS-1$
	}

	public static void callUpdateJar(Connection c, String sourceUrl, String jarName, String classId) throws SQLException {
		// The procedure takes jarName, classId, sourceUrl, which is a different order from this
		// method's parameters.
		call(c, "CALL SQLJ.UPDATEJARINFO(?, ?, ?)", jarName, classId, sourceUrl); //$NON-NLS-1$
	}

	public static void callRefreshClasses(Connection c) throws SQLException {
		call(c, "CALL SQLJ.REFRESH_CLASSES()"); //$NON-NLS-1$
	}

	public static void callDB2InstallJar(Connection c, Blob jar, String jarName, int deploy) throws SQLException {
		CallableStatement cs = c.prepareCall("CALL SQLJ.DB2_INSTALL_JAR(?, ?, ?)"); //$NON-NLS-1$
		try {
			cs.setBlob(1, jar);
			cs.setString(2, jarName);
			cs.setInt(3, deploy);
			cs.execute();
		} finally {
			cs.close();
		}
	}

	public static void callDB2UpdateJar(Connection c, Blob source, String jarName, String classId) throws SQLException {
		CallableStatement cs = c.prepareCall("CALL SQLJ.DB2_UPDATEJARINFO(?, ?, ?)"); //$NON-NLS-1$
		try {
			cs.setString(1, jarName);
			cs.setString(2, classId);
			// Here too the source comes third, after the jar name and class id.
			cs.setBlob(3, source);
			cs.execute();
		} finally {
			cs.close();
		}
	}

	private static void call(Connection c, String sql, String... args) throws SQLException {
		CallableStatement cs = c.prepareCall(sql);
		try {
			// JDBC parameters are 1-based, so args[0] binds to the first placeholder.
			for (int i = 0; i < args.length; i++)
				cs.setString(i + 1, args[i]);
			cs.execute();
		} finally {
			cs.close();
		}
	}

	public static Blob convertFile2Blob(String file) throws IOException, SQLException {
		// Reads the whole file into memory.
		return new SerialBlob(Files.readAllBytes(new File(file).toPath()));
	}

	public static Blob convertString2Blob(String s) throws SQLException {
		return new SerialBlob(s.getBytes(StandardCharsets.UTF_8));
	}

	public static String convertToUrl(String path) {
		// A relative path is resolved against the working directory before it becomes a file URI.
		return new File(path).toURI().toString();
	}

	/** "com.acme.sp" becomes the folder path "com/acme/sp". */
	public static String convertPackageName(String packageName) {
		// Uses the platform separator, so on Windows the result has backslashes; null gives null.
		return packageName == null ? null : packageName.replace('.', File.separatorChar);
	}

	/** Copies the file source to target. */
	public static void copyFile(String target, String source) throws IOException {
		// The arguments are target then source, the reverse of Files.copy; an existing target is
		// replaced.
		Files.copy(new File(source).toPath(), new File(target).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/** The DB2 package named in SQLJ precompile options ("PACKAGE USING name"), or null. */
	public static String extractDb2PackageName(String precompileOptions) {
		if (precompileOptions == null)
			return null;
		Matcher m = PACKAGE_USING.matcher(precompileOptions);
		// Only the first occurrence counts.
		return m.find() ? m.group(1) : null;
	}

	public static synchronized String getUniqueTmpName(String prefix) {
		// The counter keeps two names made in the same millisecond apart: prefix "t" gives
		// t<millis>_1, then t<millis>_2. The method is synchronized, which guards the increment.
		return prefix + System.currentTimeMillis() + "_" + (++tmpCount); //$NON-NLS-1$
	}

	/** The Java source with a leading comment naming the DB2 package its SQL is bound in, so the
	 *  server keeps the two together. */
	public static String prepareSourceWithEyeCatcher(String javaFile, String db2Package) throws IOException {
		// The file is decoded as UTF-8.
		String source = new String(Files.readAllBytes(new File(javaFile).toPath()), StandardCharsets.UTF_8);
		// With no package the source comes back unchanged.
		return db2Package == null ? source : "// DB2 package: " + db2Package + "\n" + source; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
