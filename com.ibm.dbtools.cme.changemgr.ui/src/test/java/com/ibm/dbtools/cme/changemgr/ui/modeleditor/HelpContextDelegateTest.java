package com.ibm.dbtools.cme.changemgr.ui.modeleditor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWFactory;
import org.eclipse.emf.ecore.EObject;
import org.junit.jupiter.api.Test;

/**
 * The help context the model editor's parts give a model object: the help of the object's own
 * type.
 */
class HelpContextDelegateTest {

	private static String help(EObject object) {
		StringBuffer buffer = new StringBuffer();
		new HelpContextDelegate().visit(object, buffer);
		return buffer.toString();
	}

	@Test
	void aDatabasePartitionAndAPartitionGroupGetTheHelpOfTheirOwnType() {
		assertEquals("com.ibm.dbtools.cme.doc.browser_database_partition",
				help(LUWFactory.eINSTANCE.createLUWDatabasePartition()));
		assertEquals("com.ibm.dbtools.cme.doc.browser_partition_group", help(LUWFactory.eINSTANCE.createLUWPartitionGroup()));
	}
}
