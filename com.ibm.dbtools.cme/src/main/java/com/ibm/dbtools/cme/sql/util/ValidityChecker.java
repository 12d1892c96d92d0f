/*
 * Scans an EMF database model for objects that lack a required link to an owner or parent, such as
 * a column with no table, and collects them in a list. The constructor starts the inherited walk
 * from the given root, and getVisitor returns this object, so its visit method is the
 * SQLModelVisitor that inspects model objects. The whole check runs inside the constructor, so
 * getInvalidObjects can be read right after construction. The checks in visit form one instanceof
 * chain, and each branch tests only the references that matter for its type.
 */
package com.ibm.dbtools.cme.sql.util;

import org.eclipse.datatools.enablement.ibm.db2.model.DB2Alias;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2IdentitySpecifier;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Index;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Method;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Package;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Procedure;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Schema;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Trigger;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2UserDefinedFunction;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWBufferPool;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWColumn;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabase;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabaseContainer;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabasePartition;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWMaterializedQueryTable;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPartitionGroup;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPartitionKey;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTable;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTableSpace;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWView;
import com.ibm.dbtools.cme.sql.internal.util.ModelWalker;
import com.ibm.dbtools.pkey.SQLModelVisitor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.datatools.modelbase.sql.constraints.CheckConstraint;
import org.eclipse.datatools.modelbase.sql.constraints.ForeignKey;
import org.eclipse.datatools.modelbase.sql.constraints.PrimaryKey;
import org.eclipse.datatools.modelbase.sql.constraints.UniqueConstraint;
import org.eclipse.datatools.modelbase.sql.schema.Sequence;
import org.eclipse.emf.ecore.EObject;

public class ValidityChecker extends ModelWalker implements SQLModelVisitor
{

    /**
     * Raw list filled in the order visit sees objects. It is never cleared, so a second walk on
     * this instance would append to the first result.
     */
    List m_invalidObjects = new ArrayList();

    /**
     * The walk runs before the constructor returns, with null as the data argument, which visit
     * does not read.
     */
    public ValidityChecker(EObject p_obj)
    {
        super();
        walk(p_obj, null);

    }

    /**
     * Returns the field itself, not a copy, so changes a caller makes to it alter this checker's
     * result.
     */
    public List getInvalidObjects()
    {
        return m_invalidObjects;
    }

