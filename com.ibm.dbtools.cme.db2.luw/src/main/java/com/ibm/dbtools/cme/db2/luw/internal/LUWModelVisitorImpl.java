/*
 * Routes any EMF model object to the typed visit overload that matches its metaclass, so
 * subclasses can handle LUW, DB2 and generic SQL model nodes without testing types themselves. A
 * call to visit(EObject) reads the node's EClass and looks for a cached handler in a static
 * identity map that every instance shares. On a miss, createVisitor walks an ordered chain of
 * exact and supertype tests and builds a small adapter that casts the node and calls the matching
 * overload; the adapter is then cached. Typed overloads throw UnsupportedOperationException unless
 * a subclass overrides them, and ViewTable and Sequence have to be implemented. Null nodes and
 * nodes whose class matches no test go to visitDefault, which does nothing.
 */
package com.ibm.dbtools.cme.db2.luw.internal;

import org.eclipse.datatools.enablement.ibm.db2.model.DB2Alias;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2IdentitySpecifier;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Index;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Mask;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Method;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2ModelPackage;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2MultidimensionalIndex;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Package;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Period;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Permission;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Procedure;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Schema;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Trigger;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2UserDefinedFunction;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2XMLSchema;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.FederatedProcedure;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWBufferPool;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWBufferPoolSizeException;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWCursorDataType;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDataPartition;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDataPartitionKey;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabase;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabaseContainer;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabasePartition;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWGlobalVariable;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWMaterializedQueryTable;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWModule;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWModuleArrayDataType;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWModuleCondition;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWModuleCursorDataType;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWModuleDistinctType;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWModuleFunction;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWModuleGlobalVariable;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWModuleProcedure;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWModuleRowDataType;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWModuleType;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWNickname;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWOption;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPackage;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPartitionElement;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPartitionExpression;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPartitionGroup;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPartitionKey;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWServer;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWStorageGroup;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTable;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTableSpace;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWUserMapping;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWWrapper;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.PLSQLPackage;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.RemoteDataSet;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.RemoteServer;
import com.ibm.dbtools.cme.db2.luw.LUWModelVisitor;

import java.util.IdentityHashMap;
import java.util.Map;

import org.eclipse.datatools.modelbase.sql.accesscontrol.AuthorizationIdentifier;
import org.eclipse.datatools.modelbase.sql.accesscontrol.Privilege;
import org.eclipse.datatools.modelbase.sql.accesscontrol.RoleAuthorization;
import org.eclipse.datatools.modelbase.sql.accesscontrol.SQLAccessControlPackage;
import org.eclipse.datatools.modelbase.sql.constraints.CheckConstraint;
import org.eclipse.datatools.modelbase.sql.constraints.ForeignKey;
import org.eclipse.datatools.modelbase.sql.constraints.IndexMember;
import org.eclipse.datatools.modelbase.sql.constraints.PrimaryKey;
import org.eclipse.datatools.modelbase.sql.constraints.SQLConstraintsPackage;
import org.eclipse.datatools.modelbase.sql.constraints.UniqueConstraint;
import org.eclipse.datatools.modelbase.sql.datatypes.AttributeDefinition;
import org.eclipse.datatools.modelbase.sql.datatypes.DataType;
import org.eclipse.datatools.modelbase.sql.datatypes.DistinctUserDefinedType;
import org.eclipse.datatools.modelbase.sql.datatypes.SQLDataTypesPackage;
import org.eclipse.datatools.modelbase.sql.datatypes.StructuredUserDefinedType;
import org.eclipse.datatools.modelbase.sql.expressions.QueryExpression;
import org.eclipse.datatools.modelbase.sql.expressions.SQLExpressionsPackage;
import org.eclipse.datatools.modelbase.sql.expressions.SearchCondition;
import org.eclipse.datatools.modelbase.sql.expressions.ValueExpression;
import org.eclipse.datatools.modelbase.sql.routines.Method;
import org.eclipse.datatools.modelbase.sql.routines.Parameter;
import org.eclipse.datatools.modelbase.sql.routines.RoutineResultTable;
import org.eclipse.datatools.modelbase.sql.routines.SQLRoutinesPackage;
import org.eclipse.datatools.modelbase.sql.routines.Source;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;
import org.eclipse.datatools.modelbase.sql.schema.Dependency;
import org.eclipse.datatools.modelbase.sql.schema.Sequence;
import org.eclipse.datatools.modelbase.sql.statements.SQLStatement;
import org.eclipse.datatools.modelbase.sql.statements.SQLStatementsPackage;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.SQLTablesPackage;
import org.eclipse.datatools.modelbase.sql.tables.ViewTable;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

/**
 *
 * This class supports the Visitor pattern for traversal of the LUW model and related models
 * 
 */
public abstract class LUWModelVisitorImpl implements LUWModelVisitor {
    
    /**
     * Returns the copyright information
     * @return the copyright
     */
    public static String copyright() {
        return "Licensed Materials - Property of Sample Vendor 5724-L29 \u00a9 " + //$NON-NLS-1$
        "Copyright Sample Vendor Ltd. 2005, 2014. All Rights Reserved. " + //$NON-NLS-1$
        "US Government Users Restricted Rights - Use, duplication or " + //$NON-NLS-1$
        "disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd."; //$NON-NLS-1$
    }
    
    
    // Dispatch implementation.
    private interface CallVisitor {
        /**
         * Each implementation casts node to one model type and calls that type's overload on the
         * visitor argument, so the overload is chosen once per metaclass rather than re-tested on
         * every visit. Implementations hold no visitor state because the visitor arrives as a
         * parameter, and that lets one cached instance serve every visitor object.
         */
        public void visitNode(LUWModelVisitorImpl visitor, EObject node, Object data);
    }

    /**
     * Shared fallback handler, used when the node is null and for every metaclass that no test in
     * createVisitor matches. It forwards to visitDefault, whose empty body makes such nodes pass
     * silently unless a subclass overrides visitDefault.
     */
    private static CallVisitor defaultVisitor =  new CallVisitor() {
        public void visitNode(LUWModelVisitorImpl visitor, EObject node, Object data) {
            visitor.visitDefault(node, data);
        }
    };
        
