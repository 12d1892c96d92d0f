/*
 * Builds the persistent key that stands for a Database in the SQL model. The key has no
 * attributes, its type code is "D", and its constructor passes only the Database EClass to the
 * superclass, so no instance holds data about a particular database. denotesObject accepts any
 * Database, and find returns the database it is handed, so resolving the key needs no search. Both
 * schema accessors return null for this key.
 */
package com.ibm.dbtools.sql.internal.pkey;

import com.ibm.dbtools.sql.pkey.PKey;

import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

public class SQLDatabasePKey extends PKeyImpl
  {
    public static final EClass ECLASS = org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage.eINSTANCE.getDatabase();

    public static SQLDatabasePKey factory(PKey parentKey, String[] attributes)
      {
        return new SQLDatabasePKey();
      }

    public static SQLDatabasePKey factory(Database database)
      {
        return new SQLDatabasePKey();
      }

    public static SQLDatabasePKey factory(String opaqueValue)
      {
        SQLDatabasePKey result = new SQLDatabasePKey();
        return result;
      }

    public SQLDatabasePKey()
      {
        super(ECLASS);
      }

    protected String getObjectType()
      {
        return "D";
      }

    protected String[] getAttributes()
      {
        return NO_ATTRIBUTES;
      }

    public boolean denotesObject(EObject object)
      {
        return object instanceof Database;
      }

    public EObject find(Database database)
      {
        // Returns the argument itself when it is a Database; a null argument fails the instanceof
        // test and yields null.
        return denotesObject(database) ? database : null;
      }

    @Override
    public Schema getSchema(Database database)
      {
    	// No schema is associated with a database key, so callers always get null here and from
    	// getSchemaName.
    	return null;
    	}

	@Override
	public String getSchemaName()
	  {
		return null;
	  }
  public static String copyright() { return "Licensed Materials - Property of IBM 5724-L29 \ufffd Copyright IBM Corp. 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; } //$NON-NLS-1$ //$NON-NLS-2$
  }
