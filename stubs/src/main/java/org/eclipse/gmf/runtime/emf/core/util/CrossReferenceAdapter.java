/*
 * Stand-in (stubs/) for GMF runtime CrossReferenceAdapter, which is not served: only the members that Back end calls.
 */
package org.eclipse.gmf.runtime.emf.core.util;

import org.eclipse.emf.ecore.util.ECrossReferenceAdapter;

/** EMF's cross reference adapter, as GMF attaches it to resources. */
public class CrossReferenceAdapter extends ECrossReferenceAdapter {
}
