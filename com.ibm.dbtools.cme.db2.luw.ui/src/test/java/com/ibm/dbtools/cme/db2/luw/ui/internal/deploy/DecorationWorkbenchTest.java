package com.ibm.dbtools.cme.db2.luw.ui.internal.deploy;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.eclipse.datatools.connectivity.sqm.core.ui.services.IDataToolsUIServiceManager;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPackage;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.ChangeManagementEditor;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.PropertySection;
import com.ibm.dbtools.cme.db2.luw.ui.workbench.StandInConnection;
import com.ibm.dbtools.cme.report.test.WorkbenchRunner;

/**
 * Decorations, in the workbench: the objects a change management script creates, alters and
 * drops show their object type's icon with the decoration of their change in the editor's list of
 * changed objects (the workbench's decorators being enabled, as they are by default).
 */
class DecorationWorkbenchTest {

	/** The listed objects whose icon shows no decoration (the bare icon of their type), or the count listed while not 3. */
	static List<String> undecorated(ChangeManagementEditor editor) throws Exception {
		// The viewer is a private field, so it is read by reflection.
		Field viewer = PropertySection.class.getDeclaredField("objectsTableViewer");
		viewer.setAccessible(true);
		List<String> bare = new ArrayList<String>();
		TableItem[] items = ((TableViewer) viewer.get(editor.getEditorPage().getPropertySection())).getTable().getItems();
		// EMP altered, DEPT dropped and one table created: any other count is reported as an
		// entry, so the list is not empty.
		if (items.length != 3)
			bare.add(items.length + " listed");
		for (TableItem item : items)
			if (item.getImage() == null
					|| item.getImage() == IDataToolsUIServiceManager.INSTANCE.getLabelService((EObject) item.getData()).getIcon())
				bare.add(((SQLObject) item.getData()).getName());
		return bare;
	}

	@Test
	@Timeout(value = 240, unit = TimeUnit.SECONDS)
	void createdAlteredAndDroppedObjectsShowTheirDecoration() throws Throwable {
		WorkbenchRunner.run(() -> {
			try {
				DeployScript script = new DeployScript("DECODB", "CREATE SCHEMA HR", "CREATE TABLE HR.DEPT (ID INTEGER NOT NULL)",
						"CREATE TABLE HR.EMP (ID INTEGER NOT NULL)");
				ChangeManagementEditor editor = script.editor;
				Database target = editor.getTargetDatabase();
				editor.alterObject(EditWorkbenchTest.table(target, "HR", "EMP"));
				editor.dropObject(EditWorkbenchTest.table(target, "HR", "DEPT"));
				editor.createObject(EditWorkbenchTest.schema(target, "HR"), LUWPackage.eINSTANCE.getLUWTable());
				// Decorations are applied asynchronously, so UI events are dispatched until all
				// three show.
				StandInConnection.dispatchUntil(() -> {
					try {
						return undecorated(editor).isEmpty();
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				});
				// Checked again so that a failure names the undecorated objects and the dialogs
				// that were noted.
				assertTrue(undecorated(editor).isEmpty(), undecorated(editor) + " " + script.dialogs);
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}, StandInConnection.BUNDLES);
	}
}
