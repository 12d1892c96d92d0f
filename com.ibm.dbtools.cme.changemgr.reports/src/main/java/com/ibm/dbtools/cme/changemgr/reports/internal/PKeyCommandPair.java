/*
 * Pairs a primary key (PKey) with the change command that acts on it. At construction it derives
 * the three report fields shown for that object: a type label from ReportConstants.OBJECTTYPE, a
 * schema name and an object name. The constructor tests the key against a fixed chain of key
 * classes and casts it to the shape each class carries. Two-part keys give schema and name
 * directly, one-part keys give only a name, and nested keys take the name from themselves and the
 * schema from their parent. The six operation flags are not derived from the command; they start
 * false and change only through the setters.
 */
package com.ibm.dbtools.cme.changemgr.reports.internal;

import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.cme.db2.internal.pkey.DB2AliasPKey;
import com.ibm.dbtools.cme.db2.luw.internal.pkey.LUWBufferPoolPKey;
import com.ibm.dbtools.cme.db2.luw.internal.pkey.LUWMaterializedQueryTablePKey;
import com.ibm.dbtools.cme.db2.luw.internal.pkey.LUWPartitionGroupPKey;
import com.ibm.dbtools.cme.db2.luw.internal.pkey.LUWTableSpaceAlternatePKey;
import com.ibm.dbtools.cme.db2.luw.internal.pkey.LUWTableSpacePKey;
import com.ibm.dbtools.cme.report.internal.core.ReportConstants;
import com.ibm.dbtools.sql.internal.pkey.NamedSQLPkey;
import com.ibm.dbtools.sql.internal.pkey.NestedSQLPkey;
import com.ibm.dbtools.sql.internal.pkey.SQLCheckConstraintPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLColumnPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLDataTypePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLDatabasePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLDistinctUserDefinedTypePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLForeignKeyPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLIndexPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLMethodPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLOnePartNamePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLPrimaryKeyPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLProcedurePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLSchemaPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLSequencePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLStructuredUserDefinedTypePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLTablePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLTriggerPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLTwoPartNamePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLUserDefinedFunctionPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLViewPKey;
import com.ibm.dbtools.sql.pkey.PKey;

/**
 * A simple class to track PKeys and change commands
 */
public class PKeyCommandPair
{

    /**
     * Stored as given; a null key matches no instanceof test, so the constructor files it under
     * the unknown type.
     */
    PKey          m_pkey;
    ChangeCommand m_changeCommand;
    /**
     * Runtime class of the command, captured once in the constructor; the reassignments in the
     * index and primary key branches store the same value again.
     */
    Class         m_changeCommandType;
    /**
     * Schema and name start as empty strings, so a branch that never assigns them leaves them
     * empty; for example, a buffer pool reports an empty schema, and a database reports an empty
     * schema and name.
     */
    String        m_objectTypeString = ""; //$NON-NLS-1$ 
    String        m_schemaName       = ""; //$NON-NLS-1$ 
    String        m_name             = ""; //$NON-NLS-1$
    /**
     * Operation flags default to false and are written only by the setters below; nothing in this
     * class reads the command to decide them.
     */
    boolean       m_create;
    boolean       m_drop;
    boolean       m_alter;
    boolean       m_rename;
    boolean       m_grant;
    boolean       m_revoke;

