/*
 * Stand-in (stubs/) for the maker's info center location type, which is not served: where the
 * documentation of a product's messages is found. Subclasses give the URLs for their product.
 */
package com.ibm.datatools.changecmd.core.pref;

public abstract class InfoCenterLocationDetails {

	/** The home page of the info center for the product version. */
	public abstract String getInfoCenterHomePageURL(String version);

	/** The page that explains a message, given the message id from getSQLCode. */
	public abstract String getErrorPageInfoCenter(String version, String messageId);

	/** The message id of an SQL code. */
	public abstract String getSQLCode(String errorCode);
}
