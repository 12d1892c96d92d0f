package com.ibm.etools.sqlmodel.providers.rlogic;

import org.eclipse.emf.edit.provider.ReflectiveItemProviderAdapterFactory;

/*
 * Stand-in (stubs/) for the item providers of the old workbench's rlogic model objects
 * (com.ibm.etools.sqlmodel.providers.rlogic), which are not served: EMF's reflective item
 * providers, which label an object by its name and list its contained objects.
 */
public class RLogicItemProviderAdapterFactory extends ReflectiveItemProviderAdapterFactory {
}
