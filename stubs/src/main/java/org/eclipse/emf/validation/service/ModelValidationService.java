/*
 * Stand-in (stubs/) for EMF Validation's model validation service (not served on Maven Central).
 * A batch validation evaluates the constraints contributed to EMF Validation's extension point
 * org.eclipse.emf.validation.constraintProviders (declared by the stand-ins' plugin.xml) on each
 * given object and on every object it holds (by DTP's containment: DTP's model objects are not
 * EMF-contained in one another). A constraint applies to an object of one of its target classes
 * (or a subclass) in its provider's package; live constraints are evaluated only when asked for.
 * A failure is a status of the constraint's severity and code with its message, the failure's
 * arguments bound in. The result is a multi-status of the failures (and successes, if asked for).
 */
package org.eclipse.emf.validation.service;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentService;
import org.eclipse.datatools.connectivity.sqm.internal.core.RDBCorePlugin;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.validation.AbstractModelConstraint;
import org.eclipse.emf.validation.IValidationContext;
import org.eclipse.emf.validation.model.EvaluationMode;
import org.eclipse.osgi.util.NLS;

public class ModelValidationService {

	private static final String PLUGIN_ID = "org.eclipse.emf.validation"; //$NON-NLS-1$

	private static final ModelValidationService INSTANCE = new ModelValidationService();

	public static ModelValidationService getInstance() {
		return INSTANCE;
	}

	public IBatchValidator newValidator(EvaluationMode mode) {
		// The mode is ignored here, so every validator is a batch one; EMF Validation makes a live
		// validator for LIVE.
		return new Validator();
	}

	/** A registered constraint, as its provider describes it. */
	private static class Constraint {
		final IConfigurationElement element;
		final List<EClass> targets = new ArrayList<EClass>();
		final Set<EObject> skipped = new HashSet<EObject>();
		AbstractModelConstraint implementation;

		Constraint(IConfigurationElement element, EPackage pkg) {
			this.element = element;
			for (IConfigurationElement target : element.getChildren("target")) { //$NON-NLS-1$
				EClassifier c = pkg == null ? null : pkg.getEClassifier(target.getAttribute("class")); //$NON-NLS-1$
				if (c instanceof EClass)
					targets.add((EClass) c);
			}
		}

		boolean appliesTo(EObject object) {
			for (EClass target : targets)
				if (target.isSuperTypeOf(object.eClass()))
					return !skipped.contains(object);
			return false;
		}

		int severity() {
			String s = element.getAttribute("severity"); //$NON-NLS-1$
			return "WARNING".equals(s) ? IStatus.WARNING : "INFO".equals(s) ? IStatus.INFO //$NON-NLS-1$ //$NON-NLS-2$
					: "CANCEL".equals(s) ? IStatus.CANCEL : IStatus.ERROR; //$NON-NLS-1$
		}

		String message() {
			IConfigurationElement[] m = element.getChildren("message"); //$NON-NLS-1$
			return m.length > 0 && m[0].getValue() != null ? m[0].getValue().trim() : element.getAttribute("name"); //$NON-NLS-1$
		}
	}

	private static class Validator implements IBatchValidator {
		private boolean includeLive;
		private boolean reportSuccesses;

		public void setIncludeLiveConstraints(boolean include) {
			includeLive = include;
		}

		public void setReportSuccesses(boolean report) {
			reportSuccesses = report;
		}

		private List<Constraint> constraints() {
			List<Constraint> result = new ArrayList<Constraint>();
			for (IConfigurationElement provider : Platform.getExtensionRegistry()
					.getConfigurationElementsFor(PLUGIN_ID + ".constraintProviders")) { //$NON-NLS-1$
				IConfigurationElement[] packages = provider.getChildren("package"); //$NON-NLS-1$
				EPackage pkg = packages.length == 0 ? null
						: EPackage.Registry.INSTANCE.getEPackage(packages[0].getAttribute("namespaceUri")); //$NON-NLS-1$
				for (IConfigurationElement constraints : provider.getChildren("constraints")) //$NON-NLS-1$
					for (IConfigurationElement c : constraints.getChildren("constraint")) //$NON-NLS-1$
						if (includeLive || !"Live".equalsIgnoreCase(c.getAttribute("mode"))) //$NON-NLS-1$ //$NON-NLS-2$
							result.add(new Constraint(c, pkg));
			}
			return result;
		}

		/** The objects and all they hold, each once. */
		private Collection<EObject> traverse(Collection<?> objects) {
			ContainmentService containment = RDBCorePlugin.getDefault().getContainmentService();
			Set<EObject> result = new LinkedHashSet<EObject>();
			List<EObject> todo = new ArrayList<EObject>();
			for (Object o : objects)
				if (o instanceof EObject)
					todo.add((EObject) o);
			while (!todo.isEmpty()) {
				EObject o = todo.remove(0);
				if (result.add(o))
					for (Object child : containment.getContainedElements(o))
						if (child instanceof EObject)
							todo.add((EObject) child);
			}
			return result;
		}

		public IStatus validate(Collection<?> objects, IProgressMonitor monitor) {
			MultiStatus result = new MultiStatus(PLUGIN_ID, 0, "Validation of " + objects.size() + " objects", null); //$NON-NLS-1$ //$NON-NLS-2$
			List<Constraint> constraints = constraints();
			for (final EObject object : traverse(objects)) {
				for (final Constraint constraint : constraints) {
					if (!constraint.appliesTo(object))
						continue;
					try {
						if (constraint.implementation == null)
							constraint.implementation = (AbstractModelConstraint) constraint.element.createExecutableExtension("class"); //$NON-NLS-1$
					} catch (CoreException e) {
						result.add(e.getStatus());
						constraint.targets.clear();
						continue;
					}
					final String plugin = constraint.element.getContributor().getName();
					IStatus status = constraint.implementation.validate(new IValidationContext() {
						public EObject getTarget() {
							return object;
						}

						public IStatus createSuccessStatus() {
							return new Status(IStatus.OK, plugin, constraint.element.getAttribute("id")); //$NON-NLS-1$
						}

						public IStatus createFailureStatus(Object... messageArguments) {
							String code = constraint.element.getAttribute("statusCode"); //$NON-NLS-1$
							return new Status(constraint.severity(), plugin, code == null ? 0 : Integer.parseInt(code),
									NLS.bind(constraint.message(), messageArguments), null);
						}

						// Ignored in this stub; in EMF Validation these objects join the result
						// locus of the status.
						public void addResults(Collection<? extends EObject> eObjects) {
						}

						public void skipCurrentConstraintFor(EObject eObject) {
							constraint.skipped.add(eObject);
						}
					});
					if (status != null && (!status.isOK() || reportSuccesses))
						result.add(status);
				}
			}
			return result;
		}
	}
}
