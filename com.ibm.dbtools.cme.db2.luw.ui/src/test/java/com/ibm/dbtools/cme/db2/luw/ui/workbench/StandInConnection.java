package com.ibm.dbtools.cme.db2.luw.ui.workbench;

import java.io.File;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.drivers.jdbc.IJDBCDriverDefinitionConstants;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

import com.ibm.db2.jcc.DB2Driver;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.cme.report.test.WorkbenchHost;

/**
 * A DTP connection profile (the host's) on a database of the DB2 stand-in (H2), connected as the
 * Data Source Explorer connects it (its database is DTP's DB2 LUW catalog of the stand-in's); the
 * program's bundles started.
 */
public final class StandInConnection {

	/**
	 * Handed to WorkbenchRunner.run by the tests in this package.
	 */
	public static final String[] BUNDLES = { "org.eclipse.datatools.connectivity", "org.eclipse.datatools.connectivity.sqm.core",
			"com.ibm.dbtools.pkey", "com.ibm.dbtools.changecmd", "com.ibm.dbtools.cme.sql", "com.ibm.dbtools.stubs" };

	/**
	 * Started by database(), which each test reaches through the constructor or directly.
	 */
	public static final String[] PROGRAM = { "com.ibm.dbtools.cme.db2", "com.ibm.dbtools.cme.db2.luw",
			"com.ibm.dbtools.cme.db2.luw.core", "com.ibm.dbtools.cme.core.ui", "com.ibm.dbtools.cme.changemgr.ui",
			"com.ibm.dbtools.cme.mdleditor.ui", "com.ibm.dbtools.cme.db2.luw.ui",
			// started on first use of their classes (lazy activation), as the deploy's builder uses them
			"com.ibm.dbtools.cme.data", "com.ibm.dbtools.cme.maintenance" };

	/**
	 * A fresh database built by the ddl, and a DB2 LUW profile named profileName(database) on its
	 * URL, connected.
	 */
	public StandInConnection(String database, String... ddl) throws Exception {
		String url = database(database, ddl);
		Properties props = new Properties();
		props.setProperty(IJDBCDriverDefinitionConstants.DATABASE_VENDOR_PROP_ID, "DB2 UDB");
		props.setProperty(IJDBCDriverDefinitionConstants.DATABASE_VERSION_PROP_ID, "V9.7");
		props.setProperty(IJDBCDriverDefinitionConstants.DATABASE_NAME_PROP_ID, database);
		props.setProperty(IJDBCDriverDefinitionConstants.URL_PROP_ID, url);
		props.setProperty(IJDBCDriverDefinitionConstants.USERNAME_PROP_ID, "tester");
		props.setProperty(IJDBCDriverDefinitionConstants.PASSWORD_PROP_ID, "pw");
		// the driver of the profile's own connections (the editor connects a clone of it)
		props.setProperty(IJDBCDriverDefinitionConstants.DRIVER_CLASS_PROP_ID, DB2Driver.class.getName());
		// The file system path of the jar or folder that DB2Driver was loaded from.
		props.setProperty("jarList", new File(DB2Driver.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath());
		IConnectionProfile profile = ProfileManager.getInstance().createProfile(profileName(database), "",
				"org.eclipse.datatools.enablement.ibm.db2.luw.connectionProfile", props);
		// Connecting here means the tests start with the profile already connected.
		profile.connect();
	}

	/**
	 * A new database of the DB2 stand-in, made by the statements given (a profile of an earlier run
	 * on it deleted), the program's bundles started; its URL.
	 */
	public static String database(String database, String... ddl) throws Exception {
		WorkbenchHost.unstartedPlugin(CMEDemoPlugin.ID);
		WorkbenchHost.start(PROGRAM);
		File folder = new File("target/db2standin").getAbsoluteFile();
		System.setProperty("db2.standin.dir", folder.getPath());
		// Removes any files of this database from an earlier run, so the ddl runs on an empty one.
		org.h2.tools.DeleteDbFiles.execute(folder.getPath(), database, true);
		// Opening it through its H2 URL creates the empty database; the connection is closed at
		// once.
		DriverManager.getConnection(DB2Driver.h2Url(database), "tester", "pw").close();
		// Loads the driver so that DriverManager has it before the jdbc:db2 URL is used.
		Class.forName(DB2Driver.class.getName());
		String url = "jdbc:db2://localhost:50000/" + database;
		try (Connection connection = DriverManager.getConnection(url, "tester", "pw"); Statement s = connection.createStatement()) {
			// The statements run in order. One that fails throws, and the ones before it stay
			// applied.
			for (String sql : ddl)
				s.execute(sql);
		}
		IConnectionProfile old = ProfileManager.getInstance().getProfileByName(profileName(database));
		// Deleted so that the new profile can take the same name.
		if (old != null)
			ProfileManager.getInstance().deleteProfile(old);
		return url;
	}

	/** The profile's name: the user's, not the database's. */
	public static String profileName(String database) {
		// For example, "INVDB" gives "INVDB connection".
		return database + " connection";
	}

	/** The part, or the error the workbench shows in its place (with its cause's trace). */
	public static String describe(org.eclipse.ui.IEditorPart part) throws Exception {
		if (!(part instanceof org.eclipse.ui.internal.ErrorEditorPart))
			return String.valueOf(part);
		// The status is only reachable through the part's private field "error".
		Field error = part.getClass().getDeclaredField("error");
		error.setAccessible(true);
		org.eclipse.core.runtime.IStatus status = (org.eclipse.core.runtime.IStatus) error.get(part);
		java.io.StringWriter trace = new java.io.StringWriter();
		if (status.getException() != null)
			status.getException().printStackTrace(new java.io.PrintWriter(trace));
		return status.getMessage() + "\n" + trace;
	}

	/** Runs the display's pending work until the condition holds (or 30 s pass). */
	public static void dispatchUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
		Display display = Display.getCurrent();
		// Sleeps 10 ms whenever no event is waiting. On timeout it returns without throwing, so
		// callers check the condition again themselves.
		for (long end = System.currentTimeMillis() + 30000; !condition.getAsBoolean() && System.currentTimeMillis() < end;)
			if (!display.readAndDispatch())
				Thread.sleep(10);
		// Drains the events still queued once the loop ends.
		while (display.readAndDispatch())
			;
	}

	/** An object's field (of its class or a class it extends). */
	public static Object field(Object owner, String name) throws Exception {
		// The most derived class is searched first, so its field hides one of the same name
		// further up. A name that no class declares ends in a NullPointerException once the walk
		// passes Object.
		for (Class<?> c = owner.getClass();; c = c.getSuperclass())
			for (Field field : c.getDeclaredFields())
				if (field.getName().equals(name)) {
					field.setAccessible(true);
					return field.get(owner);
				}
	}

	/** Presses a wizard dialog's button (next, back, finish) as its button does. */
	public static void press(WizardDialog dialog, String button) throws Exception {
		// For example, "next" calls WizardDialog's nextPressed, which is reached by reflection.
		java.lang.reflect.Method pressed = WizardDialog.class.getDeclaredMethod(button + "Pressed");
		pressed.setAccessible(true);
		pressed.invoke(dialog);
	}

	/** The control and the controls in it of the type. */
	public static <T> List<T> all(Control control, Class<T> type) {
		// Depth-first, the control itself first.
		List<T> found = new ArrayList<T>();
		if (type.isInstance(control))
			found.add(type.cast(control));
		if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren())
				found.addAll(all(child, type));
		return found;
	}
}
