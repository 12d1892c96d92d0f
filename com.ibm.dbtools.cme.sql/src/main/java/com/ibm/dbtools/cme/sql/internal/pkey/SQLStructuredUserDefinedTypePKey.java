/*
 * Keys a structured user-defined type by its name together with the key of its container and the
 * containment reference that holds it. factory derives these from a model node through the shared
 * containment service and the plugin's key provider. The two-string constructor builds the same
 * kind of key without a node, using a schema key as the parent. getDatabase reaches the owning
 * database through the type's schema.
 */
package com.ibm.dbtools.cme.sql.internal.pkey;

import com.ibm.dbtools.cme.sql.CMESqlPlugin;
import com.ibm.dbtools.cme.sql.pkey.PKey;
import com.ibm.dbtools.cme.sql.pkey.PKeyProvider;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.datatools.modelbase.sql.datatypes.SQLDataTypesPackage;
import org.eclipse.datatools.modelbase.sql.datatypes.StructuredUserDefinedType;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;

/**
 * A primary key that can identify an UserDefinedType object.
 */
public class SQLStructuredUserDefinedTypePKey extends NamedSQLPkey
{
  public final static EClass ECLASS = SQLDataTypesPackage.eINSTANCE
      .getStructuredUserDefinedType();


  public SQLStructuredUserDefinedTypePKey(String name, PKey parentKey, EReference parentFeature)
  {
    super(name, parentKey, parentFeature, ECLASS);
  }

  public SQLStructuredUserDefinedTypePKey(String schema, String name)
  {
    // Fixes the parent to a schema key and the feature to the schema's user-defined types
    // reference, so a type known only by schema and name can be keyed. For example, schema S and
    // type T give name T under the key of schema S.
    this(name, new SQLSchemaPKey(schema),
        SQLSchemaPackage.eINSTANCE.getSchema_UserDefinedTypes());
  }

  /**
   * Create a PK for the structured user-defined type.
   * 
   * @param p_node
   * @return PK
   */
  public static PKey factory(StructuredUserDefinedType p_node)
  {
    if(p_node == null)
      return null;
    
    EReference parentFeature = (EReference) s_containmentService.getContainmentFeature(p_node);
    PKeyProvider provider = CMESqlPlugin.getDefault()
        .getCMEPKeyProvider();
    PKey parentPKey = provider.identify(s_containmentService.getContainer(p_node));
    // A type with no container, or whose container the provider cannot key, gets null.
    if(parentFeature != null && parentPKey != null)
      return new SQLStructuredUserDefinedTypePKey(p_node.getName(),parentPKey, parentFeature);
    else return null;
  }
 
  @Override
  protected PKey delegateToFactory(EObject p_obj)
  {
    return factory((StructuredUserDefinedType)p_obj);
  }
  
  /**
   * Return the Database that ultimately contains the structured user-defined type.
   * 
   * @param p_obj
   * @return Database
   */
  public static Database getDatabase(StructuredUserDefinedType p_obj)
  {
    if (p_obj == null)
      return null;
    return SQLSchemaPKey.getDatabase(p_obj.getSchema());
  }

  public static String copyright()
  {
    return "Licensed Materials - Property of Sample Vendor 5724-L29 \ufffd Copyright Sample Vendor Corp. 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Corp."; //$NON-NLS-1$
  }
}
