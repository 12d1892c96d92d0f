/*
 * Exposes localized messages as public static fields, filled once by the static initializer from a
 * properties bundle via Eclipse NLS.
 */
package com.ibm.dbtools.changecmd.internal.i18n;

import org.eclipse.osgi.util.NLS;

/**
 * Java externalized String helper
 * 
 *
 */
public class IAManager extends NLS {
	private static final String BUNDLE_NAME =
			"com.ibm.dbtools.changecmd.internal.i18n.messages";//$NON-NLS-1$

	/**
	 * NLS assigns each field the bundle entry whose key equals the field's name, so renaming a
	 * field needs a matching key change.
	 */
	public static String SQLChangeCommand_SUCCESS;
	public static String SQLChangeCommand_UPDATED;
	public static String ConnectChangeCommand_successMessage;
	public static String ConnectChangeCommand_failureMessage;
	public static String HackStatementTerminator_TaskMessage;
	public static String NoOpCommand_SkipUnsupportedChangeCommand;
	public static String A_databaseConnectionDoesNotExist;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, IAManager.class);
	}

	private IAManager() {
	}

}
