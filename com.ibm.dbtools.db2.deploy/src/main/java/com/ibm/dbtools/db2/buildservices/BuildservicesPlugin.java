package com.ibm.dbtools.db2.buildservices;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The build services outside the workbench (from Ant): tracing is set from a trace options file,
 * whose lines "plugin/trace/category=true" turn on the trace of that plug-in's category.
 */
public class BuildservicesPlugin {

	public static void initializeTraceForHeadlessMode(String traceOptionsFile) {
		// With no file named, tracing stays as it is.
		if (traceOptionsFile == null || traceOptionsFile.trim().length() == 0)
			return;
		Properties options = new Properties();
		try (InputStream in = new FileInputStream(traceOptionsFile)) {
			options.load(in);
		} catch (IOException e) {
			// An unreadable file leaves tracing unchanged and reports nothing.
			return;
		}
		for (Map.Entry<Object, Object> e : options.entrySet()) {
			// For example, "com.ibm.x/trace/build=true" sets logger "com.ibm.x.build" to ALL.
			// Other key shapes are ignored, and levels are never lowered.
			String[] key = ((String) e.getKey()).split("/"); //$NON-NLS-1$
			if (key.length == 3 && key[1].equals("trace") && "true".equalsIgnoreCase(((String) e.getValue()).trim())) //$NON-NLS-1$ //$NON-NLS-2$
				Logger.getLogger(key[0] + "." + key[2]).setLevel(Level.ALL); //$NON-NLS-1$
		}
	}
}
