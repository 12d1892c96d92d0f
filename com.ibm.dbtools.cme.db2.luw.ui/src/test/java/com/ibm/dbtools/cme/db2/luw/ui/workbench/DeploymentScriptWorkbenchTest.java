package com.ibm.dbtools.cme.db2.luw.ui.workbench;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.editor.IFormPage;
import org.eclipse.ui.ide.IDE;
import org.junit.jupiter.api.Test;

import com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.DeploymentScriptChangeCommandsPage;
import com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.DeploymentScriptEditor;
import com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.DeploymentScriptModelsPage;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptRenamePairNode;
import com.ibm.dbtools.cme.report.test.WorkbenchRunner;
import com.ibm.dbtools.sql.internal.pkey.SQLTablePKey;

/**
 * Deployment script, in the workbench: a .deployxml script of the workspace opens in the editor
 * plugin.xml registers for it, whose models and change commands pages show the script's models and
 * command files; a table renamed in its target model keeps the renames the script already holds.
 */
class DeploymentScriptWorkbenchTest {

	/** As the new deployment script wizard writes one, its commands generated since. */
	private static final String SCRIPT = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<deploymentScript>\n"
			+ "    <connectionInformation\n"
			+ "        connectionName = \"DEPLOYXML connection\"\n"
			+ "        instanceName = \"DB2\">\n"
			+ "        <filter>\n"
			+ "            <schema name= \"HR\"/>\n"
			+ "        </filter>\n"
			+ "    </connectionInformation>\n"
			+ "   <model baseModelName=\"/deploy/base.dbm\" targetModelName=\"/deploy/target.dbm\">\n"
			+ "      <sourceModelFile name=\"/deploy/source.dbm\"/>\n"
			+ "   </model>\n"
			+ "   <changeCommands>\n"
			+ "      <changeCommandFile fileName=\"/deploy/first.sql\" type=\"chx\" managedBy=\"TOOL\"/>\n"
			+ "   </changeCommands>\n"
			+ "    <undoScripts>\n"
			+ "    </undoScripts>\n"
			+ "    <history>\n"
			+ "    <event id=\"new\" />\n"
			+ "    </history>\n"
			+ "</deploymentScript>\n";

	/** The script, with the schema and index renames an earlier session recorded in it. */
	private static final String RENAMED = SCRIPT.replace("   <model ", "    <renamehelper>\n"
			+ "        <pair type=\"schema\" sourceschema=\"HR\" targetschema=\"PAY\"/>\n"
			+ "        <pair type=\"index\" sourceindex=\"IX_EMP\" targetindex=\"IX_STAFF\"/>\n"
			+ "    </renamehelper>\n   <model ");

	@Test
	void aScriptOpensInItsEditorShowingItsModelsAndCommands() throws Throwable {
		WorkbenchRunner.run(() -> {
			try {
				new StandInConnection("DEPLOYXML");
				IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("deploy");
				if (project.exists())
					project.delete(true, true, null);
				project.create(null);
				project.open(null);
				IFile file = project.getFile("sample.deployxml");
				file.create(new ByteArrayInputStream(SCRIPT.getBytes(StandardCharsets.UTF_8)), true, null);

				IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
				IEditorPart part = IDE.openEditor(page, file);
				assertTrue(part instanceof DeploymentScriptEditor, StandInConnection.describe(part));
				DeploymentScriptEditor editor = (DeploymentScriptEditor) part;
				StandInConnection.dispatchUntil(() -> true);

				// the pages the overview's links turn to (DeploymentHyperlinkSection)
				List<String> models = shown(editor, DeploymentScriptModelsPage.PAGE_ID);
				assertTrue(models.stream().anyMatch(s -> s.contains("source.dbm")), models.toString());
				List<String> commands = shown(editor, DeploymentScriptChangeCommandsPage.PAGE_ID);
				assertTrue(commands.stream().anyMatch(s -> s.contains("first.sql")), commands.toString());

				// a table renamed in the script's target model (its rename listener adds the pair to
				// the editor's helper) keeps the schema and index renames the script holds
				IFile renamed = project.getFile("renamed.deployxml");
				renamed.create(new ByteArrayInputStream(RENAMED.getBytes(StandardCharsets.UTF_8)), true, null);
				DeploymentScriptEditor renaming = (DeploymentScriptEditor) IDE.openEditor(page, renamed);
				StandInConnection.dispatchUntil(() -> true);
				renaming.getRenameHelper().add(SQLTablePKey.factory("HR", "EMP"), SQLTablePKey.factory("HR", "STAFF"));
				List<String> pairs = new ArrayList<String>();
				for (DeploymentScriptRenamePairNode pair : renaming.getInputContext().getModel().getDeploymentScriptBase().getRenamePairNodes())
					pairs.add(pair.getType());
				assertEquals(List.of("schema", "index", "table"), pairs);
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}, StandInConnection.BUNDLES);
	}

	/** The rows the page's lists show, once the editor has turned to it. */
	private static List<String> shown(DeploymentScriptEditor editor, String pageId) throws Exception {
		IFormPage shown = editor.setActivePage(pageId);
		assertEquals(pageId, shown.getId());
		StandInConnection.dispatchUntil(() -> true);
		List<String> rows = new ArrayList<String>();
		collect(shown.getManagedForm().getForm().getBody(), rows);
		return rows;
	}

	private static void collect(Composite parent, List<String> rows) {
		for (Control child : parent.getChildren()) {
			if (child instanceof Table)
				for (TableItem item : ((Table) child).getItems())
					rows.add(item.getText());
			else if (child instanceof Tree)
				for (TreeItem item : ((Tree) child).getItems())
					rows.add(item.getText());
			else if (child instanceof Composite)
				collect((Composite) child, rows);
		}
	}
}
