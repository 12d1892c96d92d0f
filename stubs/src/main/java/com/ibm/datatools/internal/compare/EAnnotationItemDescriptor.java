/*
 * Stand-in (stubs/) for the maker's platform plug-in class EAnnotationItemDescriptor, which is not served: only the members that Back end calls.
 */
package com.ibm.datatools.internal.compare;

public class EAnnotationItemDescriptor {
}
