package com.ibm.dbtools.cme.mdleditor.ui.internal.editor;

/**
 * Back and forward navigation over the objects a model editor has shown; editors hand it out as
 * their adapter for this type.
 */
public interface ModelEditHistory {

	/** Shows the object shown before the current one. */
	void goBack();

	/** Shows again the object left by the last goBack. */
	void goForward();
}
