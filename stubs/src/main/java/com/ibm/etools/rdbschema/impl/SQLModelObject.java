package com.ibm.etools.rdbschema.impl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.impl.EObjectImpl;

/*
 * Stand-in (stubs/) base of the objects of the old workbench's SQL and routine model
 * (com.ibm.etools.{rlogic,rdbschema}), which is not served. Every feature is held by EMF itself
 * (dynamic features of the EClass built in com.ibm.etools.rlogic.impl.RLogicPackageImpl), so
 * containment, opposites, copying and XMI saving and loading work as for generated EMF code.
 */
public abstract class SQLModelObject extends EObjectImpl {

	protected SQLModelObject(EClass eClass) {
		eSetClass(eClass);
	}

	protected Object get(String feature) {
		return eGet(feature(feature));
	}

	protected void set(String feature, Object value) {
		eSet(feature(feature), value);
	}

	private EStructuralFeature feature(String name) {
		EStructuralFeature f = eClass().getEStructuralFeature(name);
		if (f == null)
			throw new IllegalArgumentException(eClass().getName() + "." + name); //$NON-NLS-1$
		return f;
	}
}
