package com.ibm.db.models.db2.ddl;

import com.ibm.db.models.db2.ddl.luw.DDLLUWPackage;
import com.ibm.db.models.db2.ddl.luw.commands.DDLLUWCmdPackage;
import com.ibm.db.models.db2.luw.commands.CommandsPackage;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

/**
 * Stand-in base for the DB2 parse-tree and command model objects (the DB2 DDL and command models
 * are not served): an EObject holding the statement's source text, whose EClass belongs to the
 * model package of its Java package (DDLLUWPackage, DDLLUWCmdPackage or CommandsPackage), which is
 * how the program routes a parsed statement to the right switch.
 */
public abstract class DB2DDLObject extends MinimalEObjectImpl.Container {

    private String m_sql;

    protected DB2DDLObject(String p_sql) {
        m_sql = p_sql;
    }

    public String getSQL() {
        return m_sql;
    }

    public void setSQL(String p_sql) {
        m_sql = p_sql;
    }

    @Override
    protected EClass eStaticClass() {
        String pkg = getClass().getPackage().getName();
        if (pkg.startsWith("com.ibm.db.models.db2.ddl.luw.commands")) { //$NON-NLS-1$
            return DDLLUWCmdPackage.eINSTANCE.eClassFor(getClass());
        }
        if (pkg.startsWith("com.ibm.db.models.db2.luw.commands")) { //$NON-NLS-1$
            return CommandsPackage.eINSTANCE.eClassFor(getClass());
        }
        return DDLLUWPackage.eINSTANCE.eClassFor(getClass());
    }
}
