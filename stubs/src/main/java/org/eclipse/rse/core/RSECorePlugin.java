/*
 * Stand-in (stubs/) for Eclipse Remote System Explorer (RSE), which is not served. This
 * machine stands in for every remote system: hosts are entries of one registry and their
 * file subsystems work on this machine's files.
 * The core: always initialized; every system type id names a type.
 */
package org.eclipse.rse.core;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class RSECorePlugin {

	private static final IRSECoreRegistry REGISTRY = id -> () -> id;

	/**
	 * Returns OK at once, unlike RSE, which blocks until its core is initialized.
	 */
	public static IStatus waitForInitCompletion() throws InterruptedException {
		return Status.OK_STATUS;
	}

	public static IRSECoreRegistry getTheCoreRegistry() {
		return REGISTRY;
	}
}
