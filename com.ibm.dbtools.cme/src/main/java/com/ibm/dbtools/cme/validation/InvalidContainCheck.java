package com.ibm.dbtools.cme.validation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.datatools.modelbase.sql.datatypes.DataLinkDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.DataType;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.tables.BaseTable;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.validation.AbstractModelConstraint;
import org.eclipse.emf.validation.IValidationContext;

/**
 * Flags an error if a base table column has a DATALINK datatype
 * that is not supported by the target database.
 */
public class InvalidContainCheck extends AbstractModelConstraint
{
   // Elements found to be invalid
   private List m_elements = new ArrayList();
   /**
    * Method called when validating the constraint
    * 
    * @param ctx The context to validate
    * 
    * @return A status object describing validation results.
    */
   public IStatus validate( IValidationContext ctx )
   {
      // The element list is an instance field reused across calls and must be emptied first.
      m_elements.clear();

      // Obtain the target object
      final EObject target = ctx.getTarget();

      if (target instanceof Column)
      {
         if (incorrectColumnDatatype((Column) target))
         {
            ctx.addResults(m_elements);

            // Skip this constraint for the elements already reported by it
            final Iterator withNullColsItor = m_elements.iterator();

            while (withNullColsItor.hasNext())
            {
               ctx.skipCurrentConstraintFor((EObject) withNullColsItor.next());
            }
            // Columns of tables that are not BaseTable are still added to the results and skipped,
            // but the method returns success for them.
            final Table tbl = ((Column) target).getTable();
            if (tbl instanceof BaseTable)
			{
               // Gives "SCHEMA.TABLE.COLUMN", or "TABLE.COLUMN" without a schema.
               final String tblName = tbl.getSchema() != null ? tbl.getSchema().getName() + "." + tbl.getName() : tbl.getName();
               final String colName = tblName + "." + ((Column) target).getName();
               final String dtName = ((Column) target).getDataType().getName();

               return ctx.createFailureStatus(new Object[] { "Column", colName, "DataType", dtName });
            }
         }
      }
      return ctx.createSuccessStatus();
   }

   /**
    * Return whether the column has a DATALINK datatype that the
    * column's database does not support
    * 
    * @param col column to check
    */
   private boolean incorrectColumnDatatype( Column col )
   {
      final DataType dt = col.getDataType();
      if (dt instanceof DataLinkDataType)
      {
         // DATALINK is only accepted for DB2 UDB V8.2
         final Database db = col.getTable().getSchema().getDatabase();
         final String vendor = db.getVendor();
         final String version = db.getVersion();
         // The match is exact and case-sensitive on both vendor and version strings; any other
         // pair fails.
         if (vendor.equals("DB2 UDB") && version.equals("V8.2"))
         {
        	 return false;
         }
         else
         {
            return true;
         }
      }
      return false;
   }

public static String copyright() {
    return "Licensed Materials - Property of Acme Software 5724-X85 " +
           "© Copyright Acme Software 2005, 2010. All Rights Reserved. " +
           "US Government Users Restricted Rights - Use, duplication or disclosure " +
           "restricted by GSA ADP Schedule Contract with Acme Software.";
}

} // class InvalidContainCheck
