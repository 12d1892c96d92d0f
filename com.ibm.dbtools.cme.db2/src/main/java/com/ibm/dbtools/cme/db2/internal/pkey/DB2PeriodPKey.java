package com.ibm.dbtools.cme.db2.internal.pkey;

import org.eclipse.datatools.enablement.ibm.db2.model.DB2ModelPackage;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Period;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2PeriodType;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Table;
import com.ibm.dbtools.cme.db2.Copyright;
import com.ibm.dbtools.sql.internal.pkey.NestedSQLPkey;
import com.ibm.dbtools.sql.internal.pkey.SQLTablePKey;
import com.ibm.dbtools.sql.pkey.ChildOfOther;
import com.ibm.dbtools.sql.pkey.PKey;

import java.util.Iterator;
import java.util.List;

import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

/**
 * Key for a table's period; a period has no name of its own and is identified by its type under
 * the table key.
 */
public class DB2PeriodPKey extends NestedSQLPkey implements ChildOfOther
{
    /**
     * The EClass associated with {@link DB2Period}.
     * 
     */
    private static final EClass ECLASS = DB2ModelPackage.eINSTANCE.getDB2Period();

    private final DB2PeriodType type;

    /**
     * A period with a null table makes the parent key null, so the two-argument factory returns
     * null.
     */
    public static DB2PeriodPKey factory(DB2Period period)
    {
        if (period == null)
        {
            return null;
        }
        PKey parent = SQLTablePKey.factory(period.getTable());
        
        return factory(parent, period.getType());
    }

    /**
     * Conventional Factory method for persistent key (see <
     * {@link PKey#factory()} for implementor notes). This operates by
     * forwarding to any of the other static factory() methods on this class.
     * @param parent the parent {@link PKey}.
     * @param value array of the sufficient number to support parsing in the new
     *            PKeypaths.
     * @return <code>PKey</code> the new <code>PKey</code>.
     */
    public static DB2PeriodPKey factory(PKey parent, String[] value)
    {        
        // Only the literal names of BUSINESS_TIME and SYSTEM_TIME are recognised; any other text,
        // or any other segment count, gives null.
        if(value.length == 1)
        {
            final String valueStr = value[0];
            if(valueStr.equals(DB2PeriodType.BUSINESS_TIME_LITERAL.getName()))
                return factory(parent, DB2PeriodType.BUSINESS_TIME_LITERAL);
            if(valueStr.equals(DB2PeriodType.SYSTEM_TIME_LITERAL.getName()))
                return factory(parent, DB2PeriodType.SYSTEM_TIME_LITERAL);
        }
        
        return null;        
    }

    public static DB2PeriodPKey factory(PKey parent, DB2PeriodType type)
    {
        if(parent == null || type == null)
            return null;
        
        return new DB2PeriodPKey(parent, type);
    }

    private DB2PeriodPKey(PKey table, DB2PeriodType type)
    {
        super(table, ECLASS);        
        this.type = type;
    }      

    protected String getObjectType()
    {
        return "DB2PERIOD"; //$NON-NLS-1$
    }

    /**
     * The period type name is the only attribute, so two periods of one table differ only by type.
     */
    protected String[] getAttributes()
    {
        String[] attrs = new String[1];
        attrs[0] = type.getName();        

        return attrs;
    }    

    /**
     * The owning table and the type are compared, so only the period of the same table with this
     * type counts as denoted.
     */
    public boolean denotesObject(EObject object)
    {
        if (!(object instanceof DB2Period))
            return false;
        DB2Period period = (DB2Period) object;
        return (period.getType() == type && getParentPKey().denotesObject(period.getTable()));
    }

    /*
     * Returns the period of the parent table whose type matches this key.
     */
    public EObject find(Database database)
    {
        EObject object = getParentPKey().find(database);
        if (object instanceof DB2Table)
        {
            DB2Table db2Table = (DB2Table)object;
            List periods = db2Table.getPeriods();
            for(Iterator i = periods.iterator(); i.hasNext(); )
            {
                DB2Period period = (DB2Period)i.next();
                // Enum literals are singletons, so identity comparison is enough; the first period
                // found with this type is returned.
                if(period.getType() == type)
                    return period;
            }
        }
        
        return null;
    }
    
    /**
     * Returns the <code>String</code> containing copyright info.
     **/
    public static String copyright()
    {
      return Copyright.IBM_COPYRIGHT;
    }
}
