package com.ibm.dbtools.db2.deploy.wizards;

import com.ibm.etools.rlogic.RLRoutine;
import com.ibm.etools.subuilder.core.model.ModelUtil;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.edit.ui.provider.AdapterFactoryLabelProvider;

/**
 * Labels of the deploy wizard's routine tree: a routine shows its name and parameters, for
 * example "P1 (IN ID INTEGER, OUT NAME VARCHAR(20))"; other objects their item provider's label.
 */
public class DB2DeployAdapterFactoryLabelProvider extends AdapterFactoryLabelProvider {

	public DB2DeployAdapterFactoryLabelProvider(AdapterFactory adapterFactory) {
		super(adapterFactory);
	}

	public String getText(Object element) {
		if (element instanceof RLRoutine)
			return ((RLRoutine) element).getName() + " (" + ModelUtil.getParameterSignature((RLRoutine) element, true, true) + ")"; //$NON-NLS-1$ //$NON-NLS-2$
		return super.getText(element);
	}
}
