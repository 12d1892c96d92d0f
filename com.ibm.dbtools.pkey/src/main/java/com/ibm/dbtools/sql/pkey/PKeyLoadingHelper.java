package com.ibm.dbtools.sql.pkey;

import com.ibm.datatools.core.strategy.ClientConfiguration;
import com.ibm.datatools.core.strategy.ClientStrategyResolver;
import com.ibm.datatools.core.strategy.ClientStrategyResolverException;

import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

/**
 * Do not use this class, as it is obsolete.
 *
 */
public class PKeyLoadingHelper
{
  /**
   * Shared configuration registered under the name "PKEY"; the getObjects parameter of the same
   * name shadows this field.
   */
  public final static ClientConfiguration clientConfiguration = new ClientConfiguration("PKEY");

  /**
   * Do not use this method.
   * Returns null if the strategy resolver fails.
   */
  public static List getObjects(EObject parent, EReference fkRef, ClientConfiguration clientConfiguration)
  {
    // Stays null when the resolver throws, so callers cannot tell a failure from a resolver that
    // itself returned null.
    List result = null;
    try
    { result = (ClientStrategyResolver.getInstance().getObjects(parent, fkRef, clientConfiguration));
    }
    catch (ClientStrategyResolverException x)
    { result = null;
    }
    // The caller must check for null before using the list.
    return result;
  }
}
