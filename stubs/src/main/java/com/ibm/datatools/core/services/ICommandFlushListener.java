/*
 * Stand-in (stubs/) for the maker's platform plug-in class ICommandFlushListener, which is not served: only the members that Back end calls.
 */
package com.ibm.datatools.core.services;

public interface ICommandFlushListener {
}
