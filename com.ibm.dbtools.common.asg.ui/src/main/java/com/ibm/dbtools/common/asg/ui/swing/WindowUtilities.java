/*
 * Sets Swing's native platform look and feel before the main window builds its components.
 */
package com.ibm.dbtools.common.asg.ui.swing;

import com.ibm.dbtools.common.asg.ui.Copyright;
import com.ibm.dbtools.common.asg.ui.UiPlugin;

import javax.swing.UIManager;

public class WindowUtilities {

	public static String copyright() {
		String copyright = Copyright.IBM_COPYRIGHT;
		return copyright;
	}

	public static void setNativeLookAndFeel() {
		try {
		UIManager.setLookAndFeel(
		UIManager.getSystemLookAndFeelClassName());
		} catch(Exception e) {
			// A failure is only logged, so the default look stays and startup continues.
			UiPlugin.logErrorMessage(e.toString());
		}
	}
}
