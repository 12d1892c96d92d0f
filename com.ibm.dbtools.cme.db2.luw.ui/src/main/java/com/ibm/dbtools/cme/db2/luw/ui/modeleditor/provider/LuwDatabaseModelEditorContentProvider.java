package com.ibm.dbtools.cme.db2.luw.ui.modeleditor.provider;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabase;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPackage;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPartitionGroup;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTableSpace;
import com.ibm.dbtools.cme.mdleditor.ui.internal.providers.ModelEditorContentProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.datatools.connectivity.sqm.core.ui.services.IDataToolsUIServiceManager;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

public class LuwDatabaseModelEditorContentProvider implements
		ModelEditorContentProvider {
	public static String copyright()
	{
		return "Licensed Materials - Property of Acme 5724-X85 \u00A9 Copyright Acme Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp."; //$NON-NLS-1$
	}
	/**
	 * Static reference to the UI service manager. 
	 */
	private static final IDataToolsUIServiceManager uiService =
	       IDataToolsUIServiceManager.INSTANCE;

	 
	/**
	 * Adds the table spaces of the database's partition groups that belong
	 * to another database to the given headers, grouped by label.
	 * @param p_editObject
	 * @param p_headers
	 * @param p_ref
	 */
	public void processAdditionalRelationship(SQLObject p_editObject, HashMap p_headers, EReference p_ref) {

		List elements = null;
		if(p_ref.isMany()) elements = (List)p_editObject.eGet(p_ref);
		else
		{
			elements = new ArrayList();
			Object object = p_editObject.eGet(p_ref);
			if(object != null) elements.add(object);
		}
		if(p_editObject instanceof LUWDatabase && 
				p_ref.getEReferenceType() == LUWPackage.eINSTANCE.getLUWPartitionGroup()){
			// Whatever the first block built is replaced here, so the partition group reference is
			// always read as a list, even when isMany() is false.
			elements = (List)p_editObject.eGet(p_ref);
			if(elements != null && elements.size()>0){
				for ( int i = 0; i < elements.size(); i++){
					EObject element = (EObject)elements.get(i);
					if(element instanceof LUWPartitionGroup){
						EList tbspList = ((LUWPartitionGroup)element).getTableSpaces();
						if(tbspList != null && tbspList.size()>0){
							for ( int j = 0; j < tbspList.size(); j++){
								EObject tbsp = (EObject)tbspList.get(j);
								// Only table spaces owned by another database are added; those
								// whose getDatabase() is the edited object are skipped.
								if(((LUWTableSpace)tbsp).getDatabase()!=p_editObject){
									String heading = getSQLObjectLabel(tbsp);
									// Headers map a label to an ArrayList of objects, so two table
									// spaces with the same label end up in one list under one key.
									if (p_headers.containsKey(heading))
									{
										ArrayList tbspvalues = (ArrayList)p_headers.get(heading);
										tbspvalues.add(tbsp); // tablespace are added here
									}
									else 
									{
										ArrayList tbspvalues = new ArrayList();
										tbspvalues.add(tbsp);
										p_headers.put(heading, tbspvalues);
									}		
								}
							}
						}
					}
				}
			} 
		}
	}
			
	/**
	 * Return the label to use in the editor for the given object.
	 * Attempts to look up this value in the uiService mapping, if
	 * not found, looks at the object's type. If a SQLObject, returns the
	 * associated label, which may be null in some cases.
	 */
	private String getSQLObjectLabel(EObject p_obj){
		
		// The UI service's display type wins over the object's own label; the later fallbacks run
		// only when it is null.
		String heading = uiService.getLabelService(p_obj).getDisplayType();
		
		// If found in mapping, return it
		if (heading != null){
			return heading;
		}
		else if (p_obj instanceof SQLObject){
			SQLObject sqlobj = (SQLObject)p_obj;
			heading = sqlobj.getLabel();
			if (heading == null){
				heading = sqlobj.getDescription();
			}
		}
		else if (p_obj instanceof EAnnotation){
			EAnnotation annotation = (EAnnotation)p_obj;
			heading = annotation.getSource();
		}
		
		// Not found. Use the class name
		if (heading == null){
			heading = p_obj.eClass().getName();
		}

		return heading;
	}
}
