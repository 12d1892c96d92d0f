/*
 * Builds keys for array data types declared in a module, each named by the module's key and the
 * type name. It inherits the lookup from LUWModuleTypePKey and only narrows the result: find
 * returns the inherited match when it is a module array type and null otherwise. The factories
 * take an object, a schema and module name pair, or an attribute array, and all end in
 * factory(PKey, String). That method returns null when the module key or the name is null.
 */
package com.ibm.dbtools.cme.db2.luw.internal.pkey;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWModuleArrayDataType;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPackage;
import com.ibm.dbtools.sql.pkey.PKey;

import org.eclipse.datatools.modelbase.sql.datatypes.UserDefinedType;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

public class LUWModuleArrayDataTypePKey extends LUWModuleTypePKey {

  private static final EClass ECLASS = LUWPackage.eINSTANCE.getLUWModuleArrayDataType();

  public static LUWModuleArrayDataTypePKey factory(LUWModuleArrayDataType type) {
    // The parent key comes from the type's module through LUWModulePKey, so a type whose module
    // yields no key gets no key either.
    return factory(LUWModulePKey.factory(type.getModule()), ((UserDefinedType) type).getName());
  }

  public static LUWModuleArrayDataTypePKey factory(PKey parentKey, String[] attributes) {
    return (attributes.length == 1) ? factory(parentKey, attributes[0]) : null;
  }

  public static LUWModuleArrayDataTypePKey factory(String schemaName, String moduleName, String name) {
    // For example, ("S1", "M1", "ARR") first builds the key for module M1 in schema S1, then the
    // key for array type ARR under it.
    return factory(LUWModulePKey.factory(schemaName, moduleName), name);
  }

  public static LUWModuleArrayDataTypePKey factory(PKey parentKey, String name) {
    return (parentKey != null && name != null) ? new LUWModuleArrayDataTypePKey(parentKey, name) : null;
  }

  private LUWModuleArrayDataTypePKey(PKey parentKey, String name) {
    super(parentKey, name, ECLASS);
  }

  protected String getObjectType() {
    return "LUWMODATYPE"; //$NON-NLS-1$
  }

  @Override
  public EObject find(Database db) {
    EObject obj = super.find(db);
    // A type of another kind with the same name in the module is found by the inherited lookup and
    // then rejected here, so the result is null.
    return (obj instanceof LUWModuleArrayDataType) ? obj : null;
  }

  public static String copyright() {
    return "Licensed Materials - Property of Contoso 5724-L29 " + "\ufffd" //$NON-NLS-1$ //$NON-NLS-2$
        + " Copyright Contoso Corp. 2005, 2007. All Rights Reserved. " //$NON-NLS-1$
        + "US Government Users Restricted Rights - " // $NON-NLS-1$
        + "Use, duplication or disclosure restricted by GSA ADP " // $NON-NLS-1$
        + "Schedule Contract with Contoso Corp."; //$NON-NLS-1$
  }

}
