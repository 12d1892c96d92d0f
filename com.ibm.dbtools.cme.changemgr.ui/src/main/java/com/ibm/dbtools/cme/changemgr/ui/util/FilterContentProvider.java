/*
 * Supplies a flat, sorted list of choices from a database model to a viewer, with the kind of
 * object chosen by the type code given to the constructor. For index, trigger and constraint types
 * it lists every table of every schema, ordered by schema name then table name. For wrapper and
 * server types it lists the wrappers, or every server of every wrapper, of a DB2 LUW database,
 * ordered by name. Any other type lists the schemas by name. No element has children, and parents
 * come from the containment service.
 */
package com.ibm.dbtools.cme.changemgr.ui.util;

import com.ibm.datatools.core.DataToolsPlugin;
import com.ibm.dbtools.cme.util.DataBaseObjectType;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabase;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWServer;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentService;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * The FilterContentProvider supplies the schemas, tables, wrappers or
 * servers of a database.
 *
 * It determines the parent by using the ContainmentService, and takes 
 * the object-type of the concept to define the children it is to return.
 */
class FilterContentProvider implements ITreeContentProvider 
{
    public static String copyright() { return "Licensed Materials - Property of Northwind Data Corp. 5724-X85 \u00a9 Copyright Northwind Data Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Data Corp."; } //$NON-NLS-1$
	
	/**
	 * Shared by all instances and used only to answer getParent.
	 */
	private static ContainmentService containmentService = DataToolsPlugin.getDefault().getContainmentService();
	protected int objectType;
	
	public FilterContentProvider(int objType) {objectType = objType;}
	
	/**
	 * The list is flat: with no children and hasChildren false, the viewer never expands an
	 * element.
	 */
	public Object[] getChildren(Object parentElement)  { return null;}
	/**
	 * The element must be an EObject, or the cast throws.
	 */
	public Object getParent(Object element)            { return containmentService.getContainer((EObject)element);}
	public boolean hasChildren(Object element)         { return false; }
	
	/**
	 * The input must be a Database; for wrapper and server types it must also be an LUWDatabase.
	 */
	public Object[] getElements(Object inputElement) 
	{
        ArrayList<SQLObject> children;
    	
        EList<Schema> schemas = ((Database)inputElement).getSchemas();
    
    	// object types whose choices are tables
    	if ( (objectType == DataBaseObjectType.INDEX)      ||
    			(objectType == DataBaseObjectType.TRIGGER)       ||
    			(objectType == DataBaseObjectType.CONSTRAINT) )
    	{
    		ArrayList<Table> tabChildren = new ArrayList<Table>();

    		for ( Iterator<Schema> schemaIter = schemas.iterator(); schemaIter.hasNext(); )
    		{
    			Schema schema = schemaIter.next();
    			
    			// All tables (user and cat) are added to the list
    			EList<Table> tables = schema.getTables();
    				
    			for ( Iterator<Table> tabIter = tables.iterator(); tabIter.hasNext(); )
    			{
    				Table table = tabIter.next();
   					tabChildren.add(table);
    			}
    		}
    		
            // Sorting is case-insensitive on the schema name joined to the table name with no
            // separator, so schema "A" with table "BC" and schema "AB" with table "C" both give
            // "ABC" and compare equal.
            Collections.sort(tabChildren, new Comparator<Table>()
                    {
                        public int compare(Table t1, Table t2)
                        {
                            // Each table must have a schema, or this comparison throws.
                            String fullNameOfT1 = t1.getSchema().getName()+t1.getName();
                            String fullNameOfT2 = t2.getSchema().getName()+t2.getName();
                            return fullNameOfT1.compareToIgnoreCase(fullNameOfT2);
                        }
                               
                    });

    		return tabChildren.toArray();
    	}
    	// object types whose choices are wrappers or servers
    	else if ( objectType == DataBaseObjectType.WRAPPER || objectType == DataBaseObjectType.SERVER )
    	{
    		children = new ArrayList<SQLObject>();
    		EList<LUWWrapper> wrappers = ((LUWDatabase)inputElement).getWrappers();
    		EList<LUWServer> servers = null;
    		
    		if ( objectType == DataBaseObjectType.SERVER )
    		{
    			// A database with no wrappers yields an empty array for the server type.
    			if (wrappers != null && wrappers.size() > 0)
    			{
    				for (LUWWrapper wrapper : wrappers)
    				{
    					servers = wrapper.getServers();
    					// Servers of all wrappers are merged into one list, so servers under
    					// different wrappers are sorted together.
    					children.addAll(servers);
    				}
    			}
    		}
    		else
    		{
    			children.addAll(wrappers);
    		}
    		
   		    // Wrappers and servers are ordered by name only, ignoring case.
   		    Collections.sort(children, new Comparator<SQLObject>()
                {
                    public int compare(SQLObject o1, SQLObject o2)
                    {
                        return o1.getName().compareToIgnoreCase(o2.getName());
                    }
                           
                });

    		return children.toArray();    		
    	}
    	else
    	{
    		ArrayList<Schema> schemaChildren = new ArrayList<Schema>(schemas.size());

    		// show all schemas
    		for (int i = schemas.size()-1; i >= 0; i--)
    			schemaChildren.add(schemas.get(i));
    		
    		Collections.sort(schemaChildren, new Comparator<Schema>()
                {
                    public int compare(Schema s1, Schema s2)
                    {
                        return s1.getName().compareToIgnoreCase(s2.getName());
                    }
                           
                });

    		return schemaChildren.toArray();    		
    	}
	}

	/**
	 * No state depends on the viewer or its input, so both callbacks do nothing.
	 */
	public void dispose() {}	
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}
	
};
