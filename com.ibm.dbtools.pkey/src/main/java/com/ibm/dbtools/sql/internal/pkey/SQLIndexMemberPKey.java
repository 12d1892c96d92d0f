/*
 * Builds keys for index members, which are identified by their zero-based position in the owning
 * index's members list instead of by name, under the type code "IDXMEMB". From a model object, the
 * position comes from indexOf on that list, and the parent is pkp.identify of the index. find
 * resolves the parent index and then picks the member at the stored position through the inherited
 * find(List). Any factory input that cannot give a parent or a position of zero or more returns
 * null.
 */
package com.ibm.dbtools.sql.internal.pkey;

import com.ibm.dbtools.sql.pkey.ChildOfOther;
import com.ibm.dbtools.sql.pkey.PKey;

import org.eclipse.datatools.modelbase.sql.constraints.Index;
import org.eclipse.datatools.modelbase.sql.constraints.IndexMember;
import org.eclipse.datatools.modelbase.sql.constraints.SQLConstraintsPackage;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

public class SQLIndexMemberPKey extends PositionalSQLPKey implements ChildOfOther
  {
    private static final EClass ECLASS = SQLConstraintsPackage.eINSTANCE.getIndexMember();

    public static SQLIndexMemberPKey factory(IndexMember indexMember)
      {
        if (indexMember == null)
          {
            return null;
          }
        EObject indexObject = indexMember.eContainer();
        // A member with no container, or whose container is not an Index, yields null.
        if (indexObject instanceof Index)
          {
            return factory((Index)indexObject, indexMember);
          }
        return null;
      }

    public static SQLIndexMemberPKey factory(PKey parentKey, String[] attributes)
      {
        try
          {
            // The single attribute is the position as decimal text. For example, "2" gives
            // position 2, while "x" throws NumberFormatException, which is caught and returns
            // null. A count other than one also gives null.
            return attributes.length == 1 ? factory(parentKey, Integer.parseInt(attributes[0])) : null;
          }
        catch (NumberFormatException nfe)
          {
            return null;
          }
      }

    private static SQLIndexMemberPKey factory(Index index, IndexMember indexMember)
      {
        EList members = index.getMembers();
        // indexOf returns -1 for a member not in the list; factory(PKey, int) then rejects the
        // negative position and returns null.
        int i = members.indexOf(indexMember);
        return factory(pkp.identify(index), i);
      }

    public static SQLIndexMemberPKey factory(PKey indexPKey, int position)
      {
        // Only a lower bound is checked here. A position past the end of the list is accepted when
        // the key is built.
        return indexPKey == null || position < 0 ? null : new SQLIndexMemberPKey(indexPKey, position);
      }

    private SQLIndexMemberPKey(PKey indexPKey, int position)
      {
        super(indexPKey, position, ECLASS);
      }

    protected String getObjectType()
      {
        return "IDXMEMB";
      }

    public EObject find(Database database)
      {
        // The parent key is expected to resolve to an Index or to null.
        Index index = (Index) getParentPKey().find(database);
        return index == null ? null : find(index.getMembers());
      }
  public static String copyright() { return "Licensed Materials - Property of IBM 5724-L29 \ufffd Copyright IBM Corp. 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; } //$NON-NLS-1$ //$NON-NLS-2$
  }
