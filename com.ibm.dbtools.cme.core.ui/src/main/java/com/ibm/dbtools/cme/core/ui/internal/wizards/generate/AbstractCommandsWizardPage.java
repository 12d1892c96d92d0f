/*
 * Declares what a wizard page that shows change commands must offer, leaving all behaviour to
 * subclasses. It holds the command list through setCommands and getChangeCommands, and deployment
 * settings such as the statement terminator, log file name, error handling, logging and the change
 * manager. It also takes a validation strategy and leaves deciding completion to
 * determinePageComplete.
 */
package com.ibm.dbtools.cme.core.ui.internal.wizards.generate;

import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.changemgr.ChangeManager;
import com.ibm.dbtools.cme.core.ui.internal.wizards.PageValidationStrategy;

import org.eclipse.jface.wizard.WizardPage;

public abstract class AbstractCommandsWizardPage extends WizardPage 
{

	public AbstractCommandsWizardPage() 
	{
		// Every subclass gets this same fixed page name, and callers cannot choose another one.
		super("defaultCommandsPage"); //$NON-NLS-1$
	}

	public abstract void setCommands(ChangeList list);
	
	public abstract void setShowDeploymentOptions(boolean b);
	
	public abstract void setStatementTerminator(char c);
	public abstract char getStatementTerminator();

	public abstract void setLogFilename(String name);
	public abstract String getLogFilename();

	public abstract boolean isStopIfError();
	public abstract void setStepIfError(boolean b);

	public abstract boolean isLogging();
	
	public abstract ChangeList getChangeCommands();

	public abstract void setPageValidation(PageValidationStrategy pageValidationStrategy);
	
	public abstract void isRestartEditor(boolean b);

	public abstract void setChangeManager(ChangeManager changeManager);
	
	public abstract ChangeManager getChangeManager();

	public abstract void determinePageComplete();

	public static String copyright() 
	{
		return "Licensed Materials - Property of Example Systems 5724-X85 \u00a9 Copyright Example Systems Ltd. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - "
				+ "Use, duplication or disclosure restricted by GSA ADP Schedule " + "Contract with Example Systems Ltd.";
	}

}
