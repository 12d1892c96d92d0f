package com.ibm.dbtools.cme.changemgr.ui.ddlSupportFilter;

import com.ibm.datatools.core.ddlSupportFilter.DefaultDdlSupportFilter;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;

/**
 * A class that is used to filter toolbar, menu items and buttons based on
 * database.
 * 
 */
public class CMEDdlSupportFilter extends DefaultDdlSupportFilter
{
	
	/**
	 * Returns the same message for every dialogContext, including null.
	 */
	public String getDialogMessageOverride(String dialogContext)
	{
		return IAManager.CMEDDL_FILTER_MSG;
	}

	public String getUpsellLink()
	{
		// Null means no upsell link is offered.
		return null;
	}

	public static String copyright()
	{
		return "Licensed Materials - Property of Acme 5724-X85 " + "\u00a9 Copyright Acme Corp. 2005, 2010. All Rights Reserved. " + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by "
				+ "GSA ADP Schedule Contract with Acme Corp.";
	}
}
