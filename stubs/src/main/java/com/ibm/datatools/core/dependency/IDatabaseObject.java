/*
 * Stand-in (stubs/) for the maker's marker of catalog objects that the dependency manager can
 * handle, which is not served.
 */
package com.ibm.datatools.core.dependency;

public interface IDatabaseObject {
}