    /**
     * The cache is static, so all instances and subclasses fill and read the same map. It is keyed
     * by object identity, which works because each EClass is a single object held by its EPackage,
     * so equal metaclasses are the same reference. Entries are added on first sight of a metaclass
     * and never removed, including entries that hold defaultVisitor.
     */
    static private Map<EClass, CallVisitor> dispatchMap = new IdentityHashMap<EClass, CallVisitor>();
        
    /**
     * Entry point for dispatch. For example, the first LUWTable node misses the map, createVisitor
     * walks the chain to the exact LUWTable test and the adapter is stored; every later LUWTable
     * node then takes the adapter straight from the map and runs visit(LUWTable, Object).
     */
    public void visit(EObject node, Object data) {
        CallVisitor visitor = defaultVisitor;
        // A null node has no eClass() to read, so it skips lookup and caching, keeps
        // defaultVisitor, and reaches visitDefault with node equal to null.
        if (node != null) {
            EClass metaclass = node.eClass();
            visitor = dispatchMap.get(metaclass);
            // The result of createVisitor is stored even when it is defaultVisitor. Unmatched
            // metaclasses are therefore tested against the chain only once, and the next lookup
            // finds a non-null entry.
            if ( visitor == null ) {
                visitor = createVisitor(metaclass);
                dispatchMap.put(metaclass, visitor);
            }
        }
        // Passing this, not a fresh object, makes the adapter's call land on the overrides of the
        // concrete subclass doing the visit, and the caller's data object travels unchanged to the
        // typed handler.
        visitor.visitNode(this, node, data); // Use CallVisitor to dispatch.
    }
    
