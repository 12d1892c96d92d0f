package com.ibm.db.parsers.db2.luw.ddl.re;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Alias;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Index;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2ModelFactory;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWColumn;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWFactory;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWMaterializedQueryTable;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTable;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWView;
import org.eclipse.datatools.modelbase.dbdefinition.PredefinedDataTypeDefinition;
import org.eclipse.datatools.modelbase.sql.constraints.CheckConstraint;
import org.eclipse.datatools.modelbase.sql.constraints.ForeignKey;
import org.eclipse.datatools.modelbase.sql.constraints.IndexMember;
import org.eclipse.datatools.modelbase.sql.constraints.ReferenceConstraint;
import org.eclipse.datatools.modelbase.sql.constraints.SQLConstraintsFactory;
import org.eclipse.datatools.modelbase.sql.constraints.TableConstraint;
import org.eclipse.datatools.modelbase.sql.constraints.UniqueConstraint;
import org.eclipse.datatools.modelbase.sql.datatypes.ApproximateNumericDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.BinaryStringDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.CharacterStringDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.FixedPrecisionDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.PredefinedDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.TimeDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.UserDefinedType;
import org.eclipse.datatools.modelbase.sql.expressions.QueryExpressionDefault;
import org.eclipse.datatools.modelbase.sql.expressions.SQLExpressionsFactory;
import org.eclipse.datatools.modelbase.sql.expressions.SearchConditionDefault;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.GenerateType;
import org.eclipse.datatools.modelbase.sql.schema.IdentitySpecifier;
import org.eclipse.datatools.modelbase.sql.schema.ReferentialActionType;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaFactory;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.schema.Sequence;
import org.eclipse.datatools.modelbase.sql.tables.CheckType;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.util.EcoreUtil;

import com.ibm.db.models.db2.ddl.SetStatement;
import com.ibm.db.models.db2.ddl.luw.LuwAlterTableStatement;
import com.ibm.db.models.db2.ddl.luw.LuwColumnElement;
import com.ibm.db.models.db2.ddl.luw.LuwConstraintElement;
import com.ibm.db.models.db2.ddl.luw.LuwCreateAliasStatement;
import com.ibm.db.models.db2.ddl.luw.LuwCreateIndexStatement;
import com.ibm.db.models.db2.ddl.luw.LuwCreateSchemaStatement;
import com.ibm.db.models.db2.ddl.luw.LuwCreateSequenceStatement;
import com.ibm.db.models.db2.ddl.luw.LuwCreateTableStatement;
import com.ibm.db.models.db2.ddl.luw.LuwCreateViewStatement;
import com.ibm.db.models.db2.ddl.luw.LuwDropAliasStatement;
import com.ibm.db.models.db2.ddl.luw.LuwDropIndexStatement;
import com.ibm.db.models.db2.ddl.luw.LuwDropSchemaStatement;
import com.ibm.db.models.db2.ddl.luw.LuwDropSequenceStatement;
import com.ibm.db.models.db2.ddl.luw.LuwDropTableStatement;
import com.ibm.db.models.db2.ddl.luw.LuwDropViewStatement;
import com.ibm.db.models.db2.ddl.luw.LuwTwoPartNameElement;
import com.ibm.dbtools.cme.sql.internal.exception.SemanticAnalysisException;

/**
 * Stand-in for the DB2 LUW reverse-engineering visitor (not served): applies parsed DDL statements
 * to a DTP LUW database model. CREATE/ALTER/DROP of schemas, tables (columns, data types of the
 * database definition, keys, checks, foreign keys), indexes, views, sequences and aliases change
 * the model; SET [CURRENT] SCHEMA sets the schema of unqualified names (else the user's name);
 * other statements leave it alone. A statement that names a missing object or one that already
 * exists is a SemanticAnalysisException, unless semantic errors are ignored.
 */
public class LuwReverseEngineerVisitor {

    private static final Pattern SET_SCHEMA = Pattern.compile("(?is)SET\\s+(?:CURRENT\\s+)?(?:SCHEMA|SQLID)\\s*=?\\s*(\\S+)\\s*"); //$NON-NLS-1$

    private final Database m_db;

    private final DatabaseDefinition m_definition;

    private boolean m_ignoreSemanticErrors;

    private String m_currentSchema = System.getProperty("user.name", "DB2ADMIN").toUpperCase(Locale.ENGLISH); //$NON-NLS-1$ //$NON-NLS-2$

