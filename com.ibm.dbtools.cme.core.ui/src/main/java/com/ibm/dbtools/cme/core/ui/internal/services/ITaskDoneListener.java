package com.ibm.dbtools.cme.core.ui.internal.services;

/**
 * Implementations call taskDone on their own listener once their task has finished; this interface
 * carries no task state itself.
 */
public interface ITaskDoneListener {
	   
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp. 5724-X85 © Copyright Example Corp. 2005, 2010. All Rights Reserved. " +
	"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
	
	/**
	 * This method should be called by the class implementing the interface when it's task is finished
	 */
	void taskDone();
}