    /**
     * Tests run top to bottom and the first true test wins, so order decides where a metaclass
     * goes. An == test matches only that exact metaclass, so its subclasses fall through to later
     * tests. An isSuperTypeOf test matches the metaclass itself and every subclass. When nothing
     * matches, defaultVisitor is returned, and visit(EObject) caches it like any other result.
     */
    private static CallVisitor createVisitor(EClass metaclass) {
        // Exact identity test against the LUWDatabase metaclass from the package singleton; a
        // metaclass that only extends LUWDatabase fails here and goes on down the chain.
        if (metaclass == LUWPackage.eINSTANCE
                .getLUWDatabase()) {
            return new CallVisitor() {
                public void visitNode(LUWModelVisitorImpl visitor, EObject node, Object data) {
                    // The cast holds because the node's EClass is exactly LUWDatabase. Overload
                    // choice is made at compile time from the cast type, and virtual dispatch then
                    // runs the subclass override, if there is one.
                    visitor.visit((LUWDatabase)node, data);
                }
            };
        }else if (metaclass == DB2ModelPackage.eINSTANCE
                .getDB2Schema()) {
            return new CallVisitor() {
                public void visitNode(LUWModelVisitorImpl visitor, EObject node, Object data) {
                    visitor.visit((DB2Schema)node, data);
                }
            };
        } else if (SQLTablesPackage.eINSTANCE
                .getViewTable().isSuperTypeOf(metaclass)) {
            return new CallVisitor() {
                public void visitNode(LUWModelVisitorImpl visitor, EObject node, Object data) {
                    visitor.visit((ViewTable)node, data);
                }
            };
        } else if (metaclass == LUWPackage.eINSTANCE
                .getLUWTable()) {
            return new CallVisitor() {
                public void visitNode(LUWModelVisitorImpl visitor, EObject node, Object data) {
                    visitor.visit((LUWTable)node, data);
                }
            };
        } else if (metaclass == DB2ModelPackage.eINSTANCE
                .getDB2Trigger()) {
            // Trigger nodes whose EClass is exactly DB2Trigger land here; other trigger
            // metaclasses fall through.
            return new CallVisitor() {
                public void visitNode(LUWModelVisitorImpl visitor, EObject node, Object data) {
                    visitor.visit((DB2Trigger)node, data);
                }
            };
        } else if (metaclass == DB2ModelPackage.eINSTANCE
                .getDB2Index()) {
            return new CallVisitor() {
                public void visitNode(LUWModelVisitorImpl visitor, EObject node, Object data) {
                    visitor.visit((DB2Index)node, data);
                }
            };
        } else if (metaclass == LUWPackage.eINSTANCE
                .getLUWIndex()) {
            return new CallVisitor() {
                public void visitNode(LUWModelVisitorImpl visitor, EObject node, Object data) {
                    visitor.visit((DB2Index)node, data);
                }
            };
        } else if (metaclass == DB2ModelPackage.eINSTANCE
                .getDB2MultidimensionalIndex()) {
            return new CallVisitor() {
                public void visitNode(LUWModelVisitorImpl visitor, EObject node, Object data) {
                    visitor.visit((DB2MultidimensionalIndex)node, data);
                }
            };
        } else if (metaclass == DB2ModelPackage.eINSTANCE
                .getDB2Procedure()) {
            return new CallVisitor() {
                public void visitNode(LUWModelVisitorImpl visitor, EObject node, Object data) {
                    visitor.visit((DB2Procedure)node, data);
                }
            };
        } else if (metaclass == DB2ModelPackage.eINSTANCE
                .getDB2UserDefinedFunction()) {
            return new CallVisitor() {
                public void visitNode(LUWModelVisitorImpl visitor, EObject node, Object data) {
                    visitor.visit((DB2UserDefinedFunction)node, data);
                }
            };
        } else if (metaclass == DB2ModelPackage.eINSTANCE
                .getDB2Method()) {
            return new CallVisitor() {
                public void visitNode(LUWModelVisitorImpl visitor, EObject node, Object data) {
                    visitor.visit((DB2Method)node, data);
                }
            };
        } else if (metaclass == SQLSchemaPackage.eINSTANCE
                .getSequence()) {
            return new CallVisitor() {
                public void visitNode(LUWModelVisitorImpl visitor, EObject node, Object data) {
                    visitor.visit((Sequence)node, data);
                }
            };
        } else if (metaclass == DB2ModelPackage.eINSTANCE
                .getDB2Alias()) {
            return new CallVisitor() {
            public void visitNode(LUWModelVisitorImpl visitor, EObject node, Object data) {
                visitor.visit((DB2Alias)node, data);
            }
        };
        } else if (metaclass == LUWPackage.eINSTANCE
                .getLUWMaterializedQueryTable()) {
            return new CallVisitor() {
                public void visitNode(LUWModelVisitorImpl visitor, EObject node, Object data) {
                    visitor.visit((LUWMaterializedQueryTable)node, data);
                }
            };
        } else if (metaclass == DB2ModelPackage.eINSTANCE
                .getDB2IdentitySpecifier()) {
            return new CallVisitor() {
                public void visitNode(LUWModelVisitorImpl visitor, EObject node, Object data) {
                    visitor.visit((DB2IdentitySpecifier)node, data);
                }
            };
        } else if (SQLRoutinesPackage.eINSTANCE
                .getParameter().isSuperTypeOf(metaclass)) {
            return new CallVisitor() {
                public void visitNode(LUWModelVisitorImpl visitor, EObject node, Object data) {
                    visitor.visit((Parameter)node, data);
                }
            };
        } else if (metaclass == LUWPackage.eINSTANCE
                .getLUWStorageGroup()) {
            return new CallVisitor() {
            public void visitNode(LUWModelVisitorImpl visitor, EObject node, Object data) {
                visitor.visit((LUWStorageGroup)node, data);
            }
        };
        } else if (metaclass == LUWPackage.eINSTANCE
                .getLUWPartitionGroup()) {
            return new CallVisitor() {
            public void visitNode(LUWModelVisitorImpl visitor, EObject node, Object data) {
                visitor.visit((LUWPartitionGroup)node, data);
            }
        };
        } else if (metaclass == LUWPackage.eINSTANCE
                .getLUWTableSpace()) {
            return new CallVisitor() {
                public void visitNode(LUWModelVisitorImpl visitor, EObject node, Object data) {
                    visitor.visit((LUWTableSpace)node, data);
                }
            };
        } else if (metaclass == LUWPackage.eINSTANCE
                .getLUWDatabaseContainer()) {
            return new CallVisitor() {
                public void visitNode(LUWModelVisitorImpl visitor, EObject node, Object data) {
                    visitor.visit((LUWDatabaseContainer)node, data);
                }
            };
        } else if (metaclass == LUWPackage.eINSTANCE
                .getLUWPartitionKey()) {
            return new CallVisitor() {
                public void visitNode(LUWModelVisitorImpl visitor, EObject node, Object data) {
                    visitor.visit((LUWPartitionKey)node, data);
                }
            };
        } else if (metaclass == LUWPackage.eINSTANCE
                .getLUWDataPartitionKey()) {
            return new CallVisitor() {
                public void visitNode(LUWModelVisitorImpl visitor, EObject node, Object data) {
                    visitor.visit((LUWDataPartitionKey)node, data);
                }
            };
        } else if (metaclass == LUWPackage.eINSTANCE
                .getLUWPartitionExpression()) {
            return new CallVisitor() {
                public void visitNode(LUWModelVisitorImpl visitor, EObject node, Object data) {
                    visitor.visit((LUWPartitionExpression)node, data);
                }
            };
        } else if (metaclass == LUWPackage.eINSTANCE
                .getLUWPartitionElement()) {
            return new CallVisitor() {
                public void visitNode(LUWModelVisitorImpl visitor, EObject node, Object data) {
                    visitor.visit((LUWPartitionElement)node, data);
                }
            };
        } else if (metaclass == LUWPackage.eINSTANCE
                .getLUWDataPartition()) {
            return new CallVisitor() {
                public void visitNode(LUWModelVisitorImpl visitor, EObject node, Object data) {
                    visitor.visit((LUWDataPartition)node, data);
                }
            };
        } else if (metaclass == LUWPackage.eINSTANCE
                .getLUWDatabasePartition()) {
            return new CallVisitor() {
                public void visitNode(LUWModelVisitorImpl visitor, EObject node, Object data) {
                    visitor.visit((LUWDatabasePartition)node, data);
                }
            };
        } else if (metaclass == LUWPackage.eINSTANCE
                .getLUWBufferPool()) {
            return new CallVisitor() {
                public void visitNode(LUWModelVisitorImpl visitor, EObject node, Object data) {
                    visitor.visit((LUWBufferPool)node, data);
                }
            };
        } else if (metaclass == LUWPackage.eINSTANCE
                .getLUWBufferPoolSizeException()) {
            return new CallVisitor() {
                public void visitNode(LUWModelVisitorImpl visitor, EObject node, Object data) {
                    visitor.visit((LUWBufferPoolSizeException)node, data);
                }
            };
        } else if (SQLTablesPackage.eINSTANCE
                .getColumn().isSuperTypeOf(metaclass)) {
            return new CallVisitor() {
                public void visitNode(LUWModelVisitorImpl visitor, EObject node, Object data) {
                    visitor.visit((Column)node, data);
                }
            };
        } else if (metaclass == SQLConstraintsPackage.eINSTANCE
                .getUniqueConstraint()) {
            return new CallVisitor() {
                public void visitNode(LUWModelVisitorImpl visitor, EObject node, Object data) {
                    visitor.visit((UniqueConstraint)node, data);
                }
            };
        } else if (metaclass == SQLConstraintsPackage.eINSTANCE
                .getCheckConstraint()) {
            return new CallVisitor() {
                public void visitNode(LUWModelVisitorImpl visitor, EObject node, Object data) {
                    visitor.visit((CheckConstraint)node, data);
                }
            };
        } else if (metaclass == SQLConstraintsPackage.eINSTANCE
                .getPrimaryKey()) {
            return new CallVisitor() {
                public void visitNode(LUWModelVisitorImpl visitor, EObject node, Object data) {
                    visitor.visit((PrimaryKey)node, data);
                }
            };
        } else if (metaclass == SQLConstraintsPackage.eINSTANCE
                .getForeignKey()) {
            return new CallVisitor() {
                public void visitNode(LUWModelVisitorImpl visitor, EObject node, Object data) {
                    visitor.visit((ForeignKey)node, data);
                }
            };
        } else if (SQLSchemaPackage.eINSTANCE
                .getIdentitySpecifier().isSuperTypeOf(metaclass)) {
            return new CallVisitor() {
                public void visitNode(LUWModelVisitorImpl visitor, EObject node, Object data) {
                    visitor.visit((DB2IdentitySpecifier)node, data);
                }
            };
        } else if (LUWPackage.eINSTANCE
                .getLUWModuleCursorDataType().isSuperTypeOf(metaclass)) {
            return new CallVisitor() {
                public void visitNode(LUWModelVisitorImpl visitor, EObject node, Object data) {
                    visitor.visit((LUWModuleCursorDataType)node, data);
                }
            };
        } else if (LUWPackage.eINSTANCE
                .getLUWCursorDataType().isSuperTypeOf(metaclass)) {
            return new CallVisitor() {
                public void visitNode(LUWModelVisitorImpl visitor, EObject node, Object data) {
                    visitor.visit((LUWCursorDataType)node, data);
                }
            };
        } else if (SQLDataTypesPackage.eINSTANCE
                .getStructuredUserDefinedType().isSuperTypeOf(metaclass)) {
            return new CallVisitor() {
                public void visitNode(LUWModelVisitorImpl visitor, EObject node, Object data) {
                    visitor.visit((StructuredUserDefinedType)node, data);
                }
            };
        } else if (LUWPackage.eINSTANCE
                .getLUWModuleDistinctType().isSuperTypeOf(metaclass)) {
            return new CallVisitor() {
                public void visitNode(LUWModelVisitorImpl visitor, EObject node, Object data) {
                    visitor.visit((LUWModuleDistinctType)node, data);
                }
            };
        } else if (metaclass == SQLDataTypesPackage.eINSTANCE
                .getDistinctUserDefinedType()) {
            return new CallVisitor() {
                public void visitNode(LUWModelVisitorImpl visitor, EObject node, Object data) {
                    visitor.visit((DistinctUserDefinedType)node, data);
                }
            };
        } else if (LUWPackage.eINSTANCE
                .getLUWModuleArrayDataType().isSuperTypeOf(metaclass)) {
            return new CallVisitor() {
                public void visitNode(LUWModelVisitorImpl visitor, EObject node, Object data) {
                    visitor.visit((LUWModuleArrayDataType)node, data);
                }
            };
        } else if (LUWPackage.eINSTANCE
                .getLUWModuleRowDataType().isSuperTypeOf(metaclass)) {
            return new CallVisitor() {
                public void visitNode(LUWModelVisitorImpl visitor, EObject node, Object data) {
                    visitor.visit((LUWModuleRowDataType)node, data);
                }
            };
        } else if (LUWPackage.eINSTANCE
                .getLUWModuleCursorDataType().isSuperTypeOf(metaclass)) {
            return new CallVisitor() {
                public void visitNode(LUWModelVisitorImpl visitor, EObject node, Object data) {
                    visitor.visit((LUWModuleCursorDataType)node, data);
                }
            };
        } else if (SQLDataTypesPackage.eINSTANCE
                .getDataType().isSuperTypeOf(metaclass)) {
            return new CallVisitor() {
                public void visitNode(LUWModelVisitorImpl visitor, EObject node, Object data) {
                    visitor.visit((DataType)node, data);
                }
            };
        } else if (SQLConstraintsPackage.eINSTANCE
                .getIndexMember().isSuperTypeOf(metaclass)) {
            return new CallVisitor() {
                public void visitNode(LUWModelVisitorImpl visitor, EObject node, Object data) {
                    visitor.visit((IndexMember)node, data);
                }
            };
        } else if (SQLRoutinesPackage.eINSTANCE
                .getRoutineResultTable().isSuperTypeOf(metaclass)) {
            return new CallVisitor() {
            public void visitNode(LUWModelVisitorImpl visitor, EObject node, Object data) {
                visitor.visit((RoutineResultTable)node, data);
            }
        };
        } else if (SQLExpressionsPackage.eINSTANCE
                .getSearchCondition().isSuperTypeOf(metaclass)) {
            return new CallVisitor() {
                public void visitNode(LUWModelVisitorImpl visitor, EObject node, Object data) {
                    visitor.visit((SearchCondition)node, data);
                }
            };
        } else if (SQLExpressionsPackage.eINSTANCE
                .getQueryExpression().isSuperTypeOf(metaclass)) {
            return new CallVisitor() {
                public void visitNode(LUWModelVisitorImpl visitor, EObject node, Object data) {
                    visitor.visit((QueryExpression)node, data);
                }
            };
        } else if (SQLExpressionsPackage.eINSTANCE
                .getValueExpression().isSuperTypeOf(metaclass)) {
            return new CallVisitor() {
                public void visitNode(LUWModelVisitorImpl visitor, EObject node, Object data) {
                    visitor.visit((ValueExpression)node, data);
                }
            };
        } else if (SQLRoutinesPackage.eINSTANCE
                .getSource().isSuperTypeOf(metaclass)) {
            return new CallVisitor() {
                public void visitNode(LUWModelVisitorImpl visitor, EObject node, Object data) {
                    visitor.visit((Source)node, data);
                }
            };
        } else if (SQLDataTypesPackage.eINSTANCE
                .getAttributeDefinition().isSuperTypeOf(metaclass)) {
            return new CallVisitor() {
                public void visitNode(LUWModelVisitorImpl visitor, EObject node, Object data) {
                    visitor.visit((AttributeDefinition)node, data);
                }
            };
        } else if (SQLRoutinesPackage.eINSTANCE
                .getMethod().isSuperTypeOf(metaclass)) {
            return new CallVisitor() {
                public void visitNode(LUWModelVisitorImpl visitor, EObject node, Object data) {
                    visitor.visit((Method)node, data);
                }
            };
        } else if (SQLStatementsPackage.eINSTANCE
                .getSQLStatement().isSuperTypeOf(metaclass)) {
            return new CallVisitor() {
                public void visitNode(LUWModelVisitorImpl visitor, EObject node, Object data) {
                    visitor.visit((SQLStatement)node, data);
                }
            };
        } else if (SQLAccessControlPackage.eINSTANCE
                .getPrivilege().isSuperTypeOf(metaclass)) {
            return new CallVisitor() {
                public void visitNode(LUWModelVisitorImpl visitor, EObject node, Object data) {
                    visitor.visit((Privilege)node, data);
                }
            };
        } else if (SQLAccessControlPackage.eINSTANCE
                .getAuthorizationIdentifier().isSuperTypeOf(metaclass)) {
            return new CallVisitor() {
                public void visitNode(LUWModelVisitorImpl visitor, EObject node, Object data) {
                    visitor.visit((AuthorizationIdentifier)node, data);
                }
            };
        } else if (SQLAccessControlPackage.eINSTANCE
                .getRoleAuthorization().isSuperTypeOf(metaclass)) {
            return new CallVisitor() {
                public void visitNode(LUWModelVisitorImpl visitor, EObject node, Object data) {
                    visitor.visit((RoleAuthorization)node, data);
                }
            };
        } else if (DB2ModelPackage.eINSTANCE
                .getDB2Package().isSuperTypeOf(metaclass)) {
            return new CallVisitor() {
                public void visitNode(LUWModelVisitorImpl visitor, EObject node, Object data) {
                    visitor.visit((DB2Package)node, data);
                }
            };
        }
        else if (LUWPackage.eINSTANCE.getLUWWrapper().isSuperTypeOf(metaclass)) {
            return new CallVisitor() {
                public void visitNode(LUWModelVisitorImpl visitor, EObject node, Object data) {
                    visitor.visit((LUWWrapper)node, data);
                }
            };
        } else if (LUWPackage.eINSTANCE.getLUWServer().isSuperTypeOf(metaclass)) {
            return new CallVisitor() {
                public void visitNode(LUWModelVisitorImpl visitor, EObject node, Object data) {
                    visitor.visit((LUWServer)node, data);
                }
            };
        } else if (LUWPackage.eINSTANCE.getLUWUserMapping().isSuperTypeOf(metaclass)) {
            return new CallVisitor() {
                public void visitNode(LUWModelVisitorImpl visitor, EObject node, Object data) {
                    visitor.visit((LUWUserMapping)node, data);
                }
            };
        } else if (LUWPackage.eINSTANCE.getLUWNickname().isSuperTypeOf(metaclass)) {
            return new CallVisitor() {
                public void visitNode(LUWModelVisitorImpl visitor, EObject node, Object data) {
                    visitor.visit((LUWNickname)node, data);
                }
            };
        } else if (LUWPackage.eINSTANCE.getFederatedProcedure().isSuperTypeOf(metaclass)) {
            return new CallVisitor() {
                public void visitNode(LUWModelVisitorImpl visitor, EObject node, Object data) {
                    visitor.visit((FederatedProcedure)node, data);
                }
            };
        }else if (metaclass == LUWPackage.eINSTANCE.getLUWOption()) {
            return new CallVisitor() {
                public void visitNode(LUWModelVisitorImpl visitor, EObject node, Object data) {
                    visitor.visit((LUWOption)node, data);
                }
            };
        } else if (LUWPackage.eINSTANCE.getRemoteServer().isSuperTypeOf(metaclass)) {
            return new CallVisitor() {
                public void visitNode(LUWModelVisitorImpl visitor, EObject node, Object data) {
                    visitor.visit((RemoteServer)node, data);
                }
            };
        } else if (LUWPackage.eINSTANCE.getRemoteDataSet().isSuperTypeOf(metaclass)) {
            return new CallVisitor() {
                public void visitNode(LUWModelVisitorImpl visitor, EObject node, Object data) {
                    visitor.visit((RemoteDataSet)node, data);
                }
            };
        } else if (DB2ModelPackage.eINSTANCE.getDB2XMLSchema().isSuperTypeOf(metaclass)) {
            return new CallVisitor() {
                public void visitNode(LUWModelVisitorImpl visitor, EObject node, Object data) {
                    visitor.visit((DB2XMLSchema) node, data);
                }
            };
        } else if (LUWPackage.eINSTANCE.getPLSQLPackage().isSuperTypeOf(metaclass)) {
            return new CallVisitor() {
                public void visitNode(LUWModelVisitorImpl visitor, EObject node, Object data) {
                    visitor.visit((PLSQLPackage) node, data);
                }
            };
        } else if (LUWPackage.eINSTANCE.getLUWModule().isSuperTypeOf(metaclass)) {
            return new CallVisitor() {
                public void visitNode(LUWModelVisitorImpl visitor, EObject node, Object data) {
                    visitor.visit((LUWModule) node, data);
                }
            };
        } else if (LUWPackage.eINSTANCE.getLUWModuleCondition().isSuperTypeOf(metaclass)) {
            return new CallVisitor() {
                public void visitNode(LUWModelVisitorImpl visitor, EObject node, Object data) {
                    visitor.visit((LUWModuleCondition) node, data);
                }
            };
        } else if (LUWPackage.eINSTANCE.getLUWModuleGlobalVariable().isSuperTypeOf(metaclass)) {
            return new CallVisitor() {
                public void visitNode(LUWModelVisitorImpl visitor, EObject node, Object data) {
                    visitor.visit((LUWModuleGlobalVariable) node, data);
                }
            };
        } else if (LUWPackage.eINSTANCE.getLUWModuleFunction().isSuperTypeOf(metaclass)) {
            return new CallVisitor() {
                public void visitNode(LUWModelVisitorImpl visitor, EObject node, Object data) {
                    visitor.visit((LUWModuleFunction) node, data);
                }
            };
        } else if (LUWPackage.eINSTANCE.getLUWModuleProcedure().isSuperTypeOf(metaclass)) {
            return new CallVisitor() {
                public void visitNode(LUWModelVisitorImpl visitor, EObject node, Object data) {
                    visitor.visit((LUWModuleProcedure) node, data);
                }
            };
        } else if (LUWPackage.eINSTANCE.getLUWGlobalVariable().isSuperTypeOf(metaclass)) {
            return new CallVisitor() {
                public void visitNode(LUWModelVisitorImpl visitor, EObject node, Object data) {
                    visitor.visit((LUWGlobalVariable) node, data);
                }
            };
        } else if (DB2ModelPackage.eINSTANCE.getDB2Period().isSuperTypeOf(metaclass)) {
            return new CallVisitor() {
                public void visitNode(LUWModelVisitorImpl visitor, EObject node, Object data) {
                    visitor.visit((DB2Period) node, data);
                }
            };
        } else if (DB2ModelPackage.eINSTANCE.getDB2Mask().isSuperTypeOf(metaclass)) {
            return new CallVisitor() {
                public void visitNode(LUWModelVisitorImpl visitor, EObject node, Object data) {
                    visitor.visit((DB2Mask) node, data);
                }
            };
        } else if (DB2ModelPackage.eINSTANCE.getDB2Permission().isSuperTypeOf(metaclass)) {
            return new CallVisitor() {
                public void visitNode(LUWModelVisitorImpl visitor, EObject node, Object data) {
                    visitor.visit((DB2Permission) node, data);
                }
            };
        }
        
        // Reached when no test matched. The caller caches this shared handler for the metaclass,
        // so its later nodes go straight to visitDefault.
        return defaultVisitor;
    }
    
    
    /**
     * Visits an LUWDatabase by simply throwing a runtime exception
     * @param node
     * @param data
     */
    public void visit(LUWDatabase node, Object data) {
        // Reached through visit(EObject) for nodes whose EClass is exactly LUWDatabase; a visitor
        // that walks whole databases has to override this, or the walk ends here with the
        // exception.
        throw new UnsupportedOperationException();
    }


