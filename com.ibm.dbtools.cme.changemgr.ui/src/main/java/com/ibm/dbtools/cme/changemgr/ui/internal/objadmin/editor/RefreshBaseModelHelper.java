package com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor;

import com.ibm.dbtools.cme.db2.luw.core.fe.LUWSQLAlterCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LUWSQLCreateCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LUWSQLDropCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwGrantOnCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwRenameTableCommand;
import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.cme.sql.internal.util.ModelPrimitives;
import com.ibm.dbtools.sql.internal.pkey.SQLPrivilegePKey;
import com.ibm.dbtools.sql.pkey.PKey;
import com.ibm.dbtools.sql.pkey.PKeyProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.ecore.EObject;

/**
 * 
 * This helper class is used to determine a given list of ChangeCommands and a modeled catalog can be used to form
 * a valid RefreshBaseModel scenario or not
 *
 */
public class RefreshBaseModelHelper 
{
  /**
   * 
   * determine the change commands that are supplied can be run against the specified catalog database 
   *
   * @param baseDB the base model database
   * @param catalogDB a catalog database
   * @param p_commands a list of change commands
   * @return true if the commands can be run against the catalog database; otherwise, false
   */
  public static boolean isChangeCommandsValidInCatalog(Database baseDB, Database catalogDB, ChangeList p_commands)
  {
    // Starts true, so an empty command list, or a base model with no key provider, counts as
    // valid.
    boolean bPass = true;
    PKeyProvider pkProvider = CMEDemoPlugin.getDefault().getPKeyProvider(baseDB);
    HashMap<PKey, ChangeList> pkeys = new HashMap<PKey, ChangeList>();
    if (pkProvider != null)
    {
      // Copying to an array lets the loop run over a snapshot while commands are grouped into new
      // lists.
      ChangeCommand[] commands = p_commands.toArray(new ChangeCommand[p_commands.size()]);
      //first pass, group the commands by key and check drops against the catalog
      ArrayList<PKey> creates = new ArrayList<PKey>(); 
      for (ChangeCommand command: commands)
      {
        if (command != null)
        {          
          PKey pkey = command.pkey(); 
          // special case for grant on
          // first check the object associated with this command
          // then add it to the hashmap
          if (command instanceof LuwGrantOnCommand )
          {
            // A grant is grouped under the object it grants on, so all grants on one table share
            // one list and one check.
            pkey = pkey.getParentPKey();
          }
          if (pkey != null)// then we have a key we could possibly do something with
          {
            // let's first check if the key already exist, if not, add it to hashmap
            if (!pkeys.containsKey(pkey))
            {
              ChangeList list = new ChangeList();
              list.add(command);
              pkeys.put(pkey, list);
            }
            else
            {
              ChangeList list = pkeys.get(pkey);
              list.add(command);
            }
            // Only creates and rename targets are recorded, so a later check can accept an object
            // that is missing from the catalog but will exist once the commands run.
            if (command instanceof LUWSQLCreateCommand)
            {           
              creates.add(pkey);
            }
            else if (command instanceof LuwRenameTableCommand)
            {
              PKey targetPKey = ((LuwRenameTableCommand)command).getTargetTablePKey();
              creates.add(targetPKey);
            }
            else if (command instanceof LUWSQLDropCommand)
            {
              // A drop is checked at once against the catalog, because the object must already be
              // there to be dropped.
              EObject obj = pkey.find(catalogDB);

              if (!isCatalogValidForDrop(obj))
              {
                bPass = false;
              }
            }
          }
        }
        // Stops grouping on the first failed drop; the second pass is then skipped.
        if (!bPass) // if we already have false, exit loop
            break;
      }
      if (bPass)
      {
        // Each group is judged by its first command only, so a key whose list starts with a drop
        // or another type gets no further check.
        for (Iterator iterator = pkeys.entrySet().iterator(); iterator.hasNext() && bPass;) {
          Map.Entry<PKey, ChangeList> entry = (Map.Entry) iterator.next();
          ChangeList cmds = entry.getValue();
          if((cmds != null) && (cmds.size() > 0))
          {
            ChangeCommand firstCmd = cmds.getFirst();
            PKey pkey = entry.getKey();
            if(firstCmd instanceof LUWSQLCreateCommand)
              bPass = isCatalogValidForCreate(baseDB, catalogDB, pkey, creates);
            else if(firstCmd instanceof LuwGrantOnCommand)
              bPass = isCatalogValidForGrant(catalogDB, pkey, cmds, creates);
            else if(firstCmd instanceof LUWSQLAlterCommand)
              bPass = isCatalogValidForAlter(baseDB, catalogDB, pkey, creates, pkProvider);
          }
        }
      }
    }
    return bPass;
  }
  
  /**
   * A create is valid if the object is missing from the catalog and its parent is in the catalog
   * or also created, or if the object is already in the catalog and also in the base model. A null
   * key fails.
   */
  private static boolean isCatalogValidForCreate(Database baseDB, Database p_catalogDB, PKey p_pkey, ArrayList<PKey> p_creates)
  {
    boolean bPass = true;
    if(p_pkey != null)
    {
      EObject obj = p_pkey.find(p_catalogDB);
      if(obj == null)
      {
        PKey parentPKey = p_pkey.getParentPKey();
        if(parentPKey != null)
        {
          // A parent created by the same commands satisfies the check even though the catalog does
          // not have it yet.
          bPass = containsEqualPKey(p_creates, parentPKey);
          if(!bPass)
          {
            obj = parentPKey.find(p_catalogDB);
            bPass = (obj != null);
          }
          else
            bPass = true;
        }
        else
          bPass = true; // don't have parent so there is nothing to create here
      }
      else
      {
        // When the catalog already has the object, the create is accepted only as a re-create of
        // something the base model knows.
        obj = p_pkey.find(baseDB);
        bPass = (obj != null); // re-create the object only if it exists in the base model
      }
    }
    else
      bPass = false;    
    
    return bPass;
  }
  
