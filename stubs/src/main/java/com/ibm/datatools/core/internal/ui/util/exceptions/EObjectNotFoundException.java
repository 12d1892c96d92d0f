/*
 * Stand-in (stubs/) for the maker's platform plug-in class EObjectNotFoundException, which is not served: only the members that Back end calls. Unchecked: the explorer actions call selectNode both inside and outside a catch of it.
 */
package com.ibm.datatools.core.internal.ui.util.exceptions;

public class EObjectNotFoundException extends RuntimeException {
}
