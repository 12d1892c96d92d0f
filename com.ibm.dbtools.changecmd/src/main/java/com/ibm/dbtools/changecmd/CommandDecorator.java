package com.ibm.dbtools.changecmd;

/**
 * The decorator pattern allows behavior to be added to
 * individual objects dynamically.
 */
public interface CommandDecorator extends Cloneable {
    /**
     * The decorator extends Cloneable so that clone() can be public here.
     */
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM 5724-L29 \u00ef\u00bf\u00bd Copyright IBM Corp. 2005, 2008. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
    
    /**
     * Populates the ChangeCommands with the statement needed to recreate the object of the given PKey
     */
    public void populate();

    /**
     * This method returns true if the command was "populated" (populate method has been executed)
     * via the populate method.
     *
     * @return true id the play list was populated, else false
     */
    public boolean isPopulated();

    /**
     * method to clone the decorator
     *
     * @return The cloned decorator
     */
    public Object clone();
}
