package com.ibm.dbtools.sql.internal.pkey;

import com.ibm.dbtools.sql.pkey.ChildOfOther;
import com.ibm.dbtools.sql.pkey.PKey;

import org.eclipse.datatools.modelbase.sql.expressions.QueryExpression;
import org.eclipse.datatools.modelbase.sql.expressions.SQLExpressionsPackage;
import org.eclipse.emf.ecore.EClass;

/**
 * A pkey for Queryexpressions. singleton on parent.
 */
public class SQLQueryExpressionPKey 
	extends NestedSQLPkey 
	implements ChildOfOther {

	public static String copyright(){ return "Licensed Materials - Property of Example Software 5724-L29 \ufffd Copyright Example Software 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Software."; }

	/**
	 * Gets the pkey for a given expression (the child of the parent)
	 * @param expression the expression for which a pkey should be formed
	 * @return the PKey for that expression, or null if that expression is not fetchable
	 */
	public static SQLQueryExpressionPKey factory(QueryExpression expression){
		// The parent is the pkey of the expression's container; a query expression is identified
		// by its parent alone.
		if (expression == null)
			return null;
		PKey parent = pkp.identify(s_containmentService.getContainer(expression));
		return parent !=  null
			? new SQLQueryExpressionPKey(parent)
			: null;
	}
	
	/**
	 * Required by the PKP, this binds PKeys to their PKey IDs. This type
	 * cannot be built from attributes.
	 * @param parent should be parent pkey
	 * @param attributes should be empty, due to lack of identifying attributes
	 * @return always null
	 */
	public static SQLQueryExpressionPKey factory(PKey parent, String[] attributes) {
		// With no identifying attributes, a key cannot be rebuilt from an attribute list.
		return null;
	}

	/**
	 * Create the pkey
	 * @param parentKey
	 */
	private SQLQueryExpressionPKey(PKey parentKey) {
		super(parentKey, ECLASS);
	}
	
	@Override
	protected String getObjectType() {
		return "QRYEXPR";
	}
	
	@Override
	protected String[] getAttributes() {
		// There is nothing to serialize beyond the parent key.
		return NO_ATTRIBUTES;
	}
	

	/** The eclass on which this pkey is defined. */
	private static final EClass ECLASS = SQLExpressionsPackage.eINSTANCE.getQueryExpression();
}
