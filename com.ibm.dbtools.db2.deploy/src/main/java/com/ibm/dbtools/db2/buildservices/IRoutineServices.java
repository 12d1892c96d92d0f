package com.ibm.dbtools.db2.buildservices;

/**
 * The build services of one routine: build (create) it on the server, drop it there, or read its
 * source back from the server's catalog. Outcomes go to the listeners.
 */
public interface IRoutineServices {

	/**
	 * Outcomes go to listeners rather than being returned, so add one before calling an action.
	 */
	void addListener(IActionListener listener);

	void build(BuildOptions options) throws Exception;

	void drop(DropOptions options) throws Exception;

	void getSource(BuildOptions options) throws Exception;
}
