package com.ibm.etools.subuilder.core.preferences;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;

/*
 * Stand-in (stubs/) for the preferences of the old workbench's routine builder
 * (com.ibm.etools.subuilder.core.preferences), which is not served: the build option keys Back end
 * reads, their defaults, and one preference store for the session.
 */
public class SUBuilderPreferences {
	public static final String BLD_JAVA_390_ASU_TIME_LIMIT = "BLD_JAVA_390_ASU_TIME_LIMIT"; //$NON-NLS-1$
	public static final String BLD_JAVA_390_BIND_OPTIONS = "BLD_JAVA_390_BIND_OPTIONS"; //$NON-NLS-1$
	public static final String BLD_JAVA_390_BUILD_UTILITY_NAME = "BLD_JAVA_390_BUILD_UTILITY_NAME"; //$NON-NLS-1$
	public static final String BLD_JAVA_390_BUILD_UTILITY_SCHEMA = "BLD_JAVA_390_BUILD_UTILITY_SCHEMA"; //$NON-NLS-1$
	public static final String BLD_JAVA_390_COMPILE_OPTIONS = "BLD_JAVA_390_COMPILE_OPTIONS"; //$NON-NLS-1$
	public static final String BLD_JAVA_390_EXTERNAL_SECURITY = "BLD_JAVA_390_EXTERNAL_SECURITY"; //$NON-NLS-1$
	public static final String BLD_JAVA_390_RUNTIME_OPTIONS = "BLD_JAVA_390_RUNTIME_OPTIONS"; //$NON-NLS-1$
	public static final String BLD_JAVA_390_STAY_RESIDENT = "BLD_JAVA_390_STAY_RESIDENT"; //$NON-NLS-1$
	public static final String BLD_JAVA_390_WLM_ENVIRONMENT = "BLD_JAVA_390_WLM_ENVIRONMENT"; //$NON-NLS-1$
	public static final String BLD_JAVA_notDSNTJSPP_BIND_OPTIONS = "BLD_JAVA_notDSNTJSPP_BIND_OPTIONS"; //$NON-NLS-1$
	public static final String BLD_JAVA_notDSNTJSPP_COMPILE_OPTIONS = "BLD_JAVA_notDSNTJSPP_COMPILE_OPTIONS"; //$NON-NLS-1$
	public static final String BLD_JAVA_notDSNTJSPP_WLM_ENVIRONMENT = "BLD_JAVA_notDSNTJSPP_WLM_ENVIRONMENT"; //$NON-NLS-1$
	public static final String BLD_SQL_390_ASU_TIME_LIMIT = "BLD_SQL_390_ASU_TIME_LIMIT"; //$NON-NLS-1$
	public static final String BLD_SQL_390_BIND_OPTIONS = "BLD_SQL_390_BIND_OPTIONS"; //$NON-NLS-1$
	public static final String BLD_SQL_390_BUILD_UTILITY_NAME = "BLD_SQL_390_BUILD_UTILITY_NAME"; //$NON-NLS-1$
	public static final String BLD_SQL_390_BUILD_UTILITY_SCHEMA = "BLD_SQL_390_BUILD_UTILITY_SCHEMA"; //$NON-NLS-1$
	public static final String BLD_SQL_390_COMPILE_OPTIONS_DEBUG = "BLD_SQL_390_COMPILE_OPTIONS_DEBUG"; //$NON-NLS-1$
	public static final String BLD_SQL_390_EXTERNAL_SECURITY = "BLD_SQL_390_EXTERNAL_SECURITY"; //$NON-NLS-1$
	public static final String BLD_SQL_390_LINK_OPTIONS = "BLD_SQL_390_LINK_OPTIONS"; //$NON-NLS-1$
	public static final String BLD_SQL_390_PRELINK_OPTIONS = "BLD_SQL_390_PRELINK_OPTIONS"; //$NON-NLS-1$
	public static final String BLD_SQL_390_RUNTIME_OPTIONS = "BLD_SQL_390_RUNTIME_OPTIONS"; //$NON-NLS-1$
	public static final String BLD_SQL_390_RUNTIME_OPTIONS_DEBUG = "BLD_SQL_390_RUNTIME_OPTIONS_DEBUG"; //$NON-NLS-1$
	public static final String BLD_SQL_390_STAY_RESIDENT = "BLD_SQL_390_STAY_RESIDENT"; //$NON-NLS-1$
	public static final String BLD_SQL_390_WLM_ENVIRONMENT = "BLD_SQL_390_WLM_ENVIRONMENT"; //$NON-NLS-1$
	public static final String BUILD_GEN_SQLJ_CLASS = "BUILD_GEN_SQLJ_CLASS"; //$NON-NLS-1$
	public static final String BUILD_GEN_SQLJ_PATH = "BUILD_GEN_SQLJ_PATH"; //$NON-NLS-1$
	public static final String PROCESS_TRACE = "PROCESS_TRACE"; //$NON-NLS-1$
	public static final String SP_JAVA_TAG_COLLID = "SP_JAVA_TAG_COLLID"; //$NON-NLS-1$
	public static final String SP_JAVA_TAG_DETERMINISTIC = "SP_JAVA_TAG_DETERMINISTIC"; //$NON-NLS-1$
	public static final String SP_JAVA_TAG_FENCED = "SP_JAVA_TAG_FENCED"; //$NON-NLS-1$
	public static final String SP_JAVA_TAG_SQL_STATEMENT_LEVEL = "SP_JAVA_TAG_SQL_STATEMENT_LEVEL"; //$NON-NLS-1$
	public static final String SP_JAVA_notDSNTJSPP_TAG_USE_DSNTJSPP = "SP_JAVA_notDSNTJSPP_TAG_USE_DSNTJSPP"; //$NON-NLS-1$
	public static final String SP_SQL_TAG_COLLID = "SP_SQL_TAG_COLLID"; //$NON-NLS-1$
	public static final String SP_SQL_TAG_DETERMINISTIC = "SP_SQL_TAG_DETERMINISTIC"; //$NON-NLS-1$
	public static final String SP_SQL_TAG_FENCED = "SP_SQL_TAG_FENCED"; //$NON-NLS-1$
	public static final String SP_SQL_TAG_SQL_STATEMENT_LEVEL = "SP_SQL_TAG_SQL_STATEMENT_LEVEL"; //$NON-NLS-1$
	public static final String UDF_SQL_TAG_DETERMINISTIC = "UDF_SQL_TAG_DETERMINISTIC"; //$NON-NLS-1$
	public static final String UDF_SQL_TAG_FENCED = "UDF_SQL_TAG_FENCED"; //$NON-NLS-1$
	public static final String UDF_SQL_TAG_NULL_CALL = "UDF_SQL_TAG_NULL_CALL"; //$NON-NLS-1$
	public static final String UDF_SQL_TAG_SQL_STATEMENT_LEVEL = "UDF_SQL_TAG_SQL_STATEMENT_LEVEL"; //$NON-NLS-1$