    /**
     * The change command must be non-null because getClass is called on it at once. The if/else
     * chain stops at the first matching key class, so if a key class extends another tested class,
     * only the earlier branch runs. A cast fails with ClassCastException when a key or its parent
     * does not have the shape its branch expects.
     */
    public PKeyCommandPair( PKey pkey, ChangeCommand changeCommand )
    {
        m_pkey = pkey;
        m_changeCommand = changeCommand;
        m_changeCommandType = m_changeCommand.getClass();

        if ( m_pkey instanceof SQLTablePKey )
        {
            m_objectTypeString = ReportConstants.OBJECTTYPE[ReportConstants.TABLE];
            // Two-part keys carry both parts themselves, so the schema and name are read straight
            // from the key without touching any parent.
            m_schemaName = ((SQLTwoPartNamePKey)m_pkey).getSchema();
            m_name = ((SQLTwoPartNamePKey)m_pkey).getName();
        }

        else if ( m_pkey instanceof DB2AliasPKey )
        {
            m_objectTypeString = ReportConstants.OBJECTTYPE[ReportConstants.ALIAS];
            m_schemaName = ((SQLTwoPartNamePKey)m_pkey).getSchema();
            m_name = ((SQLTwoPartNamePKey)m_pkey).getName();
        }

        else if ( m_pkey instanceof SQLViewPKey )
        {
            m_objectTypeString = ReportConstants.OBJECTTYPE[ReportConstants.VIEW];
            m_schemaName = ((SQLTwoPartNamePKey)m_pkey).getSchema();
            m_name = ((SQLTwoPartNamePKey)m_pkey).getName();
        }

        else if ( m_pkey instanceof SQLIndexPKey )
        {
            m_objectTypeString = ReportConstants.OBJECTTYPE[ReportConstants.INDEX];
            m_changeCommandType = m_changeCommand.getClass();
            // An index is keyed under its schema (or, in older keys, under its table); the key names
            // the schema either way. Nested keys such as primary key, foreign key, check constraint
            // and column take their schema from the parent key, which must be two-part; the name
            // comes from the nested key itself.
            m_schemaName = m_pkey.getSchemaName();
            m_name = ((NamedSQLPkey)m_pkey).getName();
        }

        else if ( m_pkey instanceof SQLMethodPKey )
        {
            m_objectTypeString = ReportConstants.OBJECTTYPE[ReportConstants.METHOD];
            // For a method, the schema is the name of the parent key, which must be one-part; the
            // method's own name comes from the nested key.
            m_schemaName = ( (SQLOnePartNamePKey)( (NestedSQLPkey)m_pkey ).getParentPKey() ).getName();
            m_name = ((NamedSQLPkey)m_pkey).getName();
        }

        else if ( m_pkey instanceof SQLSequencePKey )
        {
            m_objectTypeString = ReportConstants.OBJECTTYPE[ReportConstants.SEQUENCE];
            m_schemaName = ((SQLTwoPartNamePKey)m_pkey).getSchema();
            m_name = ((SQLTwoPartNamePKey)m_pkey).getName();
        }

        else if ( m_pkey instanceof SQLProcedurePKey )
        {
            m_objectTypeString = ReportConstants.OBJECTTYPE[ReportConstants.PROCEDURE];
            m_schemaName = ((SQLTwoPartNamePKey)m_pkey).getSchema();
            m_name = ((SQLTwoPartNamePKey)m_pkey).getName();
        }

        else if ( m_pkey instanceof SQLUserDefinedFunctionPKey )
        {
            m_objectTypeString = ReportConstants.OBJECTTYPE[ReportConstants.FUNCTION];
            m_schemaName = ((SQLTwoPartNamePKey)m_pkey).getSchema();
            m_name = ((SQLTwoPartNamePKey)m_pkey).getName();
        }

        else if ( m_pkey instanceof SQLTriggerPKey )
        {
            m_objectTypeString = ReportConstants.OBJECTTYPE[ReportConstants.TRIGGER];
            // A trigger is keyed under its schema (or, in older keys, under its table); the key
            // names the schema either way.
            m_schemaName = m_pkey.getSchemaName();
            m_name = ((NamedSQLPkey)m_pkey).getName();
        }

        else if ( m_pkey instanceof LUWBufferPoolPKey )
        {
            m_objectTypeString = ReportConstants.OBJECTTYPE[ReportConstants.BUFFERPOOL];
            // Buffer pools are one-part keys and have no schema, so only the name is filled and
            // the schema stays empty.
            m_name = ((SQLOnePartNamePKey)m_pkey).getName();
        }

        else if ( m_pkey instanceof LUWTableSpacePKey )
        {
            m_objectTypeString = ReportConstants.OBJECTTYPE[ReportConstants.TABLESPACE];
            m_name = ((SQLOnePartNamePKey)m_pkey).getName();
        }

        else if ( m_pkey instanceof LUWTableSpaceAlternatePKey )
        {
            // The alternate tablespace key gets the same TABLESPACE label as the plain one, so
            // both kinds group together in the report.
            m_objectTypeString = ReportConstants.OBJECTTYPE[ReportConstants.TABLESPACE];
            m_name = ((SQLOnePartNamePKey)m_pkey).getName();
        }

        else if ( m_pkey instanceof SQLStructuredUserDefinedTypePKey )
        {
            m_objectTypeString = ReportConstants.OBJECTTYPE[ReportConstants.UDTYPE];
            // Structured, distinct and plain data type keys all share the UDTYPE label; their
            // schema is the name of their one-part parent key.
            m_schemaName = ( (SQLOnePartNamePKey)( (NestedSQLPkey)m_pkey ).getParentPKey() ).getName();
            m_name = ((NamedSQLPkey)m_pkey).getName();
        }

        else if ( m_pkey instanceof SQLDistinctUserDefinedTypePKey )
        {
            m_objectTypeString = ReportConstants.OBJECTTYPE[ReportConstants.UDTYPE];
            m_schemaName = ( (SQLOnePartNamePKey)( (NestedSQLPkey)m_pkey ).getParentPKey() ).getName();
            m_name = ((NamedSQLPkey)m_pkey).getName();
        }

        else if ( m_pkey instanceof SQLDataTypePKey )
        {
            m_objectTypeString = ReportConstants.OBJECTTYPE[ReportConstants.UDTYPE];
            m_schemaName = ( (SQLOnePartNamePKey)( (NestedSQLPkey)m_pkey ).getParentPKey() ).getName();
            m_name = ((NamedSQLPkey)m_pkey).getName();
        }

        else if ( m_pkey instanceof LUWMaterializedQueryTablePKey )
        {
            m_objectTypeString = ReportConstants.OBJECTTYPE[ReportConstants.MQT];
            m_schemaName = ((SQLTwoPartNamePKey)m_pkey).getSchema();
            m_name = ((SQLTwoPartNamePKey)m_pkey).getName();
        }

        else if ( m_pkey instanceof SQLPrimaryKeyPKey )
        {
            m_objectTypeString = ReportConstants.OBJECTTYPE[ReportConstants.PRIMARYKEY];
            m_changeCommandType = m_changeCommand.getClass();
            // Unlike methods and types, constraint keys need a two-part parent and take its schema
            // part, not its name; the table name held in that parent is not kept.
            m_schemaName = ( (SQLTwoPartNamePKey)( (NestedSQLPkey)m_pkey ).getParentPKey() ).getSchema();
            m_name = ((NamedSQLPkey)m_pkey).getName();
        }

        else if ( m_pkey instanceof SQLForeignKeyPKey )
        {
            m_objectTypeString = ReportConstants.OBJECTTYPE[ReportConstants.FOREIGNKEY];
            // A foreign key gets its schema the same way as a primary key: from the two-part
            // parent's schema part.
            m_schemaName = ( (SQLTwoPartNamePKey)( (NestedSQLPkey)m_pkey ).getParentPKey() ).getSchema();
            m_name = ((NamedSQLPkey)m_pkey).getName();
        }

        else if ( m_pkey instanceof SQLCheckConstraintPKey )
        {
            m_objectTypeString = ReportConstants.OBJECTTYPE[ReportConstants.CHECKCONSTRAINT];
            // A check constraint also uses the two-part parent's schema part; the name is the
            // constraint's own.
            m_schemaName = ( (SQLTwoPartNamePKey)( (NestedSQLPkey)m_pkey ).getParentPKey() ).getSchema();
            m_name = ((NamedSQLPkey)m_pkey).getName();
        }

        else if ( m_pkey instanceof LUWPartitionGroupPKey )
        {
            m_objectTypeString = ReportConstants.OBJECTTYPE[ReportConstants.PARTITIONGRP];
            // A partition group is one-part like a buffer pool, so only the name is set.
            m_name = ((SQLOnePartNamePKey)m_pkey).getName();
        }
        else if ( m_pkey instanceof SQLDatabasePKey )
        {
            // A database key sets only the type label; getSchemaName and getName both return empty
            // strings for it.
            m_objectTypeString = ReportConstants.OBJECTTYPE[ReportConstants.DATABASE];
        }
        else if ( m_pkey instanceof SQLColumnPKey )
        {
            m_objectTypeString = ReportConstants.OBJECTTYPE[ReportConstants.COLUMN];
            m_name = ((NamedSQLPkey)m_pkey).getName();
            // A column's name is its own, and its schema comes from the parent two-part key; the
            // parent's table name is dropped.
            m_schemaName = ((SQLTwoPartNamePKey) ((NestedSQLPkey)m_pkey).getParentPKey()).getSchema();
        }
        else if ( m_pkey instanceof SQLSchemaPKey )
        {
            m_objectTypeString = ReportConstants.OBJECTTYPE[ReportConstants.SCHEMA];
            m_name = ((SQLOnePartNamePKey)m_pkey).getName();
            // For a schema key the name is copied into the schema field, so both getters return
            // the schema's own name.
            m_schemaName = m_name;
        }

        else
        {
            // A fallback for any other key, including null. It uses the command's toString as the
            // name so the row still identifies something, and leaves the schema empty.
            m_objectTypeString = ReportConstants.OBJECTTYPE[ReportConstants.UNKNOWN];
            m_name = m_changeCommand.toString();
        }
    }

