package com.ibm.dbtools.cme.delta;

import com.ibm.dbtools.cme.changecmd.ForwardEngineeringOptions;
import com.ibm.dbtools.cme.util.RenameHelper;
import com.ibm.dbtools.sql.internal.pkey.SQLPrivilegePKey;
import com.ibm.dbtools.sql.pkey.PKey;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Visitor distributes selected objects to one of three sets (creates, alters, drops).
 * 
 */
public class DiffFindDifferenceHints implements DiffVisitor {
  
  /*
   * Each DiffVisitor needs a reference to the options.  The RenameHelper objects get accessed via the options.
   */
  ForwardEngineeringOptions m_options;
  
  //////////////////////////////////////////////////////////////////////////////
  // 
  // Member data
  //
  //////////////////////////////////////////////////////////////////////////////

  Set<PKey> m_creates = new LinkedHashSet<PKey>();
  /**
   * Linked sets keep visit order and drop duplicate keys.
   */
  Set<PKey> m_drops = new LinkedHashSet<PKey>();
  Set<PKey> m_alters = new LinkedHashSet<PKey>();
  
  
  public DiffFindDifferenceHints(ForwardEngineeringOptions p_options) {
      m_options = p_options;
  }

  public List getErrors() {
    return null;
  }

  // Pass the collected alter, create and drop hints to the ForwardEngineeringOptions object
  public void setHints(ForwardEngineeringOptions p_options) 
  {
      // The combined set is pre-sized; a key found in several sets appears once, at its first
      // position: alters, then creates, then drops.
      int size = getAlterHints().size() + getCreateHints().size() + getDropHints().size();
      Set<PKey> hints = new LinkedHashSet<PKey> (size);
      
      hints.addAll(getAlterHints());
      hints.addAll(getCreateHints());
      hints.addAll(getDropHints());
      
      p_options.setHints(hints);
  }
  

  /**
   * A create is recorded only when neither the key nor any ancestor is a rename target. For a
   * renamed object the create is turned into an alter, because applying the create would leave the
   * object with a null name.
   */
  private void handleAddCreate(PKey p_pkey) {
    // if neither the pkey nor one of its ancestors is in the RenameHelper
    // then add to creates set
    //
   RenameHelper renamer = m_options.getRenameHelper();
   // if the pkey is present as the target in the RenameHelper
   // then include this pkey in the m_alters list instead
   // of m_creates.  Note that we need to do this as applying
   // creates when renaming objects results in objects with null
   // names. 
   if(renamer.containsTarget(p_pkey))
   {
     addHint(m_alters, p_pkey);
     return;
   }

   PKey candidate = p_pkey;
   // Walks up to the root: a privilege key steps to the object it grants on, and any other key
   // steps to its parent. Reaching null means no ancestor was renamed.
   do
   {
      if (candidate == null)
      {
         // add to creates list
         addHint(m_creates, p_pkey);
         return;
      }
      if (candidate instanceof SQLPrivilegePKey)
      {
         SQLPrivilegePKey privilieged = (SQLPrivilegePKey) candidate;
         candidate= privilieged.getTarget();
      }
      else
      {
         candidate = candidate.getParentPKey();
      }
   }
   while (!renamer.containsTarget(candidate));
  }  
  /**
   * Mirrors handleAddCreate but checks rename sources, since a drop names the old object. A match
   * on the key itself or on any ancestor skips the drop.
   */
  private void handleAddDrop(PKey p_pkey) {
    // if neither the pkey nor one of its ancestors is in the RenameHelper
    // then add to drops set
    //
    RenameHelper renamer = m_options.getRenameHelper();
    // if amongst the source objects of the RH, then exit now
    if(renamer.containsSource(p_pkey))
      return;
    
    PKey candidate = p_pkey;
    do
    {
       if (candidate == null)
       {
          // add to drops list
          addHint(m_drops, p_pkey);
          return;
       }
       if (candidate instanceof SQLPrivilegePKey)
       {
          SQLPrivilegePKey privilieged = (SQLPrivilegePKey) candidate;
          candidate= privilieged.getTarget();
       }
       else
       {
          candidate = candidate.getParentPKey();
       }
    }
    while (!renamer.containsSource(candidate));
  }
  
  /**
   * Same ancestor walk as the create case, but the key itself is never checked directly. A renamed
   * object with its own alters is still recorded; only objects under a renamed ancestor are
   * skipped.
   */
  private void handleAlter(PKey p_pkey) {
    // if no ancestor of the pkey is in the RenameHelper
    // then add to alters set
    //
   RenameHelper renamer = m_options.getRenameHelper();

   PKey candidate = p_pkey;
   do
   {
      if (candidate == null)
      {
         // add to alters list
         addHint(m_alters, p_pkey);
         return;
      }
      if (candidate instanceof SQLPrivilegePKey)
      {
         SQLPrivilegePKey privilieged = (SQLPrivilegePKey) candidate;
         candidate= privilieged.getTarget();
      }
      else
      {
         candidate = candidate.getParentPKey();
      }
   }
   while (!renamer.containsTarget(candidate));
  }  
  
  private void addHint(Set<PKey> hints, PKey p_pkey) {
    hints.add(p_pkey);
  } 
    
  
  
  /*
   * Alter
   */
  public void visitAlter(DiffAlter diff) {
     // Diffs without a key are ignored in every visit method.
     if ((diff != null) 
            && (diff.getPkey() != null))
     {                  
        // add the pkey to the alters pile
         handleAlter(diff.getPkey());
     }
  }

  public void visitAlterAddReference(DiffAlterAddReference diff) {
    if ((diff != null) 
      && (diff.getPkey() != null))
    {
         // add the pkey to the alters pile
      handleAlter(diff.getPkey());
    }
  }

  public void visitAlterReference(DiffAlterReference diff) {
    if ((diff != null) 
      && (diff.getPkey() != null))
    {
         // add the pkey to the alters pile
      handleAlter(diff.getPkey());
    }
  }

  /*
   * Create
   */
  public void visitCreate(DiffCreate diff) {
    if ((diff != null) 
      && (diff.getPkey() != null))
    {
         // add the pkey to the creates pile
      handleAddCreate(diff.getPkey());
    }
  }

  /*
   * Drop
   */
  public void visitDrop(DiffDrop diff) {
    if ((diff != null) 
      && (diff.getPkey() != null))
    {
       // add the pkey to the drops pile
       handleAddDrop(diff.getPkey());
     }
  }
  
  /*
   * Numeric increase
   */
  public void visitNumericIncrease(DiffNumericIncrease diff) {
    if ((diff != null) 
          && (diff.getPkey() != null))
    {        
        // add the pkey to the alters pile
        handleAlter(diff.getPkey());
    }
  }
  
  /////////////////////////////////////////////////////////////////////////////
  //
  // Getters
  //
  /////////////////////////////////////////////////////////////////////////////
  
  public Set<PKey> getCreateHints() {
    return m_creates;
  }
  
  public Set<PKey> getAlterHints() {
    return m_alters;
  }
  
  /**
   * Returns live sets that later visits keep changing.
   */
  public Set<PKey> getDropHints() {
    return m_drops;
  }
 
  public String toString()
  {
    return ( "[#creates="
        + m_creates.size() 
        + "][#alters="
        + m_alters.size()
        + "][#drops="
        + m_drops.size()
        + "]"
    );
  }
  
  public static String copyright() {
    return "Licensed Materials - Property of Example 5724-X85 \ufffd Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
  }     
  

  
}
