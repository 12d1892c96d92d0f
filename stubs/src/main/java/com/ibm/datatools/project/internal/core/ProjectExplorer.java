/*
 * Stand-in (stubs/) for the maker's platform plug-in class ProjectExplorer, which is not served: only the members that Back end calls.
 */
package com.ibm.datatools.project.internal.core;

public class ProjectExplorer {
}
