/*
 * Exercises the deployment script editing models, both the one in this package and the one in
 * internal.ds.model, whose types are written with full names. Each test parses a script from an
 * in-memory Document, then reads the node tree or changes it. The tests then check either the
 * nodes read back or the XML that write(false) produces. The first test reads the models and
 * command files of SCRIPT, adds a generated command file and watches for change events. The others
 * cover creating missing sections only once, leaving out options that have no value, and a round
 * trip of routine renames through Services and a rename helper.
 */
package com.ibm.dbtools.cme.changemgr.ui.model.deployscript;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.Document;
import org.eclipse.pde.core.IModelChangedEvent;
import org.junit.jupiter.api.Test;

import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptElementNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptRenamePairNode;
import com.ibm.dbtools.cme.changemgr.ui.util.Services;
import com.ibm.dbtools.cme.report.test.WorkbenchHost;
import com.ibm.dbtools.cme.util.RenameHelper;
import com.ibm.dbtools.cme.util.RenameHelperImpl;
import com.ibm.dbtools.sql.internal.pkey.SQLProcedurePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLUserDefinedFunctionPKey;
import com.ibm.dbtools.sql.pkey.PKey;

/**
 * The older .deployxml script as its editor reads it: the script's models and change commands, and
 * the command files that generating commands adds to it.
 */
class DeploymentScriptEditingModelTest {

	/**
	 * The script holds one source model, one change command file and one undo script file, which
	 * gives the counts asserted below.
	 */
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
		// The listener is added after parsing, so only the events from the setChangeCommandNode
		// calls are collected.
		model.addModelChangedListener(events::add);
		// The same file name is set twice, the second time with a freshly read command array; the
		// test expects 2 commands afterwards (1 from SCRIPT plus 1), so the repeat must not add a
		// second generated.sql.
		model.setChangeCommandNode(commands, "generated.sql", DeploymentScriptCommandFileNode.CHX_FILE_TYPE, -1,
				"changeCommands", "changeCommandFile");
		model.setChangeCommandNode(base.getChangeCommands(), "generated.sql", DeploymentScriptCommandFileNode.CHX_FILE_TYPE, -1,
				"changeCommands", "changeCommandFile");

		commands = base.getChangeCommands();
		assertEquals(2, commands.length);
		assertEquals("generated.sql", commands[1].getFileName());
		// The new entry is expected to be TOOL-managed, like the entries already in SCRIPT.
		assertEquals(DeploymentScriptCommandFileNode.TOOL_MANAGED, commands[1].getCmdManagedBy());
		assertTrue(events.stream().anyMatch(e -> e.getChangeType() == IModelChangedEvent.INSERT));
		// The written XML must contain the new entry with its attributes in the same order as the
		// entries in SCRIPT.
		assertTrue(base.write(false).contains("<changeCommandFile fileName=\"generated.sql\" type=\"chx\" managedBy=\"TOOL\"/>"),
				base.write(false));
	}

	@Test
	void aMissingHistoryOrCommandsElementIsCreatedOnceInTheNewerScript() throws Exception {
		com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptBaseNode base =
				new com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptEditingModel(
						new Document("<deploymentScript>\n</deploymentScript>\n"), false).getDeploymentScriptBase();

		// The return value is ignored; the call is made for its effect, and the assertions below
		// expect exactly one history element in the output.
		base.getHistoryParentNode();
		// The node removed is a fresh one that was never added, yet the output must still contain
		// exactly one changeCommands element and no command entries.
		base.remove(new com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptChgCommandsNode());

		assertEquals(0, base.getChangeCommands().length);
		String xml = base.write(false);
		// The limit of -1 keeps trailing empty pieces, so pieces minus 1 counts occurrences: text
		// with one <history splits into 2 pieces, giving 1.
		assertEquals(1, xml.split("<history", -1).length - 1, xml);
		assertEquals(1, xml.split("<changeCommands", -1).length - 1, xml);
	}

	@Test
	void anOptionNotYetGivenItsValueIsLeftOutOfItsProvidersOptions() throws Exception {
		// The script has provider P with only option A set to 1.
		com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DataPreservationProviderNode provider =
				new com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptEditingModel(new Document(
						"<deploymentScript>\n<dataPreservationCommandOptions>\n<provider name=\"P\">\n"
								+ "<option name=\"A\" value=\"1\"/>\n</provider>\n</dataPreservationCommandOptions>\n</deploymentScript>\n"),
						false).getDeploymentScriptBase().getDataPresrvProviderNode("provider", false);

		// as the data preservation pages add an option before they set its value
		provider.getOptionItemNode("B", true);

		// Only A is expected: B was added without a value and must be left out, so the count is 1
		// and its value is 1.
		com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DataPreservationOptionsItemNode[] options = provider.getOptionItemNodes(false);
		assertEquals(1, options.length);
		assertEquals("1", options[0].getOptionValue());
	}

	@Test
	void renamedRoutinesWrittenIntoTheNewerScriptReadBackAsTheSameRenames() throws Exception {
		// Only this test starts the workbench host; it needs the listed bundles for the routine
		// keys built below.
		WorkbenchHost.start("org.eclipse.datatools.connectivity", "org.eclipse.datatools.connectivity.sqm.core",
				"com.ibm.dbtools.pkey", "com.ibm.dbtools.cme.sql");
		// The two procedure keys share a parameter list (INTEGER, DECIMAL) and differ only in
		// name, as do the two function keys with one INTEGER parameter.
		PKey raise = SQLProcedurePKey.factory("HR", "RAISE", new String[] { "INTEGER", "DECIMAL" });
		PKey bonus = SQLProcedurePKey.factory("HR", "BONUS", new String[] { "INTEGER", "DECIMAL" });
		PKey pay = SQLUserDefinedFunctionPKey.factory("HR", "PAY", new String[] { "INTEGER" });
		PKey wage = SQLUserDefinedFunctionPKey.factory("HR", "WAGE", new String[] { "INTEGER" });

		// as the change management script's rename manager commits its helper's pairs
		com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptEditingModel model =
				new com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptEditingModel(
						new Document("<deploymentScript>\n<renamehelper>\n</renamehelper>\n</deploymentScript>\n"), false);
		Services services = new Services();
		DeploymentScriptElementNode parent = model.getDeploymentScriptBase().getRenameHelperParentNode();
		for (RenameHelper.Pair pair : List.of(new RenameHelper.Pair(raise, bonus), new RenameHelper.Pair(pay, wage))) {
			// Each pair gets a new pair node under the renamehelper element, filled by Services
			// from the rename pair, then added to the script base.
			DeploymentScriptRenamePairNode node = (DeploymentScriptRenamePairNode) model.getDeploymentScriptFactory()
					.createDocumentNode("pair", parent);
			services.saveRenamePariNodeInfo(node, pair);
			model.getDeploymentScriptBase().add(node);
		}
		String xml = model.getDeploymentScriptBase().write(false);

		// and its helper loads them when the script is opened again
		RenameHelper helper = new RenameHelperImpl();
		// The written XML is parsed into a new model, so the renames are read back only from the
		// text, not from the nodes built above.
		for (DeploymentScriptRenamePairNode node : new com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptEditingModel(
				new Document(xml), false).getDeploymentScriptBase().getRenamePairNodes())
			services.loadRenameInfoIntoRenameHelper(node, helper);
		// getTarget must map each old routine key to its new one; the XML is the failure message.
		assertEquals(bonus, helper.getTarget(raise), xml);
		assertEquals(wage, helper.getTarget(pay), xml);
	}
}
