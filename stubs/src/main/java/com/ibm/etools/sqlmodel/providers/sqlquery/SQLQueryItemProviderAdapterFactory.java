package com.ibm.etools.sqlmodel.providers.sqlquery;

import org.eclipse.emf.edit.provider.ReflectiveItemProviderAdapterFactory;

/*
 * Stand-in (stubs/) for the item providers of the old workbench's sqlquery model objects
 * (com.ibm.etools.sqlmodel.providers.sqlquery), which are not served: EMF's reflective item
 * providers, which label an object by its name and list its contained objects.
 */
public class SQLQueryItemProviderAdapterFactory extends ReflectiveItemProviderAdapterFactory {
}
