package com.ibm.dbtools.db2.buildservices;

/**
 * Listens to the build services' actions on a routine.
 */
public interface IActionListener {

	/** The action is done; object is its result (the source, for get-source). */
	void actionCompleted(Object object, ActionEvent event);

	/** A message while the action runs. */
	void actionStatusChanged(ActionEvent event);
}
