/*
 * Keys a value expression with no attributes of its own: it is identified only through the key of
 * the object that contains it. The containment service finds that container both when building a
 * key and when matching. Attribute arrays cannot rebuild such a key.
 */
package com.ibm.dbtools.sql.internal.pkey;

import com.ibm.dbtools.sql.pkey.ChildOfOther;
import com.ibm.dbtools.sql.pkey.PKey;

import org.eclipse.datatools.modelbase.sql.expressions.SQLExpressionsPackage;
import org.eclipse.datatools.modelbase.sql.expressions.ValueExpression;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

@SuppressWarnings("serial")
public class SQLValueExpressionPKey extends NestedSQLPkey implements ChildOfOther
{
  private static final EClass ECLASS = SQLExpressionsPackage.eINSTANCE.getValueExpression();

  public static SQLValueExpressionPKey factory(ValueExpression ve)
  { return ve != null ? factory(pkp.identify(s_containmentService.getContainer(ve))) : null;
  }

  /**
   * Always returns null whatever the attributes, so this key cannot be recreated from an attribute
   * array.
   */
  public static SQLValueExpressionPKey factory(PKey parentPkey, String[] isa)
  { return null;
  }

  /**
   * The parent key is not checked for null here.
   */
  public static SQLValueExpressionPKey factory(PKey parentPkey)
  { return new SQLValueExpressionPKey(parentPkey);
  }

  private SQLValueExpressionPKey(PKey parentPkey)
  {
    super(parentPkey, ECLASS);
  }

  // PKey interface

  protected String getObjectType()
  {
    return KEY_VALUEEXPRESSION;
  }

  protected String[] getAttributes()
  {
    // The key has no attributes, so it differs from others only by its type and its parent.
    return NO_ATTRIBUTES;
  }

  /**
   * An object that is not a ValueExpression is rejected at once. Otherwise the parent key decides
   * whether it denotes the expression's container.
   */
  public boolean denotesObject(EObject baseTableEObject)
  { return baseTableEObject instanceof ValueExpression
      ? getParentPKey().denotesObject(s_containmentService.getContainer(baseTableEObject))
      : false;
  }

  public static String copyright()
  {
    return "Licensed Materials - Property of IBM 5724-L29 \u00a9 Copyright IBM Corp. 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
  }
  
}
