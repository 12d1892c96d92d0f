package com.ibm.etools.subuilder.core.trace;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.ILog;

/*
 * Stand-in (stubs/) for the trace manager of the old workbench's routine builder
 * (com.ibm.etools.subuilder.core.trace), which is not served. Tracing of a plug-in's category
 * goes to the java.util.logging logger "<plug-in id>.<category>"; a category is traceable at the
 * levels that logger is set to log.
 */
public class TraceManager {
	private final String pluginId;

	public TraceManager(String pluginId, ILog log) {
		this.pluginId = pluginId;
	}

	public boolean isTraceable(String category, Level level) {
		return logger(category).isLoggable(level);
	}

	public void entering(String className, String method) {
		Logger.getLogger(pluginId).entering(className, method);
	}

	public void exiting(String className, String method) {
		Logger.getLogger(pluginId).exiting(className, method);
	}

	public void logp(Level level, String className, String method, String message, Object parameter) {
		Logger.getLogger(pluginId).logp(level, className, method, message, parameter);
	}

	private Logger logger(String category) {
		return Logger.getLogger(pluginId + "." + category); //$NON-NLS-1$
	}
}
