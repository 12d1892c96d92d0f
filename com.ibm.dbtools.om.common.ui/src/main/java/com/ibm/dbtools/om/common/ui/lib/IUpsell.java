/*
 * Contract for the class named by an upsell element's handlerClassName. PasteIntoEditorProxy
 * creates a new instance for each paste menu check.
 */
package com.ibm.dbtools.om.common.ui.lib;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

public interface IUpsell {
	
	public boolean canEnablePasteMenuItem(SQLObject sqlobj);

	public void init();
	
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Software Ltd. 5724-X85 \u00a9" + " Copyright Example Software Ltd. 2005, 2010. All Rights Reserved." + " US Government Users Restricted Rights - Use, duplication or" + " disclosure restricted by GSA ADP Schedule Contract with Example Software Ltd.";
}
