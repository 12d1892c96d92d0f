package com.ibm.dbtools.db2.deploy;

import com.ibm.dbtools.db2.buildservices.ActionEvent;

/**
 * The change event class for this package of the development wizard.
 */
public class DeployActionEvent extends ActionEvent {
}
