/*
 * Looks up messages in the bundle named after this class, which is loaded once when the class
 * loads; a missing key yields the key between exclamation marks.
 */
package com.ibm.dbtools.db2.buildservices;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The build services' messages.
 */
public class BuildServicesMessages {
	private static final String BUNDLE_NAME = "com.ibm.dbtools.db2.buildservices.BuildServicesMessages"; //$NON-NLS-1$
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}

	public static String getString(String key, Object[] substitutions) {
		// MessageFormat fills {0}, {1} and so on from substitutions in order; text for a missing
		// key, such as "!K!", has no placeholders and comes back unchanged.
		return MessageFormat.format(getString(key), substitutions);
	}
}
