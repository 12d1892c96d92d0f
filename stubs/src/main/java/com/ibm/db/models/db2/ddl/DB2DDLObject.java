package com.ibm.db.models.db2.ddl;

import com.ibm.db.models.db2.ddl.luw.DDLLUWPackage;
import com.ibm.db.models.db2.ddl.luw.commands.DDLLUWCmdPackage;
import com.ibm.db.models.db2.luw.commands.CommandsPackage;

import org.eclipse.datatools.modelbase.sql.statements.impl.SQLStatementDefaultImpl;
import org.eclipse.emf.ecore.EClass;

/**
 * Stand-in base for the DB2 parse-tree and command model objects (the DB2 DDL and command models
 * are not served): an EObject holding the statement's source text, whose EClass belongs to the
 * model package of its Java package (DDLLUWPackage, DDLLUWCmdPackage or CommandsPackage), which is
 * how the program routes a parsed statement to the right switch. It is an SQL statement of DTP's
 * model, and knows where it stands in the parsed script (start of its first token, end of its last).
 */
public abstract class DB2DDLObject extends SQLStatementDefaultImpl {

    private int m_startOffset;

    private int m_endOffset;

    protected DB2DDLObject(String p_sql) {
        setSQL(p_sql);
    }

    public int getStartOffset() {
        return m_startOffset;
    }

    public void setStartOffset(int p_startOffset) {
        m_startOffset = p_startOffset;
    }

    public int getEndOffset() {
        return m_endOffset;
    }

    public void setEndOffset(int p_endOffset) {
        m_endOffset = p_endOffset;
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
