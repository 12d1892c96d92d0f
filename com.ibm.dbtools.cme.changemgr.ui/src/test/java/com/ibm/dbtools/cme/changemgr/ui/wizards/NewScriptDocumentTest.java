/*
 * Uses the plug-in registry, installed once and held for the class, to check that the new
 * deployment-script wizard's id maps to a class implementing INewWizard. It then drives
 * DeploymentScriptProjectCreator against a proxy IFile that captures whatever is written to it.
 * The captured text is parsed back with DeploymentScriptEditingModel to check the connection name,
 * instance, schema filter and process type.
 */
package com.ibm.dbtools.cme.changemgr.ui.wizards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaFactory;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.text.Document;
import org.eclipse.ui.INewWizard;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptBaseNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptEditingModel;
import com.ibm.dbtools.test.PluginXmlRegistry;

/**
 * The .changexml text the new-script wizard's project creator writes for a connection and its
 * chosen schemas, read back by the script editor's document model.
 */
class NewScriptDocumentTest {

	private static IExtensionRegistry registry;

	@BeforeAll
	static void registry() throws Exception {
		registry = PluginXmlRegistry.install();
	}

	@Test
	void newScriptWizardIsOfferedUnderItsId() throws Exception {
		String id = "com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards.NewDeploymentScriptWizard";
		String wizard = null;
		// If several entries carry the id, the class of the last one found is the one checked.
		for (IConfigurationElement e : registry.getConfigurationElementsFor("org.eclipse.ui.newWizards"))
			if (id.equals(e.getAttribute("id")))
				wizard = e.getAttribute("class");
		assertNotNull(wizard);
		// Class.forName must load the named class, so it has to be on the test classpath.
		assertTrue(INewWizard.class.isAssignableFrom(Class.forName(wizard)));
	}

	@Test
	void newScriptIsReadBackWithItsConnectionSchemasAndProcess() throws Exception {
		final ByteArrayOutputStream written = new ByteArrayOutputStream();
		// The proxy acts only on setContents, copying its stream into written; every other call
		// returns null. editScriptFile's output therefore reaches the test only through
		// setContents.
		IFile file = (IFile) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { IFile.class },
				(proxy, method, args) -> {
					if ("setContents".equals(method.getName()))
						((InputStream) args[0]).transferTo(written);
					return null;
				});
		Schema schema = SQLSchemaFactory.eINSTANCE.createSchema();
		schema.setName("SALES");

		DeploymentScriptProjectCreator creator = new DeploymentScriptProjectCreator(null, null, null);
		// The quotes in the name check that it survives both writing and reading back, compared at
		// 523.
		creator.setM_connectionName("Sample \"db\"");
		creator.setM_instanceName("DB2");
		creator.editScriptFile(file, creator.buildSchemaListString(new EObject[] { schema }, 2), "", "DB2 UDB", "V9.7");

		DeploymentScriptEditingModel model = new DeploymentScriptEditingModel(new Document(written.toString("UTF-8")), false);
		DeploymentScriptBaseNode base = model.getDeploymentScriptBase();
		// The written text is the failure message, so a failed parse shows what the creator wrote.
		assertNotNull(base, written.toString("UTF-8"));
		assertEquals("Sample \"db\"", base.getConnectionInfo().getConnectionName());
		assertEquals("DB2", base.getConnectionInfo().getInstanceName());
		assertEquals(1, base.getConnectionSchemaFilters().length);
		assertEquals("SALES", base.getConnectionSchemaFilters()[0].getSchemaName());
		// No process type is passed to editScriptFile, yet the script read back names "inPlace".
		assertEquals("inPlace", base.getProcessParentNode().getProcessType());
	}
}
