/*
 * Holds the translatable UI strings as public static fields, which NLS fills from the messages
 * bundle when the class loads; the ASG window, parser and viewer read them for labels and log
 * text.
 */
package com.ibm.dbtools.common.asg.ui.i18n;

import com.ibm.dbtools.common.asg.ui.Copyright;

import org.eclipse.osgi.util.NLS;

/**
 * The IAManager contains all the public static Strings that need to be translated in the Java programs
 */
public class IAManager extends NLS {
	private static final String BUNDLE_NAME = "com.ibm.dbtools.common.asg.ui.i18n.messages"; //$NON-NLS-1$
	
	public static String ASGMainWindow_0;
	public static String ASGMainWindow_1;
	public static String ASGMainWindow_5;
	public static String ASGMainWindow_6;
	public static String ASGMainWindow_7;
	public static String ASGMainWindow_8;
	public static String ASGViewer_0;
	public static String ASGParser_4;
	public static String ASGParser_6;	
	public static String ASGMainWindow_10;

	static {
		// Runs at class load, and it also fills the fields declared after this block.
		NLS.initializeMessages(BUNDLE_NAME, IAManager.class);
	}
	public static String copyright() {
		String copyright = Copyright.IBM_COPYRIGHT;
		return copyright;
	}
	
	public static String ASGParser_8;
	public static String ASGMainWindow_11;	
}
