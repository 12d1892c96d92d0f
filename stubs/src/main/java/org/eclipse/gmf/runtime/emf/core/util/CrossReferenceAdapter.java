/*
 * Stand-in (stubs/) for GMF runtime class CrossReferenceAdapter, which is not served: only the members that Back end calls.
 */
package org.eclipse.gmf.runtime.emf.core.util;

public class CrossReferenceAdapter {
}
