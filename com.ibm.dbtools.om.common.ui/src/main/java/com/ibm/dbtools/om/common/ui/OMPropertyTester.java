/*
 * Answers the "isPasteValid" property for declarative enablement expressions. The receiver is
 * either a List holding exactly one element or a single object. An SQLObject is checked directly.
 * A connection profile is first resolved to its shared database through the ConnectionInfo managed
 * connection, and only while it is connected. performCheck then requires both that clipboard SQL
 * objects are enabled and that the registered extension points accept the object.
 */
package com.ibm.dbtools.om.common.ui;

import com.ibm.dbtools.om.common.ui.lib.ClipBoardManager;

import java.util.List;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.core.runtime.Assert;
import org.eclipse.datatools.connectivity.IConnection;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.IManagedConnection;
import org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

public class OMPropertyTester extends PropertyTester {

  public OMPropertyTester() {
    super();
  }

  /**
   * args and expectedValue are not read; the result depends only on the receiver and on clipboard
   * and extension state.
   */
  @Override
  public boolean test(Object receiver, String property, Object[] args,
      Object expectedValue) {
    
    if ("isPasteValid".equals(property))
    {
        boolean returnValue = false;
        
        // Only a one-element list is tested, so an empty or multi-element list yields false.
        if ( receiver instanceof List)
        {
            List fragments = (List)receiver;
            if (fragments.size() == 1 )
            {
                Object frag = fragments.get(0);
                if ( frag instanceof SQLObject )
                {
                        SQLObject sqlobj = (SQLObject)frag;
                        returnValue = performCheck(sqlobj);
                }
                else if ( frag instanceof IConnectionProfile )
                {
                    IConnectionProfile connProfile = (IConnectionProfile)frag ;
                    
                    // A profile that is not in the connected state cannot supply a live
                    // connection, so paste is refused before its managed connection is asked for.
                    if (connProfile.getConnectionState() != IConnectionProfile.CONNECTED_STATE) {
                        returnValue = false;
                    }
                    else
                    {
                      // The two literals join into the same ConnectionInfo class name that the
                      // non-list branch uses.
                      IManagedConnection managedConn =
                          connProfile.getManagedConnection(
                          "org.eclipse.datatools.connectivity." +
                          "sqm.core.connection.ConnectionInfo");

                      // Each missing link in the chain, profile to managed connection to
                      // connection, gives false rather than an exception.
                      if (managedConn == null) {
                      returnValue = false;
                      }
                      else
                      {
                         IConnection conn = managedConn.getConnection();
                         if (conn == null)
                         {
                             returnValue = false;
                         }
                         else
                         {
                             // The raw connection is cast to ConnectionInfo, and its shared
                             // database is the SQLObject the check runs against.
                             ConnectionInfo connInfo = (ConnectionInfo) conn.getRawConnection();
                             returnValue = performCheck(connInfo.getSharedDatabase());
                         }
                    }
                  }                    
                }
            }
         }
         else
         {
             // A receiver that is not a List goes through the same three cases as the single list
             // element above.
             if ( receiver instanceof SQLObject )
             {
                     SQLObject sqlobj = (SQLObject)receiver;
                     returnValue = performCheck(sqlobj);
             }
             else if ( receiver instanceof IConnectionProfile )
             {
                 IConnectionProfile connProfile = (IConnectionProfile)receiver ;
                 
                 if (connProfile.getConnectionState() != IConnectionProfile.CONNECTED_STATE) {
                     returnValue = false;
                 }
                 else
                 {
                   IManagedConnection managedConn =
                       connProfile.getManagedConnection(
                           "org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo");

                   if (managedConn == null) {
                   returnValue = false;
                   }
                   else
                   {
                      IConnection conn = managedConn.getConnection();
                      if (conn == null)
                      {
                          returnValue = false;
                      }
                      else
                      {
                          ConnectionInfo connInfo = (ConnectionInfo) conn.getRawConnection();
                          returnValue = performCheck(connInfo.getSharedDatabase());
                      }
                 }
               }                    
             }
         }
       return returnValue;
    }
    // Reached only for an unhandled property name; Eclipse's Assert.isTrue(false) throws
    // AssertionFailedException, so the return is not reached when it fires.
    Assert.isTrue(false);
    return false;
  }
  
  /**
   * A new ClipBoardManager is made on each call, so no state carries over between tests; both
   * conditions must hold for true.
   */
  private boolean performCheck(SQLObject sqlobj)
  {
      ClipBoardManager cbm = new ClipBoardManager();
      if ( cbm.isClipboardSQLObjectEnabled() )
      {
        if( cbm.checkWithExtensionPoints(sqlobj) ) 
        {
          return true;
        }
      }  
      return false;
  }
  
    public static String copyright() { return Copyright.IBM_COPYRIGHT; }
}
