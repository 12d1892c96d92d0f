/*
 * Stand-in (stubs/) for GMF runtime NotationPackage, which is not served: only the members that Back end calls.
 */
package org.eclipse.gmf.runtime.notation;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;

/** The notation model's package: the View class and its mutable attribute. */
public class NotationPackage {

	public static final NotationPackage eINSTANCE = new NotationPackage();

	private final EAttribute viewMutable;

	private NotationPackage() {
		EClass view = EcoreFactory.eINSTANCE.createEClass();
		view.setName("View"); //$NON-NLS-1$
		viewMutable = EcoreFactory.eINSTANCE.createEAttribute();
		viewMutable.setName("mutable"); //$NON-NLS-1$
		viewMutable.setEType(EcorePackage.Literals.EBOOLEAN);
		view.getEStructuralFeatures().add(viewMutable);
	}

	public EAttribute getView_Mutable() {
		return viewMutable;
	}
}
