/*
 * Stand-in (stubs/) for the maker's platform plug-in class Trace, which is not served: only the members that Back end calls.
 * Prints a trace line when its debug option is on (or the option is not given).
 */
package com.ibm.datatools.core.internal.ui.util.logging;

import org.eclipse.core.runtime.Platform;

public class Trace {

	public static void trace(String message, String option) {
		if (Platform.isRunning() && Platform.inDebugMode() && isOn(option))
			System.out.println(option + ": " + message); //$NON-NLS-1$
	}

	static boolean isOn(String option) {
		if (option == null || !Platform.isRunning())
			return true;
		String value = Platform.getDebugOption(option);
		return value == null || "true".equalsIgnoreCase(value); //$NON-NLS-1$
	}
}
