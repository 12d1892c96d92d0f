/*
 * Stand-in (stubs/) for the maker's catalog authorization identifier type, which is not served:
 * an authorization ID loaded from a live catalog, with the privileges it received.
 */
package com.ibm.datatools.core.catalog;

import org.eclipse.emf.common.util.EList;

public interface ICatalogAuthorizationIdentifier {

	EList getCatalogReceivedPrivileges();
}
