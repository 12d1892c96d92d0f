/*
 * Looks up deploy message texts by key in one resource bundle, which is loaded once when the class
 * initialises; the second form fills the MessageFormat placeholders of that text with the
 * substitutions.
 */
package com.ibm.dbtools.db2.deploy;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The deploy messages (shown in the workbench and written by the Ant task).
 */
public class DeployPluginMessages {
	private static final String BUNDLE_NAME = "com.ibm.dbtools.db2.deploy.DeployPluginMessages"; //$NON-NLS-1$
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key does not throw: key X comes back as "!X!", and the second form formats
			// that text as well.
			return '!' + key + '!';
		}
	}

	public static String getString(String key, Object[] substitutions) {
		return MessageFormat.format(getString(key), substitutions);
	}
}
