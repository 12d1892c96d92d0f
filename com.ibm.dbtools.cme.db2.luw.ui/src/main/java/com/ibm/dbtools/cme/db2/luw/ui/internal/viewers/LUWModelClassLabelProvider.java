/*
 * Maps EMF classes to display-type names for a JFace viewer. getText asks the shared Data Tools
 * label service for the display type. It then overrides that with localized text for result tables
 * and DB2 methods. It uses a fixed tablespace label only when the lookup threw ClassCastException.
 */
package com.ibm.dbtools.cme.db2.luw.ui.internal.viewers;

import org.eclipse.datatools.enablement.ibm.db2.model.DB2ModelPackage;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPackage;
import com.ibm.dbtools.cme.db2.luw.ui.i18n.IAManager;

import org.eclipse.datatools.connectivity.sqm.core.ui.services.IDataToolsUIServiceManager;
import org.eclipse.datatools.modelbase.sql.routines.SQLRoutinesPackage;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.jface.viewers.LabelProvider;

/**
 * Label provider for model classes.
 */
public class LUWModelClassLabelProvider extends LabelProvider {
    protected static final IDataToolsUIServiceManager uiService 
        = IDataToolsUIServiceManager.INSTANCE;

	public String getText(Object p_element) {
		String label = "";
		if (p_element instanceof EClass) {
			EClass klass = (EClass)p_element;
			try {
				label = uiService.getLabelService(klass).getDisplayType();
				if (label == null) label = "";
			} catch (ClassCastException cce) {
				// Null marks the failed lookup so the tablespace fallback below can tell it apart
				// from a blank display type.
				label = null;
			}
			if (SQLRoutinesPackage.eINSTANCE.getRoutineResultTable() == klass) {
				label = IAManager.LUWModelClassLabelProvider_DB_OBJ_RESULT_TBL;
			} else if (DB2ModelPackage.eINSTANCE.getDB2Method() == klass) {
				label = IAManager.LUWModelClassLabelProvider_DB_OBJ_METHOD;
			} else if ((label == null) && LUWPackage.eINSTANCE.getLUWTableSpace().isSuperTypeOf(klass)) {
			    label = "Tablespace"; 
			}
		}
		// Null is returned only when the lookup failed and no override matched; non-EClass input
		// gives an empty string.
		return label;
	}
	
    public static String copyright() {
        return "Licensed Materials - Property of Example Vendor 0000-000 \u00a9 Copyright Example Vendor 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
    }

}