    public LuwReverseEngineerVisitor(Database p_db, DatabaseDefinition p_definition) {
        m_db = p_db != null ? p_db : LUWFactory.eINSTANCE.createLUWDatabase();
        m_definition = p_definition;
    }

    public void setIgnoreSymanticException(boolean p_ignore) {
        m_ignoreSemanticErrors = p_ignore;
    }

    public Database[] getDatabases() {
        return new Database[] { m_db };
    }

    public void visit(EList p_statements) {
        for (Iterator it = p_statements.iterator(); it.hasNext();) {
            Object stmt = it.next();
            try {
                apply(stmt);
            } catch (SemanticAnalysisException e) {
                if (!m_ignoreSemanticErrors) {
                    throw e;
                }
            }
        }
    }

    protected void apply(Object p_stmt) {
        if (p_stmt instanceof LuwCreateSchemaStatement) {
            String name = normalize(((LuwCreateSchemaStatement) p_stmt).getSchemaName());
            if (findSchema(name) != null) {
                error("Schema already exists: " + name, p_stmt); //$NON-NLS-1$
            }
            schema(name);
        } else if (p_stmt instanceof LuwCreateTableStatement) {
            createTable((LuwCreateTableStatement) p_stmt);
        } else if (p_stmt instanceof LuwAlterTableStatement) {
            alterTable((LuwAlterTableStatement) p_stmt);
        } else if (p_stmt instanceof LuwCreateIndexStatement) {
            createIndex((LuwCreateIndexStatement) p_stmt);
        } else if (p_stmt instanceof LuwCreateViewStatement) {
            createView((LuwCreateViewStatement) p_stmt);
        } else if (p_stmt instanceof LuwCreateSequenceStatement) {
            createSequence((LuwCreateSequenceStatement) p_stmt);
        } else if (p_stmt instanceof LuwCreateAliasStatement) {
            LuwCreateAliasStatement stmt = (LuwCreateAliasStatement) p_stmt;
            Schema schema = schemaOf(stmt.getAliasName());
            DB2Alias alias = DB2ModelFactory.eINSTANCE.createDB2Alias();
            alias.setName(normalize(stmt.getAliasName().getName()));
            alias.setAliasedTable(findTable(stmt.getTargetName()));
            schema.getTables().add(alias);
        } else if (p_stmt instanceof LuwDropTableStatement) {
            remove(requireTable(((LuwDropTableStatement) p_stmt).getTableName(), p_stmt));
        } else if (p_stmt instanceof LuwDropViewStatement) {
            remove(requireTable(((LuwDropViewStatement) p_stmt).getViewName(), p_stmt));
        } else if (p_stmt instanceof LuwDropAliasStatement) {
            remove(requireTable(((LuwDropAliasStatement) p_stmt).getAliasName(), p_stmt));
        } else if (p_stmt instanceof LuwDropIndexStatement) {
            LuwTwoPartNameElement name = ((LuwDropIndexStatement) p_stmt).getIndexName();
            Object index = findNamed(schemaOf(name).getIndices(), normalize(name.getName()));
            if (index == null) {
                error("Index not found: " + name.getSQL(), p_stmt); //$NON-NLS-1$
            }
            remove((DB2Index) index);
        } else if (p_stmt instanceof LuwDropSequenceStatement) {
            LuwTwoPartNameElement name = ((LuwDropSequenceStatement) p_stmt).getSequenceName();
            Object sequence = findNamed(schemaOf(name).getSequences(), normalize(name.getName()));
            if (sequence == null) {
                error("Sequence not found: " + name.getSQL(), p_stmt); //$NON-NLS-1$
            }
            remove((Sequence) sequence);
        } else if (p_stmt instanceof LuwDropSchemaStatement) {
            Schema schema = findSchema(normalize(((LuwDropSchemaStatement) p_stmt).getSchemaName()));
            if (schema == null) {
                error("Schema not found: " + ((LuwDropSchemaStatement) p_stmt).getSchemaName(), p_stmt); //$NON-NLS-1$
            }
            remove(schema);
        } else if (p_stmt instanceof SetStatement) {
            Matcher m = SET_SCHEMA.matcher(((SetStatement) p_stmt).getSQL());
            if (m.matches()) {
                String name = m.group(1);
                m_currentSchema = name.startsWith("'") ? name.substring(1, name.length() - 1) : normalize(name); //$NON-NLS-1$
            }
        }
    }

    // ---- tables

