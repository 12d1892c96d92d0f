/*
 * Ends the whole program when its window is closed; the main window registers it on its frame.
 */
package com.ibm.dbtools.common.asg.ui.swing;

import com.ibm.dbtools.common.asg.ui.Copyright;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// Quit program when user closes the window.
public class ExitListener extends WindowAdapter {

	public static String copyright() {
		String copyright = Copyright.IBM_COPYRIGHT;
		return copyright;
	}

	public void windowClosing(WindowEvent event) {
		System.exit(0);
	}
}
