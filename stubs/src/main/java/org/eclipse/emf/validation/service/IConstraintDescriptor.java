/*
 * Stand-in (stubs/) for EMF Validation's constraint descriptor (not served on Maven Central); only
 * the type is named.
 */
package org.eclipse.emf.validation.service;

public interface IConstraintDescriptor {
}