    private void createTable(LuwCreateTableStatement p_stmt) {
        if (p_stmt.getTableName() == null) {
            LuwTwoPartNameElement name = p_stmt.getQueryTable().getTable() != null
                    ? p_stmt.getQueryTable().getTable().getTableName()
                    : p_stmt.getQueryTable().getSummaryTable().getTableName();
            checkNew(name, p_stmt);
            LUWMaterializedQueryTable mqt = LUWFactory.eINSTANCE.createLUWMaterializedQueryTable();
            mqt.setName(normalize(name.getName()));
            String sql = p_stmt.getSQL();
            int open = sql.indexOf('(');
            int close = sql.lastIndexOf(')');
            QueryExpressionDefault query = SQLExpressionsFactory.eINSTANCE.createQueryExpressionDefault();
            query.setSQL(open >= 0 && close > open ? sql.substring(open + 1, close).trim() : sql);
            mqt.setQueryExpression(query);
            schemaOf(name).getTables().add(mqt);
            return;
        }
        checkNew(p_stmt.getTableName(), p_stmt);
        LUWTable table = LUWFactory.eINSTANCE.createLUWTable();
        table.setName(normalize(p_stmt.getTableName().getName()));
        schemaOf(p_stmt.getTableName()).getTables().add(table);
        for (LuwColumnElement element : p_stmt.getColumns()) {
            table.getColumns().add(column(element, p_stmt));
        }
        for (LuwConstraintElement element : p_stmt.getConstraints()) {
            addConstraint(table, element, p_stmt);
        }
    }

    private void checkNew(LuwTwoPartNameElement p_name, Object p_stmt) {
        if (findTable(p_name) != null) {
            error("Table already exists: " + p_name.getSQL(), p_stmt); //$NON-NLS-1$
        }
    }

    private LUWColumn column(LuwColumnElement p_element, Object p_stmt) {
        LUWColumn column = LUWFactory.eINSTANCE.createLUWColumn();
        column.setName(normalize(p_element.getName()));
        column.setNullable(!p_element.isNotNull());
        setType(column, p_element, p_stmt);
        if (p_element.getDefaultValue() != null) {
            column.setDefaultValue(p_element.getDefaultValue());
        }
        if (p_element.getIdentityGeneration() != null) {
            IdentitySpecifier identity = SQLSchemaFactory.eINSTANCE.createIdentitySpecifier();
            identity.setGenerationType("ALWAYS".equals(p_element.getIdentityGeneration()) //$NON-NLS-1$
                    ? GenerateType.ALWAYS_GENERATED_LITERAL : GenerateType.DEFAULT_GENERATED_LITERAL);
            column.setIdentitySpecifier(identity);
            column.setNullable(false);
        }
        return column;
    }

