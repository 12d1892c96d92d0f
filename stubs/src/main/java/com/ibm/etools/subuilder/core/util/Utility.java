package com.ibm.etools.subuilder.core.util;

import com.ibm.etools.rlogic.RLDBConnection;
import com.ibm.etools.rlogic.RLRoutine;
import com.ibm.etools.rlogic.RLSource;
import com.ibm.etools.subuilder.core.model.ModelFactory;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.URI;

/*
 * Stand-in (stubs/) for the utilities of the old workbench's routine builder
 * (com.ibm.etools.subuilder.core.util), which is not served: where a routine's model file lives,
 * whether its source is at hand, file reading and writing, and option string helpers.
 */
public class Utility {
	private static final Pattern PACKAGE_CLAUSE = Pattern.compile("PACKAGE\\s*\\([^)]*\\)"); //$NON-NLS-1$

	public static boolean isWindows() {
		return System.getProperty("os.name").startsWith("Windows"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public static String toUpperCase(String s) {
		return s == null ? null : s.toUpperCase();
	}

	/** The folder that holds the routine's model file. */
	public static String getRoutineProjectLocation(RLRoutine routine) {
		return getSUBuilderProjectLoc(routine).toOSString();
	}

	public static IPath getSUBuilderProjectLoc(RLRoutine routine) {
		URI uri = routine.eResource().getURI();
		if (uri.isPlatformResource())
			return ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(uri.toPlatformString(true))).getLocation()
					.removeLastSegments(1);
		return new Path(new File(uri.toFileString()).getAbsoluteFile().getParent());
	}

	/** The workspace project that holds the routine's model file. */
	public static IProject getRoutineProject(RLRoutine routine) {
		URI uri = routine.eResource().getURI();
		if (uri.isPlatformResource())
			return ResourcesPlugin.getWorkspace().getRoot().getProject(uri.segment(1));
		return ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(new Path(uri.toFileString())).getProject();
	}

	/** The connection information is complete and the connection is not marked offline. */
	public static boolean isConnectionOK(RLDBConnection connection) {
		return connection != null && !connection.isOffline() && connection.getUrl() != null && connection.getUrl().length() > 0;
	}

	public static boolean isConnectionOK(RLDBConnection connection, boolean sqlj) {
		return isConnectionOK(connection);
	}

	/** A Java routine whose source is SQLJ. */
	public static boolean isSQLJ2(RLRoutine routine) {
		if (!"Java".equalsIgnoreCase(routine.getLanguage())) //$NON-NLS-1$
			return false;
		for (Object s : routine.getSource()) {
			String name = ((RLSource) s).getFileName();
			if (name != null && name.toLowerCase().endsWith(".sqlj")) //$NON-NLS-1$
				return true;
		}
		return false;
	}

	/** The routine's source is not in the workspace: an SQL routine without its DDL, or a Java
	 *  routine whose source file is missing. */
	public static boolean needToGetSource(RLRoutine routine) {
		if (routine.getSource().isEmpty())
			return true;
		RLSource source = (RLSource) routine.getSource().get(0);
		if ("SQL".equalsIgnoreCase(routine.getLanguage())) //$NON-NLS-1$
			return source.getBody() == null || source.getBody().trim().length() == 0;
		if (source.getFileName() == null)
			return true;
		File file = new File(source.getFileName());
		if (!file.isAbsolute())
			file = new File(getRoutineProjectLocation(routine), source.getFileName());
		return !file.exists();
	}

	/** Puts source fetched from the server into the routine. */
	public static void updateObject(RLRoutine routine, String source, boolean isSQLJ, String db2Package) {
		RLSource s = routine.getSource().isEmpty() ? ModelFactory.getInstance().createSource(routine) : (RLSource) routine.getSource().get(0);
		s.setBody(source);
		if (db2Package != null)
			s.setDb2PackageName(db2Package);
	}

	public static String getSourceFromFile(File file) {
		try {
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return null;
		}
	}

	public static void writeFile(String content, File file) throws IOException {
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
	}

	/** Bind options split into the PACKAGE(...) clause and the rest. */
	public static String[] getBindOptsParts(String bind) {
		Matcher m = PACKAGE_CLAUSE.matcher(bind);
		if (!m.find())
			return new String[] { "", bind }; //$NON-NLS-1$
		return new String[] { m.group(), (bind.substring(0, m.start()) + bind.substring(m.end())).trim() };
	}
}
