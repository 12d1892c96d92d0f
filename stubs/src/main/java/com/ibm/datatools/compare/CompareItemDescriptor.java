/*
 * Stand-in (stubs/) for the maker's platform plug-in class CompareItemDescriptor, which is not served: only the members that Back end calls.
 */
package com.ibm.datatools.compare;

public class CompareItemDescriptor {
}
