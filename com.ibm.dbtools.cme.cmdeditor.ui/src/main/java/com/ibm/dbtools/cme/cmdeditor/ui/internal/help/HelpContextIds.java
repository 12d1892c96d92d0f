package com.ibm.dbtools.cme.cmdeditor.ui.internal.help;

/**
 * A constants file containing context string IDs for contextual help.
 */
public interface HelpContextIds {
	
	/**
	 * The copyright.
	 */
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	
	/*
	 * IDs for Contextual Help.
	 */	
	public static final String CME_DOC_ID = "com.ibm.dbtools.cme.doc";
	/**
	 * The ids are built by appending a suffix to the doc plugin id; CME_DOC_ID and the help
	 * contribution must change together.
	 */
	public static final String NEW_CHANGE_COMMANDS_WIZARD_HELP_ID = CME_DOC_ID + ".project_explorer_new_change_commands_wiz"; //$NON-NLS-1$
	public static final String CME_CMD_EDITOR_HELP_ID = CME_DOC_ID + ".change_command_editor"; //$NON-NLS-1$
	
}
