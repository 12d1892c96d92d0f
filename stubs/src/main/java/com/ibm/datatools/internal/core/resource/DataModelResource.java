/*
 * Stand-in (stubs/) for the maker's platform plug-in class DataModelResource, which is not served: only the members that Back end calls.
 */
package com.ibm.datatools.internal.core.resource;

public class DataModelResource {
}
