/*
 * Reports a table with more than one clustered index. When the target is an index, every clustered
 * index of its owning table is collected. If two or more are found, all of them become the
 * failure's result objects and are skipped for the rest of the validation run, so one table yields
 * a single failure rather than one per index. Any other target passes.
 */
package com.ibm.dbtools.cme.validation;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.datatools.modelbase.sql.constraints.Index;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.validation.AbstractModelConstraint;
import org.eclipse.emf.validation.IValidationContext;

public class ClusterConstraintColumnCheck extends AbstractModelConstraint {

  @SuppressWarnings("unchecked")
  public IStatus validate(IValidationContext ctx) {
    
    // Raw local list, so it starts empty on every call and carries nothing between targets.
    List m_elements = new ArrayList();
    
    // Obtain the target object
    EObject target = ctx.getTarget();
    	
	// Only indexes are checked: collect all clustered indexes of the index's table
	if(target instanceof Index){
		Index index = (Index) target;
		Table table = index.getTable();
		EList indexList = table.getIndex();
		if(indexList != null){
			Index keycol;
			// Walks from the last index to the first. With indexes A (clustered), B and C
			// (clustered), the list becomes C, A with size 2, which fails.
			for(int loop = (indexList.size()-1);loop >= 0;loop--){
				keycol = (Index) indexList.get(loop);
				if(keycol.isClustered()){
					m_elements.add(keycol);
				}
			}
			
			// More than one clustered index found.
			
			if(m_elements.size() > 1){
				ctx.addResults(m_elements);
				
				for(int loop = (m_elements.size()-1);loop >= 0;loop--){
					ctx.skipCurrentConstraintFor((EObject) m_elements.get(loop));
				}
				
				StringBuffer constName = new StringBuffer();
				if(table.getSchema() != null){
					constName.append(table.getSchema().getName());
					constName.append(".");
				}
				constName.append(table.getName());

				// The message arguments are an empty string, the table name prefixed by its schema
				// name and a dot when a schema is set, then CLUSTER and INDEX.
				return ctx.createFailureStatus(new Object[] {new String(""),constName.toString() , "CLUSTER", "INDEX"});
				
			}
		}
	}
    
    return ctx.createSuccessStatus();
  }
  
  public static String copyright() {
	  return "Licensed Materials - Property of Acme Software 5724-X85 " + "© Copyright Acme Software 2005, 2010. All Rights Reserved. " + "US Government Users Restricted Rights - Use, duplication or disclosure " + "restricted by GSA ADP Schedule Contract with Acme Software.";
  }
  

}