    /**
     * Visits an DB2Schema by simply throwing a runtime exception
     * @param node
     * @param data
     */
    public void visit(DB2Schema node, Object data) {
        // Reached only for the exact DB2Schema metaclass; without an override, dispatching a
        // schema stops the caller with this exception.
        throw new UnsupportedOperationException();
    }
    
    /**
     * Visits an LUWTable by simply throwing a runtime exception
     * @param node
     * @param data
     */
    public void visit(LUWTable node, Object data) {
        // Reached for the exact LUWTable metaclass; throws unless a subclass overrides it.
        throw new UnsupportedOperationException();
    }


    /**
     * Visits a ViewTable; must be implemented by subclasses
     * @param node
     * @param data
     */
    public abstract void visit(ViewTable node, Object data);
    
    
    /**
     * Visits an DB2Trigger by simply throwing a runtime exception
     * @param node
     * @param data
     */
    public void visit(DB2Trigger node, Object data) {
        throw new UnsupportedOperationException();
    }


    /**
     * Visits an DB2Index by simply throwing a runtime exception
     * @param node
     * @param data
     */
    public void visit(DB2Index node, Object data) {
        // Receives both DB2Index and LUWIndex nodes from the dispatcher, so an override here
        // covers both.
        throw new UnsupportedOperationException();
    }


