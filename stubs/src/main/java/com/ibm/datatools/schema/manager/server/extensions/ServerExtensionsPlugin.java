/*
 * Stand-in (stubs/) for the maker's platform plug-in class ServerExtensionsPlugin, which is not served: only the members that Back end calls.
 */
package com.ibm.datatools.schema.manager.server.extensions;

public class ServerExtensionsPlugin {
}
