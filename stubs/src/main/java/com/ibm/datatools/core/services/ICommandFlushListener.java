/*
 * Stand-in (stubs/) for the maker's platform plug-in interface ICommandFlushListener, which is not served: only the members that Back end calls.
 */
package com.ibm.datatools.core.services;

/** Told when the command manager forgets its undo history. */
public interface ICommandFlushListener {

	void flush();
}
