package com.ibm.etools.sqlmodel.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/*
 * Stand-in (stubs/) for the password encoder of the old workbench's SQL model
 * (com.ibm.etools.sqlmodel.util), which is not served. A password kept in a file is written as
 * "encoded:" followed by its Base64 form, so it is not stored in plain text; decode takes either
 * form back.
 */
public class Encoder {
	private static final String PREFIX = "encoded:"; //$NON-NLS-1$

	public static String encode(String password) {
		if (password == null)
			return null;
		return PREFIX + Base64.getEncoder().encodeToString(password.getBytes(StandardCharsets.UTF_8));
	}

	public static String decode(String encoded) {
		if (encoded == null || !encoded.startsWith(PREFIX))
			return encoded;
		return new String(Base64.getDecoder().decode(encoded.substring(PREFIX.length()).trim()), StandardCharsets.UTF_8);
	}
}