    /**
     * Returns the PKey
     *
     * @return PKey
     */
    public PKey getPKey()
    {
        return m_pkey;
    }

    /**
     * Returns the ChangeCommand
     *
     * @return ChangeCommand
     */
    public ChangeCommand getChangeCommand()
    {
        return m_changeCommand;
    }

    /**
     * Returns the class captured at construction rather than calling getClass again.
     */
    public Class getChangeCommandType()
    {
        return m_changeCommandType;
    }

    /**
     * Returns the object type associated with the PKey
     *
     * @return object type
     */
    public String getObjectTypeString()
    {
        return m_objectTypeString;
    }

    /**
     * Returns whatever setCreate last stored, or false if it was never called.
     */
    public boolean isCreate()
    {
        return m_create;
    }

    public boolean isDrop()
    {
        return m_drop;
    }

    public boolean isAlter()
    {
        return m_alter;
    }

    public boolean isRename()
    {
        return m_rename;
    }

    

    public boolean isGrant()
    {
        return m_grant;
    }

    public boolean isRevoke()
    {
        return m_revoke;
    }

    /**
     * The setters are independent, so several flags can be true on the same pair at once; no rule
     * ties them together.
     */
    public void setCreate( boolean flag )
    {
        m_create = flag;
    }

    public void setDrop( boolean flag )
    {
        m_drop = flag;
    }

    public void setAlter( boolean flag )
    {
        m_alter = flag;
    }

    public void setRename( boolean flag )
    {
        m_rename = flag;
    }

    

    public void setGrant( boolean flag )
    {
        m_grant = flag;
    }

    public void setRevoke( boolean flag )
    {
        m_revoke = flag;
    }

    /**
     * Fixed by the constructor and may be an empty string when the key's branch had no schema to
     * report.
     */
    public String getSchemaName()
    {
        return m_schemaName;
    }

    /**
     * Fixed by the constructor; for an unrecognised key it holds the command's toString instead of
     * an object name.
     */
    public String getName()
    {
        return m_name;
    }

    /**
     * Returns a constant notice string and touches no instance state.
     */
    public static String copyright()
    {
        return "Licensed Materials - Property of IBM 5724-X85 " + //$NON-NLS-1$
               "\u00a9 Copyright IBM Corp. 2005, 2010." + //$NON-NLS-1$
               " All Rights Reserved." + //$NON-NLS-1$
               " US Government Users Restricted Rights - " + //$NON-NLS-1$
               "Use, duplication or disclosure restricted by GSA ADP Schedule" + //$NON-NLS-1$
               " Contract with IBM Corp."; //$NON-NLS-1$
    }
}
