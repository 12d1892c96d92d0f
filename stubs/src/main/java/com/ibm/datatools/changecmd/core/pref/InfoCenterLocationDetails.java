/*
 * Stand-in (stubs/) for the maker's info center location type, which is not served: where the
 * documentation of a product's messages is found. Subclasses give the URLs for their product.
 * No info center is served here: the provider of any product gives no pages and shows an SQL
 * code as its own message id.
 */
package com.ibm.datatools.changecmd.core.pref;

public abstract class InfoCenterLocationDetails {

	/** The home page of the info center for the product version. */
	public abstract String getInfoCenterHomePageURL(String version);

	/** The page that explains a message, given the message id from getSQLCode. */
	public abstract String getErrorPageInfoCenter(String version, String messageId);

	/** The message id of an SQL code. */
	public abstract String getSQLCode(String errorCode);

	/** The info center provider of the product. */
	public static InfoCenterLocationDetails getInfoCenterProvider(String product) {
		return new InfoCenterLocationDetails() {
			public String getInfoCenterHomePageURL(String version) {
				return ""; //$NON-NLS-1$
			}

			public String getErrorPageInfoCenter(String version, String messageId) {
				return ""; //$NON-NLS-1$
			}

			public String getSQLCode(String errorCode) {
				return errorCode;
			}
		};
	}
}
