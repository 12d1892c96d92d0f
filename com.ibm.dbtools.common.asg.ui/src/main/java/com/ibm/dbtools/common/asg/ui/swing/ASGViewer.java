/*
 * Launches the viewer by opening the main window on the single XML file path given as the
 * argument.
 */
package com.ibm.dbtools.common.asg.ui.swing;

import com.ibm.dbtools.common.asg.ui.Copyright;
import com.ibm.dbtools.common.asg.ui.UiPlugin;
import com.ibm.dbtools.common.asg.ui.i18n.IAManager;

public class ASGViewer {
	
	public static String copyright() {
		String copyright = Copyright.IBM_COPYRIGHT;
		return copyright;
	}
	
	public static void main(String[] args) {
		String inputFile;

		// Any other argument count logs a message and exits with status 0.
		if(args.length!=1) {
			UiPlugin.logErrorMessage(IAManager.ASGViewer_0);
			System.exit(0);
		}


		inputFile = args[0];
		new ASGMainWindow(inputFile);
	}
}