    /**
     * Visits an DB2MultidimensionalIndex by simply throwing a runtime exception
     * @param node
     * @param data
     */
    public void visit(DB2MultidimensionalIndex node, Object data) {
        throw new UnsupportedOperationException();
    }


    /**
     * Visits an DB2Procedure by simply throwing a runtime exception
     * @param node
     * @param data
     */
    public void visit(DB2Procedure node, Object data) {
        throw new UnsupportedOperationException();
    }


    /**
     * Visits an DB2UserDefinedFunction by simply throwing a runtime exception
     * @param node
     * @param data
     */
    public void visit(DB2UserDefinedFunction node, Object data) {
        throw new UnsupportedOperationException();
    }


    /**
     * Visits an DB2Method by simply throwing a runtime exception
     * @param node
     * @param data
     */
    public void visit(DB2Method node, Object data) {
        // Receives only exact DB2Method nodes; other Method metaclasses are routed to
        // visit(Method, Object).
        throw new UnsupportedOperationException();
    }


    /**
     * Visits a Sequence; must be implemented by subclasses
     * @param node
     * @param data
     */
    public abstract void visit(Sequence node, Object data);


    /**
     * Visits an DB2Alias by simply throwing a runtime exception
     * @param node
     * @param data
     */
    public void visit(DB2Alias node, Object data) {
        throw new UnsupportedOperationException();
    }