	private static IPreferenceStore store;

	public static synchronized IPreferenceStore getPreferenceStore() {
		if (store == null) {
			store = new PreferenceStore();
			initializeDefaultPreferences(store);
		}
		return store;
	}

	public static void initializeDefaultPreferences(IPreferenceStore ps) {
		ps.setDefault(BLD_JAVA_390_ASU_TIME_LIMIT, 0);
		ps.setDefault(BLD_JAVA_390_BIND_OPTIONS, ""); //$NON-NLS-1$
		ps.setDefault(BLD_JAVA_390_BUILD_UTILITY_NAME, "DSNTJSPP"); //$NON-NLS-1$
		ps.setDefault(BLD_JAVA_390_BUILD_UTILITY_SCHEMA, "SYSPROC"); //$NON-NLS-1$
		ps.setDefault(BLD_JAVA_390_COMPILE_OPTIONS, ""); //$NON-NLS-1$
		ps.setDefault(BLD_JAVA_390_EXTERNAL_SECURITY, 0);
		ps.setDefault(BLD_JAVA_390_RUNTIME_OPTIONS, ""); //$NON-NLS-1$
		ps.setDefault(BLD_JAVA_390_STAY_RESIDENT, false);
		ps.setDefault(BLD_JAVA_390_WLM_ENVIRONMENT, ""); //$NON-NLS-1$
		ps.setDefault(BLD_JAVA_notDSNTJSPP_BIND_OPTIONS, ""); //$NON-NLS-1$
		ps.setDefault(BLD_JAVA_notDSNTJSPP_COMPILE_OPTIONS, ""); //$NON-NLS-1$
		ps.setDefault(BLD_JAVA_notDSNTJSPP_WLM_ENVIRONMENT, ""); //$NON-NLS-1$
		ps.setDefault(BLD_SQL_390_ASU_TIME_LIMIT, 0);
		ps.setDefault(BLD_SQL_390_BIND_OPTIONS, ""); //$NON-NLS-1$
		ps.setDefault(BLD_SQL_390_BUILD_UTILITY_NAME, "DSNTPSMP"); //$NON-NLS-1$
		ps.setDefault(BLD_SQL_390_BUILD_UTILITY_SCHEMA, "SYSPROC"); //$NON-NLS-1$
		ps.setDefault(BLD_SQL_390_COMPILE_OPTIONS_DEBUG, ""); //$NON-NLS-1$
		ps.setDefault(BLD_SQL_390_EXTERNAL_SECURITY, 0);
		ps.setDefault(BLD_SQL_390_LINK_OPTIONS, ""); //$NON-NLS-1$
		ps.setDefault(BLD_SQL_390_PRELINK_OPTIONS, ""); //$NON-NLS-1$
		ps.setDefault(BLD_SQL_390_RUNTIME_OPTIONS, ""); //$NON-NLS-1$
		ps.setDefault(BLD_SQL_390_RUNTIME_OPTIONS_DEBUG, ""); //$NON-NLS-1$
		ps.setDefault(BLD_SQL_390_STAY_RESIDENT, false);
		ps.setDefault(BLD_SQL_390_WLM_ENVIRONMENT, ""); //$NON-NLS-1$
		ps.setDefault(BUILD_GEN_SQLJ_CLASS, "sqlj.tools.Sqlj"); //$NON-NLS-1$
		ps.setDefault(BUILD_GEN_SQLJ_PATH, ""); //$NON-NLS-1$
		ps.setDefault(PROCESS_TRACE, false);
		ps.setDefault(SP_JAVA_TAG_COLLID, ""); //$NON-NLS-1$
		ps.setDefault(SP_JAVA_TAG_DETERMINISTIC, false);
		ps.setDefault(SP_JAVA_TAG_FENCED, true);
		ps.setDefault(SP_JAVA_TAG_SQL_STATEMENT_LEVEL, 0);
		ps.setDefault(SP_JAVA_notDSNTJSPP_TAG_USE_DSNTJSPP, false);
		ps.setDefault(SP_SQL_TAG_COLLID, ""); //$NON-NLS-1$
		ps.setDefault(SP_SQL_TAG_DETERMINISTIC, false);
		ps.setDefault(SP_SQL_TAG_FENCED, true);
		ps.setDefault(SP_SQL_TAG_SQL_STATEMENT_LEVEL, 0);
		ps.setDefault(UDF_SQL_TAG_DETERMINISTIC, false);
		ps.setDefault(UDF_SQL_TAG_FENCED, true);
		ps.setDefault(UDF_SQL_TAG_NULL_CALL, true);
		ps.setDefault(UDF_SQL_TAG_SQL_STATEMENT_LEVEL, 0);
	}
}
