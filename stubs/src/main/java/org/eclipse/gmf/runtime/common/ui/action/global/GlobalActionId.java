/*
 * Stand-in (stubs/) for GMF runtime class GlobalActionId, which is not served: only the members that Back end calls.
 */
package org.eclipse.gmf.runtime.common.ui.action.global;

public class GlobalActionId {
}
