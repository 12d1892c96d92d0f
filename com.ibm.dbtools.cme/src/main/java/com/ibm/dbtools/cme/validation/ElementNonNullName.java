/*
 * Fails when a column, view, table, index, trigger, schema, sequence or routine has a null or
 * zero-length name. validate picks the first matching type in its if-else chain and calls the
 * matching isNameEmpty overload. That overload runs performCheck and records the element in the
 * shared m_elements field. validate then reports the recorded elements, with a one-word type label
 * as the only message argument. Any other target type leaves failure false and passes.
 */
package com.ibm.dbtools.cme.validation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.datatools.modelbase.sql.constraints.Index;
import org.eclipse.datatools.modelbase.sql.constraints.TableConstraint;
import org.eclipse.datatools.modelbase.sql.routines.Routine;
import org.eclipse.datatools.modelbase.sql.routines.RoutineResultTable;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.schema.Sequence;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.datatools.modelbase.sql.tables.Trigger;
import org.eclipse.datatools.modelbase.sql.tables.ViewTable;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.validation.AbstractModelConstraint;
import org.eclipse.emf.validation.IValidationContext;

/**
 * The Non-null Name constraint
 * We check to make sure an object belonging to a model (definition) has the specified name property
 */

public class ElementNonNullName extends AbstractModelConstraint
{
   // Elements found to have an empty name
   private final List<EObject> m_elements = new ArrayList<EObject>();

   public IStatus validate( IValidationContext ctx )
   {
      // The list is an instance field that outlives a call, so without clearing it an element
      // flagged for an earlier target would be reported again with this one.
      m_elements.clear();

      // Obtain the target object
      final EObject target = ctx.getTarget();
      boolean failure = false;
      // Stays null unless a check fails, and it is only read on the failure path.
      Object[] msg = null;
      if ((target instanceof Column))
      {
         failure = isNameEmpty((Column) target);
         if (failure)
         {
        	 msg = new Object[]{"Column"};
         }

      }
      else if ((target instanceof ViewTable))
      {
          // ViewTable is tested before Table because a view is also a Table; in the reverse order,
          // a nameless view would be labelled Table.
          failure = isNameEmpty((ViewTable) target);
          if (failure)
          {
         	 msg = new Object[]{"View"};
          }
      }
      else if ((target instanceof Table))
      {
    	 // A RoutineResultTable is also a Table but is left unchecked here, so such a target
    	 // passes whatever its name.
    	 if (!(target instanceof RoutineResultTable)){
	         failure = isNameEmpty((Table) target);
	         if (failure)
	         {
	        	 msg = new Object[]{"Table"};
	         }
    	 }
      }
      else if (target instanceof Index)
      {
         failure = this.isNameEmpty((Index) target);
         if (failure)
         {
        	 msg = new Object[]{"Index"};
         }
      }
      else if (target instanceof Trigger)
      {
         failure = this.isNameEmpty((Trigger) target);
         if (failure)
         {
        	 msg = new Object[]{"Trigger"};
         }
      }
      else if (target instanceof Schema)
      {
         failure = this.isNameEmpty((Schema) target);
         if (failure)
         {
	    	 msg = new Object[]{"Schema"};
         }
      }
      else if (target instanceof Sequence)
      {
         failure = this.isNameEmpty((Sequence) target);
          if (failure)
          {
        	  msg = new Object[]{"Sequence"};
          }
      }
      else if (target instanceof Routine )
      {
    	  failure = this.isNameEmpty((Routine) target);
          if (failure)
          {
        	  msg = new Object[]{"Routine"};
          }
    	  
      }
      // At most one element was recorded, the target itself, since each branch calls one overload
      // and each overload adds only the object it checked.
      if (failure)
      {
         ctx.addResults(m_elements);

         // Skip this constraint for the elements already reported by it
         final Iterator<EObject> i = m_elements.iterator();
         while (i.hasNext())
         {
            // Marks the reported element so this constraint is not evaluated on it again in the
            // same validation run.
            ctx.skipCurrentConstraintFor(i.next());
         }

         return ctx.createFailureStatus(msg);
      }

      return ctx.createSuccessStatus();
   }

   /**
    * Treats null and the empty string as missing; a name of only spaces, such as " ", has length 1
    * and counts as present.
    */
   private boolean performCheck(String s)
   {
      if (s == null || s.length() == 0)
      {
         return true;
      }
      else
      {
         return false;
      }
   }

   /**
    * Each overload reads the object's name. When the name is missing, it appends the object to
    * m_elements before returning true, and that result drives validate's failure flag.
    */
   private boolean isNameEmpty(Routine obj)
   {
      final boolean returnValue = performCheck(obj.getName());
      if (returnValue)
      {
         m_elements.add(obj);
      }

      return returnValue;
   }


   private boolean isNameEmpty(Schema obj)
   {
      final boolean returnValue = performCheck(obj.getName());
      if (returnValue)
      {
         m_elements.add(obj);
      }

      return returnValue;
   }

   private boolean isNameEmpty(Sequence obj)
   {
      final boolean returnValue = performCheck(obj.getName());
      if (returnValue)
      {
         m_elements.add(obj);
      }

      return returnValue;
   }

   private boolean isNameEmpty(Column obj)
   {
      final boolean returnValue = performCheck(obj.getName());
      if (returnValue)
      {
         m_elements.add(obj);
      }

      return returnValue;
   }

   private boolean isNameEmpty(Table obj)
   {
         final boolean returnValue = performCheck(obj.getName());
         if (returnValue)
         {
            m_elements.add(obj);
         }
         return returnValue;
      
   }

   private boolean isNameEmpty(TableConstraint obj)
   {
      final boolean returnValue = performCheck(obj.getName());
      if (returnValue)
      {
         m_elements.add(obj);
      }

      return returnValue;
   }

   /**
    * Package-private, unlike the earlier overloads, but it records the object on failure in the
    * same way.
    */
   boolean isNameEmpty(Index obj)
   {
      final boolean returnValue = performCheck(obj.getName());
      if (returnValue)
      {
         m_elements.add(obj);
      }

      return returnValue;
   }

   boolean isNameEmpty(Trigger obj)
   {
      final boolean returnValue = performCheck(obj.getName());
      if (returnValue)
      {
         m_elements.add(obj);
      }

      return returnValue;
   }

  
   
   /**
    * Returns a constant notice string; validate does not use it.
    */
   public static String copyright() {
        return "Licensed Materials - Property of Acme Software 5724-X85 " +
               "© Copyright Acme Software 2005, 2010. All Rights Reserved. " +
               "US Government Users Restricted Rights - Use, duplication or disclosure " +
               "restricted by GSA ADP Schedule Contract with Acme Software.";
    }
} // class ElementNonNullName
