package com.ibm.dbtools.cme.changecmd.ordering;

import com.ibm.dbtools.changecmd.ChangeCommand;

/**
 * This listener is notified when a command is 'ready to go' i.e., when all its
 * prerequisites have been satisfied.
 *
 */
public interface DependencyStructureListener {

	/**
	 * Listeners are called once every prerequisite of the command has been satisfied.
	 */
	String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp. 5724-X85 \ufffd Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	public void notifyPrerequisitesSatisfied(ChangeCommand command );
}