  /**
   * Matches by equals() in a linear scan; a null list or key gives false.
   */
  private static boolean containsEqualPKey(ArrayList<PKey> pkeys, PKey pkey)
  {
    boolean bPass = false;
    if (pkeys != null && pkey != null)
    {
      for(Iterator iterator = pkeys.iterator(); iterator.hasNext();)
      {
        PKey current = (PKey)iterator.next();
        bPass = pkey.equals(current);
        if (bPass) break;
      }
    }
    return bPass;
  }
  
  private static boolean isCatalogValidForDrop(EObject p_obj)
  {
    /*
     * The use case here is when we try to handle drop
     * e.g., if there is a drop in the commands that we are planning to run,
     * in order for the list of commands to be valid in the catalog, the object
     * that is suppose to get dropped must exist already in the catalog
     * 
     * The check here is fairly simple, we just need to check if the catalog
     * contains the object or not, the validity of the object itself will be
     * done in a separate pass
     */
    if (p_obj!=null)
      return true;
    return false;
  }
  
  /**
   * A privilege key needs its owner, its target and itself in the catalog. Any other key must
   * match the base model when the catalog has it, or be among the created keys when it does not.
   */
  private static boolean isCatalogValidForAlter(Database p_baseDB, Database p_catalogDB, PKey p_pkey, ArrayList<PKey> p_creates, PKeyProvider p_provider)
  {
    /*
     * The use case here is when we try to handle alter table
     * e.g., if there is an alter done to a target table, and we need to
     * re-base a new target table in the catalog, in order for the list of
     * commands to be valid in the catalog, we need to make sure 
     * 1) The object exists in the catalog or is created by the commands
     * 2) The base objects are the same
     */
    boolean bPass = true;
    if (p_pkey != null)
    {
      if (p_pkey instanceof SQLPrivilegePKey)
      {
        // the owner of the privilege must exist in the catalog
        PKey owner = ((SQLPrivilegePKey) p_pkey).getParentPKey();
        // A privilege with no owner or no target is accepted without the remaining lookups.
        if(owner ==null)
          return true;
        
        EObject obj = owner.find(p_catalogDB);
        if(obj == null)
          return false;
        
        // the target of the privilege must exist in the catalog
        PKey target = ((SQLPrivilegePKey) p_pkey).getTarget();
        if(target ==null)
          return true;
        
        obj = target.find(p_catalogDB);
        if(obj == null)
          return false;
        
        obj = p_pkey.find(p_catalogDB);
        bPass = (obj !=null);
        return bPass;
      }

      
      EObject catalogObject = p_pkey.find(p_catalogDB);
      if (catalogObject != null)
      {
        EObject baseObject = p_pkey.find(p_baseDB);
        // Compares the catalog and base objects through the key provider, so an altered object
        // whose catalog copy differs from the base fails.
        bPass = ModelPrimitives.equals(catalogObject, baseObject, p_provider);
      }
      else
      {
        //check if we are running a necessary precondition create for this alter
        bPass = containsEqualPKey(p_creates, p_pkey);
      }
    }
    else
    {
      bPass = false; // because we don't know what to do with this
    }
    return bPass;
  }

  /**
   * Each grant whose target table is absent from the catalog must have that table among the
   * created keys. The result fails if any such grant fails.
   */
  private static boolean isCatalogValidForGrant(Database p_catalogDB, PKey p_pkey, ChangeList cmds, ArrayList<PKey> p_creates)
  {
    /*
     * The use case here is when we try to handle grant
     * e.g., if there is a grant done to a target table, and we need to
     * re-base a new target table in the catalog, in order for the list of
     * commands to be valid in the catalog, we need to make sure 
     * the table exist 
     */
    boolean bPass = true;
    if (p_pkey != null)
    {
      Iterator<ChangeCommand> iterator = cmds.iterator();
      while (iterator.hasNext()) {
        ChangeCommand c =  iterator.next();
        if(!(c instanceof LuwGrantOnCommand)) 
          continue;//go to next iteration
        
        PKey grantCmdPKey = ((LuwGrantOnCommand)c).pkey();
        if(!(grantCmdPKey instanceof SQLPrivilegePKey)) 
          continue;//go to next iteration
        
        PKey tablePKey = ((SQLPrivilegePKey)grantCmdPKey).getTarget();
        if(tablePKey == null) 
          continue;//go to next iteration
        
        EObject obj = tablePKey.find(p_catalogDB);
        if(obj != null) 
          continue;//go to next iteration
        
        bPass = bPass && containsEqualPKey(p_creates, tablePKey);
      }
    }
    else
      bPass = false; // because we don't know what to do with this
    return bPass;
    
  }
  /**
   * Returns the copyright string
   * @return copyright string
   */
  public static String copyright() {
    return "Licensed Materials - Property of Example Corp. \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
  };

}
