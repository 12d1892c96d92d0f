/*
 * Decides, for each compared DB2 LUW V9 change, whether it can stay an ALTER or whether the whole
 * table must be dropped and recreated. Each visit method gets the node and a CompareItemWrapper.
 * The wrapper holds the left (existing) and right (target) objects and their create, alter and
 * drop flags. The method looks up the parent column or table wrapper through the PKey. It then
 * either marks the column wrapper as alter and recreates dependent views and impacted objects, or
 * calls tableDropCreate on the table wrapper. A per-table alter counter is shared across column
 * visits and limits how many alters one table takes before it is rebuilt.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe.v9;

import com.ibm.dbtools.cme.sql.util.ViewDependencies;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2MaterializedQueryTable;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.DataPartitionMethod;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWColumn;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDataPartition;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDataPartitionKey;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPartitionElement;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPartitionExpression;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWStorageTable;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTable;
import com.ibm.dbtools.cme.changecmd.ForwardEngineeringOptions;
import com.ibm.dbtools.cme.changecmd.impact.ImpactedObjectAdapter;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwCmdOptModelVisitor;
import com.ibm.dbtools.common.compare.CompareItemWrapper;
import com.ibm.dbtools.sql.pkey.PKey;
import com.ibm.dbtools.sql.pkey.PKeyProvider;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.datatools.modelbase.sql.datatypes.ApproximateNumericDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.CharacterStringDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.DataType;
import org.eclipse.datatools.modelbase.sql.datatypes.DistinctUserDefinedType;
import org.eclipse.datatools.modelbase.sql.datatypes.FixedPrecisionDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.IntegerDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.PredefinedDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.PrimitiveType;
import org.eclipse.datatools.modelbase.sql.datatypes.StructuredUserDefinedType;
import org.eclipse.datatools.modelbase.sql.datatypes.XMLDataType;
import org.eclipse.datatools.modelbase.sql.routines.UserDefinedFunction;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.IdentitySpecifier;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.DerivedTable;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public class LuwCmdOptModelVisitorV9 extends LuwCmdOptModelVisitor {

    /**
     * Most column alters one table may take in visit(Column): once incrementAlters returns more
     * than this, e.g. 4, the table is rebuilt instead.
     */
    private static final int MAX_ALTERS = 3;

    public static String copyright() {
	    return "Licensed Materials - Property of Example Vendor 5724-X85 © Copyright Example Vendor 2005, 2010. " + //$NON-NLS-1$
	            "All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure " + //$NON-NLS-1$
	            "restricted by GSA ADP Schedule Contract with Example Vendor.";  //$NON-NLS-1$
	  }

    public LuwCmdOptModelVisitorV9(Database db, ForwardEngineeringOptions options) {
        super(db, options);
    }

    @Override
    public void visit(Column p_node, Object p_data) {
        // The parent PKey of the column leads to the owning table's wrapper, and every drop-create
        // decision below acts on that table wrapper.
        CompareItemWrapper wrapper = (CompareItemWrapper) p_data;
        Column left = (Column) wrapper.getLeft();
        Column right = (Column) wrapper.getRight();
        CompareItemWrapper tableWrapper = getWrapper(wrapper.pkey().getParentPKey());
        // Adding a NOT NULL column without a default forces a drop-create of the table,
        // except for a row change timestamp column, which is added with a plain Add Column
        if (wrapper.isCreate() && !p_node.isNullable() && p_node.getDefaultValue() == null) {
	    // Cleared only for a TIMESTAMP column flagged as row change timestamp; any other type
	    // keeps the rebuild and returns at once.
	    boolean bTableDropCreate = true;
	    DataType dt = right.getDataType();
        if (right instanceof LUWColumn && dt instanceof PredefinedDataType) {
            if (((PredefinedDataType)dt).getPrimitiveType() == PrimitiveType.TIMESTAMP_LITERAL && ((LUWColumn)right).isRowChangeTimestamp()){
    	       bTableDropCreate = false;
    	    }
        }
        if (bTableDropCreate){
            tableDropCreate(tableWrapper, false);
            return;
        }
    	}
        // The LUW checks need both sides as LUWColumn, so a pure create or drop, where one side is
        // null, skips them.
        if (left instanceof LUWColumn && right instanceof LUWColumn) {
            LUWColumn luwLeft = (LUWColumn) left;
            LUWColumn luwRight = (LUWColumn) right;
            DataType ltDatatype = null;
            DataType rtDatatype = null;
            if (left != null && right != null){
            	ltDatatype = left.getDataType();
            	rtDatatype = right.getDataType();
            }
            boolean isLOB = false;
        	// isLOB is set for character, national character and binary large object targets and
        	// feeds the inline length check below.
        	if (rtDatatype != null && rtDatatype instanceof PredefinedDataType){
            	PrimitiveType pType = ((PredefinedDataType)rtDatatype).getPrimitiveType();
	        	// large object types
	        	switch(pType.getValue()){
	        		case PrimitiveType.CHARACTER_LARGE_OBJECT:
	        		case PrimitiveType.NATIONAL_CHARACTER_LARGE_OBJECT:
	        		case PrimitiveType.BINARY_LARGE_OBJECT:
	        			isLOB = true;
	        			break;
	        	}
            }
            // A change to LOB compaction, LOB logging or the hidden attribute cannot be altered in
            // place, so the table is rebuilt and the visit stops.
            if (luwLeft.isLobCompacted() != luwRight.isLobCompacted() || luwLeft.isLobLogged() != luwRight.isLobLogged() || luwLeft.isHidden() != luwRight.isHidden()) {
                tableDropCreate(tableWrapper, false);
                return;
            } else if (ltDatatype != null && rtDatatype != null && !ltDatatype.eClass().equals(rtDatatype.eClass()) && (ltDatatype instanceof StructuredUserDefinedType || ltDatatype instanceof DistinctUserDefinedType || rtDatatype instanceof StructuredUserDefinedType || rtDatatype instanceof DistinctUserDefinedType)) {
                tableDropCreate(tableWrapper, false);
                return;
            } else if (ltDatatype != null && rtDatatype != null && ltDatatype.eClass().equals(rtDatatype.eClass()) && (rtDatatype instanceof XMLDataType || rtDatatype instanceof StructuredUserDefinedType || isLOB) && wrapper.isAlter() && !wrapper.isCreate() && !wrapper.isDrop() && (luwLeft.getInlineLength() > luwRight.getInlineLength())) {
                tableDropCreate(tableWrapper, false);
                return;
            }
            //if generate expression changed consider as alter.
            if (luwLeft != null && luwRight != null && luwLeft.getGenerateExpression() != luwRight.getGenerateExpression()){
            	 // Counts as changed when either side has no expression, or both have SQL text and
            	 // the texts differ.
            	 if ((luwRight.getGenerateExpression() == null || luwLeft.getGenerateExpression() == null ) || (luwLeft.getGenerateExpression() != null && luwRight.getGenerateExpression() != null && luwLeft.getGenerateExpression().getSQL() != null && luwRight.getGenerateExpression().getSQL() != null && !luwLeft.getGenerateExpression().getSQL().equals(luwRight.getGenerateExpression().getSQL())) ){
            		//if not create or drop then set to alter, else it is taken cared of by create and drop
            		 if (!wrapper.isCreate() && !wrapper.isDrop()){
            			 wrapper.setAlter(true);
            		 }
            	 }
            }
        }
        // A differing identity specifier is judged by isIdentityCausingDestructiveAlter, and only
        // a destructive one rebuilds; in that case the nullability and default checks below are
        // skipped.
        if (left != null && right != null && left.getIdentitySpecifier()!= right.getIdentitySpecifier()) {
            if (isIdentityCausingDestructiveAlter(left, right)) {
                tableDropCreate(tableWrapper, false);
                return;
            }
        } else if (left != null && right != null) {
            // With identity unchanged, a nullability or default change (defaults compared by
            // equalNull_Empty) keeps the table but drops and recreates the objects that depend on
            // it.
            if (left.isNullable() != right.isNullable()) {
                dropCreateDependentViewsAndImpactedObjects(tableWrapper);
            } else if (!equalNull_Empty(left.getDefaultValue(), right.getDefaultValue())) {
                dropCreateDependentViewsAndImpactedObjects(tableWrapper);
            }
        }
        // Columns whose existing table is a DerivedTable are never left marked as alter here.
        if (wrapper.isAlter() && (tableWrapper.getLeft() instanceof DerivedTable)) {
            wrapper.setAlter(false);
        }
        // Each remaining column alter bumps the table's shared counter, so the counter grows
        // across all columns of the same table.
        if (wrapper.isAlter() && MAX_ALTERS < tableWrapper.incrementAlters()) {
            tableDropCreate(tableWrapper, false);
        }
    }

    /**
     * Recreates any MQT that is dependent on the given table.
     * @param tableWrapper CompareItemWrapper for base table being referenced in MQT.
     */
    private void recreateMQTs(CompareItemWrapper tableWrapper) {
        // Scans two sources: the impacted-object adapter's dependents of the existing table, then
        // the nested dependencies recorded by getDependcies(). Each MQT found is marked for
        // explicit drop and create.
        PKeyProvider provider = getPKeyProvider();
        ImpactedObjectAdapter impactedAdapter = getImpactedObjectAdapter();
        for (EObject o : impactedAdapter.getImpactedObjects(tableWrapper.getLeft()) ) {
            if (o instanceof DB2MaterializedQueryTable) {
                DB2MaterializedQueryTable mqt = (DB2MaterializedQueryTable)o;
                final CompareItemWrapper ciw = getWrapper(provider.identify(mqt));
                if (ciw != null) {
                    // Both flags are OR-ed into one mask so the MQT is dropped and created again
                    // rather than altered.
                    ciw.addForced(CompareItemWrapper.FORCE_EXPLICIT_DROP | CompareItemWrapper.FORCE_EXPLICIT_CREATE);
                }
            }
        }
        if (tableWrapper.getLeft() instanceof Table) {
            ViewDependencies.Dependency dep = getDependcies().getDependcies((Table)tableWrapper.getLeft());
            if (dep != null) {
                Iterator iter = dep.getDependantObjects().iterator();
                while (iter.hasNext()) {
                    Object o = iter.next();
                    // Only nested Dependency entries are examined; other entries in the dependant
                    // list are passed over.
                    if (o instanceof ViewDependencies.Dependency) {
                        ViewDependencies.Dependency nestedDep = (ViewDependencies.Dependency) o;
                        Table table = nestedDep.getTable();
                        if (table instanceof DB2MaterializedQueryTable) {
                            DB2MaterializedQueryTable mqt = (DB2MaterializedQueryTable)table;
                            CompareItemWrapper ciw = getWrapper(provider.identify(mqt));
                            ciw.addForced(CompareItemWrapper.FORCE_EXPLICIT_DROP | CompareItemWrapper.FORCE_EXPLICIT_CREATE);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Recreates any user defined function (UDF) that is dependent on the given object.
     * @param tableWrapper CompareItemWrapper for base table being referenced by the function.
     */
    private void recreateFunctions(CompareItemWrapper tableWrapper) {
        // Only UDFs among the existing table's impacted objects are flagged; a function with no
        // wrapper in the compare is left alone.
        ImpactedObjectAdapter impactedAdapter = getImpactedObjectAdapter();
        for (EObject o : impactedAdapter.getImpactedObjects(tableWrapper.getLeft()) ) {
            if (o instanceof UserDefinedFunction) {
            	UserDefinedFunction function = (UserDefinedFunction)o;
                PKey functionPKey = getPKeyProvider().identify(function);
                final CompareItemWrapper ciw = getWrapper(functionPKey);
                if (ciw != null) {
                    ciw.addForced(CompareItemWrapper.FORCE_EXPLICIT_DROP | CompareItemWrapper.FORCE_EXPLICIT_CREATE);
                }
            }
        }
    }

    /**
     * Determines whether the data type can be altered without a drop-create.
     * Column must already be existing.
     */
    @Override
    public void visit(DataType p_node, Object p_data) {
        // The data type's parent is the column and the column's parent is the table; if the table
        // has no wrapper of its own, getOriginalTable supplies one from the column's parent key.
        CompareItemWrapper wrapper = (CompareItemWrapper) p_data;
        CompareItemWrapper colWrapper = getWrapper(wrapper.pkey().getParentPKey());
        // A dropped column needs no type decision.
        if (colWrapper.isDrop()) {
            return;
        }
        CompareItemWrapper tableWrapper = getWrapper(colWrapper.pkey().getParentPKey());
        if (tableWrapper == null) {
            tableWrapper = getOriginalTable(colWrapper.pkey().getParentPKey());
        }
        // Nothing is decided unless an existing Table owns the column.
        if (tableWrapper != null && tableWrapper.getLeft() instanceof Table) {

        // Falls back to the right side for a new column, so ident comes from whichever side
        // exists.
        Column column = (Column) colWrapper.getLeft();
        if (column == null) {
            column = (Column) colWrapper.getRight();
        }
        IdentitySpecifier ident = column.getIdentitySpecifier();
        // An altered type may stay an alter only on a non-identity column; on an identity column
        // any type change rebuilds (else branch).
        if (wrapper.isAlter()) {
            if (ident == null) {
                // Types that are not predefined take no action in this branch.
                if (p_node instanceof PredefinedDataType) {
                    PredefinedDataType type = (PredefinedDataType) p_node;
                    switch (type.getPrimitiveType().getValue()) {
                    case PrimitiveType.CHARACTER:
                    case PrimitiveType.CHARACTER_VARYING:
                    case PrimitiveType.NATIONAL_CHARACTER_VARYING:
                        CharacterStringDataType left = (CharacterStringDataType) wrapper.getLeft();
                        CharacterStringDataType right = (CharacterStringDataType) wrapper.getRight();
                        // LONG VARCHAR or LONG VARGRAPHIC on either side cannot be altered, so the
                        // column alter is cancelled and the table rebuilt.
                        if (LONG_VARCHAR.equals(right.getName()) || LONG_VARGRAPHIC.equals(right.getName()) || LONG_VARCHAR.equals (left.getName())|| LONG_VARGRAPHIC.equals(left.getName())) {
                            colWrapper.setAlter(false);
                            tableDropCreate(tableWrapper, false);
                        } else if ((right.getLength() > left.getLength() || isAllowedAlterOnDecreaseLength())
                                && 3 >= tableWrapper.incrementAlters()) {
                            // Reached when the length grows, or the options allow shrinking, and
                            // incrementAlters returns at most 3. Because && short-circuits, the
                            // counter is bumped only when the length test passes. E.g. VARCHAR(10)
                            // to VARCHAR(20) as the table's second alter stays an alter.
                            colWrapper.setAlter(true);
                            ArrayList<CompareItemWrapper> colWrapList = new ArrayList<CompareItemWrapper>();
                            colWrapList.add(colWrapper);
                            dropCreateDependentViewsAndImpactedObjects(tableWrapper,colWrapList);
                        }
                        else {
                            colWrapper.setAlter(false);
                            tableDropCreate(tableWrapper, false);
                        }
                        break;
                    case PrimitiveType.NUMERIC:
                    case PrimitiveType.DECIMAL:
                        FixedPrecisionDataType left2 = (FixedPrecisionDataType) wrapper.getLeft();
                        FixedPrecisionDataType right2 = (FixedPrecisionDataType) wrapper.getRight();
                        // Rebuilds when scale, precision or integer digits (precision minus scale)
                        // shrink, or when the counter passes 3. E.g. DECIMAL(10,2) to
                        // DECIMAL(12,2) grows integer digits from 8 to 10 and alters, while
                        // DECIMAL(10,2) to DECIMAL(10,4) cuts them from 8 to 6 and rebuilds.
                        // incrementAlters runs only when all three size tests are false.
                        if ((right2.getScale() < left2.getScale())
                                || (right2.getPrecision() < left2.getPrecision())
                                || (right2.getPrecision() - right2.getScale() < left2.getPrecision() - left2.getScale())
                                    || 3 < tableWrapper.incrementAlters()) {
                            colWrapper.setAlter(false);
                            tableDropCreate(tableWrapper, false);
                        } else {
                            colWrapper.setAlter(true);
                            ArrayList<CompareItemWrapper> colWrapList = new ArrayList<CompareItemWrapper>();
                            colWrapList.add(colWrapper);
                            dropCreateDependentViewsAndImpactedObjects(tableWrapper,colWrapList);
                        }
                        break;
                    // Other predefined types have no in-place alter rule and rebuild the table.
                    default:
                        colWrapper.setAlter(false);
                        tableDropCreate(tableWrapper, false);
                        break;
                    }
                }
            } else {
                colWrapper.setAlter(false);
                tableDropCreate(tableWrapper, false);
            }
        }
        else if (wrapper.isCreate() && !colWrapper.isCreate()) {
            if (ident == null) {
                changeColumnDataType(tableWrapper, colWrapper, wrapper, p_node);
            }
            else {
                colWrapper.setAlter(false);
                // Identity columns rebuild, passing the table's rename flag through to
                // tableDropCreate.
                tableDropCreate(tableWrapper, tableWrapper.isRename());
            }
        }
        }
    }

    /**
     * Changes the DataType of the Column on the incoming DataType information. The table must be already existing.
     * @param p_tableWrapper
     * @param p_colWrapper
     * @param p_dtWrapper
     */
    public void changeColumnDataType(CompareItemWrapper p_tableWrapper, CompareItemWrapper p_colWrapper, CompareItemWrapper p_dtWrapper, DataType p_node){
    	// Acts only when the column has a target, the table exists, is not being created, and its
    	// target is a Table; otherwise nothing is marked.
    	if(p_colWrapper.getRight() instanceof Column && p_tableWrapper != null && !p_tableWrapper.isCreate() && p_tableWrapper.getRight()instanceof Table){
    		// A dropped table or column, or a column being created, falls to the rebuild at the
    		// end.
    		if(!p_tableWrapper.isDrop() && !p_colWrapper.isDrop() && !p_colWrapper.isCreate()){
    		    if (p_node instanceof PredefinedDataType) {
	    			Column leftCol = (Column) p_colWrapper.getLeft();
	    			DataType left = leftCol.getDataType();
	    			DataType right = (DataType)p_dtWrapper.getRight();
	    			if(left instanceof CharacterStringDataType && right instanceof CharacterStringDataType){
	    				CharacterStringDataType leftDT = (CharacterStringDataType)left;
	    				CharacterStringDataType rightDT = (CharacterStringDataType)right;
	    				// Stays an alter when both names are CHAR, VARCHAR or VARCHAR2, the length
	    				// does not shrink (or shrinking is allowed), the table has at most 3
	    				// alters and the column is not in a RANGE partition key. CLOB to CLOB
	    				// alters regardless. Unlike visit(DataType), this reads getNumberOfAlters
	    				// without bumping it, and equal lengths pass.
	    				String leftName = left.getName();
	    				String rightName = right.getName();
		    			if((((rightDT.getLength() >= leftDT.getLength() || isAllowedAlterOnDecreaseLength()) &&
		    				3 >= p_tableWrapper.getNumberOfAlters() && (leftName.equals("CHAR") || leftName.equals("VARCHAR") || leftName.equals("VARCHAR2")) && (rightName.equals("CHAR") || rightName.equals("VARCHAR") || rightName.equals("VARCHAR2")))
		    				&& !isPartOfDataPartitioningKey((Table)p_tableWrapper.getRight(), (Column)p_colWrapper.getRight())) ||
		    				(leftName.equals("CLOB") && rightName.equals("CLOB"))){
		    				p_colWrapper.setAlter(true);
		    				ArrayList<CompareItemWrapper> colWrapList = new ArrayList<CompareItemWrapper>();
		    				colWrapList.add(p_colWrapper);
		    				dropCreateDependentViewsAndImpactedObjects(p_tableWrapper,colWrapList);
		    			} else{
		    				p_colWrapper.setAlter(false);
		    				tableDropCreate(p_tableWrapper, false);
		    			}
	    			} else if(left instanceof FixedPrecisionDataType && right instanceof FixedPrecisionDataType){
	        			FixedPrecisionDataType leftDT = (FixedPrecisionDataType)left;
	        			FixedPrecisionDataType rightDT = (FixedPrecisionDataType)right;
	        			// Uses the same precision and scale rules as visit(DataType), but the
	        			// alter count is only read, not incremented.
	        			if((rightDT.getScale() < leftDT.getScale()) || (rightDT.getPrecision() < leftDT.getPrecision()) || (rightDT.getPrecision() - rightDT.getScale() < leftDT.getPrecision() - leftDT.getScale()) || 3 < p_tableWrapper.getNumberOfAlters()){
		    				p_colWrapper.setAlter(false);
		    				tableDropCreate(p_tableWrapper, false);
	        			} else{
	        				p_colWrapper.setAlter(true);
	        				ArrayList<CompareItemWrapper> colWrapList = new ArrayList<CompareItemWrapper>();
	        				colWrapList.add(p_colWrapper);
	        				dropCreateDependentViewsAndImpactedObjects(p_tableWrapper, colWrapList);
	        			}
	    			} else if (left instanceof IntegerDataType && right instanceof IntegerDataType){
	    				// Only widening pairs stay alters: SMALLINT to INTEGER or BIGINT, and
	    				// INTEGER to BIGINT; any other pair, such as BIGINT to INTEGER, rebuilds.
	    				if (left.getName().equals("SMALLINT") && right.getName().equals("INTEGER")){
	        				p_colWrapper.setAlter(true);
	        				ArrayList<CompareItemWrapper> colWrapList = new ArrayList<CompareItemWrapper>();
	        				colWrapList.add(p_colWrapper);
	        				dropCreateDependentViewsAndImpactedObjects(p_tableWrapper, colWrapList);
	    				} else if (left.getName().equals("SMALLINT") && right.getName().equals("BIGINT")){
	    					p_colWrapper.setAlter(true);
	        				ArrayList<CompareItemWrapper> colWrapList = new ArrayList<CompareItemWrapper>();
	        				colWrapList.add(p_colWrapper);
	        				dropCreateDependentViewsAndImpactedObjects(p_tableWrapper, colWrapList);
	    				} else if (left.getName().equals("INTEGER") && right.getName().equals("BIGINT")){
	    					p_colWrapper.setAlter(true);
	        				ArrayList<CompareItemWrapper> colWrapList = new ArrayList<CompareItemWrapper>();
	        				colWrapList.add(p_colWrapper);
	        				dropCreateDependentViewsAndImpactedObjects(p_tableWrapper, colWrapList);
	    				} else {
	    					p_colWrapper.setAlter(false);
	    					tableDropCreate(p_tableWrapper, false);
	    				}
	    			} else if (left instanceof ApproximateNumericDataType && right instanceof ApproximateNumericDataType){
	    				// REAL or FLOAT to DOUBLE stays an alter; every other approximate numeric
	    				// change rebuilds.
	    				if (left.getName().equals("REAL") && right.getName().equals("DOUBLE")){
		    				p_colWrapper.setAlter(true);
		    				ArrayList<CompareItemWrapper> colWrapList = new ArrayList<CompareItemWrapper>();
		    				colWrapList.add(p_colWrapper);
		    				dropCreateDependentViewsAndImpactedObjects(p_tableWrapper, colWrapList);
	    				} else if (left.getName().equals("FLOAT") && right.getName().equals("DOUBLE")){
	    					p_colWrapper.setAlter(true);
	            			ArrayList<CompareItemWrapper> colWrapList = new ArrayList<CompareItemWrapper>();
	            			colWrapList.add(p_colWrapper);
	            			dropCreateDependentViewsAndImpactedObjects(p_tableWrapper, colWrapList);
	    				} else {
	    					p_colWrapper.setAlter(false);
	    					tableDropCreate(p_tableWrapper, false);
	    				}
	    			} else {
	    				// A change across type families, such as character to numeric, rebuilds
	    				// the table.
	    				p_colWrapper.setAlter(false);
	    				tableDropCreate(p_tableWrapper, false);
	    			}
	    		} else{
	    			p_colWrapper.setAlter(false);
	    			tableDropCreate(p_tableWrapper, false);
	    		}
    		} else{
    			p_colWrapper.setAlter(false);
    			tableDropCreate(p_tableWrapper, false);
    		}

    	}
    }

    /**
     * Check if the column is part of data partitioning.
     * @return true if the column is used by a partition expression of the table's data partition key
     */
    private boolean isPartOfDataPartitioningKey(Table p_table, Column p_column){
    	boolean found = false;
		// Precondition: the table must be an LUWStorageTable, or this cast throws.
		LUWDataPartitionKey dpKey = ((LUWStorageTable) p_table).getDataPartitionKey();
		// Only RANGE partitioning is checked; a null column, no key or another method gives false.
		if(p_column != null &&
				dpKey != null &&
				dpKey.getPartitionMethod().getValue() == DataPartitionMethod.RANGE){
			EList<LUWPartitionExpression> peList = dpKey.getPartitionExpressions();
			// Stops at the first expression whose column equals the given one.
			for(int i=0; !found && i < peList.size(); i++){
				if(peList.get(i).getColumn().equals(p_column))
					found = true;
			}
		}
		return found;
    }

    /**
     * Overrides the inherited handling with no action, so a partition expression change decides
     * nothing by itself.
     */
    @Override
    public void visit(LUWPartitionExpression p_node, Object p_data) {
    }

    @Override
    public void visit(LUWPartitionElement p_node, Object p_data) {
        CompareItemWrapper ciw = (CompareItemWrapper) p_data;
        // For an altered element, a partition missing on the target side makes it a drop, and one
        // missing on the existing side makes it a create. If both sides have a partition, the
        // table reached through the element's expression column is rebuilt.
        if (ciw.isAlter()) {
            LUWPartitionElement rPartElement = (LUWPartitionElement)ciw.getRight();
            LUWDataPartition rPart = rPartElement.getPartition();
            LUWPartitionElement lPartElement = (LUWPartitionElement)ciw.getLeft();
            LUWDataPartition lPart = lPartElement.getPartition();
            if(rPart == null) {
                ciw.setAlter(false);
                ciw.setDrop(true);
            }
            else if (lPart == null) {
                ciw.setAlter(false);
                ciw.setCreate(true);
            }
            else {
                PKey tablePKey = getPKeyProvider().identify(p_node.getLUWPartitionExpression().getColumn().getTable());
                tableDropCreate(getWrapper(tablePKey), false);
            }
        }
    }

    @Override
    public void visit(LUWDataPartition p_node, Object p_data) {
        CompareItemWrapper ciw = (CompareItemWrapper) p_data;
        // Altering or dropping a data partition rebuilds its table; a create stays a create.
        if (ciw.isAlter()) {
            PKey tablePKey = getPKeyProvider().identify(p_node.getTable());
            tableDropCreate(getWrapper(tablePKey), false);
        }
        else if (ciw.isCreate()) {
            ciw.setCreate(true);
        }
        else if (ciw.isDrop()) {
            PKey tablePKey = getPKeyProvider().identify(p_node.getTable());
            tableDropCreate(getWrapper(tablePKey), false);
        }
    }

    @Override
    public void visit(LUWTable p_node, Object p_data) {
        // Runs the inherited table handling first, with the extra true argument, before the
        // partitioning check.
        super.visit(p_node, p_data,true);
        CompareItemWrapper ciw = (CompareItemWrapper) p_data;
        // Going from no data partitions to some, or from some to none, rebuilds the table; a null
        // list and an empty list count the same.
        if (ciw.getLeft() != null && ciw.getRight() != null){
	        if ((((LUWTable)ciw.getLeft()).getDataPartitions() == null || ((LUWTable)ciw.getLeft()).getDataPartitions().size() == 0)
	                && (((LUWTable)ciw.getRight()).getDataPartitions() != null && ((LUWTable)ciw.getRight()).getDataPartitions().size() > 0)) {
	            tableDropCreate(ciw, false);
	        }
	        if ((((LUWTable)ciw.getRight()).getDataPartitions() == null || ((LUWTable)ciw.getRight()).getDataPartitions().size() == 0)
	                && (((LUWTable)ciw.getLeft()).getDataPartitions() != null && ((LUWTable)ciw.getLeft()).getDataPartitions().size() > 0)) {
	            tableDropCreate(ciw, false);
	        }
        }
    }
}
