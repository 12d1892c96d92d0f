/*
 * Stand-in (stubs/) for the maker's platform plug-in class IPollingConnectionListener, which is not served: only the members that Back end calls.
 */
package com.ibm.datatools.core.connection.polling;

public interface IPollingConnectionListener {
}
