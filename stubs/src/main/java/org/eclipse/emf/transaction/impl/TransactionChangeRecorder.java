/*
 * Stand-in (stubs/) for EMF transaction TransactionChangeRecorder, which is not served: only the members that Back end calls.
 */
package org.eclipse.emf.transaction.impl;

import org.eclipse.emf.ecore.change.util.ChangeRecorder;

/** The change recorder a transactional editing domain attaches to its resources. */
public class TransactionChangeRecorder extends ChangeRecorder {
}