    /**
     * The chain stops at the first type that matches, so an object that is an instance of several
     * listed types is judged only by the earliest branch. Null input is ignored, and objects of
     * types not listed are never recorded.
     */
    public void visit(EObject p_obj, Object p_data)
    {

        if (p_obj == null)
            return;
        
        if (p_obj instanceof LUWBufferPool)
        {

            LUWBufferPool obj = (LUWBufferPool) p_obj;

            if (obj.getDatabase() == null)
            {
                m_invalidObjects.add(obj);
            }
        }
        else if (p_obj instanceof LUWColumn)
        {

            LUWColumn obj = (LUWColumn) p_obj;

            if (obj.getTable() == null)
            {
                m_invalidObjects.add(obj);
            }
        }
        else if (p_obj instanceof LUWDatabase)
        {

            LUWDatabase obj = (LUWDatabase) p_obj;

            if (obj.getName() != null)
            {
                if (obj.getName().equals(""))
                {
                }
            }

        }
        else if (p_obj instanceof LUWDatabaseContainer)
        {

            LUWDatabaseContainer obj = (LUWDatabaseContainer) p_obj;

            if (obj.getTableSpace() == null)
            {
                m_invalidObjects.add(obj);
            }
        }
        else if (p_obj instanceof LUWDatabasePartition)
        {

            LUWDatabasePartition obj = (LUWDatabasePartition) p_obj;

            if (obj.getGroup() == null)
            {
                m_invalidObjects.add(obj);
            }
        }
        else if (p_obj instanceof LUWMaterializedQueryTable)
        {

            LUWMaterializedQueryTable table = (LUWMaterializedQueryTable) p_obj;

        }
        else if (p_obj instanceof LUWPartitionGroup)
        {

            LUWPartitionGroup obj = (LUWPartitionGroup) p_obj;

            if (obj.getDatabase() == null)
            {
                m_invalidObjects.add(obj);
            }
        }
        else if (p_obj instanceof LUWPartitionKey)
        {

            LUWPartitionKey obj = (LUWPartitionKey) p_obj;

            if (obj.getTable() == null)
            {
                m_invalidObjects.add(obj);
            }
        }
        else if (p_obj instanceof LUWTable)
        {

            LUWTable obj = (LUWTable) p_obj;

            List colList = obj.getColumns();

            // A table is recorded when any one of four conditions holds. For example, a table with
            // a schema and a table-space list but zero columns fails the size check and is added.
            if ((obj.getSchema() == null) || (obj.getTableSpaces() == null) || (colList == null)
                    || ((colList != null) && (colList.size() == 0)))
            {
                m_invalidObjects.add(obj);
            }
        }
        else if (p_obj instanceof LUWTableSpace)
        {

            LUWTableSpace obj = (LUWTableSpace) p_obj;

            if (obj.getBufferPool() == null)
            {
                m_invalidObjects.add(obj);
            }
        }
        else if (p_obj instanceof LUWView)
        {

            LUWView obj = (LUWView) p_obj;

            if (obj.getSchema() == null)
            {
                m_invalidObjects.add(obj);
            }
        }
        else if (p_obj instanceof DB2Alias)
        {

            DB2Alias obj = (DB2Alias) p_obj;

            if (obj.getSchema() == null)
            {
                m_invalidObjects.add(obj);
            }
        }
        else if (p_obj instanceof DB2Index)
        {

            DB2Index obj = (DB2Index) p_obj;

            // An index needs both links, so one with a schema but no table is still recorded.
            if ((obj.getSchema() == null) || (obj.getTable() == null))
            {
                m_invalidObjects.add(obj);
            }
        }
        else if (p_obj instanceof DB2Method)
        {

            DB2Method obj = (DB2Method) p_obj;

            if (obj.getSchema() == null)
            {
                m_invalidObjects.add(obj);
            }
        }
        else if (p_obj instanceof DB2Package)
        {

            DB2Package dbp = (DB2Package) p_obj;
        }
        else if (p_obj instanceof DB2Procedure)
        {

            DB2Procedure obj = (DB2Procedure) p_obj;

            if (obj.getSchema() == null)
            {
                m_invalidObjects.add(obj);
            }
        }
        else if (p_obj instanceof DB2Schema)
        {

            DB2Schema obj = (DB2Schema) p_obj;

            if (obj.getDatabase() == null)
            {
                m_invalidObjects.add(obj);
            }
        }
        else if (p_obj instanceof Sequence)
        {

            Sequence obj = (Sequence) p_obj;

            if (obj.getSchema() == null)
            {
                m_invalidObjects.add(obj);
            }
        }
        else if (p_obj instanceof DB2UserDefinedFunction)
        {

            DB2UserDefinedFunction obj = (DB2UserDefinedFunction) p_obj;

            if (obj.getSchema() == null)
            {
                m_invalidObjects.add(obj);
            }
        }
        else if (p_obj instanceof DB2Trigger)
        {

            DB2Trigger obj = (DB2Trigger)p_obj;
            
            if (obj.getSchema() == null)
            {
                m_invalidObjects.add(obj);
            }
        }
        else if (p_obj instanceof UniqueConstraint)
        {

            UniqueConstraint obj = (UniqueConstraint) p_obj;

            if (obj.getBaseTable() == null)
            {
                m_invalidObjects.add(obj);
            }
        }
        else if (p_obj instanceof PrimaryKey)
        {

            PrimaryKey obj = (PrimaryKey) p_obj;

            if (obj.getBaseTable() == null)
            {
                m_invalidObjects.add(obj);
            }
        }
        else if (p_obj instanceof ForeignKey)
        {

            ForeignKey obj = (ForeignKey) p_obj;

            // A foreign key needs a base table and also at least one referenced target, either a
            // unique constraint or a unique index. A key with a base table and only a unique index
            // passes.
            if ((obj.getBaseTable() == null) || ((obj.getUniqueConstraint() == null) && (obj.getUniqueIndex() == null)))
            {
                m_invalidObjects.add(obj);
            }
        }
        else if (p_obj instanceof CheckConstraint)
        {

            CheckConstraint obj = (CheckConstraint) p_obj;

            if (obj.getBaseTable() == null)
            {
                m_invalidObjects.add(obj);
            }
        }
        else if (p_obj instanceof DB2IdentitySpecifier)
        {

            DB2IdentitySpecifier specifier = (DB2IdentitySpecifier) p_obj;
        }
    }

    /**
     * Returning this routes the walker's visitor calls back to the visit method of this class.
     */
    public SQLModelVisitor getVisitor()
    {

        return this;
    }

    /**
     * Returns copyright and license information
     */
    public static String copyright()
    {

        return "Licensed Materials - Property of IBM 5724-X85 " + //$NON-NLS-1$
                "\ufffd" + //$NON-NLS-1$
                " Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users " + //$NON-NLS-1$
                "Restricted Rights - Use, duplication or disclosure restricted by " + //$NON-NLS-1$
                "GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
    }
}
