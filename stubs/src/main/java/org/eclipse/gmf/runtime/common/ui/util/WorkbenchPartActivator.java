/*
 * Stand-in (stubs/) for GMF runtime class WorkbenchPartActivator, which is not served: only the members that Back end calls.
 */
package org.eclipse.gmf.runtime.common.ui.util;

public class WorkbenchPartActivator {
}
