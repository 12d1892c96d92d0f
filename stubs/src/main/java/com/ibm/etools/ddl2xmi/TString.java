package com.ibm.etools.ddl2xmi;

/*
 * Stand-in (stubs/) for the string helper of the old workbench's DDL loader
 * (com.ibm.etools.ddl2xmi), which is not served.
 */
public class TString {

	/** The text with every occurrence of one string changed to another. */
	public static String change(String text, String from, String to) {
		return text.replace(from, to);
	}
}
