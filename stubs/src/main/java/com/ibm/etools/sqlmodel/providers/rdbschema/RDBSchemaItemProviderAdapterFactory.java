package com.ibm.etools.sqlmodel.providers.rdbschema;

import org.eclipse.emf.edit.provider.ReflectiveItemProviderAdapterFactory;

/*
 * Stand-in (stubs/) for the item providers of the old workbench's rdbschema model objects
 * (com.ibm.etools.sqlmodel.providers.rdbschema), which are not served: EMF's reflective item
 * providers, which label an object by its name and list its contained objects.
 */
public class RDBSchemaItemProviderAdapterFactory extends ReflectiveItemProviderAdapterFactory {
}
