package com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor;

import com.ibm.dbtools.cme.changemgr.ui.internal.ds.metadata.ChangeData;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptChangedObjectsNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptDocumentNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.InputContext;
import com.ibm.dbtools.cme.util.DataBaseObjectType;
import com.ibm.dbtools.sql.internal.pkey.SQLTablePKey;

import java.util.HashMap;
import java.util.List;

import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.tables.Table;

/**
 * CMSE util class
 */
public class CMSEUtil {

	/**
	 * Helpers that read and update the changed-object nodes of a deployment script's change XML.
	 */
	public static String copyright() {
		return "Licensed Materials - Property of Acme 5724-X85 \u00a9 Copyright Acme Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp."; //$NON-NLS-1$
	}

	public static List<DeploymentScriptDocumentNode> getChangedObjectsFromXML(InputContext input) {
			List<DeploymentScriptDocumentNode> changedObjList = input.getModel().getDeploymentScriptBase().getChangedObjNodes();
			return changedObjList;
	}

	/**
	 * get the changed object in the xml by specifying a table pkey.
	 * 
	 * @param p_input
	 * @param pkey
	 * @return the matching changed table or identity node, or null
	 */
	public static DeploymentScriptChangedObjectsNode getChangedObjectFromXML(InputContext p_input, SQLTablePKey pkey) {
		// The loop casts every node to DeploymentScriptChangedObjectsNode, so the list must hold
		// only that type.
		List changedObjList = getChangedObjectsFromXML(p_input);
		if (changedObjList != null) {

			int size = changedObjList.size();
			for (int i = 0; i < size; i++) {
				DeploymentScriptChangedObjectsNode chgObj = (DeploymentScriptChangedObjectsNode) changedObjList.get(i);
				// object types 4 and 18; type 18 is matched by its parent table
				if (chgObj.getObjtype() == DataBaseObjectType.TABLE || chgObj.getObjtype() == DataBaseObjectType.COLUMN) {
					String objName = (chgObj.getObjtype() == DataBaseObjectType.COLUMN) ? chgObj.getParentTable() : chgObj.getObjName();
					// The comparison is case-sensitive, and both the schema name and the object
					// name must be non-null.
					if (chgObj.getSchemaName().equals(pkey.getSchema()) && objName.equals(pkey.getName())) {
						return chgObj;
					}
				}
			}
			return null;
		}
		else
			return null;
	}

	/**
	 * Update the data providers of every changed object in the change XML.
	 * To update a single table, use updateDataProvider with a table pkey.
	 * 
	 * @param unloadProvider
	 * @param reloadProvider
	 * @param context
	 */
	public static void updateDataProviders(String unloadProvider, String reloadProvider, InputContext context) {
		// Both providers must be non-blank, or nothing is changed. Every node in the list is
		// updated, whatever its object type.
		if (isValid(unloadProvider) && isValid(reloadProvider)) {
			List<DeploymentScriptDocumentNode> changedObjList = getChangedObjectsFromXML(context);
			if (changedObjList != null) {
				int size = changedObjList.size();
				for (int i = 0; i < size; i++) {
					DeploymentScriptChangedObjectsNode node = (DeploymentScriptChangedObjectsNode) changedObjList.get(i);
					node.setDataUnloadProvider(unloadProvider);
					node.setDataReloadProvider(reloadProvider);
				}

			}
		}
	}

	/**
	 * update a specified table
	 * 
	 * @param unloadProvider
	 * @param reloadProvider
	 * @param context
	 * @param pkey
	 */
	public static void updateDataProvider(String unloadProvider, String reloadProvider, InputContext context, SQLTablePKey pkey) {
		// Updates the existing change node when there is one. Otherwise a new data change is
		// saved, but only when the editor is a ChangeManagementEditor and the table exists in the
		// target model.
		if (isValid(unloadProvider) && isValid(reloadProvider)) {
			DeploymentScriptChangedObjectsNode chgObj = getChangedObjectFromXML(context, pkey);
			if (chgObj != null) {
				// xml change exists
				chgObj.setDataUnloadProvider(unloadProvider);
				chgObj.setDataReloadProvider(reloadProvider);
			} else {
				// no xml change yet: look the table up in the target model
				// and save a data change for it.
				if (context.getEditor() != null && context.getEditor() instanceof ChangeManagementEditor) {
					ChangeManagementEditor editor = (ChangeManagementEditor) context.getEditor();
					Database targetModel = editor.getTargetDatabase();
					// The target model is searched for the table before it is known whether the
					// table exists. A miss returns null and the save is skipped.
					Table obj = (Table) pkey.find(targetModel);
					ChangeData chgData = new ChangeData(ChangeData.DATA);
					chgData.setReloadProvider(reloadProvider);
					chgData.setUnloadProvider(unloadProvider);
					if (obj != null)
						editor.fastSaveToXML(obj, chgData);
				}
			}
		}
	}

	/**
	 * verify the provider.
	 * 
	 * @param provider
	 */
	private static boolean isValid(String provider) {
		// Null, empty and whitespace-only strings all count as invalid.
		if (provider != null && !provider.trim().equals(""))
			return true;
		// empty
		return false;
	}

	/**
	 * Map each changed table to its data reload provider.
	 * 
	 * @param inputContext
	 * @return the reload providers keyed by table pkey
	 */
	public static HashMap<SQLTablePKey, String> getDPLoadProviders(InputContext inputContext) {
		// Never returns null; the map is empty when the list is null or empty.
		List<DeploymentScriptDocumentNode> chgObjs = getChangedObjectsFromXML(inputContext);
		HashMap<SQLTablePKey, String> providers = new HashMap<SQLTablePKey, String>();
		if (chgObjs != null) {
			int size = chgObjs.size();
			for (int i = 0; i < size; i++) {
				DeploymentScriptChangedObjectsNode chgNode = (DeploymentScriptChangedObjectsNode) chgObjs.get(i);
				if (chgNode.getObjName() != null && chgNode.getSchemaName() != null) {
					// For type 18 the key uses the parent table, matching getChangedObjectFromXML.
					// When two nodes share a key, the later node's provider wins.
					String objName = chgNode.getObjtype() == DataBaseObjectType.COLUMN ? chgNode.getParentTable() : chgNode.getObjName();
					SQLTablePKey pkey = SQLTablePKey.factory(chgNode.getSchemaName(), objName);
					providers.put(pkey, chgNode.getDataReloadProvider());
				}
			}
			return providers;
		} else
			return providers;

	}

}
