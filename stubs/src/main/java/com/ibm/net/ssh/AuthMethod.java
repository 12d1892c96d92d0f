/*
 * Stand-in (stubs/) for the maker's SSH client library, which is not served: a way to sign on.
 */
package com.ibm.net.ssh;

public interface AuthMethod {

	String getUser();
}