    /**
     * Visits an LUWMaterializedQueryTable by simply throwing a runtime exception
     * @param node
     * @param data
     */
    public void visit(LUWMaterializedQueryTable node, Object data) {
        throw new UnsupportedOperationException();
    }


    /**
     * Visits an Parameter by simply throwing a runtime exception
     * @param node
     * @param data
     */
    public void visit(Parameter node, Object data) {
        // Any Parameter metaclass reaches this overload through the supertype test.
        throw new UnsupportedOperationException();
    }


    /**
     * Visits an PartitionGroup by simply throwing a runtime exception
     * @param node
     * @param data
     */
    public void visit(LUWPartitionGroup node, Object data) {
        throw new UnsupportedOperationException();
    }

    /**
     * Visits a Dependency by simply throwing a runtime exception
     * @param node
     * @param data
     */
    public void visit(Dependency node, Object data) {
        throw new UnsupportedOperationException();
    }

    /**
     * Visits an LUWStorageGroup by simply throwing a runtime exception
     * @param node
     * @param data
     */
    public void visit(LUWStorageGroup node, Object data) {
        throw new UnsupportedOperationException();
    }


    /**
     * Visits an TableSpace by simply throwing a runtime exception
     * @param node
     * @param data
     */
    public void visit(LUWTableSpace node, Object data) {
        throw new UnsupportedOperationException();
    }


    /**
     * Visits an DatabaseContainer by simply throwing a runtime exception
     * @param node
     * @param data
     */
    public void visit(LUWDatabaseContainer node, Object data) {
        throw new UnsupportedOperationException();
    }


    /**
     * Visits an PartitionKey by simply throwing a runtime exception
     * @param node
     * @param data
     */
    public void visit(LUWPartitionKey node, Object data) {
        throw new UnsupportedOperationException();
    }


    /**
     * Visits an DataPartitionKey by simply throwing a runtime exception
     * @param node
     * @param data
     */
    public void visit(LUWDataPartitionKey node, Object data) {
        throw new UnsupportedOperationException();
    }


    /**
     * Visits an DatabasePartition by simply throwing a runtime exception
     * @param node
     * @param data
     */
    public void visit(LUWDatabasePartition node, Object data) {
        throw new UnsupportedOperationException();
    }


