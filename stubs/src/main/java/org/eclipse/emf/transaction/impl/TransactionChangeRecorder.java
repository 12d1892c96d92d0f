/*
 * Stand-in (stubs/) for EMF transaction class TransactionChangeRecorder, which is not served: only the members that Back end calls.
 */
package org.eclipse.emf.transaction.impl;

public class TransactionChangeRecorder {
}
