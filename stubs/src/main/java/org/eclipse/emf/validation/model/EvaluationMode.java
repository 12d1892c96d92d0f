/*
 * Stand-in (stubs/) for EMF Validation's evaluation modes (not served on Maven Central): batch
 * validation of chosen objects, or live validation of changes.
 */
package org.eclipse.emf.validation.model;

public final class EvaluationMode {

	public static final EvaluationMode LIVE = new EvaluationMode("Live"); //$NON-NLS-1$

	public static final EvaluationMode BATCH = new EvaluationMode("Batch"); //$NON-NLS-1$

	private final String name;

	private EvaluationMode(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
