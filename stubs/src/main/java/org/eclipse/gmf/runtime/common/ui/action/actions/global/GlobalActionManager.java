/*
 * Stand-in (stubs/) for GMF runtime class GlobalActionManager, which is not served: only the members that Back end calls.
 */
package org.eclipse.gmf.runtime.common.ui.action.actions.global;

public class GlobalActionManager {
}
