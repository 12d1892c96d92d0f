/*
 * Answers Eclipse expression tests for the vendor and version properties of a SQL model object.
 * test climbs the object's containment chain to its Database, looks up that database's definition
 * and compares the definition's product or version string with the expected value. Any other
 * receiver type or property name answers false.
 */
package com.ibm.dbtools.common.property.testers;

import com.ibm.datatools.db2.zseries.catalog.ZSeriesCatalogDatabase;
import com.ibm.datatools.db2.zseries.util.ZSeriesUtil;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentService;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.internal.core.RDBCorePlugin;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.emf.ecore.EObject;

public class VendorPropertyTester extends PropertyTester {
	/**
	 * Tests a vendor or version property against an expected value.
	 * 
	 * @see org.eclipse.core.expressions.IPropertyTester#test(java.lang.Object, java.lang.String, java.lang.Object[], java.lang.Object)
	 */
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		// if the property is vendor or version...
		if(receiver instanceof SQLObject && (property.equals("vendor") || property.equals("version"))) //$NON-NLS-1$ //$NON-NLS-2$
		{
            Database database = getDatabase((EObject)receiver);
            DatabaseDefinition databaseDefinition = RDBCorePlugin.getDefault().getDatabaseDefinitionRegistry().getDefinition(database);
            if( databaseDefinition != null ) {
               String actualValue;
               if( property.equals("vendor")) //$NON-NLS-1$
                  actualValue = databaseDefinition.getProduct();
               else {
                  actualValue = databaseDefinition.getVersion();
                  // For a ZSeriesCatalogDatabase whose version ZSeriesUtil reports as 8, the
                  // definition's version is replaced, so an expression must name the V8
                  // (New-Function Mode) text to match it.
                  if( database instanceof ZSeriesCatalogDatabase ) {
                     float ver = ZSeriesUtil.getDatabaseVersion(database);
                     if (ver==8) {
                        actualValue="V8 (New-Function Mode)"; //$NON-NLS-1$
                     }
                  }
               }
               // This is an exact, case-sensitive String comparison, so an expected value of any
               // other type never matches.
               if( actualValue.equals(expectedValue) )
                  return true;
            }
		}
		return false;
	}
	/**
	 * Recurses upward through the containment service's parent links until it reaches a Database,
	 * and returns null once an object has no container.
	 */
	private Database getDatabase(EObject object){
        ContainmentService containmentService = RDBCorePlugin.getDefault().getContainmentService();
        if (object == null){
            return null;
        }else if (object instanceof Database){
            return (Database)object;
        }
        return getDatabase(containmentService.getContainer(object));
    }
}
