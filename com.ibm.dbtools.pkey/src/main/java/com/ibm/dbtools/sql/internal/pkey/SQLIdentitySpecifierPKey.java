/*
 * Builds keys for identity specifiers, which have no name and are identified only through their
 * parent key, under the type code "IDSPEC". The key carries no attributes of its own.
 * denotesObject checks the object's type and then asks the parent key whether the specifier's
 * container matches. find resolves the parent and reads the identity specifier from the resulting
 * Column.
 */
package com.ibm.dbtools.sql.internal.pkey;

import com.ibm.dbtools.sql.pkey.ChildOfOther;
import com.ibm.dbtools.sql.pkey.PKey;

import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.IdentitySpecifier;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

public class SQLIdentitySpecifierPKey extends NestedSQLPkey implements ChildOfOther
  {
    private static final EClass ECLASS = org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage.eINSTANCE.getIdentitySpecifier();

    public static SQLIdentitySpecifierPKey factory(IdentitySpecifier idspec)
      {
        return idspec == null ? null : factory(pkp.identify(idspec.eContainer()));
      }

    public static SQLIdentitySpecifierPKey factory(PKey parentKey, String[] attributes)
      {
        // Only an empty attribute array is accepted, because the parent key supplies all the
        // identity. Any extra attribute makes the input invalid and returns null.
        return attributes.length == 0 ? factory(parentKey) : null;
      }

    public static SQLIdentitySpecifierPKey factory(PKey parentKey)
      {
        // The constructor is private and this check rejects a null parent, so getParentPKey is
        // non-null in denotesObject and find.
        return parentKey == null ? null : new SQLIdentitySpecifierPKey(parentKey);
      }

    private SQLIdentitySpecifierPKey(PKey parentKey)
      {
        super(parentKey, ECLASS);
      }

    protected String getObjectType()
      {
        return "IDSPEC";
      }

    protected String[] getAttributes()
      {
        return NO_ATTRIBUTES;
      }

    public boolean denotesObject(EObject object)
      {
        if (!(object instanceof IdentitySpecifier))
          {
            return false;
          }
        return getParentPKey().denotesObject(object.eContainer());
      }

    public EObject find(Database database)
      {
        EObject object = getParentPKey().find(database);
        // The result is null if the parent resolves to null or to something other than a Column.
        // It is also null for a column that has no identity specifier.
        return object instanceof Column ? (EObject) ((Column)object).getIdentitySpecifier() : null;
      }
  public static String copyright() { return "Licensed Materials - Property of IBM 5724-L29 \ufffd Copyright IBM Corp. 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; } //$NON-NLS-1$ //$NON-NLS-2$
  }