    private void setType(Column p_column, LuwColumnElement p_element, Object p_stmt) {
        String typeName = p_element.getTypeName();
        if (p_element.isForBitData()) {
            typeName = typeName.startsWith("LONG") ? typeName + " FOR BIT DATA" : typeName + " () FOR BIT DATA"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
        PredefinedDataTypeDefinition definition = m_definition == null ? null
                : m_definition.getPredefinedDataTypeDefinition(typeName);
        if (definition == null) {
            UserDefinedType udt = findUserDefinedType(p_element.getTypeName());
            if (udt == null) {
                error("Unknown data type: " + p_element.getTypeName(), p_stmt); //$NON-NLS-1$
                return;
            }
            p_column.setReferencedType(udt);
            return;
        }
        PredefinedDataType type = m_definition.getPredefinedDataType(definition);
        int length = p_element.getLength();
        if (length < 0 && definition.isLengthSupported()) {
            length = definition.getDefaultLength();
        }
        if (type instanceof CharacterStringDataType && length >= 0) {
            ((CharacterStringDataType) type).setLength(length);
        } else if (type instanceof BinaryStringDataType && length >= 0) {
            ((BinaryStringDataType) type).setLength(length);
        } else if (type instanceof FixedPrecisionDataType) {
            ((FixedPrecisionDataType) type).setPrecision(p_element.getLength() >= 0 ? p_element.getLength() : definition.getDefaultPrecision());
            ((FixedPrecisionDataType) type).setScale(Math.max(0, p_element.getScale() >= 0 ? p_element.getScale() : definition.getDefaultScale()));
        } else if (type instanceof ApproximateNumericDataType && p_element.getLength() >= 0) {
            ((ApproximateNumericDataType) type).setPrecision(p_element.getLength());
        } else if (type instanceof TimeDataType && p_element.getLength() >= 0) {
            ((TimeDataType) type).setFractionalSecondsPrecision(p_element.getLength());
        }
        p_column.setContainedType(type);
    }

    private UserDefinedType findUserDefinedType(String p_name) {
        int dot = p_name.indexOf('.');
        Schema schema = findSchema(dot < 0 ? m_currentSchema : normalize(p_name.substring(0, dot)));
        return schema == null ? null : (UserDefinedType) findNamed(schema.getUserDefinedTypes(), normalize(p_name.substring(dot + 1)));
    }

    private void addConstraint(Table p_table, LuwConstraintElement p_element, Object p_stmt) {
        String kind = p_element.getKind();
        int n = p_table instanceof org.eclipse.datatools.modelbase.sql.tables.BaseTable
                ? ((org.eclipse.datatools.modelbase.sql.tables.BaseTable) p_table).getConstraints().size() + 1 : 1;
        String name = p_element.getName() != null ? normalize(p_element.getName())
                : (LuwConstraintElement.PRIMARY_KEY.equals(kind) ? "PK_" + p_table.getName() //$NON-NLS-1$
                        : kind.substring(0, 1) + "K_" + p_table.getName() + "_" + n); //$NON-NLS-1$ //$NON-NLS-2$
        TableConstraint constraint;
        if (LuwConstraintElement.CHECK.equals(kind)) {
            CheckConstraint check = SQLConstraintsFactory.eINSTANCE.createCheckConstraint();
            SearchConditionDefault condition = SQLExpressionsFactory.eINSTANCE.createSearchConditionDefault();
            condition.setSQL(p_element.getCondition());
            check.setSearchCondition(condition);
            constraint = check;
        } else {
            ReferenceConstraint keyed;
            if (LuwConstraintElement.PRIMARY_KEY.equals(kind)) {
                keyed = SQLConstraintsFactory.eINSTANCE.createPrimaryKey();
            } else if (LuwConstraintElement.UNIQUE.equals(kind)) {
                keyed = SQLConstraintsFactory.eINSTANCE.createUniqueConstraint();
            } else {
                keyed = SQLConstraintsFactory.eINSTANCE.createForeignKey();
            }
            for (String columnName : p_element.getColumns()) {
                keyed.getMembers().add(requireColumn(p_table, columnName, p_stmt));
            }
            if (keyed instanceof ForeignKey) {
                referTo((ForeignKey) keyed, p_element, p_stmt);
            } else {
                for (Object member : keyed.getMembers()) {
                    ((Column) member).setNullable(false);
                }
            }
            constraint = keyed;
        }
        constraint.setName(name);
        ((org.eclipse.datatools.modelbase.sql.tables.BaseTable) p_table).getConstraints().add(constraint);
    }

    private void referTo(ForeignKey p_fk, LuwConstraintElement p_element, Object p_stmt) {
        Table parent = requireTable(p_element.getReferencedTable(), p_stmt);
        p_fk.setReferencedTable((org.eclipse.datatools.modelbase.sql.tables.BaseTable) parent);
        UniqueConstraint key = null;
        for (Object c : ((org.eclipse.datatools.modelbase.sql.tables.BaseTable) parent).getConstraints()) {
            if (c instanceof UniqueConstraint && (key == null || p_element.getReferencedColumns().isEmpty()
                    && c instanceof org.eclipse.datatools.modelbase.sql.constraints.PrimaryKey
                    || sameColumns((UniqueConstraint) c, p_element.getReferencedColumns()))) {
                key = (UniqueConstraint) c;
            }
        }
        if (key == null) {
            error("No key to refer to on " + parent.getName(), p_stmt); //$NON-NLS-1$
            return;
        }
        p_fk.setUniqueConstraint(key);
        String rule = p_element.getOnDelete();
        p_fk.setOnDelete("CASCADE".equals(rule) ? ReferentialActionType.CASCADE_LITERAL //$NON-NLS-1$
                : "SET NULL".equals(rule) ? ReferentialActionType.SET_NULL_LITERAL //$NON-NLS-1$
                        : "RESTRICT".equals(rule) ? ReferentialActionType.RESTRICT_LITERAL //$NON-NLS-1$
                                : ReferentialActionType.NO_ACTION_LITERAL);
    }

    private boolean sameColumns(UniqueConstraint p_key, List<String> p_columns) {
        if (p_key.getMembers().size() != p_columns.size()) {
            return false;
        }
        for (int i = 0; i < p_columns.size(); i++) {
            if (!((Column) p_key.getMembers().get(i)).getName().equals(normalize(p_columns.get(i)))) {
                return false;
            }
        }
        return true;
    }

    private void alterTable(LuwAlterTableStatement p_stmt) {
        Table table = requireTable(p_stmt.getTableName(), p_stmt);
        for (LuwColumnElement element : p_stmt.getAddedColumns()) {
            if (findNamed(table.getColumns(), normalize(element.getName())) != null) {
                error("Column already exists: " + element.getName(), p_stmt); //$NON-NLS-1$
            }
            table.getColumns().add(column(element, p_stmt));
        }
        for (LuwColumnElement element : p_stmt.getAlteredColumns()) {
            Column column = requireColumn(table, element.getName(), p_stmt);
            if (element.getTypeName() != null) {
                setType(column, element, p_stmt);
            } else if (element.isNotNull()) {
                column.setNullable(false);
            } else if (element.getDefaultValue() == null) {
                column.setNullable(true);
            } else {
                column.setDefaultValue(element.getDefaultValue().length() == 0 ? null : element.getDefaultValue());
            }
        }
        for (LuwConstraintElement element : p_stmt.getAddedConstraints()) {
            addConstraint(table, element, p_stmt);
        }
        for (String name : p_stmt.getDroppedColumns()) {
            remove(requireColumn(table, name, p_stmt));
        }
        for (String name : p_stmt.getDroppedConstraints()) {
            Object constraint = null;
            for (Object c : ((org.eclipse.datatools.modelbase.sql.tables.BaseTable) table).getConstraints()) {
                if (LuwConstraintElement.PRIMARY_KEY.equals(name) ? c instanceof org.eclipse.datatools.modelbase.sql.constraints.PrimaryKey
                        : normalize(name).equals(((TableConstraint) c).getName())) {
                    constraint = c;
                }
            }
            if (constraint == null) {
                error("Constraint not found: " + name, p_stmt); //$NON-NLS-1$
            } else {
                remove((TableConstraint) constraint);
            }
        }
    }

    // ---- indexes, views, sequences

    private void createIndex(LuwCreateIndexStatement p_stmt) {
        Table table = requireTable(p_stmt.getTableName(), p_stmt);
        Schema schema = schemaOf(p_stmt.getIndexName());
        String name = normalize(p_stmt.getIndexName().getName());
        if (findNamed(schema.getIndices(), name) != null) {
            error("Index already exists: " + name, p_stmt); //$NON-NLS-1$
        }
        DB2Index index = DB2ModelFactory.eINSTANCE.createDB2Index();
        index.setName(name);
        index.setUnique(p_stmt.isUnique());
        for (int i = 0; i < p_stmt.getColumns().size(); i++) {
            IndexMember member = SQLConstraintsFactory.eINSTANCE.createIndexMember();
            member.setColumn(requireColumn(table, p_stmt.getColumns().get(i), p_stmt));
            member.setIncrementType(p_stmt.getDescending().get(i).booleanValue()
                    ? org.eclipse.datatools.modelbase.sql.constraints.IncrementType.DESC_LITERAL
                    : org.eclipse.datatools.modelbase.sql.constraints.IncrementType.ASC_LITERAL);
            index.getMembers().add(member);
        }
        index.setTable(table);
        index.setSchema(schema);
    }

    private void createView(LuwCreateViewStatement p_stmt) {
        checkNew(p_stmt.getViewName(), p_stmt);
        LUWView view = LUWFactory.eINSTANCE.createLUWView();
        view.setName(normalize(p_stmt.getViewName().getName()));
        QueryExpressionDefault query = SQLExpressionsFactory.eINSTANCE.createQueryExpressionDefault();
        query.setSQL(p_stmt.getQuery());
        view.setQueryExpression(query);
        view.setCheckType(p_stmt.getCheckOption() == null ? CheckType.NONE_LITERAL
                : "LOCAL".equals(p_stmt.getCheckOption()) ? CheckType.LOCAL_LITERAL : CheckType.CASCADED_LITERAL); //$NON-NLS-1$
        for (String name : p_stmt.getColumns()) {
            LUWColumn column = LUWFactory.eINSTANCE.createLUWColumn();
            column.setName(normalize(name));
            view.getColumns().add(column);
        }
        schemaOf(p_stmt.getViewName()).getTables().add(view);
    }

    private void createSequence(LuwCreateSequenceStatement p_stmt) {
        Schema schema = schemaOf(p_stmt.getSequenceName());
        String name = normalize(p_stmt.getSequenceName().getName());
        if (findNamed(schema.getSequences(), name) != null) {
            error("Sequence already exists: " + name, p_stmt); //$NON-NLS-1$
        }
        Sequence sequence = SQLSchemaFactory.eINSTANCE.createSequence();
        sequence.setName(name);
        IdentitySpecifier identity = SQLSchemaFactory.eINSTANCE.createIdentitySpecifier();
        long increment = p_stmt.getIncrement() != null ? Long.parseLong(p_stmt.getIncrement()) : 1;
        identity.setIncrement(java.math.BigInteger.valueOf(increment));
        if (p_stmt.getStart() != null) {
            identity.setStartValue(new java.math.BigInteger(p_stmt.getStart()));
        }
        if (p_stmt.getMinValue() != null) {
            identity.setMinimum(new java.math.BigInteger(p_stmt.getMinValue()));
        }
        if (p_stmt.getMaxValue() != null) {
            identity.setMaximum(new java.math.BigInteger(p_stmt.getMaxValue()));
        }
        identity.setCycleOption(p_stmt.isCycle());
        sequence.setIdentity(identity);
        if (m_definition != null) {
            PredefinedDataTypeDefinition definition = m_definition.getPredefinedDataTypeDefinition(p_stmt.getTypeName());
            if (definition != null) {
                sequence.setDataType(m_definition.getPredefinedDataType(definition));
            }
        }
        schema.getSequences().add(sequence);
    }

    // ---- lookup

    /** A name as DB2 stores it: unquoted names in upper case, quoted ones as written. */
    protected static String normalize(String p_name) {
        if (p_name == null) {
            return null;
        }
        if (p_name.startsWith("\"") && p_name.endsWith("\"") && p_name.length() > 1) { //$NON-NLS-1$ //$NON-NLS-2$
            return p_name.substring(1, p_name.length() - 1).replace("\"\"", "\""); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return p_name.toUpperCase(Locale.ENGLISH);
    }

    private Schema findSchema(String p_name) {
        return (Schema) findNamed(m_db.getSchemas(), p_name);
    }

    private Schema schema(String p_name) {
        Schema schema = findSchema(p_name);
        if (schema == null) {
            schema = DB2ModelFactory.eINSTANCE.createDB2Schema();
            schema.setName(p_name);
            m_db.getSchemas().add(schema);
        }
        return schema;
    }

    private Schema schemaOf(LuwTwoPartNameElement p_name) {
        return schema(p_name.getSchema() == null ? m_currentSchema : normalize(p_name.getSchema()));
    }

    private Table findTable(LuwTwoPartNameElement p_name) {
        Schema schema = findSchema(p_name.getSchema() == null ? m_currentSchema : normalize(p_name.getSchema()));
        return schema == null ? null : (Table) findNamed(schema.getTables(), normalize(p_name.getName()));
    }

    private Table requireTable(LuwTwoPartNameElement p_name, Object p_stmt) {
        Table table = findTable(p_name);
        if (table == null) {
            error("Table not found: " + p_name.getSQL(), p_stmt); //$NON-NLS-1$
        }
        return table;
    }

    private Column requireColumn(Table p_table, String p_name, Object p_stmt) {
        Column column = p_table == null ? null : (Column) findNamed(p_table.getColumns(), normalize(p_name));
        if (column == null) {
            error("Column not found: " + p_name, p_stmt); //$NON-NLS-1$
        }
        return column;
    }

    private static Object findNamed(List<?> p_objects, String p_name) {
        for (Object o : p_objects) {
            if (o instanceof org.eclipse.datatools.modelbase.sql.schema.SQLObject
                    && p_name.equals(((org.eclipse.datatools.modelbase.sql.schema.SQLObject) o).getName())) {
                return o;
            }
        }
        return null;
    }

    private static void remove(org.eclipse.emf.ecore.EObject p_object) {
        if (p_object != null) {
            EcoreUtil.delete(p_object, true);
        }
    }

    private void error(String p_message, Object p_stmt) {
        throw new SemanticAnalysisException(p_message, ((com.ibm.db.models.db2.ddl.DB2DDLObject) p_stmt).getSQL());
    }
}
