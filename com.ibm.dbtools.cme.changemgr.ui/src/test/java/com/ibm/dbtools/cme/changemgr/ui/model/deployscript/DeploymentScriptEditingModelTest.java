package com.ibm.dbtools.cme.changemgr.ui.model.deployscript;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.Document;
import org.eclipse.pde.core.IModelChangedEvent;
import org.junit.jupiter.api.Test;

/**
 * The older .deployxml script as its editor reads it: the script's models and change commands, and
 * the command files that generating commands adds to it.
 */
class DeploymentScriptEditingModelTest {

	private static final String SCRIPT = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<deploymentScript>\n"
			+ "   <model baseModelName=\"base.dbm\" targetModelName=\"target.dbm\">\n"
			+ "      <sourceModelFile name=\"source.dbm\"/>\n"
			+ "   </model>\n"
			+ "   <changeCommands>\n"
			+ "      <changeCommandFile fileName=\"first.sql\" type=\"chx\" managedBy=\"TOOL\"/>\n"
			+ "   </changeCommands>\n"
			+ "   <undoScripts>\n"
			+ "      <undoScriptFile fileName=\"undo.sql\" type=\"chx\" managedBy=\"TOOL\"/>\n"
			+ "   </undoScripts>\n"
			+ "</deploymentScript>\n";

	@Test
	void openingAScriptListsItsModelsAndCommandsAndGeneratingAddsTheNewFile() {
		DeploymentScriptEditingModel model = new DeploymentScriptEditingModel(new Document(SCRIPT), false);
		DeploymentScriptBaseNode base = model.getDeploymentScriptBase();

		assertEquals("base.dbm", base.getDBModel().getBaseModelName());
		assertEquals("target.dbm", base.getDBModel().getTargetModelName());
		Object[] sources = base.getSourceModels();
		assertEquals(1, sources.length);
		assertEquals("source.dbm", ((DeploymentScriptDBSourceModelNode) sources[0]).getFileName());
		DeploymentScriptChgCommandsNode[] commands = base.getChangeCommands();
		assertEquals(1, commands.length);
		assertEquals("first.sql", commands[0].getFileName());
		assertEquals(1, base.getUndoScripts().length);

		List<IModelChangedEvent> events = new ArrayList<IModelChangedEvent>();
		// Records every model change event; an INSERT must be among them.
		model.addModelChangedListener(events::add);
		model.setChangeCommandNode(commands, "generated.sql", DeploymentScriptCommandFileNode.CHX_FILE_TYPE, -1,
				"changeCommands", "changeCommandFile");
		// The same file is added again through the refreshed array. The count below stays at two,
		// so a duplicate file name is not added a second time.
		model.setChangeCommandNode(base.getChangeCommands(), "generated.sql", DeploymentScriptCommandFileNode.CHX_FILE_TYPE, -1,
				"changeCommands", "changeCommandFile");

		commands = base.getChangeCommands();
		assertEquals(2, commands.length);
		assertEquals("generated.sql", commands[1].getFileName());
		assertEquals(DeploymentScriptCommandFileNode.TOOL_MANAGED, commands[1].getCmdManagedBy());
		assertTrue(events.stream().anyMatch(e -> e.getChangeType() == IModelChangedEvent.INSERT));
		// The written element must carry type chx and managedBy TOOL, the values given above.
		assertTrue(base.write(false).contains("<changeCommandFile fileName=\"generated.sql\" type=\"chx\" managedBy=\"TOOL\"/>"),
				base.write(false));
	}

	@Test
	void aMissingHistoryOrCommandsElementIsCreatedOnceInTheNewerScript() throws Exception {
		// This is the newer model from internal.ds.model, which reuses these class names, hence
		// the qualified names.
		com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptBaseNode base =
				new com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptEditingModel(
						new Document("<deploymentScript>\n</deploymentScript>\n"), false).getDeploymentScriptBase();

		// Neither this call, the remove of a node that is not in the script, nor getChangeCommands
		// may add a second history or changeCommands element.
		base.getHistoryParentNode();
		base.remove(new com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptChgCommandsNode());

		assertEquals(0, base.getChangeCommands().length);
		String xml = base.write(false);
		// The limit -1 keeps trailing empty pieces, so pieces minus one is the number of
		// occurrences even at the end of the text.
		assertEquals(1, xml.split("<history", -1).length - 1, xml);
		assertEquals(1, xml.split("<changeCommands", -1).length - 1, xml);
	}
}
