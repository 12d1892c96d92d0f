/*
 * Checks the model-linked adapter contributions read from the plug-in registry, which is installed
 * once before any test runs. The first test expects exactly one adapter, of the deployment-script
 * type, and checks that a detail stored under that adapter's annotation id reads back as the
 * script path. The second test checks that removing that detail leaves another detail of the same
 * annotation in place. Each test builds its own Database, so the registry is the only thing the
 * tests share.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.adapters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaFactory;
import org.eclipse.emf.ecore.EAnnotation;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ibm.dbtools.cme.mdleditor.ui.adpaters.ModelLinkedAdapter;
import com.ibm.dbtools.cme.mdleditor.ui.adpaters.ModelLinkedEditorManager;
import com.ibm.dbtools.cme.mdleditor.ui.internal.util.ModelHelper;
import com.ibm.dbtools.test.PluginXmlRegistry;

/**
 * The model editors find the change management script linked to a model through the adapters
 * contributed to the flat editor's modelLinkedEditor point and the annotation each adapter names.
 */
class ModelLinkedAdapterTest {

	@BeforeAll
	static void registry() throws Exception {
		// getModelLinkedAdapters reads its adapters from this registry, so without this step the
		// adapter list would not hold the contributed adapter.
		PluginXmlRegistry.install();
	}

	@Test
	void scriptAdapterIsContributedAndReadsTheModelsScriptPath() {
		List<ModelLinkedAdapter> adapters = ModelLinkedEditorManager.getModelLinkedAdapters();
		// Both tests take get(0), so they rely on there being exactly one contribution.
		assertEquals(1, adapters.size());
		ModelLinkedAdapter adapter = adapters.get(0);
		assertTrue(adapter instanceof DeploymentScriptToDataModelAdapter);

		Database db = SQLSchemaFactory.eINSTANCE.createDatabase();
		// On a fresh database the lookup finds nothing, which shows that the path read at the end
		// comes only from the detail added below.
		assertNull(ModelHelper.getAnnotationFromModel(db, adapter.annotationId()));
		EAnnotation annotation = db.addEAnnotation("com.ibm.dbtools.cme");
		// The detail goes under the adapter's key inside an annotation whose source is
		// "com.ibm.dbtools.cme"; the lookup by that key then returns "/p/script.changexml".
		db.addEAnnotationDetail(annotation, adapter.annotationId(), "/p/script.changexml");
		assertEquals("/p/script.changexml", ModelHelper.getAnnotationFromModel(db, adapter.annotationId()));
	}

	@Test
	void unlinkingTheScriptKeepsTheModelsOtherAnnotations() {
		String key = ModelLinkedEditorManager.getModelLinkedAdapters().get(0).annotationId();
		Database db = SQLSchemaFactory.eINSTANCE.createDatabase();
		EAnnotation annotation = db.addEAnnotation("com.ibm.dbtools.cme");
		db.addEAnnotationDetail(annotation, key, "/p/script.changexml");
		// A second detail in the same annotation shows that removal works by key and does not drop
		// the whole annotation.
		db.addEAnnotationDetail(annotation, "other", "kept");
		// as the script adapter does when the linked script cannot be opened
		com.ibm.dbtools.cme.changemgr.ui.util.ModelHelper.removeAnnotationFromModel(db, key);
		// The removal goes through the changemgr.ui.util ModelHelper, while the reads use the
		// imported editor ModelHelper, so both must agree on where the detail is stored.
		assertNull(ModelHelper.getAnnotationFromModel(db, key));
		assertEquals("kept", ModelHelper.getAnnotationFromModel(db, "other"));
	}
}
