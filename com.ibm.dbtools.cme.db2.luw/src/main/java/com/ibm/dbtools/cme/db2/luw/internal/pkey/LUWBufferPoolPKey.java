/*
 * Builds identity keys for buffer pools and finds them in a model again. Buffer pools hang
 * directly off the database, so each key has no parent and holds only a name. Every factory
 * reduces its input to that name and returns null for a null input. find looks the name up among
 * the buffer pools of an LUW database.
 */
package com.ibm.dbtools.cme.db2.luw.internal.pkey;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWBufferPool;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabase;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPackage;
import com.ibm.dbtools.sql.internal.pkey.NamedSQLPkey;
import com.ibm.dbtools.sql.pkey.ChildOfDatabase;
import com.ibm.dbtools.sql.pkey.PKey;

import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

public class LUWBufferPoolPKey extends NamedSQLPkey implements ChildOfDatabase {

  private static final EClass ECLASS = LUWPackage.eINSTANCE.getLUWBufferPool();

  public static LUWBufferPoolPKey factory(LUWBufferPool bufferPool) {
    return (bufferPool != null) ? LUWBufferPoolPKey.factory(bufferPool.getName()) : null;
  }

  public static LUWBufferPoolPKey factory(PKey parentKey, String[] attributes) {
    // Only the form with no parent key and exactly one attribute is accepted, and that attribute
    // is the pool name. For example, {"BP1"} with a null parent gives the same key as
    // factory("BP1"), while any parent key or any other array length gives null.
    return (parentKey == null && attributes.length == 1) ? LUWBufferPoolPKey.factory(attributes[0]) : null;
  }

  public static LUWBufferPoolPKey factory(PKey parentKey, String name) {
    return (name != null) ? new LUWBufferPoolPKey(name) : null;
  }

  public static LUWBufferPoolPKey factory(String name) {
    return (name != null) ? new LUWBufferPoolPKey(name) : null;
  }

  @Deprecated
  public LUWBufferPoolPKey(String name) {
    // The parent key is null because a buffer pool belongs to the database itself and not to a
    // schema or another object.
    super(null, name, ECLASS);
  }

  protected String getObjectType() {
    return "LUWBP"; //$NON-NLS-1$
  }

  @Override
  public EObject find(Database db) {
    // A database that is not an LUWDatabase gives null instead of failing on the cast.
    return (db instanceof LUWDatabase) ? findByNameHelper(((LUWDatabase) db).getBufferpools(), getName()) : null;
  }

  public static String copyright() {
    return "Licensed Materials - Property of Contoso 5724-L29 " + "\ufffd" //$NON-NLS-1$ //$NON-NLS-2$
        + " Copyright Contoso Corp. 2005, 2014. All Rights Reserved. " //$NON-NLS-1$
        + "US Government Users Restricted Rights - " // $NON-NLS-1$
        + "Use, duplication or disclosure restricted by GSA ADP " // $NON-NLS-1$
        + "Schedule Contract with Contoso Corp."; //$NON-NLS-1$
  }

}
