/*
 * Stand-in (stubs/) for GMF runtime class NotationPackage, which is not served: only the members that Back end calls.
 */
package org.eclipse.gmf.runtime.notation;

public class NotationPackage {
}
