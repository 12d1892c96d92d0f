package com.ibm.etools.subuilder.core.cg;

import com.ibm.etools.rlogic.RLDBConnection;
import com.ibm.etools.rlogic.RLSource;
import com.ibm.etools.rlogic.RLStoredProcedure;
import com.ibm.etools.subuilder.core.model.ModelUtil;

/*
 * Stand-in (stubs/) for the stored procedure code generator of the old workbench's routine builder
 * (com.ibm.etools.subuilder.core.cg), which is not served: the CREATE PROCEDURE statement of a
 * Java procedure whose class is in an installed jar.
 */
public class SPCodeMgr {

	public String getCreateProcedureDDL(RLDBConnection connection, RLStoredProcedure sp) {
		String pkg = sp.getSource().isEmpty() ? null : ((RLSource) sp.getSource().get(0)).getPackageName();
		String cls = (pkg == null || pkg.length() == 0 ? "" : pkg + ".") + sp.getClassName(); //$NON-NLS-1$ //$NON-NLS-2$
		StringBuffer ddl = new StringBuffer("CREATE PROCEDURE "); //$NON-NLS-1$
		ddl.append(sp.getSchema().getName()).append('.').append(sp.getName());
		ddl.append(" (").append(ModelUtil.getParameterSignature(sp, true, true)).append(')'); //$NON-NLS-1$
		ddl.append(" LANGUAGE JAVA PARAMETER STYLE JAVA"); //$NON-NLS-1$
		if (sp.getFenced() != null)
			ddl.append(' ').append(sp.getFenced());
		ddl.append(" EXTERNAL NAME '").append(sp.getJarSchema()).append('.').append(sp.getJarName()) //$NON-NLS-1$
				.append(':').append(cls).append('.').append(sp.getName()).append('\'');
		return ddl.toString();
	}
}
