package com.ibm.dbtools.cme.changemgr.ui.modeleditor.provider;

import java.util.HashMap;

import org.eclipse.emf.ecore.EReference;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

/**
 * This class aids in the construction of CME content for the Model Editor.
 * <p>
 * @see ModelEditorContentProviderManager
 */
public interface ModelEditorContentProvider {

	/**
	 * Check if the child has relationship with a parent
	 * <p>
	 * @param parent
	 * @param childRelations - relationships of this child
	 * @param parentRef - the child relationship to check 
	 */
	public void processAdditionalRelationship(SQLObject parent, HashMap childRelations, EReference parentRef);	
}
