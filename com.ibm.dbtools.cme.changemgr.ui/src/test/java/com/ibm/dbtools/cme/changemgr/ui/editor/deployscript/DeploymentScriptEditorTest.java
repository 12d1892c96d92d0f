/*
 * Installs the plugin.xml registry and starts a workbench host once, then runs two checks. The
 * first reads the editor and decorator extensions and creates their classes from the declared
 * attributes. The second writes a small script into a workspace project and opens it through a
 * DeploymentScriptInputContext. It compares the parsed model with the XML, adds a command file and
 * saves. Finally it reopens the file to confirm that the addition was written and that the
 * existing target model survived.
 */
package com.ibm.dbtools.cme.changemgr.ui.editor.deployscript;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.ui.forms.editor.IFormPage;
import org.eclipse.ui.part.FileEditorInput;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiConstants;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptBaseNode;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptChgCommandsNode;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptCommandFileNode;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptInputContext;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.InputContext;
import com.ibm.dbtools.cme.report.test.WorkbenchHost;
import com.ibm.dbtools.test.PluginXmlRegistry;

/**
 * The older deployment script editor as com.ibm.dbtools.cme.changemgr.ui's plugin.xml joins it: the workbench opens .deployxml
 * files in it (with its contributor) and decorates its pages; the script file it opens, read through
 * its input context, gives the models and change commands its pages show, and a command file added to
 * the script is written back to the file on save.
 */
class DeploymentScriptEditorTest {

	private static final String EDITOR_ID = "com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.DeploymentScriptEditor";

	/**
	 * One model entry with base, target and one source model, plus one TOOL-managed chx command
	 * file; the assertions below read these same paths back.
	 */
	private static final String SCRIPT = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<deploymentScript>\n"
			+ "   <model baseModelName=\"/deploy/base.dbm\" targetModelName=\"/deploy/target.dbm\">\n"
			+ "      <sourceModelFile name=\"/deploy/source.dbm\"/>\n"
			+ "   </model>\n"
			+ "   <changeCommands>\n"
			+ "      <changeCommandFile fileName=\"/deploy/first.sql\" type=\"chx\" managedBy=\"TOOL\"/>\n"
			+ "   </changeCommands>\n"
			+ "</deploymentScript>\n";

	private static IExtensionRegistry registry;

	@BeforeAll
	static void start() throws Exception {
		registry = PluginXmlRegistry.install();
		WorkbenchHost.start();
	}

	private static IConfigurationElement element(String point, String id) {
		// The first element with a matching id, or null when none is declared.
		for (IConfigurationElement e : registry.getConfigurationElementsFor(point))
			if (id.equals(e.getAttribute("id")))
				return e;
		return null;
	}

	@Test
	void deploymentScriptsOpenInTheRegisteredEditorAndItsPagesAreDecorated() throws Exception {
		IConfigurationElement editor = element("org.eclipse.ui.editors", EDITOR_ID);
		assertNotNull(editor);
		assertEquals("deployxml", editor.getAttribute("extensions"));
		// Both classes must really be created from the declared attributes, not just named.
		assertTrue(editor.createExecutableExtension("class") instanceof DeploymentScriptEditor);
		assertTrue(editor.createExecutableExtension("contributorClass") instanceof DeploymentScriptEditorContributor);

		// the editor's outline decorates its form pages through the workbench's decorator manager
		IConfigurationElement decorator = element("org.eclipse.ui.decorators", ChgMgrUiConstants.DEPLOYMENT_SCRIPT_DECORATOR_ID);
		assertNotNull(decorator);
		assertTrue(decorator.createExecutableExtension("class") instanceof DeploymentScriptDecorator);
		// The decorator's enablement must name IFormPage as its object class, the type of the
		// pages it decorates.
		assertEquals(IFormPage.class.getName(),
				decorator.getChildren("enablement")[0].getChildren("objectClass")[0].getAttribute("name"));
	}

	@Test
	void openedScriptShowsItsModelsAndCommandsAndSavesAnAddedCommandFile() throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("deploy");
		// Creating the project only when absent and deleting an old file make the test rerunnable
		// in the same workspace.
		if (!project.exists())
			project.create(null);
		project.open(null);
		IFile file = project.getFile("sample.deployxml");
		if (file.exists())
			file.delete(true, null);
		file.create(new ByteArrayInputStream(SCRIPT.getBytes("UTF-8")), true, null);

		// as the editor sets up its source page on the opened file
		DeploymentScriptEditor editor = new DeploymentScriptEditor();
		// The context parses the file when it is made; a freshly read script is not dirty.
		InputContext context = new DeploymentScriptInputContext(editor, new FileEditorInput(file));
		assertEquals(DeploymentScriptInputContext.CONTEXT_ID, context.getId());
		assertTrue(context.getModel().isEditable());
		DeploymentScriptBaseNode base = context.getModel().getDeploymentScriptBase();
		assertEquals("/deploy/base.dbm", base.getDBModel().getBaseModelName());
		assertEquals("/deploy/target.dbm", base.getDBModel().getTargetModelName());
		assertEquals(1, base.getSourceModels().length);
		DeploymentScriptChgCommandsNode[] commands = base.getChangeCommands();
		assertEquals(1, commands.length);
		assertEquals("/deploy/first.sql", commands[0].getFileName());
		assertFalse(context.mustSave());

		// the generate wizard adds the file it wrote the generated commands to
		context.getModel().setChangeCommandNode(commands, "/deploy/generated.sql", DeploymentScriptCommandFileNode.CHX_FILE_TYPE, -1,
				"changeCommands", "changeCommandFile");
		// The addition marks the context dirty; doSave with no monitor writes the file and clears
		// the flag.
		assertTrue(context.mustSave());
		assertTrue(context.validateEdit());
		context.doSave(null);
		assertFalse(context.mustSave());

		// A second context on the same file reads what was saved, not the in-memory model.
		InputContext reopened = new DeploymentScriptInputContext(editor, new FileEditorInput(file));
		commands = reopened.getModel().getDeploymentScriptBase().getChangeCommands();
		// Two commands: the original first and the added one second.
		assertEquals(2, commands.length);
		assertEquals("/deploy/generated.sql", commands[1].getFileName());
		// The save kept the model entry intact along with the commands.
		assertEquals("/deploy/target.dbm", reopened.getModel().getDeploymentScriptBase().getDBModel().getTargetModelName());
	}
}