    /**
     * Visits an BufferPool by simply throwing a runtime exception
     * @param node
     * @param data
     */
    public void visit(LUWBufferPool node, Object data) {
        throw new UnsupportedOperationException();
    }


    /**
     * Visits an UniqueConstraint by simply throwing a runtime exception
     * @param node
     * @param data
     */
    public void visit(UniqueConstraint node, Object data) {
        throw new UnsupportedOperationException();
    }


    /**
     * Visits an CheckConstraint by simply throwing a runtime exception
     * @param node
     * @param data
     */
    public void visit(CheckConstraint node, Object data) {
        throw new UnsupportedOperationException();
    }


    /**
     * Visits an PrimaryKey by simply throwing a runtime exception
     * @param node
     * @param data
     */
    public void visit(PrimaryKey node, Object data) {
        throw new UnsupportedOperationException();
    }


    /**
     * Visits an ForeignKey by simply throwing a runtime exception
     * @param node
     * @param data
     */
    public void visit(ForeignKey node, Object data) {
        throw new UnsupportedOperationException();
    }


    /**
     * Visits an DataType by simply throwing a runtime exception
     * @param node
     * @param data
     */
    public void visit(DataType node, Object data) {
        // Catch-all for data types that no earlier data type test matched; without an override,
        // any such type aborts the visit.
        throw new UnsupportedOperationException();
    }


    /**
     * Visits an IdentitySpecifier by simply throwing a runtime exception
     * @param node
     * @param data
     */
    public void visit(DB2IdentitySpecifier node, Object data) {
        // Reached from two dispatch branches, the exact DB2IdentitySpecifier test and the generic
        // IdentitySpecifier supertype test.
        throw new UnsupportedOperationException();
    }


    /**
     * Visits an IndexMember by simply throwing a runtime exception
     * @param node
     * @param data
     */
    public void visit(IndexMember node, Object data) {
        throw new UnsupportedOperationException();
    }


    /**
     * Visits an Column by simply throwing a runtime exception
     * @param node
     * @param data
     */
    public void visit(Column node, Object data) {
        // Every Column metaclass reaches this overload, unless an earlier test in the chain
        // matched it first.
        throw new UnsupportedOperationException();
    }


    /**
     * Visits an RoutineResultTable by simply throwing a runtime exception
     * @param node
     * @param data
     */
    public void visit(RoutineResultTable node, Object data) {
        throw new UnsupportedOperationException();
    }


    /**
     * Visits an default method of all remaining types, by default does nothing
     * @param node
     * @param data
     */
    public void visitDefault(EObject node, Object data) {}


    /**
     * Visits an SearchCondition by simply throwing a runtime exception
     * @param node
     * @param data
     */
    public void visit(SearchCondition node, Object data) {
        throw new UnsupportedOperationException();
    }


    /**
     * Visits an Source by simply throwing a runtime exception
     * @param node
     * @param data
     */
    public void visit(Source node, Object data) {
        throw new UnsupportedOperationException();
    }


    /**
     * Visits an QueryExpression by simply throwing a runtime exception
     * @param node
     * @param data
     */
    public void visit(QueryExpression node, Object data) {
        throw new UnsupportedOperationException();
    }


    /**
     * Visits an ValueExpression by simply throwing a runtime exception
     * @param node
     * @param data
     */
    public void visit(ValueExpression node, Object data) {
        // Only value expressions that are not search conditions or query expressions reach this
        // overload through dispatch.
        throw new UnsupportedOperationException();
    }


    /**
     * Visits an LUWCursorDataType by simply throwing a runtime exception
     * @param node
     * @param data
     */
    public void visit(LUWCursorDataType node, Object data) {
        throw new UnsupportedOperationException();
    }


    /**
     * Visits a StructuredUserDefinedType by simply throwing a runtime exception
     * @param node
     * @param data
     */
    public void visit(StructuredUserDefinedType node, Object data) {
        throw new UnsupportedOperationException();
    }


    /**
     * Visits a DistinctUserDefinedType by simply throwing a runtime exception
     * @param node
     * @param data
     */
    public void visit(DistinctUserDefinedType node, Object data) {
        throw new UnsupportedOperationException();
    }


    /**
     * Visits an SQLStatement by simply throwing a runtime exception
     * @param node
     * @param data
     */
    public void visit(SQLStatement node, Object data) {
        throw new UnsupportedOperationException();
    }


    /**
     * Visits an AttributeDefinition by simply throwing a runtime exception
     * @param node
     * @param data
     */
    public void visit(AttributeDefinition node, Object data) {
        throw new UnsupportedOperationException();
    }


    /**
     * Visits an PartitionElement by simply throwing a runtime exception
     * @param node
     * @param data
     */
    public void visit(LUWPartitionElement node, Object data) {
        throw new UnsupportedOperationException();
    }


    /**
     * Visits an PartitionExpression by simply throwing a runtime exception
     * @param node
     * @param data
     */
    public void visit(LUWPartitionExpression node, Object data) {
        throw new UnsupportedOperationException();
    }


    /**
     * Visits an DataPartition by simply throwing a runtime exception
     * @param node
     * @param data
     */
    public void visit(LUWDataPartition node, Object data) {
        throw new UnsupportedOperationException();
    }


    /**
     * Visits an Privilege by simply throwing a runtime exception
     * @param node
     * @param data
     */
    public void visit(Privilege node, Object data) {
        throw new UnsupportedOperationException();
    }


    /**
     * Visits an RoleAuthorization by simply throwing a runtime exception
     * @param node
     * @param data
     */
    public void visit(RoleAuthorization node, Object data) {
        throw new UnsupportedOperationException();
    }


    /**
     * Visits an AuthorizationIdentifier by simply throwing a runtime exception
     * @param node
     * @param data
     */
    public void visit(AuthorizationIdentifier node, Object data) {
        throw new UnsupportedOperationException();
    }


    /**
     * Visits an DB2Package by simply throwing a runtime exception
     * @param node
     * @param data
     */
    public void visit(DB2Package node, Object data) {
        throw new UnsupportedOperationException();
    }


