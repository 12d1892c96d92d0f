package com.ibm.dbtools.cme.changemgr.ui.editor.xml;

import org.eclipse.ui.editors.text.TextEditor;

/**
 * This class is responsible to create an instance of an XML text editor
 */
public class CMEXMLEditor extends TextEditor {

	private ColorManager colorManager;

	/**
	 * The color manager is created with the editor and released in dispose, so each editor
	 * instance owns exactly one.
	 */
	public CMEXMLEditor() {
		super();
		colorManager = new ColorManager();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.editors.text.TextEditor#dispose()
	 */
	public void dispose() {
		// Colors are released before the superclass tears down the editor; the manager must not be
		// used after this call.
		colorManager.dispose();
		super.dispose();
	}
	/**
	 * @return Returns the colorManager.
	 */
	public ColorManager getColorManager() {
		return colorManager;
	}

	/**
	 * Get copyright string.
	 *   
	 */
	public static String copyright() {
		return "Licensed Materials - Property of Example Corp 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; 
	}
}
