/*
 * Checks that a federated object in a DB2 LUW model has a name that no other object of its kind
 * uses in the same database, ignoring case. validate dispatches on the target's type (wrapper,
 * server, federated procedure or nickname) to an overloaded findDuplicateName, which scans the
 * matching collection of that database and collects every other object with the same name into the
 * shared m_elements list. On a duplicate, those objects become the validation results, the first
 * is skipped for the rest of the run, and the failure status carries the target's name and its
 * database's name. Any exception raised during the check is printed and the target passes.
 */
package com.ibm.dbtools.cme.db2.luw.core.validation;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.FederatedProcedure;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabase;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWNickname;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWServer;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWWrapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.datatools.modelbase.sql.routines.Procedure;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.validation.AbstractModelConstraint;
import org.eclipse.emf.validation.IValidationContext;

public class ElementUniqueName extends AbstractModelConstraint {
    public static String copyright() {
        return "Licensed Materials - Property of Example Corp 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    }
    /**
     * Duplicates found by findDuplicateName; validate clears it first, so matches from a previous
     * target do not carry over to the next.
     */
    private List m_elements = new ArrayList();

    public IStatus validate(IValidationContext ctx) {
        // Reset
    	m_elements.clear();
        EObject target = ctx.getTarget();

        // The try covers the whole dispatch, so, for example, a nickname with a null schema ends
        // in a printed exception and a success status.
        try {
			if (target instanceof LUWWrapper) {
				LUWWrapper wrapper = (LUWWrapper) target;
				// findDuplicateName adds to m_elements before it returns true, so the iterator
				// below has at least one element and this branch returns a failure.
				if(findDuplicateName(wrapper)) {
					ctx.addResults(m_elements);
					final Iterator dupNamesItor = m_elements.iterator();
			        if(dupNamesItor.hasNext()) {
			        	// Skip current constraint for the first dup name
			            ctx.skipCurrentConstraintFor((EObject)dupNamesItor.next());
			            return ctx
			            .createFailureStatus(new Object[] { wrapper.getName(), wrapper.getLUWDatabase().getName() });
			        }
				}
			}
			else if (target instanceof LUWServer) {
				LUWServer server = (LUWServer) target;
				if(findDuplicateName(server)) {
					ctx.addResults(m_elements);
					final Iterator dupNamesItor = m_elements.iterator();
			        if(dupNamesItor.hasNext()) {
			        	// Skip current constraint for the first dup name
			            ctx.skipCurrentConstraintFor((EObject)dupNamesItor.next());
			            // getWrapper() is non-null here, because findDuplicateName returns false
			            // for a server without a wrapper.
			            return ctx
			            .createFailureStatus(new Object[] { server.getName(), server.getWrapper().getLUWDatabase().getName() });
			        }
				}
			}
			else if (target instanceof FederatedProcedure) {
				FederatedProcedure fedProc = (FederatedProcedure) target;
				if(findDuplicateName(fedProc)) {
					ctx.addResults(m_elements);
					final Iterator dupNamesItor = m_elements.iterator();
			        if(dupNamesItor.hasNext()) {
			        	// Skip current constraint for the first dup name
			            ctx.skipCurrentConstraintFor((EObject)dupNamesItor.next());
			            return ctx
			            .createFailureStatus(new Object[] { fedProc.getName(), fedProc.getSchema().getDatabase().getName() });
			        }
				}
			}
			else if (target instanceof LUWNickname) {
				LUWNickname nickname = (LUWNickname) target;
				if(findDuplicateName(nickname)) {
					ctx.addResults(m_elements);
					final Iterator dupNamesItor = m_elements.iterator();
			        if(dupNamesItor.hasNext()) {
			        	// Skip current constraint for the first dup name
			            ctx.skipCurrentConstraintFor((EObject)dupNamesItor.next());
			            return ctx
			            .createFailureStatus(new Object[] { nickname.getName(), nickname.getSchema().getDatabase().getName() });
			        }
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

        // Reached when no duplicate exists, when the target is of another type, or after a caught
        // exception.
        return ctx.createSuccessStatus();
    }

    private boolean findDuplicateName(LUWWrapper wrapper) {
    	boolean hasDup = false;
		String wrapperName = wrapper.getName();
		LUWDatabase db = wrapper.getLUWDatabase();
		
		if(db == null) return hasDup; // wrapper isn't part of a database - not relevant
		
		// A null name is never reported as a duplicate, even when other wrappers also have no
		// name.
		if(wrapperName != null)
		{
			// Search through all the wrappers in the database
			Iterator wrapperIt = db.getWrappers().iterator();

			while(wrapperIt.hasNext()) {
				LUWWrapper dbWrapper = (LUWWrapper)wrapperIt.next();
				String dbWrapperName = dbWrapper.getName();
				// The comparison ignores case, so wrappers named Wrap1 and WRAP1 clash; the target
				// itself is excluded by equals, and every clashing wrapper is collected, not just
				// the first.
				if(dbWrapperName!=null && dbWrapperName.equalsIgnoreCase(wrapperName)
						&& !dbWrapper.equals(wrapper)) {
					//duplicate wrapper name
					m_elements.add(dbWrapper);
					hasDup = true;
				}
			}
		}
		
		return hasDup;
    }

	private boolean findDuplicateName(LUWServer server) {
		boolean hasDup = false;
		String serverName = server.getName();
		// A server without a wrapper belongs to no database (RemoteServerWrapperConstraint reports it).
		LUWDatabase db = server.getWrapper() == null ? null : server.getWrapper().getLUWDatabase();
		
		if(db == null) return hasDup; // database doesn't exist i.e. server isn't part of a database - not relevant
		
		if(serverName != null)
		{
			// Search through all the servers in the database
			Iterator serverIt = db.getServers().iterator();

			while(serverIt.hasNext()) {
				LUWServer dbServer = (LUWServer)serverIt.next();
				String dbServerName = dbServer.getName();
				// Same rule as for wrappers: case-insensitive match, target excluded, all clashes
				// collected.
				if(dbServerName!=null && dbServerName.equalsIgnoreCase(serverName)
						&& !dbServer.equals(server)) {
					//duplicate server name
					m_elements.add(dbServer);
					hasDup = true;
				}
			}
		}
		
		return hasDup;
	}
	
	private boolean findDuplicateName(FederatedProcedure fedProc) {
		boolean hasDup = false;
		String procName = fedProc.getName();
		Database db = fedProc.getSchema().getDatabase();
		
		if(db == null) return hasDup; // schema isn't part of a database - not relevant
		
		if(procName != null)
		{
			// Search through all the procedures in the database
			Iterator schemaIt = db.getSchemas().iterator();

			// Procedures from every schema of the database are compared, so federated procedures
			// with the same name in two different schemas still count as duplicates.
			while(schemaIt.hasNext()) {
				Schema schema = (Schema)schemaIt.next();
				
				Iterator procIt = schema.getProcedures().iterator();
				while(procIt.hasNext()) {
					Procedure dbProc = (Procedure)procIt.next();
					// Ordinary procedures are ignored; only other federated procedures can clash.
					if(dbProc instanceof FederatedProcedure ) {
						String dbProcName = dbProc.getName();
						if(dbProcName!=null && dbProcName.equalsIgnoreCase(procName)
								&& !dbProc.equals(fedProc)) {
							//duplicate procedure name
							m_elements.add((FederatedProcedure)dbProc);
							hasDup = true;
						}
					}
				}
			}
		}
		
		return hasDup;
	}
	
	private boolean findDuplicateName(LUWNickname nickname) {
		boolean hasDup = false;
		String nnName = nickname.getName();
		// The cast requires the schema's database to be an LUWDatabase; any other database type
		// throws ClassCastException, which validate catches.
		LUWDatabase db = (LUWDatabase)nickname.getSchema().getDatabase();
		
		if(db == null) return hasDup; // database doesn't exist - not relevant
		
		if(nnName != null)
		{
			// Search through all the nicknames in the servers in the database
			Iterator serverIt = db.getServers().iterator();

			// Nicknames are collected through the database's servers, not its schemas, so equal
			// names under different servers or schemas still count as duplicates.
			while(serverIt.hasNext()) {
				LUWServer server = (LUWServer)serverIt.next();
				Iterator nnIt = server.getNicknames().iterator();
				while(nnIt.hasNext()) {
					LUWNickname dbNickname = (LUWNickname)nnIt.next();
					String dbNnName = dbNickname.getName();
					if(dbNnName!=null && dbNnName.equalsIgnoreCase(nnName)
							&& !dbNickname.equals(nickname)) {
						//duplicate nickname
						m_elements.add(dbNickname);
						hasDup = true;
					}
				}
			}
		}
		
		return hasDup;
	}
}