    /**
     * Visits an LUWBufferPoolSizeException by simply throwing a runtime exception
     * @param node
     * @param data
     */
    public void visit(LUWBufferPoolSizeException node, Object data) {
        // Called for the size-exception model element, not a thrown Java exception; like the other
        // defaults it throws unless overridden.
        throw new UnsupportedOperationException();
    }


    /**
     * Visits an LUWWrapper by simply throwing a runtime exception
     * @param node
     * @param data
     */
    public void visit(LUWWrapper node, Object data) {
        throw new UnsupportedOperationException();
    }


    /**
     * Visits an LUWServer by simply throwing a runtime exception
     * @param node
     * @param data
     */
    public void visit(LUWServer node, Object data) {
        // Federated server nodes of any LUWServer subclass land here; throws unless overridden.
        throw new UnsupportedOperationException();
    }


    /**
     * Visits an LUWUserMapping by simply throwing a runtime exception
     * @param node
     * @param data
     */
    public void visit(LUWUserMapping node, Object data) {
        throw new UnsupportedOperationException();
    }


    /**
     * Visits a Nickname by simply throwing a runtime exception
     * @param node
     * @param data
     */
    public void visit(LUWNickname node, Object data) {
        // Nicknames of any LUWNickname subclass reach this handler through the supertype test.
        throw new UnsupportedOperationException();
    }


    /**
     * Visits a FederatedProcedure by simply throwing a runtime exception
     * @param node
     * @param data
     */
    public void visit(FederatedProcedure node, Object data) {
        throw new UnsupportedOperationException();
    }


    /**
     * Visits an LUWOption by simply throwing a runtime exception
     * @param node
     * @param data
     */
    public void visit(LUWOption node, Object data) {
        throw new UnsupportedOperationException();
    }


    /**
     * Visits an RemoteServer by simply throwing a runtime exception
     * @param node
     * @param data
     */
    public void visit(RemoteServer node, Object data) {
        throw new UnsupportedOperationException();
    }


    /**
     * Visits an RemoteDataSet by simply throwing a runtime exception
     * @param node
     * @param data
     */
    public void visit(RemoteDataSet node, Object data) {
        throw new UnsupportedOperationException();
    }


    /**
     * Visits a DB2XMLSchema by simply throwing a runtime exception
     * @param node
     * @param data
     */
    public void visit(DB2XMLSchema node, Object data) {
        throw new UnsupportedOperationException();
    }


    /**
     * Visits an Method by simply throwing a runtime exception
     * @param node
     * @param data
     */
    public void visit(Method node, Object data) {
        // Gets Method metaclasses other than exact DB2Method; throws unless a subclass handles
        // routine methods.
        throw new UnsupportedOperationException();
    }


    /**
     * Visits an LUWGlobalVariable by simply throwing a runtime exception
     * @param node
     * @param data
     */
    public void visit(LUWGlobalVariable node, Object data) {
        // Reached for LUWGlobalVariable metaclasses that the module global variable test did not
        // catch first.
        throw new UnsupportedOperationException();
    }
    
    /**
     * Module nodes not already caught by the PLSQLPackage test arrive here; throws unless a
     * subclass overrides it.
     */
    public void visit(LUWModule node, Object data) {
        throw new UnsupportedOperationException();
    }

    /**
     * Handles module condition nodes routed by the LUWModuleCondition supertype test; throws
     * unless a subclass overrides it.
     */
    public void visit(LUWModuleCondition node, Object data) {
        throw new UnsupportedOperationException();
    }    

    /**
     * Module-scoped global variables arrive here ahead of the schema-level global variable
     * overload; throws unless overridden.
     */
    public void visit(LUWModuleGlobalVariable global, Object data) {
        throw new UnsupportedOperationException();
    }

    /**
     * Module procedures arrive here through their own supertype test, separate from the exact
     * DB2Procedure branch; throws unless overridden.
     */
    public void visit(LUWModuleProcedure proc, Object data) {
        throw new UnsupportedOperationException();
    }

    /**
     * Module functions arrive here through their own supertype test, separate from the exact
     * user-defined function branch; throws unless overridden.
     */
    public void visit(LUWModuleFunction func, Object data) {
        throw new UnsupportedOperationException();
    }

    public void visit(LUWModuleType type, Object data) {
        throw new UnsupportedOperationException();
    }

    /**
     * PLSQL packages are tested before modules, so they arrive here rather than at the module
     * overload; throws unless overridden.
     */
    public void visit(PLSQLPackage node, Object data) {
        throw new UnsupportedOperationException();
    }

    /**
     * Module distinct types reach this overload before the exact DistinctUserDefinedType test is
     * tried; throws unless overridden.
     */
    public void visit(LUWModuleDistinctType type, Object data) {
        throw new UnsupportedOperationException();
    }

    /**
     * Array types defined in modules arrive here from their supertype test; throws unless
     * overridden.
     */
    public void visit(LUWModuleArrayDataType type, Object data) {
        throw new UnsupportedOperationException();
    }

    /**
     * Row types defined in modules arrive here from their supertype test; throws unless
     * overridden.
     */
    public void visit(LUWModuleRowDataType type, Object data) {
        throw new UnsupportedOperationException();
    }

    /**
     * Module cursor types arrive here because their test runs before the plain cursor type test;
     * throws unless overridden.
     */
    public void visit(LUWModuleCursorDataType type, Object data) {
        throw new UnsupportedOperationException();
    }

    /**
     * Visits an Period by simply throwing a runtime exception
     * @param period
     * @param data
     */
    public void visit(DB2Period period, Object data) {
        // Period nodes of any DB2Period subclass reach this overload; throws unless overridden.
        throw new UnsupportedOperationException();
    }

    /**
     * Visits a Mask by simply throwing a runtime exception
     * @param mask
     * @param data
     */
    public void visit(DB2Mask mask, Object data) {
        // Mask nodes of any DB2Mask subclass reach this overload; throws unless overridden.
        throw new UnsupportedOperationException();
    }



    /**
     * Visits a Permission by simply throwing a runtime exception
     * @param perm
     * @param data
     */
    public void visit(DB2Permission perm, Object data) {
        // Permission nodes of any DB2Permission subclass reach this overload, the last test in the
        // chain before the default.
        throw new UnsupportedOperationException();
    }
}
